/*
 * A bottom-gravity dialog that lists coin recharge products copied from the shared ChatSession,
 * shows the coin balance and a subscription row, and runs purchases. Tapping a product loads
 * payment channels and then either creates a server order paid through Google Play Billing
 * (connect, query the SKU, launch the flow, verify on the server, consume, report revenue) or a
 * web order opened in a browser or WebViewActivity. Every Google Play step appends a record to
 * orderEvents, and flushEvents uploads the whole list collected so far. The single purchase
 * listener reads currentOrder, and pendingOrders holds tokens whose consume failed until a retry
 * two seconds later. Most network calls cast the context to LifecycleOwner and Activity, so the
 * dialog has to be opened from an Activity that is also a LifecycleOwner.
 */
package com.bu.melredor.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ao.aoboo.R;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.bu.melredor.MyApplication;
import com.bu.melredor.activity.WebViewActivity;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.LogApi;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.api.ProfileListApi;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.CoinBalance;
import com.melredor.bean.CoinBalanceBean;
import com.melredor.bean.LogBean;
import com.melredor.bean.LotteryActivityInfo;
import com.melredor.bean.OrderDataBean;
import com.melredor.bean.PayChannelBean;
import com.melredor.bean.PayChannelParams;
import com.melredor.bean.PayRequest;
import com.melredor.bean.PaypalCreateResult;
import com.melredor.bean.PurchaseInfo;
import com.melredor.bean.PurchaseParams;
import com.melredor.bean.RechargeProduct;
import com.melredor.bean.SubscriptionPayRequest;
import com.melredor.bean.UserInfo2;
import com.bumptech.glide.Glide;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.session.ChatSession;
import app.dialog.LoadingDialog;
import app.dialog.StrongGuideDialog;
import app.util.ActivityTracker;
import app.util.AppContextHolder;
import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.DrawableBuilder;
import app.util.EventReporter;
import app.util.InAppReviewHelper;
import app.util.SpUtils;
import app.util.ThreadUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.facebook.appevents.AppEventsLogger;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;


import observer.ApiObserver;



import com.uber.autodispose.AutoDispose;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import util.TimeUtils;

/**
 * The ChatSession singleton carries the state this dialog shares with the rest of the app: product
 * lists, promotion product, user profile, strategy switches, pay channel and the draft entry
 * label.
 */
public class CoinStoreDialog extends Dialog {

    private TextView priceView;
    private TextView coinCountView;
    /**
     * Kept separately from getContext() because several flows cast it to Activity or
     * LifecycleOwner; a plain context would make those casts throw ClassCastException.
     */
    private Context context;
    private RelativeLayout subscribeItem;
    private TextView subscribeText;
    /**
     * Created in onCreate only when a promotion product exists; dismiss() cancels it and sets it
     * to null so no tick refreshes the adapter after the dialog closes.
     */
    CountDownTimer timer;
    /**
     * Written into ChatSession.draft when the dialog is built, on a subscription tap and on every
     * product tap, so the most recent of these decides the stored label.
     */
    private String source;
    /**
     * Ends up as the last roomList entry whose bizType is "3", or null when no entry matches.
     */
    private LotteryActivityInfo banner;
    /**
     * Set only by the web payment flows (startPayOrder and startTppPayment); the Google Play flow
     * tracks its order through currentOrder.
     */
    private String orderNo;
    final String logTag="CoinStoreDialog";
    public CoinStoreDialog(@NonNull Context context, String source) {
        super(context, R.style.dialog);
        this.context = context;
        this.source = source;
        // Written at construction as well, so the draft label is already set before any tap
        // happens.
        ChatSession.getInstance().draft = source;
    }

    /**
     * Opens StrongGuideDialog with the user's available coins only when appConfig and
     * strategyResult are both present and the strong-guide switch is true; otherwise the tap does
     * nothing.
     */
    private void onBannerClick(View view) {
        // The interval is set right before each check because product taps call the same static
        // ClickGuard with 1000 ms; a second banner tap inside 500 ms returns early.
        ClickGuard.setInterval(500);
        if (ClickGuard.isFastClick()) return;
        if(ChatSession.getInstance().appConfig!=null&&ChatSession.getInstance().strategyResult!=null&&ChatSession.getInstance().strategyResult.getSwitchStrongGuide()!=null&&ChatSession.getInstance().strategyResult.getSwitchStrongGuide()){
            StrongGuideDialog.create(getContext(), ChatSession.getInstance().userProfile.getAvailableCoins().toString()).show();
        }

    }

    /**
     * Traced by context type: a live BaseActivity opens the subscription dialog; a destroyed
     * BaseActivity, a running Service or any other non-Application context returns early; an
     * Application context or a Service whose class is not running falls through and opens it. A
     * null context does nothing.
     */
    private void onSubscribeClick(View view) {
        ChatSession.getInstance().draft = source;
        if (context != null) {
            if (!(context instanceof BaseActivity) || ActivityTracker.isDestroyed((BaseActivity) context)) {
                if ((!(context instanceof Service) ||
                        ServiceUtils.isServiceRunning(((Service) context).getClass())) &&
                        !(context instanceof Application)) {
                    return;
                }
            }
            // Reached only after the type checks above allow it.
            showSubscribeDialog();
        }
    }

