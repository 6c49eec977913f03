package com.bu.melredor.activity;

import static com.bu.melredor.activity.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.api.GiftApi;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.bu.melredor.util.SocketIoUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melredor.bean.CallRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.session.ChatSession;
import io.agora.rtc.StandInChannels;

/**
 * J19/J22/J23: a video call placed from the private chat's call button, rung and picked up by the stand-in
 * server, joined through the stand-in RTC engine, hung up, and then found in the call history.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsVideoCallTest {
    private static final String LINA = "10001";
    private static final String SOFIA = "10002";
    private final ImTestSupport support = new ImTestSupport();

    @Before
    public void setUp() throws Exception {
        // the tap guard keeps the last tap time in a static, but Robolectric's clock starts over in every test
        java.lang.reflect.Field lastTap = app.util.ClickGuard.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        // the ringtone: Robolectric's MediaPlayer needs to be told the raw file's length
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        support.start();
        SocketIoUtils.getInstance().connect();
        waitFor(SocketIoUtils.getInstance()::isConnected);
    }

    @After
    public void tearDown() {
        SocketIoUtils.getInstance().disconnect();
        support.stop();
    }

    private String admin(String path, String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(support.server.baseUrl() + "admin/" + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The server's record of the call (state, score, ...). */
    private JsonObject serverCall(String channel) {
        try {
            for (JsonElement e : new JsonParser().parse(admin("state", "GET")).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonArray("calls")) {
                if (channel.equals(e.getAsJsonObject().get("channelName").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return new JsonObject();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Opens the private chat with the host and taps its video-call button; returns the call screen it starts. */
    private AgoraVideoActivity callFromChat(String hostId) {
        ActivityController<ConversationActivity> chat =
                Robolectric.buildActivity(ConversationActivity.class, ImTestSupport.chatIntent(hostId)).setup();
        chat.get().startVideoCall();
        Intent intent = shadowOf(chat.get()).getNextStartedActivity();
        assertNotNull("the call button starts the call screen", intent);
        assertEquals(AgoraVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AgoraVideoActivity.class, intent).setup().get();
    }

    /** Rings (showing the host's name) until the server's host picks up, then waits for the RTC join and the peer. */
    private AgoraVideoActivity connectedCall(String hostId, String name) {
        AgoraVideoActivity call = callFromChat(hostId);
        waitFor(() -> call.callState2 == 1);
        assertEquals(View.VISIBLE, call.findViewById(R.id.hangup_btn).getVisibility());
        assertTrue(StartTestSupport.showsText(call.getWindow().getDecorView(), name));
        waitFor(() -> call.callState2 == 2);
        assertTrue(StandInChannels.isJoined(call.channelName));
        assertEquals(View.VISIBLE, call.findViewById(R.id.local_video_view_container).getVisibility());
        return call;
    }

    @Test
    public void outgoingCallConnectsHangsUpAndShowsInHistory() throws Exception {
        AgoraVideoActivity call = connectedCall(LINA, "Lina");
        String channel = call.channelName;
        waitFor(() -> call.isCallEstablished);

        // in-call chat: the typed line is sent and shown as the user's own row
        ((android.widget.EditText) call.findViewById(R.id.video_message_edit)).setText("hello");
        call.findViewById(R.id.videoSend).performClick();
        assertEquals(1, call.chatAdapter.getData().size());
        assertEquals("hello", call.chatAdapter.getData().get(0).getContent());
        assertEquals("", ((android.widget.EditText) call.findViewById(R.id.video_message_edit)).getText().toString());
        assertTrue(StartTestSupport.showsText(call.getWindow().getDecorView(), "Lina"));

        // the host asks for a rose; tapping the request sends it (200 - 60 for the first minute - 10)
        admin("giftAsk?channelName=" + channel + "&giftCode=rose", "POST");
        waitFor(() -> call.findViewById(R.id.llRequestGift).isShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        call.findViewById(R.id.tvSend).performClick();
        waitFor(() -> ChatSession.getInstance().userProfile.getAvailableCoins() == 130);

        // the close button ends the call (records of this class's earlier tests stay in the database)
        int saved = LitePal.findAll(CallRecord.class).size();
        call.findViewById(R.id.close).performClick();
        waitFor(call::isFinishing);
        waitFor(() -> serverCall(channel).has("state") && "ended".equals(serverCall(channel).get("state").getAsString()));
        waitFor(() -> LitePal.findAll(CallRecord.class).size() > saved);
        CallRecord record = LitePal.findAll(CallRecord.class).get(saved);
        assertEquals(LINA, record.getUserId());
        assertEquals("Lina", record.getNickName());
        assertEquals("Outgoing call", record.getCallType());
        assertTrue(record.getDuration().matches("\\d+:\\d\\d"));
        // once the finished call screen is destroyed, its own records (joining the channel, ...) reach the log host
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(call);
        waitFor(() -> {
            try {
                return admin("state", "GET").contains("\"channelName\":\"" + channel + "\",\"action\":\"join_success\"");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // the call history tab of the message page
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CallsListFragment history = new CallsListFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        layOut(history.getView());
        waitFor(() -> history.callRecords != null && !history.callRecords.isEmpty());
        RecyclerView list = history.getView().findViewById(R.id.calls_list);
        layOut(list);
        TextView name = list.getChildAt(0).findViewById(R.id.nickname);
        assertEquals("Lina", name.getText().toString());
        assertEquals(android.graphics.Color.WHITE, name.getCurrentTextColor());
    }

    @Test
    public void evaluationAfterCallIsSubmitted() throws Exception {
        AgoraVideoActivity call = connectedCall(LINA, "Lina");
        String channel = call.channelName;
        call.reportAndFinish();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvName) != null
                && "Lina".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvName)).getText()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ivLike).performClick();
        RecyclerView tags = dialog.findViewById(R.id.recyclerTag);
        layOut(tags);
        tags.getChildAt(0).performClick();
        assertTrue(dialog.findViewById(R.id.tvNext).isEnabled());
        dialog.findViewById(R.id.tvNext).performClick();
        waitFor(() -> serverCall(channel).has("score"));
        assertEquals(1, serverCall(channel).get("score").getAsInt());
        waitFor(() -> !dialog.isShowing());
        assertTrue(call.isFinishing());
    }

    @Test
    public void incomingCallAnsweredFromOverlayConnects() throws Exception {
        com.bu.melredor.base.BaseActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // calls are ignored for the first 5 s after the socket connects
        waitFor(() -> !ChatSession.getInstance().notifyFlag);
        JsonObject ring = new JsonParser().parse(admin("call?hostId=" + LINA, "POST")).getAsJsonObject().getAsJsonObject("data");
        String channel = ring.get("channelName").getAsString();
        waitFor(() -> floatwindow.FloatWindow.isShowing(home, "called"));
        View overlay = home.findViewById(R.id.call_dialog_rl);
        long t = android.os.SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 100, 0));
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 10, 100, 0));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AgoraVideoActivity.class.getName(), intent.getComponent().getClassName());
        AgoraVideoActivity call = Robolectric.buildActivity(AgoraVideoActivity.class, intent).setup().get();
        // rings on the call screen until the pick-up button is tapped
        waitFor(() -> call.callState2 == 5);
        assertEquals(View.VISIBLE, call.findViewById(R.id.pick_up_btn).getVisibility());
        call.findViewById(R.id.pick_up_btn).performClick();
        waitFor(() -> call.callState2 == 2);
        assertEquals(channel, call.channelName);
        assertTrue(StandInChannels.isJoined(channel));
        assertEquals("connected", serverCall(channel).get("state").getAsString());
        assertTrue(StartTestSupport.showsText(call.getWindow().getDecorView(), "Lina"));
        // back in a call asks first; confirming ends it, kept as an answered incoming call
        int saved = LitePal.findAll(CallRecord.class).size();
        call.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> LitePal.findAll(CallRecord.class).size() > saved);
        assertEquals("Incoming call", LitePal.findAll(CallRecord.class).get(saved).getCallType());
    }

    @Test
    public void randomMatchConnectsToAHost() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MateFragment mate = new MateFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mate).commitNow();
        mate.openMatchActivity();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AgoraVideoActivity.class.getName(), intent.getComponent().getClassName());
        AgoraVideoActivity call = Robolectric.buildActivity(AgoraVideoActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, call.findViewById(R.id.match_page).getVisibility());
        waitFor(() -> call.callState2 == 2);
        assertTrue(StandInChannels.isJoined(call.channelName));
        assertEquals(View.VISIBLE, call.findViewById(R.id.video_page).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.match_page).getVisibility());
    }

    @Test
    public void randomMatchWithNoHostOnlineShowsNoAnswer() throws Exception {
        for (String host : new String[]{"10001", "10002", "10003", "10004", "10005", "10006"}) {
            admin("status?hostId=" + host + "&status=Offline", "POST");
        }
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MateFragment mate = new MateFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mate).commitNow();
        mate.openMatchActivity();
        ActivityController<AgoraVideoActivity> screen = Robolectric.buildActivity(AgoraVideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AgoraVideoActivity call = screen.get();
        // quickMatch finds nobody: the match timer (one tick a second on its own thread) gives up
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.dialog.MatchNoAnswerDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!call.isFinishing());
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(call::isFinishing);
        assertTrue(!dialog.isShowing());
        // the closed screen's match timer and avatar rotation stop with it
        screen.pause().stop().destroy();
        assertTrue(call.scheduler2.isShutdown());
    }

    @Test
    public void lowBalanceInCallOpensCoinStore() throws Exception {
        // spend down to 100 coins: Sofia's first minute (80) leaves 20, below her price
        assertNotNull(GiftApi.sendGift(RuntimeEnvironment.getApplication(), "", "kiss", "", 5, LINA));
        AgoraVideoActivity call = connectedCall(SOFIA, "Sofia");
        waitFor(() -> call.findViewById(R.id.recharge) != null);
        call.findViewById(R.id.recharge).performClick();
        // the store opens 500 ms after the tap
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CoinStoreDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(20, ChatSession.getInstance().userProfile.getAvailableCoins().intValue());
    }

    @Test
    public void tooFewCoinsForTheHostOpensCoinStoreInsteadOfCalling() {
        // the guest's 200 coins less eight 20-coin kisses leave 40, below Lina's 60 a minute
        assertNotNull(GiftApi.sendGift(RuntimeEnvironment.getApplication(), "", "kiss", "", 8, LINA));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AnchorDetailActivity.class)
                .putExtra("user_id", LINA).putExtra("status", "Online");
        AnchorDetailActivity page = Robolectric.buildActivity(AnchorDetailActivity.class, open).setup().get();
        // the page reloads the user's own profile (and balance) when it opens
        waitFor(() -> page.userInfo != null && Integer.valueOf(40).equals(ChatSession.getInstance().userProfile.getAvailableCoins()));
        page.videoCallButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CoinStoreDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent next;
        while ((next = shadowOf(page).getNextStartedActivity()) != null) {
            assertTrue(!AgoraVideoActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
