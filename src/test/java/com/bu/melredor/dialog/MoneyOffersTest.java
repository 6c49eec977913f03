package com.bu.melredor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.activity.GoodsWithAvatarActivity;
import com.bu.melredor.api.CoinProductApi;
import com.bu.melredor.api.LoginApi;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.api.ProfileApi;
import com.bu.melredor.api.SearchApi;
import com.bu.melredor.api.StrategyConfigApi;
import com.bu.melredor.api.WallApi;
import com.bu.melredor.util.RongUtils;
import com.melredor.bean.CoinProduct;
import com.melredor.bean.InvitationPayRequest;
import com.melredor.bean.RechargeProduct;
import com.melredor.bean.SubscriptionPayRequest;
import com.melredor.bean.TagSelection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.session.ChatSession;
import app.util.SpUtils;
import stubserver.StubServer;

/**
 * Promotion and special-offer countdowns, and sending a gift, through the app's own dialogs against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyOffersTest {
    private StubServer server;
    private Context context;
    private GoodsWithAvatarActivity activity;
    private final List<GiftDialog.GiftEventObject> giftEvents = new ArrayList<>();
    private final List<GiftDialog.GiftInConversationEventObject> chatGiftEvents = new ArrayList<>();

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
        MoneyStoreTest.resetClickGuard();
        ChatSession.getInstance().selectedUser = null;
        ChatSession.getInstance().currentUser = null;
        // blankj's SPUtils keeps its SharedPreferences across tests: start from a fresh install's preferences.
        com.blankj.utilcode.util.SPUtils.getInstance().clear(true);
        assertTrue(StrategyConfigApi.syncStrategyConfig());
        Intent intent = new Intent(context, GoodsWithAvatarActivity.class)
                .putExtra("whichRecycle", "goods").putExtra("nickName", "host").putExtra("avatarUrl", "");
        activity = Robolectric.buildActivity(GoodsWithAvatarActivity.class, intent).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty("server.url");
        server.stop();
    }

    @Subscribe
    public void onGift(GiftDialog.GiftEventObject event) {
        giftEvents.add(event);
    }

    @Subscribe
    public void onChatGift(GiftDialog.GiftInConversationEventObject event) {
        chatGiftEvents.add(event);
    }

    private String firstAnchorId() {
        TagSelection tab = ChatSession.getInstance().strategyResult.getBroadcasterWallTagList().get(0);
        return WallApi.fetchPage(tab.getTagName(), tab.getSubTagList().get(0), 1).getData().get(0).getUserId();
    }

    /** Shows the gift sheet and lets its balance refresh land before anything is sent. */
    private static void showWithFreshBalance(GiftDialog dialog) {
        Object cached = ChatSession.getInstance().userProfile;
        dialog.show();
        await(() -> ChatSession.getInstance().userProfile != cached);
    }

    private static void clickFirstGift(GiftDialog dialog) {
        RecyclerView grid = dialog.findViewById(R.id.rc_gift);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 600);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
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

    @Test
    public void promotionCountsDownAndClosesWhenTheOfferRunsOut() {
        RechargeProduct promotion = ProfileApi.fetchProfile(new SubscriptionPayRequest(false));
        assertNotNull(promotion);
        PromotionDialog dialog = new PromotionDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        TextView time = dialog.dialog.findViewById(R.id.tv_time);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String first = time.getText().toString();
        assertFalse(first.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals(first, time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(promotion.getSurplusMillisecond()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void specialOfferCountsDownAndIsNotShownOnceSoldOut() {
        List<RechargeProduct> offers = SearchApi.searchList(new InvitationPayRequest("inv-1"));
        assertFalse(offers.isEmpty());
        RechargeProduct offer = ChatSession.getInstance().currentUser;
        long remain = offer.getRemainMilliseconds();
        SpecialOfferDialog dialog = SpecialOfferDialog.newInstance(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(offer.getRemainMilliseconds() < remain);
        // The buy counter starts at the offer's allowed recharges.
        assertEquals(offer.getCapableRechargeNum().intValue(), SpUtils.getInt("promotion_number", -1));
        dialog.dismiss();

        SpUtils.putInt("promotion_number", 0);
        SpecialOfferDialog soldOut = SpecialOfferDialog.newInstance(activity);
        soldOut.show();
        assertFalse(soldOut.isShowing());
    }

    @Test
    public void sendingAGiftInACallLowersTheBalance() {
        String anchorId = firstAnchorId();
        CoinProduct gift = CoinProductApi.fetchCoinProducts(context).get(0);
        String selfId = ChatSession.getInstance().userProfile.getUserId();
        int before = PriceFormatter.fetchUserInfoQuiet(selfId).getAvailableCoins();

        GiftDialog dialog = new GiftDialog(activity, "", anchorId, "video", "me", "host");
        showWithFreshBalance(dialog);
        clickFirstGift(dialog);
        await(() -> !giftEvents.isEmpty());

        assertEquals(anchorId, giftEvents.get(0).toUserId);
        assertEquals(gift.getCode(), giftEvents.get(0).content);
        int after = before - gift.getCoinPrice();
        assertEquals(after, (int) PriceFormatter.fetchUserInfoQuiet(selfId).getAvailableCoins());
        assertEquals(String.valueOf(after), ((TextView) dialog.findViewById(R.id.tv_coinCount)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sendingAGiftInAChatGoesOutAsAGiftMessage() {
        String anchorId = firstAnchorId();
        RongUtils.initRongIm(RuntimeEnvironment.getApplication());
        CoinProduct gift = CoinProductApi.fetchCoinProducts(context).get(0);
        String selfId = ChatSession.getInstance().userProfile.getUserId();
        int before = PriceFormatter.fetchUserInfoQuiet(selfId).getAvailableCoins();

        GiftDialog dialog = new GiftDialog(activity, "", anchorId, "conversation", "me", "host");
        showWithFreshBalance(dialog);
        clickFirstGift(dialog);
        // The conversation's animation is told only once IM has delivered the gift message.
        await(() -> !chatGiftEvents.isEmpty());
        assertEquals(anchorId, chatGiftEvents.get(0).getToUserId());
        assertEquals(gift.getCode(), chatGiftEvents.get(0).getContent());
        assertEquals(before - gift.getCoinPrice(), (int) PriceFormatter.fetchUserInfoQuiet(selfId).getAvailableCoins());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sendingAGiftWithTooFewCoinsOpensTheCoinStore() {
        String anchorId = firstAnchorId();
        CoinProductApi.fetchCoinProducts(context);
        String selfId = ChatSession.getInstance().userProfile.getUserId();
        // the guest's 200 coins less a 199-coin crown leave 1, below the cheapest gift
        assertNotNull(com.bu.melredor.api.GiftApi.sendGift(context, "", "huangguan", "", 1, anchorId));

        GiftDialog dialog = new GiftDialog(activity, "", anchorId, "video", "me", "host");
        showWithFreshBalance(dialog);
        clickFirstGift(dialog);
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof CoinStoreDialog);

        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(giftEvents.isEmpty());
        assertEquals(1, (int) PriceFormatter.fetchUserInfoQuiet(selfId).getAvailableCoins());
        assertEquals(1, ChatSession.getInstance().userProfile.getAvailableCoins().intValue());
    }
}
