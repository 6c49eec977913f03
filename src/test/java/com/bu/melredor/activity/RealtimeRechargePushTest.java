package com.bu.melredor.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.bu.melredor.util.SocketIoUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.appevents.AppEventsLogger;
import com.melredor.bean.PayChannelBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.session.ChatSession;
import app.util.SpUtils;
import com.blankj.utilcode.util.SPUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * J24: a third-party order bought from the Mine tab's coin store is paid on the server; the socket's
 * rechargeOrderStatus push reaches MainActivity, which reports the revenue and reloads the user's coins.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeRechargePushTest {
    private final StartTestSupport support = new StartTestSupport();

    @Before
    public void setUp() {
        SPUtils.getInstance().clear();
        AppEventsLogger.clearRecordedEvents();
        support.startServer();
    }

    @After
    public void tearDown() {
        SocketIoUtils.getInstance().disconnect();
        support.stopServer();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The channel picker's window, once it is shown. */
    private static View channelPopup() {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root != null && root.isShown() && root.findViewById(R.id.tvContinue) != null) return root;
        }
        return null;
    }

    @Test
    public void paidThirdPartyOrderIsPushedAndCoinsAreReloaded() throws Exception {
        SpUtils.putBoolean("shown_guide", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = StartTestSupport.open(StartTestSupport.nextStarted());
        // the main screen connects the socket itself a second after it starts
        StartTestSupport.waitFor(SocketIoUtils.getInstance()::isConnected);
        int before = ChatSession.getInstance().userProfile.getAvailableCoins();

        // Mine tab -> coins row -> coin store -> first pack -> PayPal
        main.mineTab.setChecked(true);
        StartTestSupport.waitFor(() -> main.mineFragment != null && main.mineFragment.getView() != null);
        main.mineFragment.coinsItem.performClick();
        StartTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CoinStoreDialog);
        // a second passes before the next tap (the tap guard drops taps within a second of the last one)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView goods = ShadowDialog.getLatestDialog().findViewById(R.id.goods_list);
        layOut(goods);
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();
        StartTestSupport.waitFor(() -> channelPopup() != null);
        View popup = channelPopup();
        layOut(popup);
        RecyclerView head = popup.findViewById(R.id.recyclerView);
        List<?> channels = ((BaseQuickAdapter<?, ?>) head.getAdapter()).getData();
        for (int i = 0; i < channels.size(); i++) {
            PayChannelBean.ChannelListBean channel = (PayChannelBean.ChannelListBean) channels.get(i);
            if ("PP".equals(channel.getPayChannel()) && !channel.isCheckBox()) {
                head.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        popup.findViewById(R.id.tvContinue).performClick();
        Intent[] page = new Intent[1];
        StartTestSupport.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            if (next != null && WebViewActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                page[0] = next.intent;
            }
            return page[0] != null;
        });
        String orderNo = page[0].getStringExtra("orderNo");
        // the pack the order is for, as the store keeps it until the order is reported paid
        double price = ChatSession.getInstance().userById.get(orderNo).getPrice().doubleValue();
        // the store closed when the channel was picked; let the Mine tab's profile reload end before paying
        StartTestSupport.waitFor(() -> !main.mineFragment.dialogShowing);
        long settled = System.currentTimeMillis() + 500;
        StartTestSupport.waitFor(() -> System.currentTimeMillis() > settled);

        new OkHttpClient().newCall(new Request.Builder().url(support.server.baseUrl() + "admin/pay?orderNo=" + orderNo)
                .post(RequestBody.create(null, new byte[0])).build()).execute().close();
        double paid = ApiClient.getInstance().createService(ApiService.class).getCoinBalance().blockingFirst()
                .getData().getAvailableCoins();
        assertTrue(paid > before);

        // the push: toast, revenue of the pack bought, coins reloaded from the server
        String success = main.getString(R.string.pay_successfully);
        StartTestSupport.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        StartTestSupport.waitFor(() -> ChatSession.getInstance().userProfile.getAvailableCoins() == paid);
        assertTrue(AppEventsLogger.recordedEvents().stream()
                .anyMatch(e -> "purchase_success".equals(e.name) && e.valueToSum == price));
        assertFalse(ChatSession.getInstance().userById.containsKey(orderNo));
    }
}
