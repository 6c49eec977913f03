package com.bu.melredor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ao.aoboo.R;
import com.appsflyer.AppsFlyerLib;
import com.bu.melredor.activity.GoodsWithAvatarActivity;
import com.bu.melredor.activity.MainActivity;
import com.bu.melredor.activity.SplashActivity;
import com.bu.melredor.activity.StartTestSupport;
import com.bu.melredor.activity.SubscribeActivity;
import com.bu.melredor.activity.WebViewActivity;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.LoginApi;
import com.bu.melredor.api.StrategyConfigApi;
import com.bu.melredor.api.ProfileListApi;
import com.bu.melredor.api.RoomListApi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.appevents.AppEventsLogger;
import com.melredor.bean.PayChannelBean;
import com.melredor.bean.PayChannelConfig;
import com.melredor.bean.RechargeProduct;
import com.melredor.bean.SubscriptionPayRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.dialog.StrongGuideDialog;
import app.session.ChatSession;
import app.util.SpUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/**
 * Coin store, Play and third-party orders, and the VIP subscription, through the app's own dialogs against the
 * stand-in server and the Play Billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyStoreTest {
    private StubServer server;
    private Context context;
    private GoodsWithAvatarActivity activity;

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
        BillingClient.resetForTest();
        AppEventsLogger.clearRecordedEvents();
        AppsFlyerLib.getInstance().clearRecordedEvents();
        assertNotNull(LoginApi.guestLogin(context));
        // Static state the app keeps for the process: the last accepted tap (Robolectric restarts the clock per test)
        // and the offers an earlier test loaded.
        resetClickGuard();
        ChatSession.getInstance().selectedUser = null;
        ChatSession.getInstance().currentUser = null;
        // blankj's SPUtils keeps its SharedPreferences across tests: start from a fresh install's preferences.
        com.blankj.utilcode.util.SPUtils.getInstance().clear(true);
        assertTrue(StrategyConfigApi.syncStrategyConfig());
        ProfileListApi.queryProfiles(context, new SubscriptionPayRequest(false));
        Intent intent = new Intent(context, GoodsWithAvatarActivity.class)
                .putExtra("whichRecycle", "goods").putExtra("nickName", "host").putExtra("avatarUrl", "");
        activity = Robolectric.buildActivity(GoodsWithAvatarActivity.class, intent).setup().get();
    }

    /** The last accepted tap is static, while Robolectric restarts the clock for every test. */
    public static void resetClickGuard() {
        try {
            java.lang.reflect.Field last = app.util.ClickGuard.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("server.url");
        server.stop();
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void clickRow(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        holder.itemView.performClick();
    }

    /** The channel picker's content view, once it is shown. */
    private static View channelPopup() {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root != null && root.findViewById(R.id.tvContinue) != null && root.isShown()) {
                return root;
            }
        }
        return null;
    }

    /** Runs the main thread one task at a time until Play has a purchase for the running flow. */
    private static void stepUntilPlayHandsOverAPurchase() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (BillingClient.ownedPurchasesForTest().isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    private double balance() {
        return ApiClient.getInstance().createService(ApiService.class).getCoinBalance().blockingFirst()
                .getData().getAvailableCoins();
    }

    private int orderStatus(String orderNo) {
        return ApiClient.getInstance().createService(ApiService.class).getOrderStatus(orderNo).blockingFirst()
                .getData().getStatus();
    }

    private void adminPay(String orderNo) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "admin/pay?orderNo=" + orderNo)
                .post(RequestBody.create(null, new byte[0])).build()).execute().close();
    }

    /** The stand-in server's whole state (orders, logs, ...), as its admin page gives it. */
    private String serverState() throws Exception {
        try (okhttp3.Response response = new OkHttpClient().newCall(
                new Request.Builder().url(server.baseUrl() + "admin/state").build()).execute()) {
            return response.body().string();
        }
    }

    /** Opens the coin store, taps the first row and picks the named channel in the picker. */
    private CoinStoreDialog buyFirstProductWith(String payChannel) {
        CoinStoreDialog store = new CoinStoreDialog(activity, "");
        store.show();
        buy(store, 0, payChannel);
        return store;
    }

    /** Taps the row of the shown coin store and picks the named channel in the picker. */
    private static void buy(CoinStoreDialog store, int row, String payChannel) {
        RecyclerView goods = store.findViewById(R.id.goods_list);
        clickRow(goods, row);
        await(() -> channelPopup() != null);
        View popup = channelPopup();
        RecyclerView head = popup.findViewById(R.id.recyclerView);
        RecyclerView foot = popup.findViewById(R.id.recyclerFoot);
        layout(popup);
        boolean picked = false;
        for (RecyclerView list : new RecyclerView[]{head, foot}) {
            List<?> channels = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            for (int i = 0; i < channels.size() && !picked; i++) {
                PayChannelBean.ChannelListBean channel = (PayChannelBean.ChannelListBean) channels.get(i);
                if (payChannel.equals(channel.getPayChannel())) {
                    if (!channel.isCheckBox()) {
                        clickRow(list, i);
                    }
                    picked = true;
                }
            }
        }
        assertTrue(picked);
        popup.findViewById(R.id.tvContinue).performClick();
    }

    @Test
    public void coinStoreShowsProductsBalanceAndChannels() {
        CoinStoreDialog store = new CoinStoreDialog(activity, "");
        store.show();
        int shown = 0;
        for (RechargeProduct product : ChatSession.getInstance().userList) {
            if (product.getPromotion() == null || !product.getPromotion()) {
                shown++;
            }
        }
        assertTrue(shown > 0);
        RecyclerView goods = store.findViewById(R.id.goods_list);
        assertEquals(shown, goods.getAdapter().getItemCount());
        String coins = String.valueOf((long) balance());
        await(() -> coins.equals(((android.widget.TextView) store.findViewById(R.id.tv_coinCount)).getText().toString()));

        clickRow(goods, 0);
        await(() -> channelPopup() != null);
        View popup = channelPopup();
        RecyclerView head = popup.findViewById(R.id.recyclerView);
        RecyclerView foot = popup.findViewById(R.id.recyclerFoot);
        // GP and PayPal in the head list (GP pre-checked as the server's choice), the card channel below.
        assertEquals(2, head.getAdapter().getItemCount());
        assertEquals(1, foot.getAdapter().getItemCount());
        assertTrue(popup.findViewById(R.id.tvContinue).isEnabled());
    }

    @Test
    public void goodsScreenAfterACallListsTheCoinProducts() {
        RecyclerView goods = activity.findViewById(R.id.goods_list);
        assertEquals(ChatSession.getInstance().userList.size(), goods.getAdapter().getItemCount());
        clickRow(goods, 0);
        await(() -> channelPopup() != null);
    }

    @Test
    public void playPurchaseWithoutPaymentStaysUnpaid() {
        double before = balance();
        buyFirstProductWith("GP");
        // The flow reaches Play and ends there: the stand-in answers "user cancelled".
        idleFor(1500);
        assertTrue(BillingClient.ownedPurchasesForTest().isEmpty());
        assertEquals(before, balance(), 0.001);
        assertTrue(AppEventsLogger.recordedEvents().isEmpty());
        assertTrue(AppsFlyerLib.getInstance().recordedEvents().isEmpty());
    }

    @Test
    public void thirdPartyOrderOpensThePayPageAndStaysUnpaid() {
        double before = balance();
        buyFirstProductWith("PP");
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String orderNo = page.getStringExtra("orderNo");
        assertTrue(page.getStringExtra("urlPath").startsWith(server.baseUrl()));
        WebViewActivity payPage = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("urlPath"), shadowOf(payPage.webView).getLastLoadedUrl());
        assertEquals(1, orderStatus(orderNo));
        assertEquals(before, balance(), 0.001);
        assertTrue(ChatSession.getInstance().userById.containsKey(orderNo));
    }

    @Test
    public void completedPlayPurchaseIsVerifiedConsumedAndCredited() throws Exception {
        double before = balance();
        RechargeProduct first = null;
        for (RechargeProduct product : ChatSession.getInstance().userList) {
            if ((product.getPromotion() == null || !product.getPromotion()) && first == null) {
                first = product;
            }
        }
        BillingClient.approveNextPurchaseForTest();
        buyFirstProductWith("GP");
        // Play hands the purchase over; its order is paid on the server before the app verifies it.
        stepUntilPlayHandsOverAPurchase();
        Purchase purchase = BillingClient.ownedPurchasesForTest().get(0);
        adminPay(purchase.getAccountIdentifiers().getObfuscatedAccountId());
        await(() -> BillingClient.ownedPurchasesForTest().isEmpty()
                && !AppsFlyerLib.getInstance().recordedEvents().isEmpty());
        double credited = first.getExchangeCoin().doubleValue()
                + (first.getExtraCoin() == null ? 0 : first.getExtraCoin().doubleValue());
        assertEquals(before + credited, balance(), 0.001);
        assertEquals("af_purchase", AppsFlyerLib.getInstance().recordedEvents().get(0).name);
        assertEquals("purchase_success", AppEventsLogger.recordedEvents().get(0).name);
        // Every step of the order went to the purchase log, up to the consume reply.
        await(() -> {
            try {
                return serverState().contains("consume_order_resp");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The first verified purchase asks for a store rating.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvPraise) != null);
        // Praise goes on to Play's in-app review (which ends in its failure path here) and closes the prompt.
        android.app.Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.tvPraise).performClick();
        idleFor(500);
        assertFalse(rating.isShowing());
    }

    @Test
    public void revenueIsReportedForTheOrderThatWasPaid() throws Exception {
        // The gift sheet keeps one store dialog: a cancelled first order, then a paid second one in the same store.
        CoinStoreDialog store = buyFirstProductWith("GP");
        idleFor(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BillingClient.approveNextPurchaseForTest();
        store.show();
        buy(store, 1, "GP");
        stepUntilPlayHandsOverAPurchase();
        Purchase purchase = BillingClient.ownedPurchasesForTest().get(0);
        adminPay(purchase.getAccountIdentifiers().getObfuscatedAccountId());
        await(() -> !AppsFlyerLib.getInstance().recordedEvents().isEmpty());
        RechargeProduct second = null;
        for (RechargeProduct product : ChatSession.getInstance().userList) {
            if (purchase.getProducts().contains(product.getCode())) {
                second = product;
            }
        }
        String paid = new java.math.BigDecimal(second.getPrice().toString()).setScale(3, java.math.BigDecimal.ROUND_HALF_UP).toString();
        assertEquals(paid, AppsFlyerLib.getInstance().recordedEvents().get(0).values.get("af_revenue"));
    }

    @Test
    public void purchaseLeftUnverifiedIsRecoveredAtStart() throws Exception {
        double before = balance();
        RechargeProduct first = null;
        for (RechargeProduct product : ChatSession.getInstance().userList) {
            if ((product.getPromotion() == null || !product.getPromotion()) && first == null) {
                first = product;
            }
        }
        BillingClient.approveNextPurchaseForTest();
        buyFirstProductWith("GP");
        stepUntilPlayHandsOverAPurchase();
        // The server refuses to verify the unpaid order, so the purchase stays unconsumed and nothing is credited.
        idleFor(1500);
        assertEquals(1, BillingClient.ownedPurchasesForTest().size());
        assertEquals(before, balance(), 0.001);

        adminPay(BillingClient.ownedPurchasesForTest().get(0).getAccountIdentifiers().getObfuscatedAccountId());
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await(() -> BillingClient.ownedPurchasesForTest().isEmpty());
        double credited = first.getExchangeCoin().doubleValue()
                + (first.getExtraCoin() == null ? 0 : first.getExtraCoin().doubleValue());
        await(() -> Math.abs(before + credited - balance()) < 0.001);
    }

    @Test
    public void paidSubscriptionIsAcknowledgedAndMakesTheUserVip() throws Exception {
        List<RechargeProduct> subs = RoomListApi.load(context, new PayChannelConfig());
        assertFalse(subs.isEmpty());
        SubscribeDialog dialog = new SubscribeDialog(activity);
        dialog.show();
        BillingClient.approveNextPurchaseForTest();
        dialog.findViewById(R.id.subscribe_button).performClick();
        stepUntilPlayHandsOverAPurchase();
        Purchase purchase = BillingClient.ownedPurchasesForTest().get(0);
        adminPay(purchase.getAccountIdentifiers().getObfuscatedAccountId());
        await(() -> BillingClient.ownedPurchasesForTest().get(0).isAcknowledged()
                && !AppsFlyerLib.getInstance().recordedEvents().isEmpty());
        await(() -> ChatSession.getInstance().userProfile.getVip() != null && ChatSession.getInstance().userProfile.getVip());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void vipScreenSellsTheSubscriptionThenShowsItsExpiry() throws Exception {
        assertFalse(RoomListApi.load(context, new PayChannelConfig()).isEmpty());
        SubscribeActivity screen = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        android.widget.TextView price = screen.findViewById(R.id.subscribe_price);
        assertTrue(price.getText().toString().endsWith("/" + context.getString(R.string.month)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.subscribe_button).getVisibility());

        BillingClient.approveNextPurchaseForTest();
        screen.findViewById(R.id.subscribe_button).performClick();
        stepUntilPlayHandsOverAPurchase();
        adminPay(BillingClient.ownedPurchasesForTest().get(0).getAccountIdentifiers().getObfuscatedAccountId());
        await(() -> screen.findViewById(R.id.subscribe_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.subscribe_button).getVisibility());
        assertTrue(((android.widget.TextView) screen.findViewById(R.id.subscribe_data)).getText().toString()
                .startsWith(context.getString(R.string.valid_until)));
        await(() -> BillingClient.ownedPurchasesForTest().get(0).isAcknowledged());
    }

    /** Launcher → (guide already seen) → guest login and start-up sync → main screen. */
    private static MainActivity reachMain() {
        SpUtils.putBoolean("shown_guide", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return StartTestSupport.open(StartTestSupport.nextStarted());
    }

    /** Taps the main screen's coin store button and buys the store's first row with Play. */
    private static void buyWithPlayFromMain(MainActivity main) {
        main.coinStoreButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        buy((CoinStoreDialog) ShadowDialog.getLatestDialog(), 0, "GP");
    }

    @Test
    public void specialOfferBoughtByCardOpensThePayPageAndStaysUnpaid() {
        MainActivity main = reachMain();
        double before = balance();
        main.specialOfferImage.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowDialog.getLatestDialog().findViewById(R.id.special_offer_buy).performClick();
        await(() -> channelPopup() != null);
        clickRow(channelPopup().findViewById(R.id.recyclerFoot), 0);
        channelPopup().findViewById(R.id.tvContinue).performClick();
        Intent[] page = new Intent[1];
        StartTestSupport.waitFor(() -> (page[0] = shadowOf(main).getNextStartedActivity()) != null && page[0].hasExtra("orderNo"));
        assertEquals(WebViewActivity.class.getName(), page[0].getComponent().getClassName());
        assertEquals(1, orderStatus(page[0].getStringExtra("orderNo")));
        assertEquals(before, balance(), 0.001);
    }

    @Test
    public void strongGuideTakesThePlaceOfPlayWhenSwitchedOn() throws Exception {
        // switched off (the default): a Play buy goes on to Play
        BillingClient.approveNextPurchaseForTest();
        buyWithPlayFromMain(reachMain());
        stepUntilPlayHandsOverAPurchase();
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "admin/strongGuide?on=true")
                .post(RequestBody.create(null, new byte[0])).build()).execute().close();
        // switched on, with Play not allowed for the guide's app: the guide shows at start and instead of Play
        MainActivity main = reachMain();
        android.app.Dialog atStart = ShadowDialog.getLatestDialog();
        assertTrue(atStart instanceof StrongGuideDialog && atStart.isShowing());
        atStart.findViewById(R.id.tv_next).performClick();
        BillingClient.approveNextPurchaseForTest();
        buyWithPlayFromMain(main);
        StartTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof StrongGuideDialog && ShadowDialog.getLatestDialog() != atStart);
        idleFor(1000);
        assertEquals(1, BillingClient.ownedPurchasesForTest().size());
    }
}
