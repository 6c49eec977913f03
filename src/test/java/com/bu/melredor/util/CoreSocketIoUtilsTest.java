package com.bu.melredor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bu.melredor.api.LoginApi;
import com.bu.melredor.bean.result.LoginResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The realtime socket channel (SocketIoUtils) against the stand-in server's socket.io side.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreSocketIoUtilsTest {
    private StubServer server;
    private LoginResult login;
    private SocketIoUtils.MessageEventObject received;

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
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        SocketIoUtils.getInstance().disconnect();
        System.clearProperty("server.url");
        server.stop();
    }

    @Subscribe
    public void onMessageEvent(SocketIoUtils.MessageEventObject event) {
        received = event;
    }

    /** A chat line emitted on the channel comes back as a push and reaches its EventBus subscriber. */
    @Test
    public void pushReachesEventBusSubscriber() throws Exception {
        EventBus.getDefault().register(this);
        SocketIoUtils socketIo = SocketIoUtils.getInstance();
        socketIo.connect();
        assertTrue("socket connects", waitFor(socketIo::isConnected, 10000));

        String me = login.getUserInfo().getUserId();
        JSONObject message = new JSONObject();
        message.put("toUserId", me);
        message.put("content", "hello");
        message.put("timestamp", 1234L);
        socketIo.emit("messageEvent", message);

        assertTrue("push delivered", waitFor(() -> received != null, 10000));
        assertEquals("hello", received.content);
        assertEquals(me, received.fromUserId);
    }

    /** When the connection drops, the heartbeat (first run 5 s after connect) connects again. */
    @Test
    public void heartbeatReconnectsDroppedSocket() throws Exception {
        SocketIoUtils socketIo = SocketIoUtils.getInstance();
        socketIo.connect();
        assertTrue("socket connects", waitFor(socketIo::isConnected, 10000));

        socketIo.socket.disconnect();
        assertTrue("dropped", waitFor(() -> !socketIo.isConnected(), 5000));
        assertTrue("heartbeat reconnects", waitFor(socketIo::isConnected, 15000));
    }

    static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return condition.call();
    }
}
