package com.bu.melredor.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.bu.melredor.api.AppConfigApi;
import com.bu.melredor.api.LoginApi;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.api.StrategyConfigApi;
import com.bu.melredor.util.RongUtils;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Random;
import java.util.function.BooleanSupplier;

import app.session.ChatSession;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongStandIn;
import io.rong.imlib.model.Conversation;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the IM tests: stand-in server, guest login, config and strategy, IM connect. */
public class ImTestSupport {
    public StubServer server;

    public void start() {
        // taps are debounced against the last accepted one, kept in a static that outlives each test's clock
        try {
            java.lang.reflect.Field last = app.util.ClickGuard.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        Random random = new Random();
        for (int i = 0; server == null && i < 20; i++) {
            try {
                server = StubServer.start(20000 + 2 * random.nextInt(15000));
            } catch (IllegalStateException ignored) {
            }
        }
        System.setProperty("server.url", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(LoginApi.guestLogin(app));
        AppConfigApi.syncAppConfig(0);
        StrategyConfigApi.syncStrategyConfig();
        RongStandIn.reset();
        RongUtils.initRongIm(app);
        // messages in the first 10 s after connecting are dropped by the receive hook
        ChatSession.getInstance().initTime = System.currentTimeMillis() - 60_000;
    }

    public void stop() {
        RongStandIn.reset();
        System.clearProperty("server.url");
        server.stop();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The intent the app's own route to a private chat starts (as the anchor page does). */
    public static Intent chatIntent(String userId) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("anchorInfo", new Gson().toJson(PriceFormatter.fetchUserInfoQuiet(userId)));
        RouteUtils.routeToConversationActivity(app, Conversation.ConversationType.PRIVATE, userId, bundle);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
