/*
 * Robolectric tests of the promotion and special-offer countdowns and of gift sending. Each test
 * starts from a fresh install against the StubServer and reaches the main screen first. This
 * instance is registered on EventBus, so the gift dialog's posted events land in two lists that
 * the gift tests wait on. Balances are checked against the server through
 * PriceFormatter.fetchUserInfoQuiet and against the session's cached profile.
 */
package com.bu.melredor.dialog;

import static com.bu.melredor.activity.StartTestSupport.chatIntent;
import static com.bu.melredor.activity.StartTestSupport.layOut;
import static com.bu.melredor.activity.StartTestSupport.open;
import static com.bu.melredor.activity.StartTestSupport.reachMain;
import static com.bu.melredor.activity.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.activity.MainActivity;
import com.bu.melredor.activity.StartTestSupport;
import com.bu.melredor.api.CoinProductApi;
import com.bu.melredor.api.PriceFormatter;
import com.melredor.bean.CoinProduct;
import com.melredor.bean.RechargeProduct;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.session.ChatSession;
import app.util.SpUtils;

/**
 * Promotion and special-offer countdowns and sending a gift, from the start through the app's own dialogs
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyOffersTest {
    /**
     * The host id that every gift test sends to.
     */
    private static final String LINA = "10001";
    private final StartTestSupport support = new StartTestSupport();
    private MainActivity main;
    private final List<GiftDialog.GiftEventObject> giftEvents = new ArrayList<>();
    private final List<GiftDialog.GiftInConversationEventObject> chatGiftEvents = new ArrayList<>();

    @Before
    public void setUp() {
        support.startServer();
        main = reachMain();
        // Registered only after the start has finished, and unregistered in tearDown, so EventBus
        // never keeps an instance from an earlier test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        support.stopServer();
    }

    @Subscribe
    public void onGift(GiftDialog.GiftEventObject event) {
        giftEvents.add(event);
    }

    @Subscribe
    public void onChatGift(GiftDialog.GiftInConversationEventObject event) {
        chatGiftEvents.add(event);
    }

    /** Shows the gift sheet and lets its balance refresh land before anything is sent. */
    private static void showWithFreshBalance(GiftDialog dialog) {
        // Compares references: the sheet's balance refresh replaces the session's profile object,
        // and a new reference shows that the refresh has landed.
        Object cached = ChatSession.getInstance().userProfile;
        dialog.show();
        waitFor(() -> ChatSession.getInstance().userProfile != cached);
    }

    private static void clickFirstGift(GiftDialog dialog) {
        // Position 0 is the gift the tests compare with the first item of fetchCoinProducts.
        RecyclerView grid = layOut(dialog.findViewById(R.id.rc_gift));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void promotionCountsDownAndClosesWhenTheOfferRunsOut() {
        // the start loaded the new user's promotion; the home screen's icon opens it
        RechargeProduct promotion = ChatSession.getInstance().promotionProduct;
        assertNotNull(promotion);
        main.promotionImage.performClick();
        PromotionDialog dialog = main.promotionDialog;
        assertTrue(dialog.isShowing());
        TextView time = dialog.dialog.findViewById(R.id.tv_time);
        // The first second lets the countdown write its first value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String first = time.getText().toString();
        assertFalse(first.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five more seconds must change the shown time.
        assertNotEquals(first, time.getText().toString());
        // Six seconds have passed already, so idling the full remaining time goes past the offer's
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(promotion.getSurplusMillisecond()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void specialOfferCountsDownAndIsNotShownOnceSoldOut() {
        // the start loaded the special offer; the home screen's icon opens it
        RechargeProduct offer = ChatSession.getInstance().specialOffer;
        // Read before the dialog opens. The later check shows that the countdown changes this same
        // session object's remaining time.
        long remain = offer.getRemainMilliseconds();
        main.specialOfferImage.performClick();
        SpecialOfferDialog dialog = main.specialOfferDialog;
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(offer.getRemainMilliseconds() < remain);
        // The buy counter starts at the offer's allowed recharges.
        assertEquals(offer.getCapableRechargeNum().intValue(), SpUtils.getInt("promotion_number", -1));
        dialog.dismiss();

        // A counter of zero means no recharges are left, so the icon's tap must not show the
        // dialog.
        SpUtils.putInt("promotion_number", 0);
        main.specialOfferImage.performClick();
        assertFalse(main.specialOfferDialog.isShowing());
    }

    @Test
    public void sendingAGiftInACallLowersTheBalance() {
        String anchorId = LINA;
        CoinProduct gift = CoinProductApi.fetchCoinProducts(main).get(0);
        String selfId = ChatSession.getInstance().userProfile.getUserId();
        // The server's balance before sending.
        int before = PriceFormatter.fetchUserInfoQuiet(selfId).getAvailableCoins();

        GiftDialog dialog = new GiftDialog(main, "", anchorId, "video", "me", "host");
        showWithFreshBalance(dialog);
        clickFirstGift(dialog);
        waitFor(() -> !giftEvents.isEmpty());

        assertEquals(anchorId, giftEvents.get(0).toUserId);
        assertEquals(gift.getCode(), giftEvents.get(0).content);
        // For example, 200 coins and a 10-coin gift leave 190.
        int after = before - gift.getCoinPrice();
        assertEquals(after, (int) PriceFormatter.fetchUserInfoQuiet(selfId).getAvailableCoins());
        // The sheet's own balance label must show the new amount as a whole number.
        assertEquals(String.valueOf(after), ((TextView) dialog.findViewById(R.id.tv_coinCount)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sendingAGiftInAChatGoesOutAsAGiftMessage() {
        String anchorId = LINA;
        CoinProduct gift = CoinProductApi.fetchCoinProducts(main).get(0);
        String selfId = ChatSession.getInstance().userProfile.getUserId();
        int before = PriceFormatter.fetchUserInfoQuiet(selfId).getAvailableCoins();

        // the chat's gift button opens the gift sheet; its balance refresh lands before anything is sent
        Object cached = ChatSession.getInstance().userProfile;
        open(chatIntent(anchorId)).findViewById(R.id.btn_gift).performClick();
        // The gift button opens the sheet as the latest dialog.
        GiftDialog dialog = (GiftDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor(() -> ChatSession.getInstance().userProfile != cached);
        clickFirstGift(dialog);
        // The conversation's animation is told only once IM has delivered the gift message.
        waitFor(() -> !chatGiftEvents.isEmpty());
        assertEquals(anchorId, chatGiftEvents.get(0).getToUserId());
        assertEquals(gift.getCode(), chatGiftEvents.get(0).getContent());
        assertEquals(before - gift.getCoinPrice(), (int) PriceFormatter.fetchUserInfoQuiet(selfId).getAvailableCoins());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sendingAGiftWithTooFewCoinsOpensTheCoinStore() {
        String anchorId = LINA;
        CoinProductApi.fetchCoinProducts(main);
        String selfId = ChatSession.getInstance().userProfile.getUserId();
        // the guest's 200 coins less a 199-coin crown leave 1, below the cheapest gift
        assertNotNull(com.bu.melredor.api.GiftApi.sendGift(main, "", "huangguan", "", 1, anchorId));

        GiftDialog dialog = new GiftDialog(main, "", anchorId, "video", "me", "host");
        showWithFreshBalance(dialog);
        clickFirstGift(dialog);
        // Instead of sending, the sheet opens the coin store.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof CoinStoreDialog);

        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(giftEvents.isEmpty());
        // Both the server and the session's profile still show 1 coin, so the failed attempt spent
        // nothing.
        assertEquals(1, (int) PriceFormatter.fetchUserInfoQuiet(selfId).getAvailableCoins());
        assertEquals(1, ChatSession.getInstance().userProfile.getAvailableCoins().intValue());
    }
}
