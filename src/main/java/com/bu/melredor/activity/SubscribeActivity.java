/*
 * Runs the subscription screen and a Google Play Billing subscription purchase from start to
 * finish. A tap on subscribe fetches the pay channels and creates a server order. It then connects
 * the BillingClient, queries the SUBS SKU and launches the billing flow, tagging the flow with the
 * order number. The purchase result goes to server verification, then to acknowledgement,
 * analytics revenue events and a profile refresh. orderLog collects one record per step and is
 * uploaded at several points. currentOrder tells the purchase listener which order is in flight.
 * pendingOrders holds purchase tokens whose acknowledgement failed; they are retried after two
 * seconds or from the restore button. refreshVipUi picks between an expiry date view and a price
 * view from the ChatSession profile.
 */
package com.bu.melredor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ao.aoboo.R;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bu.melredor.MyApplication;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.LogApi;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.LogBean;
import com.melredor.bean.OrderDataBean;
import com.melredor.bean.PayChannelBean;
import com.melredor.bean.PayChannelParams;
import com.melredor.bean.PurchaseInfo;
import com.melredor.bean.RechargeProduct;
import com.melredor.bean.UserInfo2;
import com.bu.melredor.dialog.StoreRatingDialog;
import com.bu.melredor.dialog.SubscribeDialog;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;


import app.dialog.LoadingDialog;
import app.dialog.StrongGuideDialog;

import app.util.ActivityHelper;
import app.util.ActivityTracker;
import app.util.AppContextHolder;
import app.util.ClickGuard;
import app.util.EventReporter;
import app.util.InAppReviewHelper;
import app.util.SpUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils2;

import com.facebook.appevents.AppEventsLogger;

import com.uber.autodispose.AutoDispose;




import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;


import observer.ApiObserver;


import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import app.session.ChatSession;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import androidx.core.content.res.ResourcesCompat;

/**
 * Views are public fields bound in onCreate. The billing client, order log and pending
 * acknowledgements are per-activity state, so a new instance of this screen starts with none of
 * them.
 */
public class SubscribeActivity extends BaseActivity {

    public final String TAG = "SubscribeActivity";
    public TextView subscribeButton;
    public TextView restoreButton;
    public RelativeLayout subscribeLayout;
    public RelativeLayout badgeItem;

    public TextView validUntilText;
    public RelativeLayout callItem;
    public ImageView callIcon;
    public TextView callItemText;
    public RelativeLayout titleLayout;

    /**
     * Null until the first order reaches initBilling. acknowledgeGpProduct and handlePurchases
     * return early while it is null, so a restore tap before any purchase does nothing.
     */
    public BillingClient billingClient;

