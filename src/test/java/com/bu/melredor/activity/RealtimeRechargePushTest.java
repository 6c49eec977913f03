/*
 * Checks the socket channel from MainActivity: setUp waits until SocketIoUtils reports a
 * connection, then the tests drive the server's admin hooks. The purchase test follows an order
 * from the coin store to the WebViewActivity intent, pays it through support.admin and expects the
 * push to show a toast. After that push it also expects a purchase_success event worth the pack's
 * price, reloaded coins, and the order gone from ChatSession.productByOrderNo. The reconnect test
 * drops the socket and waits for a new connection.
 */
package com.bu.melredor.activity;

import static com.bu.melredor.activity.StartTestSupport.buy;
import static com.bu.melredor.activity.StartTestSupport.coinStore;
import static com.bu.melredor.activity.StartTestSupport.reachMain;
import static com.bu.melredor.activity.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ao.aoboo.R;
import com.bu.melredor.util.SocketIoUtils;
import com.facebook.appevents.AppEventsLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.session.ChatSession;

/**
 * The socket channel the main screen connects: a third-party order bought from the Mine tab's coin store is
 * paid on the server and its rechargeOrderStatus push reaches MainActivity, which reports the revenue and reloads
 * the user's coins; a dropped connection is made again by the heartbeat.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeRechargePushTest {
    private final StartTestSupport support = new StartTestSupport();
    private MainActivity main;

    @Before
    public void setUp() {
        support.startServer();
        main = reachMain();
        // the main screen connects the socket itself a second after it starts
        waitFor(SocketIoUtils.getInstance()::isConnected);
    }

    @After
    public void tearDown() {
        support.stopServer();
    }

    @Test
    public void paidThirdPartyOrderIsPushedAndCoinsAreReloaded() {
        // Coins as the server holds them before the purchase, to compare with after payment.
        double before = support.coins();
        // Buys pack 0 through channel "PP" from the Mine tab's coin store.
        buy(coinStore(main), 0, "PP");
        Intent[] page = new Intent[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            if (next != null && WebViewActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                page[0] = next.intent;
            }
            // Other started intents are skipped until one targets WebViewActivity; the array holds
            // it because a lambda can only capture effectively final locals.
            return page[0] != null;
        });
        // the pay page is the stand-in server's, and it leaves the order unpaid
        assertTrue(page[0].getStringExtra("urlPath").startsWith(support.server.baseUrl()));
        WebViewActivity payPage = StartTestSupport.open(page[0]);
        assertEquals(page[0].getStringExtra("urlPath"), shadowOf(payPage.webView).getLastLoadedUrl());
        String orderNo = page[0].getStringExtra("orderNo");
        // the pack the order is for, as the store keeps it until the order is reported paid
        double price = ChatSession.getInstance().productByOrderNo.get(orderNo).getPrice().doubleValue();
        // the store closed when the channel was picked; let the Mine tab's profile reload end before paying
        waitFor(() -> !main.mineFragment.dialogShowing);
        long settled = System.currentTimeMillis() + 500;
        // Half a second of wall-clock time passes before checking that coins are unchanged, so the
        // check is not made at the moment the page opened.
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(before, support.coins(), 0.001);

        // Marks the order paid on the server, which then sends the rechargeOrderStatus push the
        // rest of the test waits for.
        support.admin("pay?orderNo=" + orderNo);
        double paid = support.coins();
        assertTrue(paid > before);

        // the push: toast, revenue of the pack bought, coins reloaded from the server
        String success = main.getString(R.string.pay_successfully);
        waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        // Exact equality: the session must hold the coin value read back from the server, not a
        // locally computed sum.
        waitFor(() -> ChatSession.getInstance().userProfile.getAvailableCoins() == paid);
        assertTrue(AppEventsLogger.recordedEvents().stream()
                .anyMatch(e -> "purchase_success".equals(e.name) && e.valueToSum == price));
        // The paid order's entry must have been removed from the map the price was read from.
        assertFalse(ChatSession.getInstance().productByOrderNo.containsKey(orderNo));
    }

    @Test
    public void heartbeatReconnectsADroppedSocket() {
        SocketIoUtils.getInstance().socket.disconnect();
        // Confirming the drop first means the next wait proves a new connection, not the old one
        // still standing.
        waitFor(() -> !SocketIoUtils.getInstance().isConnected());
        waitFor(SocketIoUtils.getInstance()::isConnected);
    }
}
