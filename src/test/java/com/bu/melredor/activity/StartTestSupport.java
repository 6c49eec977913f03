/*
 * Resets the app's process-wide state, starts a StubServer on a random port and drives the app
 * from SplashActivity to a connected MainActivity, then offers the waits and taps the screen tests
 * use. startServer must run before reachMain, and stopServer after each test. reachMain records
 * the main screen in a static, which stopServer needs to close its popup. Every wait, including
 * nextStarted, coinStore, buy and openAnchor, goes through waitFor. waitFor moves the Robolectric
 * main looper's clock in step with wall time, so looper tasks and real network threads both make
 * progress. admin, state and coins read the server's own bookkeeping over HTTP.
 */
package com.bu.melredor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.ao.aoboo.R;
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.SPUtils;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melredor.bean.PayChannelBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.dialog.DialogQueue;
import app.session.ChatSession;
import app.util.ClickGuard;
import app.util.SpUtils;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongStandIn;
import io.rong.imlib.model.Conversation;
import stubserver.StubServer;

/**
 * The tests' start: a fresh install against the stand-in server, the app's own way from the launcher to the main
 * screen, and the waiting and tapping its screens need.
 */
public class StartTestSupport {
    /**
     * Stays null until StubServer.start succeeds, and the retry loop in startServer stops on that.
     */
    public StubServer server;
    /**
     * Static so that the static reachMain can record the screen and the instance method stopServer
     * can find it.
     */
    private static MainActivity main;

    /** A fresh install (the app's statics that outlive a test start over) and the stand-in server, set as server.url. */
    public void startServer() {
        // blankj keeps its SharedPreferences handle across tests
        SPUtils.getInstance().clear(true);
        // the tap guard keeps the last tap time in a static, but Robolectric's clock starts over in every test
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickTime", 0L);
        RongStandIn.reset();
        // Clearing this static drops a queue that an earlier test's dialogs left behind.
        DialogQueue.mInstance = null;
        // the session lives as long as the process: the loaded profiles, the offers, the message tab's popup switch
        ChatSession.getInstance().conversationCache.evictAll();
        ChatSession.getInstance().debug = false;
        ChatSession.getInstance().unreadCount = 0;
        ChatSession.getInstance().promotionProduct = null;
        ChatSession.getInstance().specialOffer = null;
        ChatSession.getInstance().userBlocked = false;
        // a phone has an ANDROID_ID, which keeps one guest across launches
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Clears the billing and analytics records, so that the isEmpty checks in MoneyStoreTest
        // see only this test's purchases and events.
        BillingClient.resetForTest();
        AppEventsLogger.clearRecordedEvents();
        AppsFlyerLib.getInstance().clearRecordedEvents();
        // Ports are even numbers from 20000 to 49998, since nextInt(15000) gives 0 to 14999; for
        // example 1234 gives 22468. An IllegalStateException counts as a failed try, and at most
        // 20 ports are tried.
        Random random = new Random();
        for (int i = 0; server == null && i < 20; i++) {
            try {
                server = StubServer.start(20000 + 2 * random.nextInt(15000));
            } catch (IllegalStateException ignored) {
            }
        }
        // Fails the test here if all 20 tries failed.
        assertNotNull(server);
        // Publishes the server's base URL under server.url; stopServer clears it again.
        System.setProperty("server.url", server.baseUrl());
    }

    /**
     * Null-safe throughout, so it also runs after a startServer or reachMain that failed.
     */
    public void stopServer() {
        // the new-message popup's auto-close timer is a thread of its own that would tick into the next test
        if (main != null) floatwindow.FloatWindow.dismiss(main, "message");
        main = null;
        // The socket is disconnected while the server is still up, before server.stop.
        com.bu.melredor.util.SocketIoUtils.getInstance().disconnect();
        System.clearProperty("server.url");
        if (server != null) server.stop();
    }

    /** Launcher → (guide already seen) → guest login, config, strategy → the main screen, once it has connected IM. */
    public static MainActivity reachMain() {
        // With this flag set, the splash goes on toward the main screen instead of the guide.
        SpUtils.putBoolean("shown_guide", true);
        // setup() runs create, start and resume; the screen the splash starts next is only
        // recorded by Robolectric, not created, so nextStarted picks it up.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Kept in the static so that stopServer can dismiss the popup; a second reachMain in one
        // test replaces it.
        main = open(next);
        // Waits through the guest login and the other start calls until IM reports a connection.
        waitFor(() -> RongStandIn.connected);
        // messages in the first 10 s after IM connects are dropped by the receive hook
        ChatSession.getInstance().initTime -= 60_000;
        return main;
    }

    /** Calls the stand-in server's test-only admin path (README); returns its answer. */
    public JsonObject admin(String path) {
        // The path is appended after "admin/", so baseUrl must end in a slash; for example,
        // "pay?orderNo=X" becomes <base>admin/pay?orderNo=X. The body must be a JSON object.
        try (InputStream in = new URL(server.baseUrl() + "admin/" + path).openStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            // Rethrown unchecked so that callers, and lambdas inside waitFor, need no throws
            // clause.
            throw new UncheckedIOException(e);
        }
    }

    /** The stand-in server's state: users (follows, blocks), orders, calls, logs, reports. */
    public JsonObject state() {
        return admin("state").getAsJsonObject("data");
    }

    /** This user's coins on the server. */
    public double coins() {
        // Looks up the current session user's id under "users" and reads that user's
        // availableCoins as a double.
        return state().getAsJsonObject("users").getAsJsonObject(ChatSession.getInstance().userProfile.getUserId())
                .get("availableCoins").getAsDouble();
    }

