/*
 * Robolectric tests of buying coins and the VIP subscription. Each test starts from a fresh
 * install against the StubServer and reaches the main screen first. A purchase passes through the
 * coin store or the subscription screens, the channel picker, and BillingClient's test hooks:
 * approveNextPurchaseForTest lets the next flow succeed, and ownedPurchasesForTest shows what Play
 * holds. Only payThePurchase marks an order paid on the server; verification, consumption,
 * crediting and the analytics events only follow that. Coins are checked through support.coins(),
 * and revenue through the recorded AppsFlyer and Facebook events.
 */
package com.bu.melredor.dialog;

import static com.bu.melredor.activity.StartTestSupport.buy;
import static com.bu.melredor.activity.StartTestSupport.channelPopup;
import static com.bu.melredor.activity.StartTestSupport.coinStore;
import static com.bu.melredor.activity.StartTestSupport.layOut;
import static com.bu.melredor.activity.StartTestSupport.mine;
import static com.bu.melredor.activity.StartTestSupport.nextStarted;
import static com.bu.melredor.activity.StartTestSupport.open;
import static com.bu.melredor.activity.StartTestSupport.reachMain;
import static com.bu.melredor.activity.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ao.aoboo.R;
import com.appsflyer.AppsFlyerLib;
import com.bu.melredor.activity.GoodsWithAvatarActivity;
import com.bu.melredor.activity.MainActivity;
import com.bu.melredor.activity.StartTestSupport;
import com.bu.melredor.activity.SubscribeActivity;
import com.bu.melredor.activity.WebViewActivity;
import com.facebook.appevents.AppEventsLogger;
import com.melredor.bean.RechargeProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dialog.StrongGuideDialog;
import app.session.ChatSession;