    /**
     * Starts as an empty list and is replaced by the ChatSession list in initData. Only index 0 is
     * priced in refreshVipUi and bought by the subscribe button.
     */
    public List<RechargeProduct> products = new ArrayList<>();
    public TextView priceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        backButton = findViewById(R.id.subscribe_back);
        explainText = findViewById(R.id.explain);
        titleLayout = findViewById(R.id.title);
        ActivityHelper.setStatusBarColor(this, Color.parseColor("#1E1D2D"));
        validUntilText = findViewById(R.id.subscribe_data);
        subscribeButton = findViewById(R.id.subscribe_button);
        restoreButton = findViewById(R.id.restore_purchase);
        subscribeLayout = findViewById(R.id.subscribe_rl);
        badgeItem = findViewById(R.id.subscribe_badge_item);
        callItem = findViewById(R.id.subscribe_call_item);
        callItemText = findViewById(R.id.call_item_text);
        callIcon = findViewById(R.id.call_itme_icon);
        priceText = findViewById(R.id.subscribe_price);
        // Created before initData registers the restore listener, so that listener always has a
        // runnable to remove and execute.
        delayedTask = new RetryAcknowledgeTask();

        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //终止延时任务
        if (delayedTask != null) {
            // Drops any queued run of delayedTask so a retry pass does not start after the screen
            // is gone.
            ThreadUtils.removeCallbacks(delayedTask);
        }
    }

    /**
     * Recomputed from the ChatSession profile in refreshVipUi; isVip stays false when there is no
     * profile.
     */
    public boolean isVip;
    /**
     * Filled only when the profile is VIP and has an expiry time. Otherwise it keeps its previous
     * value, or null on the first call.
     */
    public Long vipExpiryMillis;

    /**
     * Epoch milliseconds as a string, read back in showValidUntil.
     */
    public String expiryTime;
    public Runnable delayedTask;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Iterating the live map would throw ConcurrentModificationException. acknowledgeGpProduct
     * removes each token, and its failure callback may put the token back. Every token in the copy
     * gets one acknowledgement attempt per pass.
     */
    private void retryPendingAcknowledgements() {
        // 遍历副本，确认过程中会从 pendingOrders 移除条目
        for (Map.Entry<String, OrderDataBean> pendingOrderStr : new HashMap<>(pendingOrders).entrySet()) {
            acknowledgeGpProduct(pendingOrderStr.getKey(), pendingOrderStr.getValue());
        }
    }

    private UserInfo2 fetchUserInfo() throws Exception {
        // Blocking call made on the RxJava io scheduler by loadUserInfo; any exception goes to
        // that subscriber.
        return PriceFormatter.fetchUserInfo(getContext(), ChatSession.getInstance().userProfile.getUserId());
    }

    private Boolean uploadOrderLog() throws Exception {
        // Builds one report from the whole orderLog. Since createOrder only resets the list per
        // order, every upload for an order resends all earlier steps of that order.
        return LogApi.uploadLogs(EventReporter.buildPurchaseReport(orderLog));
    }

    /**
     * A null profile skips everything: no event, no VIP flag and no success toast.
     */
    private void onUserInfoLoaded3(UserInfo2 userInfo) {
        if (userInfo != null) {
            ChatSession.getInstance().userProfile = userInfo;
            // Stores the refreshed profile and the local vip flag before refreshVipUi, which reads
            // ChatSession to choose between the expiry view and the price view.
            EventBus.getDefault().post(new SubscribeDialog.SucribeMessage());
            SpUtils.putBoolean("isvip", true);
            refreshVipUi();
            ToastUtils2.showToast(getResources().getString(R.string.subscription_succeeded));
        }
    }


    /**
     * Uses ChatSession's list only when it is non-null and non-empty; otherwise products stays an
     * empty list, so later products.get(0) calls are guarded by isEmpty checks.
     */
    public final void initData() {
        if (ChatSession.getInstance().subscriptionProducts != null && !ChatSession.getInstance().subscriptionProducts.isEmpty()) {
            // Assigns the ChatSession list itself, so both refer to the same list object.
            products = ChatSession.getInstance().subscriptionProducts;
        }
        // Runs before the listeners are set, so the first frame already shows either the price or
        // the expiry date.
        refreshVipUi();


        // Appends to explainText rather than replacing it; it must run once per view, or the legal
        // text repeats.
        setupExplainText();

        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped so only one retry pass is started.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                //启动延时任务
                ThreadUtils.removeCallbacks(delayedTask);
                // Runs the retry pass at once, trying every token in pendingOrders; with an empty
                // map nothing is sent.
                ThreadUtils.execute(delayedTask);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty product list means ChatSession had none to give, so the tap shows a
                // server error toast instead of starting a purchase.
                if (!products.isEmpty()) {
                    payForProduct(0);
                } else {
                    ToastUtils2.showToast(getResources().getString(R.string.Server_error));
                }
            }
        });

    }

    //--------------------------------------google日志常量定义------------------------------------------
    private final static String CREATE_ORDER = "create_order";
    private final static String CREATE_ORDER_RESP = "create_order_resp";
    private final static String LAUNCH_PAY = "launch_pay";
    private final static String LAUNCH_PAY_RESP = "launch_pay_resp";
    private final static String REVIEW_ORDER = "review_order";
    private final static String REVIEW_ORDER_RESP = "review_order_resp";
    private final static String VERIFY_ORDER = "verify_order";
    private final static String VERIFY_ORDER_RESP = "verify_order_resp";
    private final static String ACKNOWLEDGED_ORDER = "acknowledged_order";
    private final static String ACKNOWLEDGED_ORDER_RESP = "acknowledged_order_resp";
    private final static String SUCCESS = "成功";
    private final static String FAIL = "失败";
    private final static String CANCEL = "取消";
    /**
     * Null until the first createOrder call. Every later step appends to it, so launchBilling, the
     * purchase listener and acknowledgement all assume an order was created first.
     */
    public List<LogBean.DataBean> orderLog;

    public final void createOrder(PayChannelBean.ChannelListBean channelListBean, RechargeProduct product) {


        try {
            // When Play purchases are off and the strong-guide switch is on, the user sees the
            // StrongGuideDialog with their coin count, and no order is made. The dialog is shown
            // only if a coin count is known; without one the flow falls through to the normal Play
            // order.
            if (null != ChatSession.getInstance().appConfig) {

                boolean canGP = ChatSession.getInstance().appConfig.isCanGP();

                if (!canGP) {
                    if (null != ChatSession.getInstance().strategyResult && null != ChatSession.getInstance().strategyResult.getSwitchStrongGuide()
                            && ChatSession.getInstance().strategyResult.getSwitchStrongGuide()) {

                        if (null != ChatSession.getInstance().userProfile && null != ChatSession.getInstance().userProfile.getAvailableCoins()) {

                            StrongGuideDialog.create(SubscribeActivity.this, ChatSession.getInstance().userProfile.getAvailableCoins().toString()).show();
                            setLoading(false);

                            return;
                        }
                    }

                }

            }


        } catch (Exception e) {


        }

        ////---------------------------------------------create_order--------------------------
        orderLog = new ArrayList<>();
        LogBean.DataBean createOrder = EventReporter.createPurchaseData(
                CREATE_ORDER,
                product.getCode(),
                "",
                0,
                0,
                SUCCESS,
                0
        );
        orderLog.add(createOrder);
        //-------------------------------------------------------------------------------------
        ApiClient.getInstance().createService(ApiService.class).createOrder(ApiClient.toJsonBody(new PayChannelParams("GP", product.getCode(), product.getInvitationId()))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<BaseBean<OrderDataBean>>() {
            @Override
            public void onNext(BaseBean<OrderDataBean> o) {
                if (o.isOk()) {
                    initBilling(channelListBean, o.getData());
                } else {
                    setLoading(false);
                    ToastUtils.showShort(R.string.order_creation_failed);
                }
                Log.e("商品数据为", String.valueOf(o));

                //----------------------------------------------------------create_order_resp----------------------------------------------------------
                String status = "";
                if (o.isOk()) {

                    status = SUCCESS;
                } else {
                    status = FAIL;
                }

                // The response step is recorded only when the server returned order data, but the
                // log is uploaded either way.
                if (o.getData() != null) {

                    LogBean.DataBean createOrderResp = EventReporter.createPurchaseData(
                            CREATE_ORDER_RESP,
                            o.getData().getGoodsCode(),
                            o.getData().getOrderNo(),
                            0,
                            0,
                            status,
                            o.getCode()
                    );
                    orderLog.add(createOrderResp);
                }


                uploadOrderLogs();
                //------------------------------------------------------------------------------------------------------------------------------------
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                setLoading(false);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                setLoading(true);
            }
        });
    }

    public final void launchBilling(SkuDetails skuDetails, String skuId, String orderNo) {


        //----------------------------------------------------------launch_pay----------------------------------------------------------
        LogBean.DataBean launchPayRespObj = EventReporter.createPurchaseData(
                LAUNCH_PAY,
                skuId,
                orderNo,
                0,
                0,
                SUCCESS,
                0
        );
        orderLog.add(launchPayRespObj);
        //--------------------------------------------------------------------------------------------------------------------------------
        //设置要购买的skuDetail
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(orderNo).build();

        //启动支付
        BillingResult billingResult = billingClient.launchBillingFlow(this, flowParams);
        //处理返回结果   最终结果由PurchasesUpdatedListener#onPurchasesUpdated()返回
        int code = billingResult.getResponseCode();
        if (code != BillingClient.BillingResponseCode.OK) {
            String msg = billingResult.getDebugMessage();
            Log.e(TAG, "购买商品失败" + "    code = " + code + "    msg = " + msg);
            showError(msg);
            return;
        }

        Log.e(TAG, "购买商品" + skuDetails.toString());
    }

    /**
     * Called only after the server has verified the purchase. It writes one acknowledged_order
     * step, then acknowledges every purchase token in the list against the same order.
     */
    public final void handlePurchases(BillingClient billingClient, List<Purchase> purchases, OrderDataBean body) {

        if (purchases == null || purchases.isEmpty() || billingClient == null) return;

        //----------------------------------------------------------acknowledged_order----------------------------------------------------------
        LogBean.DataBean acknowledgedOrder = EventReporter.createPurchaseData(
                ACKNOWLEDGED_ORDER,
                body.getGoodsCode(),
                body.getOrderNo(),
                0,
                0,
                SUCCESS,
                0
        );
        orderLog.add(acknowledgedOrder);
        //-------------------------------------------------------------------------------------------------------------------------------------
        for (Purchase purchase : purchases) {
            acknowledgeGpProduct(purchase.getPurchaseToken(), body);
        }
    }


    /**
     * Asks Play for the SUBS details of the single goodsCode. On success, the billing flow opens
     * with the first returned detail. An error or an empty result logs FAIL with code -1 and hides
     * the loading dialog through showError.
     */
    public final void querySubscription(String goodsCode, String orderNo) {

        Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

        //检查内存是否已经有缓存了
        if (skuDetailsMap.containsKey(goodsCode)) {
            launchBilling(skuDetailsMap.get(goodsCode), goodsCode, orderNo);
            setLoading(false);
            return;
        }

        List<String> productIds = new ArrayList<>();
        productIds.add(goodsCode);

        //查询subsPrice   先通过服务器返回来的skuID在GooglePlay查询该商品是否存在
        SkuDetailsParams.Builder paramsBuilder =
                SkuDetailsParams.newBuilder()
                        .setSkusList(productIds)
                        .setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                int code = billingResult.getResponseCode();
                String msg = billingResult.getDebugMessage();

                Log.e(TAG, "查询订阅商品状态码为" + "    code = " + code + "    msg = " + msg);

                if (code == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                    //----------------------------------------------------------review_order_resp----------------------------------------------------------
                    LogBean.DataBean reviewOrderResp = EventReporter.createPurchaseData(
                            REVIEW_ORDER_RESP,
                            goodsCode,
                            orderNo,
                            0,
                            0,
                            SUCCESS,
                            0
                    );
                    orderLog.add(reviewOrderResp);
                    //-------------------------------------------------------------------------------------------------------------------------------------
                    Log.e(TAG, "查询订阅商品成功");
                    for (SkuDetails skuDetails : list) {
                        if (!skuDetailsMap.containsKey(skuDetails.getSku())) {
                            skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                        }
                    }
                    // Launches with the first returned detail, since the query asked for exactly
                    // one SKU.
                    launchBilling(list.get(0), goodsCode, orderNo);
                } else {
                    Log.e(TAG, "查询订阅商品失败" + "    code = " + code + "    msg = " + msg);
                    //----------------------------------------------------------review_order_resp----------------------------------------------------------
                    LogBean.DataBean reviewOrderResp = EventReporter.createPurchaseData(
                            REVIEW_ORDER_RESP,
                            goodsCode,
                            orderNo,
                            0,
                            0,
                            FAIL,
                            -1
                    );
                    orderLog.add(reviewOrderResp);
                    //-------------------------------------------------------------------------------------------------------------------------------------
                    showError(msg);
                }

            }
        });
    }

    /**
     * Overwritten by each initBilling call. The purchase listener reads it when Play reports back,
     * so results are filed under the latest order.
     */
    public OrderDataBean currentOrder;

    /**
     * The client and its purchase listener are built once per activity; later orders reuse it, and
     * the listener reads the order of the latest call from currentOrder.
     */
    public final void initBilling(PayChannelBean.ChannelListBean channelListBean, OrderDataBean body) {
        // Set before the client may be built, because the listener reads this field rather than
        // the body argument.
        currentOrder = body;
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                    // Three outcomes are handled. OK with a list is logged as success and
                    // verified. USER_CANCELED is logged as CANCEL, hides loading and uploads the
                    // log. Anything else is logged as FAIL. OK with a null list also lands in the
                    // FAIL branch, recorded with code 0.
                    int code = billingResult.getResponseCode();
                    String msg = billingResult.getDebugMessage();
                    Log.e(TAG, "onPurchasesUpdated：code = " + code + "    msg = " + msg);
                    if (list != null) {
                        for (Purchase purchase : list) {
                            Log.e(TAG, "onPurchasesUpdated：" + purchase.toString());
                        }
                    }
                    if (code == BillingClient.BillingResponseCode.OK && list != null) {

                        Log.e(TAG, "支付成功");

                        //----------------------------------------------------------launch_pay_resp----------------------------------------------------------
                        LogBean.DataBean launchPayResp = EventReporter.createPurchaseData(
                                LAUNCH_PAY_RESP,
                                currentOrder.getGoodsCode(),
                                currentOrder.getOrderNo(),
                                0,
                                0,
                                SUCCESS,
                                code
                        );
                        orderLog.add(launchPayResp);
                        //-------------------------------------------------------------------------------------------------------------------------------------

                        verifyPurchases(list, currentOrder);
                    } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                        Log.e(TAG, "支付取消");
                        //----------------------------------------------------------launch_pay_resp----------------------------------------------------------
                        LogBean.DataBean launchPayResp = EventReporter.createPurchaseData(
                                LAUNCH_PAY_RESP,
                                currentOrder.getGoodsCode(),
                                currentOrder.getOrderNo(),
                                0,
                                0,
                                CANCEL,
                                code
                        );
                        orderLog.add(launchPayResp);
                        //-------------------------------------------------------------------------------------------------------------------------------------
                        showError(msg);
                        uploadOrderLogs();
                    } else {
                        Log.e(TAG, "支付失败：code = " + code + "    msg = " + msg);
                        //----------------------------------------------------------launch_pay_resp----------------------------------------------------------
                        LogBean.DataBean launchPayResp = EventReporter.createPurchaseData(
                                LAUNCH_PAY_RESP,
                                currentOrder.getGoodsCode(),
                                currentOrder.getOrderNo(),
                                0,
                                0,
                                FAIL,
                                code
                        );
                        orderLog.add(launchPayResp);
                        //-------------------------------------------------------------------------------------------------------------------------------------
                        showError(msg);
                        uploadOrderLogs();
                    }
                }
            }).enablePendingPurchases().build();
        }

        // Connects on every order, even when the client already exists, so each purchase goes
        // through the connect, query and launch steps.
        connectBilling(body.getGoodsCode(), body.getOrderNo());
    }

    /**
     * expiryTime must be a numeric millisecond string, or Long.parseLong throws. The date is
     * formatted in the device's default time zone and locale, then appended after the label set in
     * refreshVipUi.
     */
    public final void showValidUntil(String expiryTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String sd = sdf.format(Long.parseLong(expiryTime));
        validUntilText.append(sd);
    }

    /**
     * Builds, in order: part1, the cancel link, part2, the terms link, the "and" word and the
     * privacy link, each separated by one space.
     */
    public final void setupExplainText() {
        // 分段获取文本资源

        String part1 = getString(R.string.lower_half_of_subscribe_explain);
        String part2 = getString(R.string.lower_half_of_subscribe_explain_suffix);
        String Aand = getString(R.string.subscribe_and);
        String Atext1 = getResources().getString(R.string.lower_half_of_subscribe_explain_cancel);
        // Each span covers its whole string, so the full phrase takes the pink link style.
        SpannableString AlinkSize = new SpannableString(Atext1);
        AlinkSize.setSpan(new PinkLinkSpan() {
            @Override
            public void onClick(@NonNull View widget) {

            }
        }, 0, AlinkSize.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String Btext2 = getResources().getString(R.string.terms_of_service);
        SpannableString BclickSpan2 = new SpannableString(Btext2);

        BclickSpan2.setSpan(new PinkLinkSpan() {
            @Override
            public void onClick(@NonNull View widget) {

            }
        }, 0, BclickSpan2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String Ctext2 = getResources().getString(R.string.privacy_policy);
        SpannableString CclickSpan2 = new SpannableString(Ctext2);

        CclickSpan2.setSpan(new PinkLinkSpan() {
            @Override
            public void onClick(@NonNull View widget) {

            }
        }, 0, CclickSpan2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 逐段追加到 TextView
        explainText.append(part1);
        explainText.append(" ");
        explainText.append(AlinkSize);
        explainText.append(" ");
        explainText.append(part2);
        explainText.append(" ");
        explainText.append(BclickSpan2);
        explainText.append(" ");
        explainText.append(Aand);
        explainText.append(" ");
        explainText.append(CclickSpan2);


        // 启用点击效果
        explainText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sets only the text colour and skips ClickableSpan's default drawing, so these links are pink
     * and not underlined.
     */
    public abstract class PinkLinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.pink_red)); // 设置跳转链接颜色
        }
    }


    /**
     * Always hides the loading dialog; a null or empty message shows no toast.
     */
    public final void showError(String msg) {
        setLoading(false);
        if (msg != null && !msg.isEmpty()) {
            ToastUtils.showShort(msg);
        }
    }

    /**
     * Any showing dialog is dismissed and dropped first. setLoading(true) therefore always shows a
     * freshly created dialog, and setLoading(false) closes it. Exceptions, such as a window that
     * is gone, are swallowed.
     */
    public final void setLoading(boolean loading) {

        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            if (loading) {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.create(SubscribeActivity.this);
                }
                loadingDialog.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The same price string is sent as both revenue and price, with the currency fixed to USD;
     * errors are printed and ignored.
     */
    public final void logRevenueToAppsFlyer(String price) {
        try {
            ///记录AF  AF_PRICE

            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.REVENUE, price);
            eventValue.put(AFInAppEventParameterName.PRICE, price);

            eventValue.put(AFInAppEventParameterName.CURRENCY, "USD");
            AppsFlyerLib.getInstance().logEvent(MyApplication.getInstance(), AFInAppEventType.PURCHASE, eventValue);


        } catch (Exception exception) {

            exception.printStackTrace();
        }

    }

    /**
     * A custom event carrying the value is logged, then a standard purchase in USD. A non-numeric
     * price throws in new BigDecimal before either log call, so neither event is sent.
     */
    public final void logRevenueToFacebook(String eventName, String price) {
        try {
            AppEventsLogger eventsLogger = AppEventsLogger.newLogger(this);
            BigDecimal bigDecimal = new BigDecimal(price);
            eventsLogger.logEvent(eventName, bigDecimal.doubleValue());
            eventsLogger.logPurchase(new BigDecimal(price), Currency.getInstance("USD"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * acknowledgeAsync
     * acknowledge Purchase
     */
    public final void acknowledgeGpProduct(String purchaseToken, OrderDataBean body) {
        // Nothing happens before a billing client exists. The token is removed first, so it is
        // absent while the request is in flight and comes back only if Play reports a failure.
        if (billingClient == null) return;

        try {
            pendingOrders.remove(purchaseToken);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "acknowledgeGPProduct : " + purchaseToken);
        //构建确认参数对象
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        //确认订单的购买，真正的完成购买流程
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                // Zero is BillingResponseCode.OK.
                if (billingResult.getResponseCode() != 0) {
                    Log.d(TAG, "acknowledgeAsync fail : " + purchaseToken);
                    // The token goes back into pendingOrders with its order. Each failure
                    // schedules one more pass over all pending tokens 2000 ms later.
                    pendingOrders.put(purchaseToken, body);
                    scheduleAcknowledgeRetry();
                } else {


                    // The Facebook revenue is paidAmount times an optional factor kept in
                    // preferences, rounded to three places half up. Example: paidAmount "9.99"
                    // with no factor gives "9.990"; with factor "0.5" it gives 4.995.
                    String factor = SpUtils.getString("hack_revenue_factor_FB", "");
                    BigDecimal ogPrice = new BigDecimal(body.getPaidAmount());

                    BigDecimal data = ogPrice;
                    if (factor != null && !factor.isEmpty()) {
                        BigDecimal factor_ = new BigDecimal(body.getPaidAmount());
                        BigDecimal factorFacebook = factor_.multiply(new BigDecimal(factor));
                        data = factorFacebook;
                    }

                    BigDecimal data2 = data.setScale(3, BigDecimal.ROUND_HALF_UP);
                    logRevenueToFacebook("purchase_success", data2.toString());


                    ///记录AF  AF_PRICE
                    String factorAF = SpUtils.getString("hack_revenue_factor_AF", "");
                    BigDecimal ogPriceAF = new BigDecimal(body.getPaidAmount());

                    BigDecimal dataAF = ogPriceAF;
                    if (factorAF != null && !factorAF.isEmpty()) {
                        BigDecimal factor_ = new BigDecimal(body.getPaidAmount());
                        BigDecimal factorFacebook = factor_.multiply(new BigDecimal(factorAF));
                        dataAF = factorFacebook;
                    }

                    BigDecimal data2AF = dataAF.setScale(3, BigDecimal.ROUND_HALF_UP);
                    logRevenueToAppsFlyer(data2AF.toString());

                    // The request is built on the main thread. It refreshes ChatSession.channel
                    // after a successful recharge, and its failures are ignored.
                    runOnUiThread(() -> {
                        //充值成功之后获取通道列表
                        ApiClient.getInstance().createService(ApiService.class).getPayChannels().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SubscribeActivity.this))).subscribe(new ApiObserver<BaseBean<PayChannelBean>>() {
                            @Override
                            public void onNext(@androidx.annotation.NonNull BaseBean<PayChannelBean> o) {
                                if (o.isOk()) {
                                    if (o.getData().getExtra() != null) {
                                        ChatSession.getInstance().channel = o.getData().getExtra().getChooseChannel();
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                            }

                            @Override
                            public void onError(@androidx.annotation.NonNull Throwable throwable) {
                                super.onError(throwable);
                            }

                            @Override
                            public void onSubscribe(@androidx.annotation.NonNull Disposable disposable) {
                                super.onSubscribe(disposable);
                            }
                        });
                    });
                }

                //----------------------------------------------------------acknowledged_order_resp----------------------------------------------------------
                String status = "";
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    status = SUCCESS;
                } else {
                    status = FAIL;
                }
                LogBean.DataBean ackOrderResp = EventReporter.createPurchaseData(
                        ACKNOWLEDGED_ORDER_RESP,
                        body.getGoodsCode(),
                        body.getOrderNo(),
                        0,
                        0,
                        status,
                        billingResult.getResponseCode()
                );
                orderLog.add(ackOrderResp);
                //-------------------------------------------------------------------------------------------------------------------------------------
                uploadOrderLogs();
            }
        });
    }

    /**
     * 购买订阅产品
     *
     * @param posi
     */
    public final void payForProduct(int posi) {
        // The lifecycle scope comes from the activity returned by AppContextHolder, cast to
        // LifecycleOwner.
        ApiClient.getInstance().createService(ApiService.class).getPayChannels().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) AppContextHolder.getActivity(this)))).subscribe(new ApiObserver<BaseBean<PayChannelBean>>() {

            @Override
            public void onNext(@androidx.annotation.NonNull BaseBean<PayChannelBean> o) {
                // Loading is hidden here, and createOrder's own request shows it again when it
                // subscribes.
                setLoading(false);
                if (o.isOk()) {
                    List<PayChannelBean.ChannelListBean> channelList = o.getData().getChannelList();
                    if (o.getData().getExtra() != null) {

                        ChatSession.getInstance().channel = o.getData().getExtra().getChooseChannel();
                    }
                    boolean isHaveGP = false;
                    if (channelList != null && channelList.size() > 0) {
                        for (int i = 0; i < channelList.size(); i++) {
                            if (channelList.get(i).getPayChannel().equals("GP")) {
                                isHaveGP = true;
                                createOrder(channelList.get(i), products.get(posi));
                                break;
                            }
                        }
                        if (isHaveGP) {
                            return;
                        }
                    }
                    createOrder(null, products.get(posi));
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();

                setLoading(false);
            }

            @Override
            public void onError(@androidx.annotation.NonNull Throwable throwable) {
                super.onError(throwable);
                setLoading(false);
                createOrder(null, products.get(posi));
            }

            @Override
            public void onSubscribe(@androidx.annotation.NonNull Disposable disposable) {
                super.onSubscribe(disposable);
                setLoading(true);
            }
        });
    }

    public ImageView backButton;
    public TextView explainText;
    public LoadingDialog loadingDialog;
    /**
     * Posts a retry pass over pendingOrders 2000 ms from now; calls do not cancel each other, so
     * each failure adds one pass.
     */
    public final void scheduleAcknowledgeRetry() {
        ThreadUtils.scheduleDelayed(() -> retryPendingAcknowledgements(), 2000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Fire and forget on the RxJava 1 io scheduler, with the result and errors ignored. orderLog
     * is read when the callable runs, so steps added before then are sent too.
     */
    public final void uploadOrderLogs() {
        rx.Observable.fromCallable(() -> uploadOrderLog()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
            }
        });
    }

    /**
     * Loads the profile off the main thread and hands it to onUserInfoLoaded3 on the main thread.
     */
    public final void loadUserInfo() {
        rx.Observable.fromCallable(() -> fetchUserInfo()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(userInfo -> onUserInfoLoaded3(userInfo));
    }

    /**
     * Purchase token to its order, for acknowledgements that Play rejected and that are waiting to
     * be retried.
     */
    public HashMap<String, OrderDataBean> pendingOrders = new HashMap<>();

    public final void verifyPurchases(List<Purchase> purchases, OrderDataBean body) {
        if (purchases.size() < 1) {
            setLoading(false);
            return;
        }

        //---------------------------------------------------------verify_order----------------------------------------------------
        LogBean.DataBean verifyOrderObj = EventReporter.createPurchaseData(
                VERIFY_ORDER,
                body.getGoodsCode(),
                body.getOrderNo(),
                0,
                0,
                "成功",
                0
        );
        orderLog.add(verifyOrderObj);
        //--------------------------------------------------------------------------------------------------------------------------------

        Purchase purchase = purchases.get(0);
        ApiService apiService = ApiClient.getInstance().createService(ApiService.class);
        String token = Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedAccountId();
        String orderNo = purchase.getOriginalJson();
        String goodsCode = purchase.getSignature();
        PurchaseInfo purchaseInfo = new PurchaseInfo(token, orderNo, goodsCode);
        apiService.verifyPurchase(ApiClient.toJsonBody(purchaseInfo)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(new ApiObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean o) {
                Log.e(TAG, "onSuccessPay: " + o);
                // Acknowledgement and the profile refresh happen only when the server's data is
                // Boolean true and the client exists. Any other reply leaves the purchase
                // unacknowledged.
                if (o.getData() instanceof Boolean) {
                    boolean success = (boolean) o.getData();
                    if (success && billingClient != null) {

                        loadUserInfo();
                        handlePurchases(billingClient, purchases, body);


                        // The rating prompt shows only when the profile says not yet recharged and
                        // the HAD_CALL preference equals 1. It is shown on whichever activity is
                        // on top.
                        if (ChatSession.getInstance() != null && ChatSession.getInstance().userProfile.getRecharge() != null && !ChatSession.getInstance().userProfile.getRecharge() && 1 == SpUtils.getInt("HAD_CALL", 0)) {
                            StoreRatingDialog.create(com.blankj.utilcode.util.ActivityUtils.getTopActivity()).setPraiseListener(new StoreRatingDialog.PraiseListener() {
                                @Override
                                public void onPraise() {
                                    // The in-app review is requested only when the current
                                    // activity has not been destroyed.
                                    if (!ActivityTracker.isDestroyed(ActivityTracker.getCurrentActivity())) {
                                        InAppReviewHelper.requestReviewIfAppropriate(ActivityTracker.getCurrentActivity());
                                    }
                                }
                            }).show();
                        }


                    }
                }
                //----------------------------------------------------------verify_order_resp----------------------------------------------------------
                String status = "";
                // The verify_order_resp status follows isOk, not the Boolean data, and this step
                // is uploaded later with the acknowledgement log.
                if (o.isOk()) {
                    status = SUCCESS;
                } else {
                    status = FAIL;
                }

                LogBean.DataBean verifyOrderResp = EventReporter.createPurchaseData(
                        VERIFY_ORDER_RESP,
                        body.getGoodsCode(),
                        body.getOrderNo(),
                        0,
                        0,
                        status,
                        o.getCode()
                );
                orderLog.add(verifyOrderResp);
                //--------------------------------------------------------------------------------------------------------------------------------
            }


            @Override
            public void onSubscribe(@androidx.annotation.NonNull Disposable disposable) {
                super.onSubscribe(disposable);
            }

            @Override
            public void onError(@androidx.annotation.NonNull Throwable throwable) {
                super.onError(throwable);
                setLoading(false);
            }

            @Override
            public void onComplete() {
                // Loading closes when the verify request completes or fails.
                setLoading(false);
                super.onComplete();
            }
        });
    }

    /**
     * Called from initData and after a refreshed profile. Its outcome depends on ChatSession's
     * profile, the reviewPkg flag and the first product's price.
     */
    public final void refreshVipUi() {
        // In a review package, the call item is restyled as the VIP badge and the separate badge
        // item is hidden.
        if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().reviewPkg) {
            //显示徽章
            badgeItem.setVisibility(View.GONE);
            callItemText.setText(getResources().getString(R.string.unique_vip_badge));
            callIcon.setImageDrawable(getResources().getDrawable(R.drawable.subscribe_badge_icon));
        }

        if (ChatSession.getInstance() != null && ChatSession.getInstance().userProfile != null) {
            isVip = ChatSession.getInstance().userProfile.getVip();
            if (isVip && ChatSession.getInstance().userProfile.getVipExpiryTime() != null) {
                // The expiry time string must be numeric, or Long.parseLong throws here.
                vipExpiryMillis = Long.parseLong(ChatSession.getInstance().userProfile.getVipExpiryTime());
            }
        }

        // The VIP view needs all of: VIP, an expiry value, an expiry that is not zero, and an
        // expiry still in the future. For example, vipExpiryMillis of 0 falls through to the price
        // view.
        if (isVip && vipExpiryMillis != null && 0 != vipExpiryMillis && System.currentTimeMillis() < vipExpiryMillis) {
            //显示有效期
            priceText.setVisibility(View.GONE);
            validUntilText.setVisibility(View.VISIBLE);
            subscribeButton.setVisibility(View.GONE);
            String textValid = getString(R.string.valid_until);
            expiryTime = ChatSession.getInstance().userProfile.getVipExpiryTime();
            // Clearing first keeps repeated calls from stacking the label and date.
            validUntilText.setText("");
            validUntilText.append(textValid);
            validUntilText.append(" ");
            showValidUntil(expiryTime);

            //恢复ui更改
            ViewGroup.LayoutParams lap = restoreButton.getLayoutParams();
            lap.width = subscribeButton.getLayoutParams().width;
            lap.height = subscribeButton.getLayoutParams().height;
            restoreButton.setTextColor(getResources().getColor(R.color.white));
            restoreButton.setTextSize(16);
            restoreButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_subscribe_restore_bg, getTheme()));
        } else {
            priceText.setVisibility(View.VISIBLE);
            if (!products.isEmpty()) {
                // Renders the price as "$" plus the first product's price, then "/" and the month
                // string, with the price in the largest font. Nothing is drawn when products is
                // empty.
                SpanUtils.with(priceText)
                        .append("$").setFontSize(SizeUtils.dp2px(35f)).setBold()
                        .append(products.get(0).getPrice().toString()).setFontSize(SizeUtils.dp2px(40f)).setBold()
                        .append("/").setFontSize(SizeUtils.dp2px(16f))
                        .append(getString(R.string.month)).setFontSize(SizeUtils.dp2px(16f))
                        .create();
            }
            //恢复布局
            restoreButton.setTextSize(13);
            restoreButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            restoreButton.setTextColor(getResources().getColor(R.color.gray_A9));
            subscribeButton.setVisibility(View.VISIBLE);
            validUntilText.setVisibility(View.GONE);
        }
    }

    /**
     * A named runnable lets the same instance be both removed and executed through ThreadUtils by
     * the restore button and onDestroy.
     */
    private class RetryAcknowledgeTask implements Runnable {
        public RetryAcknowledgeTask() {
        }

        @Override
        public void run() {
            retryPendingAcknowledgements();
        }
    }

    /**
     * 连接到GooglePayService
     *
     * @param goodsCode
     * @param orderNo
     */
    public final void connectBilling(final String goodsCode, final String orderNo) {
        // A disconnect hides loading. A non-OK setup logs and returns. A successful setup logs the
        // review_order step and queries the subscription.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "连接到GooglePay失败，请重试");
                setLoading(false);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int code = billingResult.getResponseCode();
                if (code != BillingClient.BillingResponseCode.OK) {
                    String msg = billingResult.getDebugMessage();
                    Log.e(TAG, "连接到GooglePay失败" + "    code = " + code + "    msg = " + msg);
                    return;
                }
                Log.e(TAG, "连接到GooglePay成功");

                //----------------------------------------------------------review_order----------------------------------------------------------
                LogBean.DataBean reviewOrder = EventReporter.createPurchaseData(
                        REVIEW_ORDER,
                        goodsCode,
                        orderNo,
                        0,
                        0,
                        SUCCESS,
                        0
                );
                orderLog.add(reviewOrder);
                //-------------------------------------------------------------------------------------------------------------------------------------

                querySubscription(goodsCode, orderNo);
            }
        });
    }
}