    /** Lets the main looper run, its clock following real time, and real threads work until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked before any idling, so a condition that already holds returns at
        // once and moves no clock.
        long start = System.currentTimeMillis(), last = start;
        while (!condition.getAsBoolean()) {
            long now = System.currentTimeMillis();
            // Fails once 20 s of wall time have passed without the condition holding.
            if (now > start + 20_000) fail("condition not reached");
            // Advances the looper's clock by the real time since the last pass; for example,
            // passes at 1000 ms and 1025 ms idle it by 25 ms. Delays the app schedules on the
            // looper therefore end at about the same real time as its network threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            try {
                // The 20 ms sleep hands the CPU to the app's background threads between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStarted() {
        // A one-element array because the lambda cannot assign a local variable;
        // getNextStartedActivity consumes each intent it returns.
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Opens the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The class comes from the intent's component name, so the caller's T must match it or
            // the cast fails later; a missing class fails the test.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lays a view out on a 1080 x 1920 screen, so that its lists bind their rows. */
    public static <V extends View> V layOut(V view) {
        // EXACTLY specs force the full size, because a RecyclerView creates row holders only
        // during layout; before this, findViewHolderForAdapterPosition returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** Whether a TextView under the view shows exactly this text. */
    public static boolean showsText(View view, String text) {
        // Only shown TextViews count. contentEquals compares the whole CharSequence, so styled
        // text matches and partial text does not. The search is depth-first and stops at the first
        // match.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The Me tab, once it shows. */
    public static MineFragment mine(MainActivity main) {
        // Checking the tab lets the activity create the fragment; the wait also covers the
        // fragment's view being built.
        main.mineTab.setChecked(true);
        waitFor(() -> main.mineFragment != null && main.mineFragment.getView() != null);
        return main.mineFragment;
    }

    /** A user's next tap comes a second later (the tap guard drops taps within a second of the last one). */
    public static void aSecondLater() {
        // Moves only the main looper's clock, by 1 s, which is enough to clear the tap guard's
        // one-second window.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Me tab → coins row: the coin store, ready for the next tap. */
    public static CoinStoreDialog coinStore(MainActivity main) {
        mine(main).coinsItem.performClick();
        // The wait ends once a dialog of that type is the latest; the extra second then lets the
        // store's first tap pass the guard.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CoinStoreDialog);
        aSecondLater();
        return (CoinStoreDialog) ShadowDialog.getLatestDialog();
    }

    /** The pay-channel picker's window, once it is shown. */
    public static View channelPopup() {
        // Looks through every window root and recognises the picker by its tvContinue view.
        // Returns null while the picker is not shown, which is why callers poll it in waitFor.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root != null && root.isShown() && root.findViewById(R.id.tvContinue) != null) return root;
        }
        return null;
    }

    /** Taps a row of the shown coin store, picks the named pay channel in the picker and continues. */
    public static void buy(CoinStoreDialog store, int row, String payChannel) {
        // The goods list is laid out first so that the row's holder exists before it is tapped.
        layOut((RecyclerView) store.findViewById(R.id.goods_list)).findViewHolderForAdapterPosition(row).itemView.performClick();
        waitFor(() -> channelPopup() != null);
        View popup = layOut(channelPopup());
        boolean picked = false;
        // Looks in the head list first and then the foot list. Once picked is set, the inner
        // loop's !picked check skips the rest, so only the first matching channel is used. A
        // channel that is already checked is not tapped.
        for (RecyclerView list : new RecyclerView[]{popup.findViewById(R.id.recyclerView), popup.findViewById(R.id.recyclerFoot)}) {
            List<?> channels = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            for (int i = 0; i < channels.size() && !picked; i++) {
                PayChannelBean.ChannelListBean channel = (PayChannelBean.ChannelListBean) channels.get(i);
                if (payChannel.equals(channel.getPayChannel())) {
                    if (!channel.isCheckBox()) list.findViewHolderForAdapterPosition(i).itemView.performClick();
                    picked = true;
                }
            }
        }
        // Fails if neither list offers the named channel.
        assertTrue(picked);
        popup.findViewById(R.id.tvContinue).performClick();
    }

    /** Taps the home wall's card of the host with this name; returns her page once it has loaded. */
    public static AnchorDetailActivity openAnchor(MainActivity main, String name) {
        // Only the first wall is searched. It is laid out again on every waitFor pass, so rows
        // bound after data arrives are found.
        RecyclerView grid = main.homeFragment.walls.get(0).findViewById(R.id.anchor_recyclerview);
        waitFor(() -> showsText(layOut(grid), name));
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Every visible row that shows the name is tapped.
            if (showsText(grid.getChildAt(i), name)) grid.getChildAt(i).performClick();
        }
        // Opens whatever the tap started, then waits until both of the page's user fields have
        // loaded.
        AnchorDetailActivity page = open(nextStarted());
        waitFor(() -> page.userInfo != null && page.userExtraInfo != null);
        return page;
    }

    /** The intent of the app's own route to a private chat (as the host's page starts it). */
    public static Intent chatIntent(String userId) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The anchorInfo extra is the JSON of the user's info, fetched from the server right now.
        bundle.putString("anchorInfo", new Gson().toJson(PriceFormatter.fetchUserInfoQuiet(userId)));
        RouteUtils.routeToConversationActivity(app, Conversation.ConversationType.PRIVATE, userId, bundle);
        // The route only starts the activity, so this returns its intent without opening it.
        return nextStarted();
    }
}