    /**
     * Created once in onCreate; it reads goods directly, so goods must not be swapped out after it
     * is attached.
     */
    private GoodsAdapter goodsAdapter;
    private LoadingDialog loadingDialog;
    /**
     * The list the adapter binds and loadPayChannels indexes by position; onCreate fills it from
     * ChatSession and may reorder it to put the promotion product first.
     */
    private List<RechargeProduct> goods;
    RecyclerView goodsList;
    private Boolean loading = false;
    /**
     * Built lazily by the first startGooglePay call and reused for every later Google Play order
     * from this dialog.
     */
    private BillingClient billingClient;
    /**
     * Maps a purchase token to its order while a consume has failed and awaits retry;
     * consumeProduct removes the entry before each attempt and the failure callback puts it back.
     */
    private HashMap<String, OrderDataBean> pendingOrders = new HashMap<>();
    /**
     * Blocking network call; loadUserInfo runs it on an RxJava 1 io thread. It reads userProfile's
     * user id, so the session profile must already be set.
     */
    private UserInfo2 fetchUserInfo() throws Exception {
        return PriceFormatter.fetchUserInfo(context, ChatSession.getInstance().userProfile.getUserId());
    }
    //应用用户信息
    private void applyUserInfo(UserInfo2 userInfo) {
        // Replaces the session profile, posts the new balance on EventBus for other screens and
        // updates the balance text. The subscribe text becomes INVISIBLE (keeping its space) when
        // either the vip or the recharge flag is true, the same rule updateSubscribeVisibility
        // applies.
        if (userInfo != null) {
            ChatSession.getInstance().userProfile = userInfo;
            EventBus.getDefault().post(new CoinBalanceBean(userInfo.getAvailableCoins()));
            coinCountView.setText(AppContextHolder.formatCoins(userInfo.getAvailableCoins()));
            try {
                if (ChatSession.getInstance().userProfile != null) {
                    subscribeText.setVisibility((ChatSession.getInstance().userProfile.getVip() != null && ChatSession.getInstance().userProfile.getVip()) || (ChatSession.getInstance().userProfile.getRecharge() != null && ChatSession.getInstance().userProfile.getRecharge()) ? View.INVISIBLE : View.VISIBLE);
                }
            } catch (Exception ignored) {
            }
        }
    }
    List<LogBean.DataBean> orderEvents;
    /**
     * Runs on an io thread from flushEvents; it sends every record in orderEvents, so repeated
     * flushes for one order resend earlier records together with new ones.
     */
    private Boolean reportEvents() throws Exception {
        return LogApi.uploadLogs(EventReporter.buildPurchaseReport(orderEvents));
    }
    /**
     * Retries every token still waiting in pendingOrders, using the order stored with each token.
     */
    private void retryConsumes() {
        // Iterates a copy because consumeProduct removes the entry and a failing consume puts it
        // back, and changing the live map during iteration would throw
        // ConcurrentModificationException.
        for (Map.Entry<String, OrderDataBean> entry : new HashMap<>(pendingOrders).entrySet()) {
            consumeProduct(entry.getKey(), entry.getValue());
        }
    }
    //延迟2秒重试消耗失败的订单
    private void scheduleRetryConsumes() {
        // Each failed consume schedules its own full retry pass after 2000 ms; a token that keeps
        // failing is retried again on each pass, with no attempt counter.
        ThreadUtils.scheduleDelayed(this::retryConsumes, 2000L, TimeUnit.MILLISECONDS);
    }
    /**
     * Called from onCreate on a worker thread when the session holds no recharge products, to ask
     * ProfileListApi for fresh data before the dialog closes.
     */
    private void postRefreshEvent() {
        ProfileListApi.queryProfiles(context, new SubscriptionPayRequest(false));
    }
    //创建订单
    private void createOrder(PayChannelBean.ChannelListBean channel, RechargeProduct product) {
        //商城页面限制充值
        try {
            // When appConfig disallows Google Play and the strong-guide switch is on with a known
            // coin count, the guide dialog replaces the order and loading is hidden. Any exception
            // thrown by this check is swallowed and the order is then created as usual.
            if(ChatSession.getInstance().appConfig!=null&&!ChatSession.getInstance().appConfig.isCanGP()){
                if(ChatSession.getInstance().strategyResult!=null&&ChatSession.getInstance().strategyResult.getSwitchStrongGuide()!=null&& ChatSession.getInstance().strategyResult.getSwitchStrongGuide()&& ChatSession.getInstance().userProfile!=null&& ChatSession.getInstance().userProfile.getAvailableCoins()!=null){
                    StrongGuideDialog.create(this.context, ChatSession.getInstance().userProfile.getAvailableCoins().toString()).show();
                    toggleLoading(false);
                    return;
                }
            }
        }catch (Exception e){
        }
        // A fresh list per order, so the records uploaded from here on belong to this order; the
        // previous list is dropped.
        orderEvents = new ArrayList<>();
        orderEvents.add(EventReporter.createPurchaseData("create_order", product.getCode(), "",0,0, "成功", 0));
        // Asks the server for a "GP" order for the product code and invitation id; the channel
        // argument is not sent and is null on several call paths.
        ApiClient.getInstance().createService(ApiService.class).createOrder(ApiClient.toJsonBody(new PayChannelParams("GP", product.getCode(), product.getInvitationId())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean<OrderDataBean>>() {
                    @Override
                    public void onNext(BaseBean<OrderDataBean> bean) {
                        if (bean.isOk()) {
                            // Only a successful response continues into billing, with the server's
                            // order carrying goods code, order number and paid amount.
                            startGooglePay(channel, bean.getData());
                        } else {
                            ToastUtils.showShort(R.string.order_creation_failed);
                            toggleLoading(false);
                        }
                        Log.e("商品数据为",String.valueOf(bean));
                        String msg="失败";
                        if(bean.isOk()){
                            msg="成功";
                        }
                        // The response record is added only when data is present, but the flush
                        // below runs either way.
                        if (bean.getData() != null)
                            orderEvents.add(EventReporter.createPurchaseData("create_order_resp", bean.getData().getGoodsCode(), bean.getData().getOrderNo(),0,0, msg, bean.getCode()));
                        // Uploads create_order and, when present, create_order_resp right after
                        // the response.
                        flushEvents();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        toggleLoading(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Hides the spinner left by loadPayChannels as soon as the order request
                        // starts, so no loading dialog is shown while the order is created.
                        toggleLoading(false);
                    }
                });


    }

    /**
     * Starts the Play purchase screen on the context, which must be an Activity. The server order
     * number is set as the account identifier; Play returns it on the Purchase and verifyPurchases
     * sends it back to the server.
     */
    private void launchBillingFlow(SkuDetails skuDetails,String productId,String orderNo){
        // Records launch_pay before the flow starts, whatever its result.
        orderEvents.add(EventReporter.createPurchaseData("launch_pay",productId,orderNo,0,0, "成功",0));
        BillingFlowParams flowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(orderNo)
                .build();
        BillingResult responseCode = billingClient.launchBillingFlow((Activity) context, flowParams);
        int code = responseCode.getResponseCode();
        String msg = responseCode.getDebugMessage();
        // A response code of 0 is BillingResponseCode.OK; any other code shows the debug message
        // as a toast and hides loading.
        if(code != 0) {
            Log.e(logTag, "购买商品失败" +
                    "    code = " + code +
                    "    msg = " + msg);
            showPayError(msg);
        } else {
            Log.e(logTag, "购买商品"+skuDetails.toString());
        }
    }

    /**
     * Queries the product as an in-app (INAPP) item. On failure it records a failed
     * review_order_resp and shows the error; on success it records review_order_resp and launches
     * the flow.
     */
    private void queryProductDetails(String productId,String orderNo){
        Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
        if(skuDetailsMap.containsKey(productId)){
            SkuDetails details = skuDetailsMap.get(productId);
            launchBillingFlow(details,productId,orderNo);
            toggleLoading(false);
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder paramsBuilder =
                SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType(BillingClient.SkuType.INAPP);
        // The listener runs later, so the billing flow starts only after this asynchronous query
        // answers.
        billingClient.querySkuDetailsAsync(paramsBuilder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                        List<SkuDetails> skuDetailsList) {

                        int code = billingResult.getResponseCode();
                        String msg = billingResult.getDebugMessage();
                        Log.e(logTag, "查询商品状态码为"+
                                "    code = " + code +
                                "    msg = " + msg);
                        // A nonzero code, a null list or an empty list all count as failure; the
                        // last two can occur with code OK when the product id is unknown to Play.
                        if (code != 0 || skuDetailsList == null || skuDetailsList.isEmpty()) {
                            msg = billingResult.getDebugMessage();
                            Log.e(logTag, "查询商品失败" +
                                    "    code = " + code +
                                    "    msg = " + msg);
                            orderEvents.add(EventReporter.createPurchaseData("review_order_resp", productId, orderNo,0,0, "失败",-1));
                            showPayError(msg);
                            return;
                        }
                        orderEvents.add(EventReporter.createPurchaseData("review_order_resp", productId, orderNo,0,0, "成功",0));
                        Log.e(logTag, "查询商品成功");
                        for (SkuDetails skuDetails : skuDetailsList) {
                            if (!skuDetailsMap.containsKey(skuDetails.getSku())) {
                                skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                            }
                        }
                        // Only one SKU was requested, so the first entry is the product for this
                        // order.
                        launchBillingFlow(skuDetailsList.get(0),productId,orderNo);
                    }
                });
    }

    /**
     * Opens a new billing connection for every order; the product query runs only after setup
     * succeeds.
     */
    private void connectBilling(String productId,String orderNo){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int code = billingResult.getResponseCode();
                // A nonzero setup code only logs and returns, so no review_order record is added
                // and no query is made.
                if(code!= 0){
                    Log.e(logTag, "连接到GooglePay失败" +
                            "    code = " + code +
                            "    msg = " + billingResult.getDebugMessage());
                    return;
                }
                Log.e(logTag, "连接到GooglePay成功");
                // Records review_order right before the SKU query; its response is recorded in
                // queryProductDetails.
                orderEvents.add(EventReporter.createPurchaseData("review_order", productId, orderNo,0,0, "成功",0));
                queryProductDetails(productId,orderNo);
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.e(logTag, "连接到GooglePay失败，请重试");
                toggleLoading(false);
            }
        });
    }

    /**
     * Called after the server confirms verification. Null or empty purchases, or a missing client,
     * leave nothing to consume.
     */
    private void consumePurchases(BillingClient billingClient, List<Purchase> purchases, OrderDataBean orderBean) {
        if (purchases == null || purchases.isEmpty()){
            return;
        }
        if(billingClient == null){
            return;
        }
        // One consume_order record per verified order, even when the list holds several purchases;
        // each purchase token is then consumed with the same order.
        orderEvents.add(EventReporter.createPurchaseData("consume_order", orderBean.getGoodsCode(), orderBean.getOrderNo(),0,0, "成功",0));
        for (Purchase purchase : purchases) {
            consumeProduct(purchase.getPurchaseToken(), orderBean);
        }
    }

    /**
     * Consumes one token asynchronously. On failure the token goes back into pendingOrders and a
     * retry is scheduled; on success revenue is reported to the Facebook and AppsFlyer SDKs and
     * the pay channel is refreshed. Both outcomes add consume_order_resp and flush.
     */
    private void consumeProduct(String productToken, OrderDataBean orderBean) {
        if(billingClient == null){
            return;
        }
        try {
            // Removes the token before the attempt so a token is only in pendingOrders while a
            // failure is outstanding.
            pendingOrders.remove(productToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(logTag, "consumeGPProduct : " + productToken);
        ConsumeParams params =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(productToken)
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                // Nonzero means consumption failed; a purchase that is not consumed cannot be
                // bought again until a retry succeeds.
                if(billingResult.getResponseCode()!=0) {
                    Log.d(logTag, "consumeAsync fail : " + s);
                    // The token returned in the callback is the key, so the retry consumes the
                    // same purchase.
                    pendingOrders.put(s, orderBean);
                    scheduleRetryConsumes();
                } else {
                    // fb 计算
                    String hackRevenueFactor = SpUtils.getString("hack_revenue_factor_FB", "");
                    // Facebook value: the paid amount, multiplied by the "hack_revenue_factor_FB"
                    // preference when that string is non-empty; an absent or empty preference
                    // leaves the amount unscaled.
                    BigDecimal fcbBase = new BigDecimal(orderBean.getPaidAmount());
                    // A factor string that is not a number makes the BigDecimal constructor throw
                    // here, before any tracking or the consume_order_resp record.
                    if(hackRevenueFactor != null && !hackRevenueFactor.isEmpty()) {
                        fcbBase = new BigDecimal(orderBean.getPaidAmount())
                                .multiply(new BigDecimal(hackRevenueFactor));
                    }
                    // Rounds half up to three decimals. Example: amount 4.99 with factor 0.7 gives
                    // 3.493; with no factor it gives 4.990.
                    fcbBase = fcbBase.setScale(3, BigDecimal.ROUND_HALF_UP);
                    trackRevenue("purchase_success", fcbBase.toString());
                    // af 计算
                    String hackRevenueAF = SpUtils.getString("hack_revenue_factor_AF", "");
                    // AppsFlyer value, computed like the Facebook one but scaled by the separate
                    // "hack_revenue_factor_AF" preference, so the two SDKs can receive different
                    // amounts.
                    BigDecimal afBase = new BigDecimal(orderBean.getPaidAmount());
                    if(hackRevenueAF != null && !hackRevenueAF.isEmpty()) {
                        afBase = new BigDecimal(orderBean.getPaidAmount())
                                .multiply(new BigDecimal(hackRevenueAF));
                    }
                    afBase = afBase.setScale(3, BigDecimal.ROUND_HALF_UP);
                    // Both values are passed as strings; trackAppsFlyer sends the string and
                    // trackRevenue parses it again into a BigDecimal.
                    trackAppsFlyer(afBase.toString());
                    //刷新分流渠道
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread, where the request is built and tied to the
                            // context's lifecycle; on success only ChatSession.channel is updated,
                            // and errors are left to ApiObserver.
                            ApiClient.getInstance().createService(ApiService.class).getPayChannels().subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                                    .subscribe(new ApiObserver<BaseBean<PayChannelBean>>() {
                                        @Override
                                        public void onNext(BaseBean<PayChannelBean> bean) {
                                            if (bean.isOk()) {
                                                if(bean.getData().getExtra()!=null){
                                                    ChatSession.getInstance().channel=bean.getData().getExtra().getChooseChannel();
                                                }
                                            }
                                        }
                                        @Override
                                        public void onComplete() {
                                            super.onComplete();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                        }

                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            super.onSubscribe(d);
                                        }
                                    });
                        }
                    });
                }
                // Runs for both outcomes, so every consume attempt, retries included, adds a
                // consume_order_resp record with the billing response code.
                String msg = "失败";
                if(billingResult.getResponseCode()==0){
                    msg = "成功";
                }
                // Flushing here uploads all records of the order, including verify_order_resp,
                // which verifyPurchases adds without a flush.
                orderEvents.add(EventReporter.createPurchaseData("consume_order_resp", orderBean.getGoodsCode(), orderBean.getOrderNo(),0,0, msg, billingResult.getResponseCode()));
                flushEvents();
            }
        };
        billingClient.consumeAsync(params, listener);
    }

    /**
     * Overwritten by each startGooglePay call; the single purchase listener reads it, so a
     * purchase result is recorded against the most recently started order.
     */
    private OrderDataBean currentOrder;

    /**
     * Stores the order for the listener, builds the client on first use and connects for this
     * order's goods code and order number.
     */
    private void startGooglePay(PayChannelBean.ChannelListBean channelListBean, OrderDataBean dataBean){
        currentOrder = dataBean;
        // The billing client and its purchase listener are built only once; the listener reads the
        // order of the latest call from currentOrder.
        if (billingClient == null) {
            // Play delivers purchase results here, not through launchBillingFlow, whose code only
            // reports whether the purchase screen opened.
            PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
                    int code = billingResult.getResponseCode();
                    String msg = billingResult.getDebugMessage();
                    Log.e(logTag, "onPurchasesUpdated：" +
                            "code = " + code +
                            "    msg = " + msg);
                    // Each purchase is logged before the result is checked.
                    if(list!=null){
                        for(Purchase purchase : list){
                            Log.e(logTag, "onPurchasesUpdated：" + purchase.toString());
                        }
                    }
                    // A nonzero code or a null list ends the flow: the result is recorded, the
                    // message shown, loading hidden and the records uploaded.
                    if (code != 0 || list == null) {
                        String responseMsg = "失败";
                        // A user cancel is recorded with the cancellation label; every other error
                        // is recorded as a failure with its code.
                        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                            Log.e(logTag, "支付取消");
                            responseMsg = "取消";
                        } else {
                            Log.e(logTag, "支付失败：" + "code = " + code +
                                    "    msg = " + msg);
                        }
                        // Uses currentOrder, which the latest startGooglePay call set.
                        orderEvents.add(EventReporter.createPurchaseData("launch_pay_resp", currentOrder.getGoodsCode(), currentOrder.getOrderNo(), 0, 0, responseMsg, code));
                        showPayError(msg);
                        flushEvents();
                        return;
                    }
                    // Success records launch_pay_resp but does not flush; the records go out with
                    // the flush after consumption.
                    Log.e(logTag, "支付成功");
                    orderEvents.add(EventReporter.createPurchaseData("launch_pay_resp", currentOrder.getGoodsCode(), currentOrder.getOrderNo(), 0, 0, "成功", code));
                    // Purchases go to the server for verification first; consumption happens only
                    // after the server confirms.
                    verifyPurchases(list, currentOrder);
                }
            };
            // enablePendingPurchases must be called before build(), or the billing library refuses
            // to build the client.
            billingClient = BillingClient
                    .newBuilder(context)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }
        // Runs on every call, including when the client already exists.
        connectBilling(dataBean.getGoodsCode(),dataBean.getOrderNo());
    }

    /**
     * Sends one AppsFlyer PURCHASE event with the same string as revenue and price, always in USD;
     * exceptions are printed and ignored so they cannot break the consume callback.
     */
    private void trackAppsFlyer(String fibCost){
        try {
            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put(AFInAppEventParameterName.REVENUE, fibCost);
            eventValues.put(AFInAppEventParameterName.PRICE, fibCost);
            eventValues.put(AFInAppEventParameterName.CURRENCY, "USD");
            // 记录支付转化事件
            AppsFlyerLib.getInstance().logEvent(MyApplication.getInstance(), AFInAppEventType.PURCHASE, eventValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a custom Facebook App Events event whose value is the amount, then a standard
     * purchase in USD. Throwable is caught so tracking failures never reach the consume callback.
     */
    private void trackRevenue(String actionId, String realCost) {
        try {
            // Falls back from the dialog's context to the application instance, then to the top
            // activity, taking the first non-null one.
            Context appContext = context;
            if (appContext == null) {
                appContext = MyApplication.getInstance();
            }
            if (appContext == null) {
                appContext = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
            }
            // A new logger is built on each call from whichever context was found.
            AppEventsLogger loader = AppEventsLogger.newLogger(appContext);
            // 上报事件
            loader.logEvent(actionId, new BigDecimal(realCost).doubleValue());
            // 上报支付金额事件
            loader.logPurchase(new BigDecimal(realCost), Currency.getInstance("USD"));
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Shows a toast only for a non-empty message, then hides loading, so an empty billing debug
     * message ends the flow silently.
     */
    private void showPayError(String msg){
        if (msg != null && !msg.isEmpty()) {
            ToastUtils.showShort(msg);
        }
        toggleLoading(false);
    }
    /**
     * Any showing loading dialog is dismissed and cleared first, so show(true) replaces it instead
     * of stacking. A dialog that exists but is not showing is reused. Any exception from creating,
     * showing or dismissing is swallowed.
     */
    private void toggleLoading(boolean show) {
        try {
            // After this step loadingDialog is null whenever a dialog was showing, which forces a
            // new one below.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // The new dialog is created on the activity resolved from the context.
            if (show) {
                if (loadingDialog == null)
                    loadingDialog = LoadingDialog.create(AppContextHolder.getActivity(context));
                loadingDialog.show();
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Sends the first purchase to the server. When the server's data is Boolean true, it refreshes
     * the profile, closes this dialog, consumes the purchases and may show the rating prompt.
     * Loading is hidden on complete or error.
     */
    private void verifyPurchases(List<Purchase> purchases, OrderDataBean dataBean) {
        // An empty purchase list skips verification and only hides loading.
        if (purchases.size() < 1) {
            toggleLoading(false);
            return;
        }
        // Records verify_order before the request; the response record is added in onNext.
        orderEvents.add(EventReporter.createPurchaseData("verify_order", dataBean.getGoodsCode(), dataBean.getOrderNo(),0,0, "成功",0));
        // Only the first purchase's data is sent, although every purchase in the list is consumed
        // after success.
        Purchase purchase = purchases.get(0);
        // The account identifier is the order number set in launchBillingFlow; it stays "" when
        // Play returns no identifiers.
        AccountIdentifiers orderIdSignature = purchase.getAccountIdentifiers();
        String signature = "";
        if(orderIdSignature != null){
            signature = orderIdSignature.getObfuscatedAccountId();
        }
        // The server receives the order number, the purchase's original JSON and Play's signature
        // of that JSON.
        ApiClient.getInstance().createService(ApiService.class).verifyPurchase(ApiClient.toJsonBody(new PurchaseInfo(signature, purchase.getOriginalJson(), purchase.getSignature())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean>() {
                    // Invoked by the rating dialog's praise listener; it asks for an in-app review
                    // only when the current activity is not destroyed.
                    private void requestReviewIfNeeded() {
                        if (!ActivityTracker.isDestroyed(ActivityTracker.getCurrentActivity()))
                            InAppReviewHelper.requestReviewIfAppropriate(ActivityTracker.getCurrentActivity());
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        Log.e(logTag, "onSuccessPay: " + bean);
                        // Data that is not a Boolean, or a Boolean false, leaves the purchase
                        // unconsumed and the dialog open; only the response record is added below.
                        if (bean.getData() instanceof Boolean) {
                            boolean result = (boolean) bean.getData();
                            if (result) {
                                // The client check guards consumePurchases, which needs the client
                                // that made the purchase.
                                if(billingClient != null){
                                    loadUserInfo();
                                    dismiss();
                                    // Consumption starts after dismiss(); its callbacks still use
                                    // this instance's fields, and orderEvents must still be the
                                    // list of this order.
                                    consumePurchases(billingClient, purchases, dataBean);
                                    // Counts whether the rating prompt has already been offered;
                                    // the default is 0.
                                    int hadCall = SpUtils.getInt("HAD_CALL", 0);
                                    // Example: the first verified purchase reads 0, stores 2 and
                                    // shows the prompt; later purchases read 2 and skip it.
                                    if(hadCall <= 1) {
                                        SpUtils.putInt("HAD_CALL", 2);
                                        if (!ActivityTracker.isDestroyed(com.blankj.utilcode.util.ActivityUtils.getTopActivity()))
                                            StoreRatingDialog.create(com.blankj.utilcode.util.ActivityUtils.getTopActivity())
                                                    .setPraiseListener(() -> requestReviewIfNeeded())
                                                    .show();
                                    }
                                }
                            }
                        }
                        // The record's label follows bean.isOk(), independent of the Boolean data
                        // checked above.
                        String msg = "失败";
                        if(bean.isOk()){
                            msg="成功";
                        }
                        // Added without a flush; the consume callback's flush uploads it.
                        orderEvents.add(EventReporter.createPurchaseData("verify_order_resp", dataBean.getGoodsCode(), dataBean.getOrderNo(),0,0, msg, bean.getCode()));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Loading is hidden on completion, after onNext has consumed and
                        // dismissed.
                        toggleLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        toggleLoading(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    //支付接口
    private void startPayOrder(RechargeProduct request, String payChannel, int jumpType){
        // Creates a web order using the profile email, the "App" source, the product code, the
        // chosen channel code and the invitation id; userProfile must be non-null. Loading shows
        // on subscribe and hides on next, complete or error.
        ApiClient.getInstance().createService(ApiService.class).createOrder(ApiClient.toJsonBody(new PurchaseParams(ChatSession.getInstance().userProfile.getEmail(), "App", request.getCode(), payChannel,request.getInvitationId())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean<OrderDataBean>>() {
                    @Override
                    public void onNext(BaseBean<OrderDataBean> bean) {
                        // Hidden first so a failed order only shows the toast.
                        toggleLoading(false);
                        if (bean.isOk()) {
                            orderNo = bean.getData().getOrderNo();
                            // Stores the product under the order number in the session so later
                            // screens can find the product from the order; paused is reset along
                            // with it.
                            ChatSession.getInstance().productByOrderNo.put(orderNo, request);
                            ChatSession.getInstance().paused = false;
                            String requestUrl = bean.getData().getRequestUrl();
                            Activity activity=(Activity)context;
                            // jumpType 1 opens the payment URL in an external browser via
                            // ACTION_VIEW; any other value opens WebViewActivity.
                            if(jumpType==1){
                                Uri uri = Uri.parse(requestUrl);
                                Log.v("click","来源：im打开方式：外部浏览器1");
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            }else{
                                Intent intent=new Intent(activity, WebViewActivity.class);
                                intent.putExtra("urlPath",requestUrl);
                                intent.putExtra("orderNo",orderNo);
                                intent.putExtra("mResultPage","MainActivity");
                                //跳转到WebViewActivity在当前页面
                                activity.startActivityForResult(intent,1000);
                            }
                        } else {
                            ToastUtils.showShort(R.string.order_creation_failed);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        toggleLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        toggleLoading(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        toggleLoading(true);
                    }
                });

    }

    /**
     * Hides the subscription row while the user is vip with an unexpired expiry; otherwise shows
     * it with the first subscription product's price, but only when subscription products exist.
     * When there are none the row keeps its current visibility.
     */
    private void refreshVipView(){
        // The expiry is parsed as epoch milliseconds and compared with the current time; a
        // non-numeric string makes Long.parseLong throw.
        if(ChatSession.getInstance().userProfile != null
                &&ChatSession.getInstance().userProfile.getVip()
                &&ChatSession.getInstance().userProfile.getVipExpiryTime() != null
                &&!ChatSession.getInstance().userProfile.getVipExpiryTime().isEmpty()
                &&System.currentTimeMillis() < Long.parseLong(ChatSession.getInstance().userProfile.getVipExpiryTime())){
            subscribeItem.setVisibility(View.GONE);
        }else{
            if (ChatSession.getInstance().subscriptionProducts != null && !ChatSession.getInstance().subscriptionProducts.isEmpty()){
                // Prefixes a dollar sign to the price string; for example a price of 9.99 shows
                // "$9.99".
                priceView.setText(String.format("$%s", ChatSession.getInstance().subscriptionProducts.get(0).getPrice()));
                subscribeItem.setVisibility(View.VISIBLE);
                updateSubscribeVisibility();
            }
        }
    }
    /**
     * Chooses the payment route for the tapped product: with no channels, or only "GP", it creates
     * a Google Play order; with any other list it shows the channel picker. A request error also
     * falls back to a Google Play order.
     */
    private void loadPayChannels(int position){
        ApiClient.getInstance().createService(ApiService.class).getPayChannels().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) AppContextHolder.getActivity(context))))
                .subscribe(new ApiObserver<BaseBean<PayChannelBean>>() {
                    @Override
                    public void onNext(BaseBean<PayChannelBean> bean) {
                        // Set on every response, including a non-ok one.
                        ChatSession.getInstance().connected = true;
                        if (bean.isOk()) {
                            List<PayChannelBean.ChannelListBean> channelList = bean.getData().getChannelList();
                            if(bean.getData().getExtra()!=null){
                                ChatSession.getInstance().channel=bean.getData().getExtra().getChooseChannel();
                            }
                            // Example: a null or empty list, or exactly ["GP"], goes straight to
                            // createOrder; ["GP", "PP"] or a single non-GP channel opens the
                            // picker.
                            if (channelList == null || channelList.size() <= 0) {
                                createOrder(null, goods.get(position));
                            } else if (channelList.size() == 1&&channelList.get(0).getPayChannel().equals("GP")) {
                                createOrder(channelList.get(0), goods.get(position));
                            } else {
                                showChannelPicker(position, channelList);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        toggleLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        toggleLoading(false);
                        // On a network error the Google Play order path is used without a channel.
                        createOrder(null, goods.get(position));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        toggleLoading(true);
                    }
                });
    }

    /**
     * Public so callers can refresh the shown balance; a successful response also posts the
     * balance on EventBus. Failures are left to ApiObserver.
     */
    public void loadCoinBalance() {
        ApiClient.getInstance().createService(ApiService.class).getCoinBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) AppContextHolder.getActivity(context))))
                .subscribe(new ApiObserver<BaseBean<CoinBalance>>() {
                    @Override
                    public void onNext(BaseBean<CoinBalance> bean) {
                        if (bean.isOk()) {
                            EventBus.getDefault().post(new CoinBalanceBean(bean.getData().getAvailableCoins()));
                            coinCountView.setText(AppContextHolder.formatCoins(bean.getData().getAvailableCoins()));
                        }
                    }
                });
    }

    /**
     * Creates a third-party order with the fixed "tppDialog" source, the product code, a true
     * flag, the invitation id and the user id as profileId. Unlike startPayOrder it always opens
     * WebViewActivity.
     */
    private void startTppPayment(RechargeProduct request, String profileId) {
        ApiClient.getInstance().createService(ApiService.class).createTppOrder(ApiClient.toJsonBody(new PayRequest("tppDialog", request.getCode(), true, request.getInvitationId(), profileId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean<PaypalCreateResult>>() {
                    @Override
                    public void onNext(BaseBean<PaypalCreateResult> bean) {
                        // Loading is hidden before the result is checked, so a failed order leaves
                        // only the toast.
                        toggleLoading(false);
                        if (bean.isOk()) {
                            orderNo = bean.getData().getOrderNo();
                            ChatSession.getInstance().productByOrderNo.put(orderNo, request);
                            ChatSession.getInstance().paused = false;
                            String requestUrl = bean.getData().getUrl();
                            Activity activity = (Activity) context;
                            Intent intent=new Intent(activity, WebViewActivity.class);
                            intent.putExtra("urlPath",requestUrl);
                            intent.putExtra("orderNo",orderNo);
                            intent.putExtra("mResultPage","MainActivity");
                            //跳转到WebViewActivity在当前页面
                            activity.startActivityForResult(intent,1000);
                        } else {
                            ToastUtils.showShort(R.string.order_creation_failed);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        toggleLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        toggleLoading(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        toggleLoading(true);
                    }
                });
    }

    /**
     * Shows the channel popup at the bottom of the product list and routes the user's choice to a
     * payment flow.
     */
    private void showChannelPicker(int position, List<PayChannelBean.ChannelListBean> channelList) {
        // The popup receives the product at this position and the server's channel list.
        RechargeChannelPopupWindow channelPopupWindow = new RechargeChannelPopupWindow(context, goods.get(position), channelList, false);
        channelPopupWindow.showAtLocation(goodsList, Gravity.BOTTOM, 0, 0);
        channelPopupWindow.setSelectListener(new RechargeChannelPopupWindow.ChannelSelectListener() {
            @Override
            public void onChannelSelected(PayChannelBean.ChannelListBean payChannel) {
                // This dialog is dismissed before the payment starts; the network calls that
                // follow are tied to the context's lifecycle, not to this dialog.
                dismiss();
                Log.e("传递选择支付方式的数据为",String.valueOf(payChannel));
                // "GP" goes to the Google Play order without a channel object.
                if (payChannel.getPayChannel() != null && payChannel.getPayChannel().equals("GP")) {
                    createOrder(null, goods.get(position));
                }else if (payChannel.getPayChannel() != null && payChannel.getPayChannel().equals("PP")) {
                    // "PP" needs a known user id; without one the selection does nothing beyond
                    // closing the dialog.
                    if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getUserId() != null) {
                        startTppPayment(goods.get(position),ChatSession.getInstance().userProfile.getUserId());
                    }
                }else {
                    // Any other channel becomes a web order with the channel code and its jump
                    // type.
                    startPayOrder(goods.get(position), payChannel.getPayChannel(),payChannel.getJumpType());
                }
            }
        });
    }

    /**
     * The listener is attached after show(); it fires when the subscription dialog is later
     * dismissed, refreshing the profile and the subscription row.
     */
    private void showSubscribeDialog() {
        SubscribeDialog dialog = new SubscribeDialog(context);
        dialog.show();
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadUserInfo();
                refreshVipView();
            }
        });
    }

    /**
     * Also called on the empty-list path in onCreate and after a verified purchase, so the timer
     * is stopped on every close.
     */
    @Override
    public void dismiss() {
        // Cancelling stops onTick from notifying an adapter whose dialog is gone.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        super.dismiss();
    }

    /**
     * Runs fetchUserInfo on an RxJava 1 io thread and applies the result on the main thread
     * through applyUserInfo.
     */
    private void loadUserInfo() {
        rx.Observable.fromCallable(this::fetchUserInfo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::applyUserInfo);
    }

    /**
     * Uploads orderEvents on an io thread; success, failure and errors are all ignored, so nothing
     * waits for or retries the upload.
     */
    private void flushEvents() {
        rx.Observable.fromCallable(this::reportEvents)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Boolean success) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Builds the window, product list, promotion countdown, banner and subscription row, then
     * loads the balance. With no products it closes at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView below, or Android throws an
        // exception.
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.BOTTOM);
        }
        setCancelable(true);
        // The layout is inflated with the original context instead of the dialog's themed one.
        View view = View.inflate(context, R.layout.dialog_coin_store_base, null);
        setContentView(view);
        // The width and height are written to the window's attributes object to fill the screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        priceView = view.findViewById(R.id.price);
        coinCountView = view.findViewById(R.id.tv_coinCount);
        ImageView iv_back=(ImageView) view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // A copy, so the reordering below does not change the session's list.
        goods = new ArrayList<>();
        if (ChatSession.getInstance().rechargeProducts != null)
            goods.addAll(ChatSession.getInstance().rechargeProducts);
        goodsList = view.findViewById(R.id.goods_list);
        // Change animations are disabled so the once-per-second notifyItemChanged(0) does not
        // cross-fade the promotion row.
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) goodsList.getItemAnimator();
        simpleItemAnimator.setSupportsChangeAnimations(false);
        // With no products the dialog asks for a refresh on a worker thread and closes before any
        // view below is set up.
        if (goods.isEmpty()) {
            ThreadUtils.execute(this::postRefreshEvent);
            dismiss();
            return;
        }

        goodsAdapter = new GoodsAdapter();
        // Collects the products whose promotion flag is null or false.
        List<RechargeProduct> temp = new ArrayList<>();
        for (int i = 0; i < goods.size(); i++) {
            // A null promotion flag counts as a normal product.
            if (goods.get(i).getPromotion() == null || !goods.get(i).getPromotion()) {
                temp.add(goods.get(i));
            }
        }
        // The filtered list replaces goods only when a promotion product exists; otherwise goods
        // keeps every session product, promotion-flagged ones included.
        if(ChatSession.getInstance().promotionProduct != null){
            //如果有selected数据，获取到
            temp.add(0, ChatSession.getInstance().promotionProduct);
            // Example: session products [A (promotion), B, C] with promotionProduct P become [P,
            // B, C].
            goods.clear();
            goods.addAll(temp);
            // Counts down from the promotion product's remaining milliseconds at open time and
            // ticks every second.
            timer = new CountDownTimer(ChatSession.getInstance().promotionProduct.getSurplusMillisecond(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Row 0 is refreshed because the promotion product was put at index 0.
                    if(goodsAdapter!=null){
                        Log.i("iii",""+millisUntilFinished);
                        goodsAdapter.notifyItemChanged(0);
                    }
                }
                @Override
                public void onFinish() {
                }
            };
            timer.start();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        goodsList.setLayoutManager(layoutManager);
        goodsList.setAdapter(goodsAdapter);
        // Looked up on the dialog rather than on the inflated view.
        ImageView bannerImg = findViewById(R.id.img_banner);
        // Without a roomList the banner is hidden and no click listener is attached.
        if(ChatSession.getInstance().roomList!=null){
            List<LotteryActivityInfo> roomList = ChatSession.getInstance().roomList;
            // A later match overwrites an earlier one, so the last entry with bizType "3" wins.
            for (int i = 0; i < roomList.size(); i++) {
                if(roomList.get(i).getBizType().equals("3")){
                    banner=roomList.get(i);
                }
            }
            Log.e("kvt","充值界面的导量数据不为空");
            // The banner image loads only when a match exists, the context's activity is alive and
            // the strong-guide switch is true; otherwise the image is hidden.
            if(banner!=null&&!ActivityTracker.isDestroyed(AppContextHolder.getActivity(context))&&ChatSession.getInstance().strategyResult!=null&& ChatSession.getInstance().strategyResult.getSwitchStrongGuide()!=null&&ChatSession.getInstance().strategyResult.getSwitchStrongGuide()){
                Glide.with(getContext())
                        .load(banner.getPic())
                        .into(bannerImg);
            }else{
                bannerImg.setVisibility(View.GONE);
            }
            // Attached even when the image is hidden; a view set to GONE receives no clicks.
            bannerImg.setOnClickListener(this::onBannerClick);
        }else{
            bannerImg.setVisibility(View.GONE);
            Log.e("kvt","充值界面的导量数据为空");
        }
        // These views must be assigned before refreshVipView and applyUserInfo, which use them.
        subscribeItem = findViewById(R.id.subscribe_item);
        subscribeText = findViewById(R.id.subscribe_text);
        subscribeItem.setOnClickListener(this::onSubscribeClick);
        // The balance request goes out every time the dialog is created.
        loadCoinBalance();
        refreshVipView();
    }

    /**
     * Hides the subscribe text (INVISIBLE, keeping its space) when either the vip or the recharge
     * flag is true; a null profile leaves it unchanged and exceptions are ignored.
     */
    private void updateSubscribeVisibility() {
        try {
            if (ChatSession.getInstance().userProfile != null) {
                subscribeText.setVisibility((ChatSession.getInstance().userProfile.getVip() != null && ChatSession.getInstance().userProfile.getVip()) || (ChatSession.getInstance().userProfile.getRecharge() != null && ChatSession.getInstance().userProfile.getRecharge()) ? View.INVISIBLE : View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Binds goods by position; each bind first resets the background, discount, tag and tag
     * background, since recycled holders keep the previous row's state.
     */
    private class GoodsAdapter extends RecyclerView.Adapter<GoodsViewHolder> {

        @NonNull
        @Override
        public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's layout width and height are not
            // turned into RecyclerView layout params.
            return new GoodsViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_info_goods, null));
        }

        @Override
        public void onBindViewHolder(
                @NonNull GoodsViewHolder holder, int position) {
            // The gray background is the default; the promotion row replaces it below.
            holder.bgLayout.setBackgroundResource(R.drawable.shape_store_gray);
            holder.discountView.setText("");
            holder.tagView.setText("");
            holder.tagView.setBackground(null);
            holder.coinView.setText(goods.get(position).getExchangeCoin().toString());
            holder.priceView.setText(PriceFormatter.formatPrice(goods.get(position)));
            // Expects the discount's string to contain a dot. Example: "0.85" splits into ["0",
            // "85"] and shows 85 in the badge; "1.00" gives "00" and hides it.
            String discountStr = goods.get(position).getDiscount().toString();
            String[] split = discountStr.split("\\.");
            if (!split[1].equals("00")) {
                holder.discountLayout.setVisibility(View.VISIBLE);
                SpanUtils.with(holder.discountView)
                        .append(split[1])
                        .setFontSize(18, true)
                        .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC))
                        .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC))
                        .create();
            } else {
                // Hides the discount badge; the branch above shows it again for a recycled holder.
                holder.discountLayout.setVisibility(View.GONE);
            }
            // The "off" label is rebuilt on every bind in white bold italic.
            SpanUtils.with(holder.offView)
                    .append(getContext().getResources().getString(R.string.off))
                    .setFontSize(6, true)
                    .setForegroundColor(getContext().getResources().getColor(R.color.white))
                    .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC))
                    .create();

            // Compared by reference, so only the exact promotionProduct instance gets the countdown
            // styling.
            if (goods.get(position) == ChatSession.getInstance().promotionProduct) {
                //当前position为selectedUser
                String s = TimeUtils.formatDuration(goods.get(position).getSurplusMillisecond());
                // Each rebind, driven by the one-second timer, formats whatever
                // getSurplusMillisecond() returns at that moment.
                holder.tagView.setText(s);
                final GradientDrawable dr = new GradientDrawable();
                dr.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                // A top-to-bottom gradient with rounded top-left and bottom-left corners of 8 dp.
                holder.tagView.setBackground(DrawableBuilder.create()
                        .setGradient(dr.getOrientation(), new int[]{Color.parseColor("#ffb553ff"), Color.parseColor("#ffef347a")})
                        .setRadii(DensityUtils.dp2px(8), 0, 0, DensityUtils.dp2px(8))
                        .build());
                // Only the promotion row gets the purple-blue background and white coin text; coin
                // text color is not reset for other rows.
                holder.bgLayout.setBackgroundResource(R.drawable.shape_store_purple_blue);
                holder.coinView.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                // Other rows show a tag with the same gradient only when tags are non-empty;
                // otherwise the tag stays cleared by the reset above.
                if (goods.get(position).getTags() != null && !goods.get(position).getTags().isEmpty()) {
                    holder.tagView.setText(goods.get(position).getTags());
                    final GradientDrawable dr = new GradientDrawable();
                    dr.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                    holder.tagView.setBackground(DrawableBuilder.create()
                            .setGradient(dr.getOrientation(), new int[]{Color.parseColor("#ffb553ff"), Color.parseColor("#ffef347a")})
                            .setRadii(DensityUtils.dp2px(8), 0, 0, DensityUtils.dp2px(8))
                            .build());
                }
            }
            // The position captured at bind time indexes goods, which stays unchanged after
            // onCreate.
            holder.layout.setOnClickListener((View v) -> {
                ChatSession.getInstance().draft = source;
                // A second tap within 1000 ms is ignored, so one tap starts a single channel
                // request.
                ClickGuard.setInterval(1000);
                if (ClickGuard.isFastClick())
                    return;
                // Starts the payment routing for this product.
                loadPayChannels(position);
            });
        }
        @Override
        public int getItemCount() {
            // Counts goods after the reordering in onCreate.
            return goods.size();
        }
    }
    //商品的代码
    private class GoodsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the row's views, each looked up once per holder in the constructor.
         */
        private TextView coinView;
        private ImageView coinIcon;
        private TextView priceView;
        private TextView tagView;
        private TextView discountView;
        private TextView offView;
        private LinearLayout layout;
        private RelativeLayout bgLayout;
        private LinearLayout discountLayout;

        /**
         * Each id must exist in item_info_goods, or the field stays null and binding throws.
         */
        GoodsViewHolder(View itemView) {
            super(itemView);
            coinView = itemView.findViewById(R.id.coin);
            coinIcon = itemView.findViewById(R.id.iv_coin);
            priceView = itemView.findViewById(R.id.price);
            tagView = itemView.findViewById(R.id.Tag);
            discountView = itemView.findViewById(R.id.discount);
            layout = itemView.findViewById(R.id.layout);
            bgLayout = itemView.findViewById(R.id.bg_layout);
            offView = itemView.findViewById(R.id.off);
            discountLayout = itemView.findViewById(R.id.ll_discount);
        }
    }
}