/**
 * Coin store, Play orders and the VIP subscription from the start, through the app's own
 * screens against the stand-in server and the Play Billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyStoreTest {
    /**
     * startServer must run before reachMain in setUp, and stopServer runs in tearDown.
     */
    private final StartTestSupport support = new StartTestSupport();
    private MainActivity main;

    @Before
    public void setUp() {
        support.startServer();
        main = reachMain();
    }

    @After
    public void tearDown() {
        support.stopServer();
    }

    /** Lets the app run for this long, without anything to wait for. */
    private static void idleFor(long millis) {
        // The condition only watches the clock, so waitFor keeps the looper and background threads
        // running for about this long.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main thread one task at a time until Play has a purchase for the running flow. */
    private static void stepUntilPlayHandsOverAPurchase() throws InterruptedException {
        // Unlike waitFor, this never moves the looper's clock. It runs queued tasks one at a time
        // and sleeps 10 ms when the queue is empty so background threads can deliver. It stops as
        // soon as a purchase appears and fails after 15 s.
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

    /** Marks the Play purchase's order paid on the server (the test's own call; nothing else pays). */
    private void payThePurchase() {
        support.admin("pay?orderNo=" + BillingClient.ownedPurchasesForTest().get(0).getAccountIdentifiers().getObfuscatedAccountId());
    }

    /** The coins the pack of the running Play purchase gives (a plain pack, or the new user's promotion). */
    private static double coinsOfThePurchase() {
        // The promotion is added because the store can sell it alongside the plain packs. The pack
        // is the one whose code is among the purchase's products; get() fails the test if none
        // matches.
        List<RechargeProduct> packs = new ArrayList<>(ChatSession.getInstance().rechargeProducts);
        packs.add(ChatSession.getInstance().promotionProduct);
        RechargeProduct pack = packs.stream().filter(p -> BillingClient.ownedPurchasesForTest().get(0).getProducts()
                .contains(p.getCode())).findFirst().get();
        // Base coins plus extra coins, with a null extra counted as 0; for example, 100 base and
        // 20 extra give 120.
        return pack.getExchangeCoin().doubleValue() + (pack.getExtraCoin() == null ? 0 : pack.getExtraCoin().doubleValue());
    }

    @Test
    public void coinStoreShowsProductsBalanceAndChannels() {
        CoinStoreDialog store = coinStore(main);
        // the packs, after the new user's promotion that the start loaded
        long shown = 1 + ChatSession.getInstance().rechargeProducts.stream().filter(p -> p.getPromotion() == null || !p.getPromotion()).count();
        RecyclerView goods = store.findViewById(R.id.goods_list);
        assertEquals(shown, goods.getAdapter().getItemCount());
        // The label shows the server balance as a whole number, so the double is truncated to a
        // long before comparing.
        String coins = String.valueOf((long) support.coins());
        waitFor(() -> coins.equals(((android.widget.TextView) store.findViewById(R.id.tv_coinCount)).getText().toString()));

        layOut(goods).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> channelPopup() != null);
        View popup = channelPopup();
        // GP and PayPal in the head list (GP pre-checked as the server's choice), the card channel below.
        assertEquals(2, ((RecyclerView) popup.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) popup.findViewById(R.id.recyclerFoot)).getAdapter().getItemCount());
        assertTrue(popup.findViewById(R.id.tvContinue).isEnabled());
    }

    @Test
    public void goodsScreenAfterACallListsTheCoinProducts() {
        // the screen the call screen's openGoodsPage starts
        GoodsWithAvatarActivity goods = open(new Intent(main, GoodsWithAvatarActivity.class)
                .putExtra("whichRecycle", "goods").putExtra("nickName", "Lina").putExtra("avatarUrl", ""));
        RecyclerView packs = layOut((RecyclerView) goods.findViewById(R.id.goods_list));
        // Here the row count equals every recharge product, with no promotion row added as in the
        // coin store.
        assertEquals(ChatSession.getInstance().rechargeProducts.size(), packs.getAdapter().getItemCount());
        packs.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> channelPopup() != null);
    }

    @Test
    public void unpaidPlayOrderCreditsNothingAndAPaidOneReportsItsOwnRevenue() throws Exception {
        double before = support.coins();
        CoinStoreDialog store = coinStore(main);
        buy(store, 0, "GP");
        // The flow reaches Play and ends there: the stand-in answers "user cancelled".
        idleFor(1500);
        assertTrue(BillingClient.ownedPurchasesForTest().isEmpty());
        assertEquals(before, support.coins(), 0.001);
        assertTrue(AppEventsLogger.recordedEvents().isEmpty());
        assertTrue(AppsFlyerLib.getInstance().recordedEvents().isEmpty());

        // The same store, a second pack, paid: the revenue reported is that pack's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BillingClient.approveNextPurchaseForTest();
        // The store is shown again before the second buy.
        store.show();
        buy(store, 1, "GP");
        stepUntilPlayHandsOverAPurchase();
        Purchase purchase = BillingClient.ownedPurchasesForTest().get(0);
        payThePurchase();
        waitFor(() -> !AppsFlyerLib.getInstance().recordedEvents().isEmpty());
        RechargeProduct second = ChatSession.getInstance().rechargeProducts.stream()
                .filter(p -> purchase.getProducts().contains(p.getCode())).findFirst().get();
        // The price is scaled to three decimals, rounding half up, so 4.99 becomes "4.990" and
        // matches af_revenue as a string.
        String paid = new java.math.BigDecimal(second.getPrice().toString()).setScale(3, java.math.BigDecimal.ROUND_HALF_UP).toString();
        assertEquals(paid, AppsFlyerLib.getInstance().recordedEvents().get(0).values.get("af_revenue"));
    }

    @Test
    public void completedPlayPurchaseIsVerifiedConsumedAndCredited() throws Exception {
        double before = support.coins();
        BillingClient.approveNextPurchaseForTest();
        buy(coinStore(main), 0, "GP");
        // Play hands the purchase over; its order is paid on the server before the app verifies it.
        stepUntilPlayHandsOverAPurchase();
        // Read before payment, while the purchase is still owned; afterwards it is consumed and
        // the list is empty.
        double credited = coinsOfThePurchase();
        payThePurchase();
        // An empty owned list means the purchase was consumed; the first recorded event confirms
        // that it was reported.
        waitFor(() -> BillingClient.ownedPurchasesForTest().isEmpty() && !AppsFlyerLib.getInstance().recordedEvents().isEmpty());
        assertEquals(before + credited, support.coins(), 0.001);
        assertEquals("af_purchase", AppsFlyerLib.getInstance().recordedEvents().get(0).name);
        assertEquals("purchase_success", AppEventsLogger.recordedEvents().get(0).name);
        // Every step of the order went to the purchase log, up to the consume reply.
        waitFor(() -> support.state().get("logs").toString().contains("consume_order_resp"));
        // The first verified purchase asks for a store rating.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvPraise) != null);
        // Praise goes on to Play's in-app review (which ends in its failure path here) and closes the prompt.
        android.app.Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.tvPraise).performClick();
        idleFor(500);
        assertFalse(rating.isShowing());
    }

    @Test
    public void purchaseLeftUnverifiedIsRecoveredAtStart() throws Exception {
        // Same start as the purchase test, but the order is left unpaid.
        double before = support.coins();
        BillingClient.approveNextPurchaseForTest();
        buy(coinStore(main), 0, "GP");
        stepUntilPlayHandsOverAPurchase();
        // The server refuses to verify the unpaid order, so the purchase stays unconsumed and nothing is credited.
        idleFor(1500);
        assertEquals(1, BillingClient.ownedPurchasesForTest().size());
        assertEquals(before, support.coins(), 0.001);

        double credited = coinsOfThePurchase();
        // Paid only now, after the first attempt was refused.
        payThePurchase();
        // A second start runs the app's start-up check of owned purchases; it verifies, consumes
        // and credits the now-paid order.
        reachMain();
        waitFor(() -> BillingClient.ownedPurchasesForTest().isEmpty());
        waitFor(() -> Math.abs(before + credited - support.coins()) < 0.001);
    }

    @Test
    public void paidSubscriptionFromTheStoreIsAcknowledgedAndMakesTheUserVip() throws Exception {
        // The store's subscribe row opens a SubscribeDialog.
        coinStore(main).findViewById(R.id.subscribe_item).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SubscribeDialog);
        SubscribeDialog dialog = (SubscribeDialog) ShadowDialog.getLatestDialog();
        BillingClient.approveNextPurchaseForTest();
        dialog.findViewById(R.id.subscribe_button).performClick();
        stepUntilPlayHandsOverAPurchase();
        payThePurchase();
        // A subscription is acknowledged rather than consumed, so it stays in the owned list.
        waitFor(() -> BillingClient.ownedPurchasesForTest().get(0).isAcknowledged()
                && !AppsFlyerLib.getInstance().recordedEvents().isEmpty());
        // A null VIP flag counts as not yet VIP.
        waitFor(() -> ChatSession.getInstance().userProfile.getVip() != null && ChatSession.getInstance().userProfile.getVip());
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void vipScreenSellsTheSubscriptionThenShowsItsExpiry() throws Exception {
        mine(main).subscribeItem.performClick();
        SubscribeActivity screen = open(nextStarted());
        android.widget.TextView price = screen.findViewById(R.id.subscribe_price);
        // The price label must end in "/" followed by the month string.
        assertTrue(price.getText().toString().endsWith("/" + screen.getString(R.string.month)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.subscribe_button).getVisibility());

        BillingClient.approveNextPurchaseForTest();
        screen.findViewById(R.id.subscribe_button).performClick();
        stepUntilPlayHandsOverAPurchase();
        payThePurchase();
        // After payment the screen replaces the buy button with the expiry line.
        waitFor(() -> screen.findViewById(R.id.subscribe_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.subscribe_button).getVisibility());
        assertTrue(((android.widget.TextView) screen.findViewById(R.id.subscribe_data)).getText().toString()
                .startsWith(screen.getString(R.string.valid_until)));
        waitFor(() -> BillingClient.ownedPurchasesForTest().get(0).isAcknowledged());
    }

    /** Taps the main screen's coin store button and buys the store's first row with Play. */
    private static void buyWithPlayFromMain(MainActivity main) {
        // The 1100 ms idle clears the tap guard before the store's first tap.
        main.coinStoreButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        buy((CoinStoreDialog) ShadowDialog.getLatestDialog(), 0, "GP");
    }

    @Test
    public void specialOfferBoughtByCardOpensThePayPageAndStaysUnpaid() {
        double before = support.coins();
        main.specialOfferImage.performClick();
        // Lets the offer dialog show before its buy button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowDialog.getLatestDialog().findViewById(R.id.special_offer_buy).performClick();
        waitFor(() -> channelPopup() != null);
        // Position 0 of the foot list is the card channel.
        layOut((RecyclerView) channelPopup().findViewById(R.id.recyclerFoot)).findViewHolderForAdapterPosition(0).itemView.performClick();
        channelPopup().findViewById(R.id.tvContinue).performClick();
        Intent[] page = new Intent[1];
        // Keeps consuming started activities until one carries an orderNo extra, skipping any
        // others.
        waitFor(() -> (page[0] = shadowOf(main).getNextStartedActivity()) != null && page[0].hasExtra("orderNo"));
        assertEquals(WebViewActivity.class.getName(), page[0].getComponent().getClassName());
        // Opening the pay page credits nothing.
        assertEquals(before, support.coins(), 0.001);
    }

    @Test
    public void strongGuideTakesThePlaceOfPlayWhenSwitchedOn() throws Exception {
        // switched off (the default): a Play buy goes on to Play
        BillingClient.approveNextPurchaseForTest();
        buyWithPlayFromMain(main);
        stepUntilPlayHandsOverAPurchase();
        support.admin("strongGuide?on=true");
        // switched on, with Play not allowed for the guide's app: the guide shows at start and instead of Play
        MainActivity main = reachMain();
        android.app.Dialog atStart = ShadowDialog.getLatestDialog();
        assertTrue(atStart instanceof StrongGuideDialog && atStart.isShowing());
        atStart.findViewById(R.id.tv_next).performClick();
        BillingClient.approveNextPurchaseForTest();
        buyWithPlayFromMain(main);
        // A new guide must appear, distinct from the one dismissed at start.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof StrongGuideDialog && ShadowDialog.getLatestDialog() != atStart);
        idleFor(1000);
        // Still one owned purchase, so the second buy never produced a Play purchase.
        assertEquals(1, BillingClient.ownedPurchasesForTest().size());
    }
}
