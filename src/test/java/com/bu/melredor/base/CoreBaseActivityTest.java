package com.bu.melredor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.bu.melredor.activity.AgoraVideoActivity;
import com.bu.melredor.api.LoginApi;
import com.bu.melredor.bean.result.LoginResult;
import com.bu.melredor.util.SocketIoUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Callable;

import app.session.ChatSession;
import app.util.PermissionUtils;
import app.util.SpUtils;
import com.melredor.bean.CallRecord;
import floatwindow.FloatWindow;
import org.litepal.LitePal;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/**
 * BaseActivity's overlays: the incoming-call overlay a socket onCall push opens, and the new-message popup.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreBaseActivityTest {
    private static final String HOST = "10001";
    private StubServer server;
    private LoginResult login;
    private BaseActivity activity;

    @Before
    public void setUp() {
        Random random = new Random();
        for (int i = 0; server == null && i < 20; i++) {
            try {
                server = StubServer.start(20000 + 2 * random.nextInt(15000));
            } catch (IllegalStateException ignored) {
            }
        }
        System.setProperty("server.url", server.baseUrl());
        login = LoginApi.guestLogin(RuntimeEnvironment.getApplication());
        assertNotNull(login);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        SocketIoUtils.getInstance().disconnect();
        System.clearProperty("server.url");
        server.stop();
    }

    private String admin(String path, String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "admin/" + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A call pushed by the host shows the overlay; returns its channel name. */
    private String ring() throws Exception {
        SocketIoUtils.getInstance().connect();
        assertTrue(waitFor(SocketIoUtils.getInstance()::isConnected, 10000));
        // Calls are ignored for the first 5 s after connecting.
        assertTrue(waitFor(() -> !ChatSession.getInstance().notifyFlag, 10000));
        JsonObject call = new JsonParser().parse(admin("call?hostId=" + HOST, "POST")).getAsJsonObject().getAsJsonObject("data");
        assertTrue("overlay shows", waitFor(() -> FloatWindow.isShowing(activity, "called"), 10000));
        assertEquals("Lina", ((TextView) activity.findViewById(R.id.call_name)).getText().toString());
        return call.get("channelName").getAsString();
    }

    private String callState(String channel) throws Exception {
        for (com.google.gson.JsonElement e : new JsonParser().parse(admin("state", "GET")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("calls")) {
            if (channel.equals(e.getAsJsonObject().get("channelName").getAsString())) {
                return e.getAsJsonObject().get("state").getAsString();
            }
        }
        return null;
    }

    private void swipe(View view, float downY, float upY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, downY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, upY, 0));
    }

    @Test
    public void tapOnIncomingCallOpensVideoScreen() throws Exception {
        String channel = ring();
        swipe(activity.findViewById(R.id.call_dialog_rl), 100, 100);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgoraVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5, started.getIntExtra("call_state", 0));
        assertEquals(channel, started.getStringExtra("channel_name"));
        assertFalse(FloatWindow.isShowing(activity, "called"));
    }

    @Test
    public void swipeUpRejectsCallOnServer() throws Exception {
        String channel = ring();
        swipe(activity.findViewById(R.id.call_dialog_rl), 500, 250);
        assertTrue("overlay closes", waitFor(() -> !FloatWindow.isShowing(activity, "called"), 10000));
        assertTrue("server call ended", waitFor(() -> "ended".equals(callState(channel)), 10000));
    }

    @Test
    public void hostHangingUpWhileRingingRecordsMissedCall() throws Exception {
        String channel = ring();
        admin("hangup?channelName=" + channel, "POST");
        assertTrue("overlay closes", waitFor(() -> !FloatWindow.isShowing(activity, "called"), 10000));
        assertTrue("missed call recorded", waitFor(() -> {
            for (CallRecord record : LitePal.findAll(CallRecord.class)) {
                if ("Missed call".equals(record.getCallType()) && HOST.equals(record.getUserId())) return true;
            }
            return false;
        }, 10000));
    }

    @Test
    public void newMessagePopupShowsSenderAndClosesByItself() throws Exception {
        Message message = Message.obtain(HOST, Conversation.ConversationType.PRIVATE, TextMessage.obtain("hi there"));
        activity.fetchUserAndShowMessage(HOST, message, true);
        assertTrue("popup shows", waitFor(() -> FloatWindow.isShowing(activity, "message"), 10000));
        assertEquals("Lina", ((TextView) activity.findViewById(R.id.to_user_name)).getText().toString());
        assertEquals("hi there", ((TextView) activity.findViewById(R.id.message_content)).getText().toString());
        assertTrue("popup closes after about 2 s", waitFor(() -> !FloatWindow.isShowing(activity, "message"), 6000));
    }

    @Test
    public void savedLanguageIsAppliedWhenAScreenStarts() {
        SpUtils.put("language", "ar");
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertEquals("ar", screen.getResources().getConfiguration().locale.getLanguage());
        assertEquals("بالعربية", SpUtils.getString("language_name"));

        SpUtils.put("language", "xx");
        Robolectric.buildActivity(BaseActivity.class).setup();
        assertEquals("en", SpUtils.getString("language"));
        assertEquals("English", SpUtils.getString("language_name"));
    }

    @Test
    public void grantedPermissionReachesCallback() {
        final boolean[] granted = {false};
        activity.setPermissionCallback(new PermissionUtils.ActivityPermissionCallback(activity) {
            @Override
            public void onGranted() {
                granted[0] = true;
            }
        });
        activity.onRequestPermissionsResult(2, new String[]{android.Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue(granted[0]);
    }

    static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return condition.call();
    }
}
