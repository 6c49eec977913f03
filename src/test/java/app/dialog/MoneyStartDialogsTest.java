package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.bu.melredor.activity.GoodsWithAvatarActivity;
import com.bu.melredor.activity.MainActivity;
import com.bu.melredor.activity.SplashActivity;
import com.bu.melredor.activity.StartTestSupport;
import com.bu.melredor.api.AppSettingsApi;
import com.bu.melredor.api.LoginApi;
import com.bu.melredor.api.StrategyConfigApi;
import com.bu.melredor.api.ProfileApi;
import com.bu.melredor.api.SearchApi;
import com.bu.melredor.dialog.PromotionDialog;
import com.bu.melredor.dialog.SpecialOfferDialog;
import com.bu.melredor.dialog.StoreRatingDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melredor.bean.InvitationPayRequest;
import com.melredor.bean.SubscriptionPayRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.session.ChatSession;
import app.util.SpUtils;
import stubserver.StubServer;

/**
 * The start-up dialog chain (special offer, promotion, luck reward through DialogQueue) and the store-rating
 * prompt, with the dialogs' data loaded from the stand-in server by the app's own helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyStartDialogsTest {
    private StubServer server;
    private Context context;
    private ActivityController<GoodsWithAvatarActivity> controller;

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
        context = RuntimeEnvironment.getApplication();
        assertNotNull(LoginApi.guestLogin(context));
        // Static state the app keeps for the process: the last accepted tap (Robolectric restarts the clock per test)
        // and the offers an earlier test loaded.
        com.bu.melredor.dialog.MoneyStoreTest.resetClickGuard();
        ChatSession.getInstance().selectedUser = null;
        ChatSession.getInstance().currentUser = null;
        // blankj's SPUtils keeps its SharedPreferences across tests: start from a fresh install's preferences.
        com.blankj.utilcode.util.SPUtils.getInstance().clear(true);
        assertTrue(StrategyConfigApi.syncStrategyConfig());
        DialogQueue.mInstance = null;
        Intent intent = new Intent(context, GoodsWithAvatarActivity.class)
                .putExtra("whichRecycle", "goods").putExtra("nickName", "host").putExtra("avatarUrl", "");
        controller = Robolectric.buildActivity(GoodsWithAvatarActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        System.clearProperty("server.url");
        server.stop();
    }

    @Test
    public void startUpDialogsShowInPriorityOrderAndLuckRewardHandsOn() {
        GoodsWithAvatarActivity activity = controller.get();
        assertNotNull(SearchApi.searchList(new InvitationPayRequest("inv-1")));
        assertNotNull(ProfileApi.fetchProfile(new SubscriptionPayRequest(false)));
        assertNotNull(AppSettingsApi.fetchAppSettings());

        SpecialOfferDialog offer = SpecialOfferDialog.newInstance(activity);
        offer.setValue(1);
        PromotionDialog promotion = new PromotionDialog(activity);
        promotion.setValue(2);
        LuckRewardDialog luck = LuckRewardDialog.create(activity);
        luck.setValue(3);

        List<ValueDialog> shown = new ArrayList<>();
        DialogQueue queue = DialogQueue.getInstance();
        for (ValueDialog dialog : new ValueDialog[]{offer, promotion, luck}) {
            queue.enqueue(dialog);
            if (dialog.isShowing() || (dialog == luck && luck.dialog.isShowing())) {
                shown.add(dialog);
            }
        }
        assertEquals(3, shown.size());
        assertEquals(offer, shown.get(0));
        assertEquals(luck, shown.get(2));
        assertTrue(queue.queue.isEmpty());
        assertEquals(4, queue.count);

        // The luck reward shows the server's coins; claiming it tells the main screen to go on (DISMISS_OK).
        assertEquals(String.valueOf(AppSettingsApi.fetchAppSettings().getCoins()),
                ((TextView) luck.dialog.findViewById(R.id.tv_coinCount)).getText().toString());
        luck.dialog.findViewById(R.id.claim).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(luck.dialog.isShowing());
        boolean sent = false;
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= "DISMISS_OK".equals(broadcast.getAction());
        }
        assertTrue(sent);
    }

    @Test
    public void queueHoldsDialogsOfAClosedScreen() {
        assertNotNull(AppSettingsApi.fetchAppSettings());
        LuckRewardDialog luck = LuckRewardDialog.create(controller.get());
        luck.setValue(1);
        controller.pause().stop().destroy();
        DialogQueue.getInstance().enqueue(luck);
        assertFalse(luck.dialog.isShowing());
        assertEquals(1, DialogQueue.getInstance().queue.size());
    }

    @Test
    public void ratingPromptPraiseGoesOnToTheReviewAndLaterJustCloses() {
        GoodsWithAvatarActivity activity = controller.get();
        List<String> praised = new ArrayList<>();
        StoreRatingDialog later = StoreRatingDialog.create(activity);
        later.setPraiseListener(() -> praised.add("later")).show();
        later.dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(later.dialog.isShowing());

        StoreRatingDialog rating = StoreRatingDialog.create(activity);
        rating.setPraiseListener(() -> praised.add("praise")).show();
        assertTrue(rating.dialog.isShowing());
        rating.dialog.findViewById(R.id.tvPraise).performClick();
        assertFalse(rating.dialog.isShowing());
        assertEquals(1, praised.size());
        assertEquals("praise", praised.get(0));
    }

    /** Launcher → (guide already seen) → guest login and start-up sync → main screen. */
    private static MainActivity reachMain() {
        SpUtils.putBoolean("shown_guide", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return StartTestSupport.open(StartTestSupport.nextStarted());
    }

    /** The body of the first report of this kind the stand-in server took, or null. */
    private JsonObject report(String kind) {
        try (InputStream in = new URL(server.baseUrl() + "admin/state").openStream()) {
            for (JsonElement log : new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("logs")) {
                if (kind.equals(log.getAsJsonObject().get("kind").getAsString())) return log.getAsJsonObject().getAsJsonObject("body");
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    @Test
    public void claimingTheLuckRewardAtStartBringsThePromotion() {
        MainActivity main = reachMain();
        android.app.Dialog luck = ShadowDialog.getLatestDialog();
        luck.findViewById(R.id.claim).performClick();
        StartTestSupport.waitFor(() -> main.promotionDialog != null && main.promotionDialog.isShowing());
    }

    @Test
    public void installReferrerAndAttributionReportsCarryTheAppsData() throws Exception {
        reachMain();
        StartTestSupport.waitFor(() -> report("install-referrer") != null && report("attribution") != null);
        android.content.pm.PackageInfo app = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        assertEquals(app.versionName, report("install-referrer").get("installVersion").getAsString());
        assertEquals(app.firstInstallTime, report("install-referrer").get("appInstallTime").getAsLong());
        assertEquals("Organic", report("attribution").get("afStatus").getAsString());
        assertEquals(ChatSession.getInstance().userProfile.getUserId(), report("attribution").get("userId").getAsString());
    }
}
