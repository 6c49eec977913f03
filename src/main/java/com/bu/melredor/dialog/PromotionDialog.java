/*
 * Shows a timed promotional offer dialog and runs its purchase through whichever payment channel
 * is used. Tapping buy fetches the pay channels. With no channels, only Google Play, or a failed
 * fetch, the code creates a server order, connects a BillingClient, queries the SKU, launches the
 * billing flow, has the server verify the purchase, then consumes it and logs revenue. Other
 * channels create a server order and open its payment URL in a browser or in WebViewActivity.
 * trackEvents collects a record for each step across these async callbacks, and reportPaymentLog
 * uploads them once a flow ends.
 */
package com.bu.melredor.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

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
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.LogBean;
import com.melredor.bean.OrderDataBean;
import com.melredor.bean.PayChannelBean;
import com.melredor.bean.PayChannelParams;
import com.melredor.bean.PayRequest;
import com.melredor.bean.PaypalCreateResult;
import com.melredor.bean.PurchaseInfo;
import com.melredor.bean.PurchaseParams;
import com.melredor.bean.RechargeProduct;
import com.bu.melredor.event.UpdateUserDialog;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.facebook.appevents.AppEventsLogger;


import app.dialog.StrongGuideDialog;
import app.dialog.ValueDialog;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;


import observer.ApiObserver;

import com.uber.autodispose.AutoDispose;


import app.session.ChatSession;

import app.util.ActivityTracker;
import app.util.AppContextHolder;
import app.util.ClickGuard;
import app.util.EventReporter;
import app.util.SpUtils;
import app.util.ThreadUtils;
import app.dialog.LoadingDialog;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import util.TimeUtils;

/**
 * Wraps a separate Dialog built from layout_promotion. show, hide, dismiss and isShowing act on
 * that inner dialog, while setupViews sizes the superclass window.
 */
public class PromotionDialog extends ValueDialog {
    public final String logTag = "PromotionDialog";
    /**
     * Created lazily by the first launchPay call and reused by every later order; the consume
     * paths return early while it is null.
     */
    public BillingClient billingClient;
    /**
     * Copied from ChatSession.promotionProduct in setupViews, which dereferences it at once, so a
     * promotion product must be set in the session before this dialog is constructed.
     */
    public RechargeProduct promotion;
    public Context context;
    /**
     * The dialog the user actually sees; every view lookup and every show, hide or dismiss goes
     * through it.
     */
    public Dialog dialog;
    /**
     * Set by showOnce the first time it re-shows the dialog after a failed or cancelled payment;
     * later failures broadcast a dismissal instead.
     */
    public Boolean shown = false;
    /**
     * Purchase token mapped to its order for consumes that failed. consumeProduct removes a token
     * before consuming and puts it back on failure, so each token appears at most once.
     */
    public HashMap<String, OrderDataBean> pendingOrders = new HashMap<>();
    public TextView specialOfferButton;
    /**
     * Order number from the latest createOrder or createTppOrder success; it is passed to
     * WebViewActivity and used as the key in ChatSession.productByOrderNo.
     */
    public String orderNo;
    /**
     * At most one loading dialog is kept; setLoading replaces it whenever a showing one is
     * dismissed.
     */
    public LoadingDialog loadingDialog;

    /**
     * Step records for the current Google Play order. createGooglePayOrder creates a new list, and
     * later billing, verify and consume steps append to it, so that method must run first in each
     * flow.
     */
    public List<LogBean.DataBean> trackEvents;

    /**
     * The content view must be set before setupViews runs, because setupViews looks up its text
     * views and button inside the inner dialog.
     */
    public PromotionDialog(Context context) {
        super(context);
        this.context = context;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.layout_promotion);
        dialog.setCancelable(true);//设置是否能通过点击返回键取消对话框，默认true
        // Cancelling with the back key goes through sendDismissBroadcast, so listeners can be told
        // the promotion was closed.
        dialog.setOnCancelListener(dialogInterface -> sendDismissBroadcast(context, dialogInterface));
        setupViews();
    }

    public CountDownTimer countDownTimer;

    /**
     * Broadcasts only while ChatSession's vibrate flag is true, which setupViews clears when the
     * stored promotion_number is -1 or 0. setPackage limits delivery to receivers in this app.
     */
    public static void sendDismissBroadcast(Context context, DialogInterface dialogInterface) {
        if (ChatSession.getInstance().vibrate) {
            Intent intent = new Intent("promotion_DISMISS_OK");
            intent.setPackage(MyApplication.getInstance().getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Each retried token that fails again is put back into pendingOrders and schedules another
     * retry, so consumes repeat every 2 seconds until the billing client reports success.
     */
    private void retryPendingConsumes() {
        // 遍历副本，consumeProduct 会从 pendingOrders 中移除条目
        for (Map.Entry<String, OrderDataBean> entry : new HashMap<>(pendingOrders).entrySet()) {
            consumeProduct(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Runs on an io thread through reportPaymentLog; it builds a report from every record
     * collected so far in trackEvents and uploads it, and any exception goes to the observer's
     * onError.
     */
    private Boolean sendPaymentLog() throws Exception {
        return LogApi.uploadLogs(EventReporter.buildPurchaseReport(trackEvents));
    }

    public final void launchBillingFlow(SkuDetails skuDetails, String goodsCode, String orderNo) {
        trackEvents.add(EventReporter.createPurchaseData("launch_pay", goodsCode, orderNo, 0L, 0L, "成功", 0));
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                .setObfuscatedAccountId(orderNo)
                .build();
        // context must be an Activity here. A result code of 0 only means the purchase screen
        // opened; the payment outcome arrives later in the PurchasesUpdatedListener built in
        // launchPay.
        BillingResult result = billingClient.launchBillingFlow((Activity) context, billingFlowParams);
        int responseCode = result.getResponseCode();
        if (responseCode == 0) {
            Log.e(logTag, "购买商品" + skuDetails.toString());
        } else {
            Log.e(logTag, "购买商品失败    code = " + responseCode + "    msg = " + result.getDebugMessage());
            // A launch failure clears the loading dialog and re-offers the promotion through
            // showOnce.
            showOnce();
        }
    }

    public final void queryProductAndPurchase(String productIds, String orderNo) {
        Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
        if (skuDetailsMap.containsKey(productIds)) {
            launchBillingFlow(skuDetailsMap.get(productIds), productIds, orderNo);
            setLoading(false);
            return;
        }
        List<String> skuDetailList = new ArrayList<>();
        skuDetailList.add(productIds);
        // Queries exactly one product id, typed "inapp" for a one-time product rather than a
        // subscription.
        SkuDetailsParams.Builder skuParams = SkuDetailsParams.newBuilder().setSkusList(skuDetailList).setType("inapp");
        billingClient.querySkuDetailsAsync(skuParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
                int code = responseCode.getResponseCode();
                Log.e(logTag, "查询商品状态码为    code = " + code + "    msg = " + responseCode.getDebugMessage());
                // Success needs result code 0 and at least one detail; the first returned detail
                // is the one launched. Any other case logs a failure record and goes back to
                // showOnce.
                if (code == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    trackEvents.add(EventReporter.createPurchaseData("review_order_resp", productIds, orderNo, 0L, 0L, "成功", 0));
                    Log.e(logTag, "查询商品成功");
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (!skuDetailsMap.containsKey(skuDetails.getSku())) {
                            skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                        }
                    }
                    launchBillingFlow(skuDetailsList.get(0), productIds, orderNo);
                } else {
                    Log.e(logTag, "查询商品失败    code = " + code + "    msg = " + responseCode.getDebugMessage());
                    trackEvents.add(EventReporter.createPurchaseData("review_order_resp", productIds, orderNo, 0L, 0L, "失败", -1));
                    showOnce();
                }
            }
        });
    }

    /**
     * startConnection runs on every launchPay call, even when the client is reused. The product
     * query only starts after setup reports code 0.
     */
    public final void connectAndPurchase(String productIds, String orderNo) {
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult responseCode) {
                int code = responseCode.getResponseCode();
                if (code == 0) {
                    Log.e(logTag, "连接到GooglePay成功");
                    trackEvents.add(EventReporter.createPurchaseData("review_order", productIds, orderNo, 0L, 0L, "成功", 0));
                    queryProductAndPurchase(productIds, orderNo);
                } else {
                    Log.e(logTag, "连接到GooglePay失败    code = " + code + "    msg = " + responseCode.getDebugMessage());
                    showOnce();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(logTag, "连接到GooglePay失败，请重试");
                setLoading(false);
            }
        });
    }

    /**
     * The same revenue string is sent to AppsFlyer as both revenue and price, always in USD; any
     * throwable from the SDK is printed and swallowed.
     */
    public final void logAppsFlyerPurchase(String revenue) {
        try {
            Map<String, Object> eventData = new HashMap<>();
            eventData.put(AFInAppEventParameterName.REVENUE, revenue); // 收入
            eventData.put(AFInAppEventParameterName.PRICE, revenue); // 支付价格
            eventData.put(AFInAppEventParameterName.CURRENCY, "USD"); // 货币
            AppsFlyerLib.getInstance().logEvent(MyApplication.getInstance(), AFInAppEventType.PURCHASE,
                    eventData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void createGooglePayOrder(String productId, String invitationId) {
        try {
            // When the app config disallows Google Play and the strategy enables the strong guide,
            // the user's coin balance goes to StrongGuideDialog instead of starting an order. Any
            // exception in this check is ignored, and the order flow continues.
            if (ChatSession.getInstance().appConfig != null && !ChatSession.getInstance().appConfig.isCanGP() && ChatSession.getInstance().strategyResult != null && ChatSession.getInstance().strategyResult.getSwitchStrongGuide() != null && ChatSession.getInstance().strategyResult.getSwitchStrongGuide()) {
                //弹窗
                if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getAvailableCoins() != null) {
                    StrongGuideDialog.create(context, ChatSession.getInstance().userProfile.getAvailableCoins().toString()).show();
                    setLoading(false);
                    return;
                }
            }
        } catch (Exception e) {
        }
        // A new list per Google Play order, so records from an earlier attempt are not uploaded
        // with this one.
        trackEvents = new ArrayList<>();

        trackEvents.add(EventReporter.createPurchaseData("create_order", productId, "", 0L, 0L, "成功", 0));
        // Creates the server order for channel "GP". The loading dialog shown in onSubscribe stays
        // up on success, and later billing steps clear it.
        ApiClient.getInstance().createService(ApiService.class)
                .createOrder(ApiClient.toJsonBody((new PayChannelParams("GP", productId, invitationId))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean<OrderDataBean>>() {

                    @Override
                    public void onNext(BaseBean<OrderDataBean> data) {
                        if (data.isOk()) {
                            // launchPay starts the billing connection; the create_order_resp
                            // record below is added right after, before any billing callback can
                            // append its own record.
                            launchPay(data.getData());
                        }

                        String resultText = "";
                        if (data.isOk()) {
                            resultText = "成功";
                        } else {
                            setLoading(false);
                            resultText = "失败";
                        }

                        trackEvents.add(EventReporter.createPurchaseData("create_order_resp", productId,
                                data.getData() != null ? data.getData().getOrderNo() : "", 0L, 0L, resultText,
                                data.getCode()));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setLoading(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        setLoading(true);
                    }
                });
    }

    /**
     * Returns without work for a null or empty list or a null client. Otherwise it consumes every
     * purchase token in the list against the same order bean.
     */
    public final void consumePurchases(final BillingClient billingClient, List<Purchase> list, OrderDataBean bean) {
        if (list == null || list.isEmpty() || billingClient == null) {
            return;
        }

        trackEvents.add(EventReporter.createPurchaseData("consume_order", bean.getGoodsCode(), bean.getOrderNo(), 0L, 0L, "成功", 0));
        for (Purchase purchase : list) {
            consumeProduct(purchase.getPurchaseToken(), bean);
        }
    }

    /**
     * Retries all failed consumes once, 2000 ms later, on the scheduler in ThreadUtils.
     */
    public final void scheduleRetryPending() {
        PromotionDialog self = this;
        ThreadUtils.scheduleDelayed(() -> {
            self.retryPendingConsumes();
        }, 2000L, TimeUnit.MILLISECONDS);
    }

    public final void consumeProduct(String token, OrderDataBean bean) {
        if (billingClient == null) {
            return;
        }
        try {
            // The token is removed before the async consume, so a retry already in flight cannot
            // consume it twice. The failure branch below adds it back.
            pendingOrders.remove(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(logTag, "consumeGPProduct : " + token);
        billingClient.consumeAsync(ConsumeParams.newBuilder()
                        .setPurchaseToken(token)
                        .build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String token) {
                        // A non-zero code means the consume failed: the token is re-queued with
                        // its order and a retry is scheduled.
                        if (billingResult.getResponseCode() != 0) {
                            Log.d(logTag, "consumeAsync fail : " + token);
                            pendingOrders.put(token, bean);
                            scheduleRetryPending();
                        } else {
                            // Facebook 收入系数调整
                            String platformRevenueFactor = SpUtils.getString("hack_revenue_factor_FB", "");
                            BigDecimal original = new BigDecimal(bean.getPaidAmount());
                            BigDecimal adjusted = (platformRevenueFactor != null && !platformRevenueFactor.isEmpty())
                                    ? original.multiply(new BigDecimal(platformRevenueFactor))
                                    : original;
                            BigDecimal revenue = adjusted.setScale(3, BigDecimal.ROUND_HALF_UP);

                            logRevenue("purchase_success", revenue.toString());

                            // Appsflyer 收入系数调整
                            String platformRevenueFactor_AF = SpUtils.getString("hack_revenue_factor_AF", "");
                            BigDecimal original_AF = new BigDecimal(bean.getPaidAmount());
                            BigDecimal adjusted_AF = (platformRevenueFactor_AF != null && !platformRevenueFactor_AF.isEmpty())
                                    ? original_AF.multiply(new BigDecimal(platformRevenueFactor_AF))
                                    : original_AF;
                            BigDecimal revenue_AF = adjusted_AF.setScale(3, BigDecimal.ROUND_HALF_UP);

                            logAppsFlyerPurchase(revenue_AF.toString());

                            // 刷新支付渠道配置
                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    ApiClient.getInstance().createService(ApiService.class).getPayChannels()
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                                            .subscribe(new ApiObserver<BaseBean<PayChannelBean>>() {
                                                @Override
                                                public void onNext(BaseBean<PayChannelBean> data) {
                                                    if (data.isOk()) {
                                                        if (data.getData().getExtra() != null) {
                                                            ChatSession.getInstance().channel = data.getData().getExtra().getChooseChannel();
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

                        // One consume_order_resp record is added per consumed token with the
                        // billing code. reportPaymentLog then uploads all collected records on
                        // success and failure alike.
                        String resultText = "";
                        if (billingResult.getResponseCode() == 0) {
                            resultText = "成功";
                        } else {
                            resultText = "失败";
                        }

                        trackEvents.add(EventReporter.createPurchaseData("consume_order_resp", bean.getGoodsCode(),
                                bean.getOrderNo(), 0L, 0L, resultText, billingResult.getResponseCode()));

                        reportPaymentLog();
                    }
                }
        );
    }


    /**
     * The order of the latest launchPay call. The shared purchase listener reads it, so a second
     * launchPay before the first flow finishes makes that flow's results use the newer order.
     */
    public OrderDataBean currentOrder;

    public final void launchPay(OrderDataBean bean) {
        currentOrder = bean;
        // The client and its purchase listener are built once and then reused; the listener reads
        // the order of the latest call from currentOrder.
        if (billingClient == null) {
            billingClient = BillingClient
                    .newBuilder(context)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult responseCode,
                                List<Purchase> purchases) {
                            int code = responseCode.getResponseCode();
                            String msg = responseCode.getDebugMessage();
                            Log.e(logTag, "onPurchasesUpdated：code = " + code + "    msg = " + msg);
                            if (purchases != null) {
                                for (Purchase purchase : purchases) {
                                    Log.e(logTag, "onPurchasesUpdated：" + purchase.toString());
                                }
                            }
                            //code==0 购买成功   code==1 购买取消
                            if (code == 0 && purchases != null) {
                                Log.e(logTag, "支付成功");
                                trackEvents.add(EventReporter.createPurchaseData("launch_pay_resp", currentOrder.getGoodsCode(), currentOrder.getOrderNo(), 0L, 0L, "成功" , code));
                                verifyPurchase(purchases, currentOrder);
                            } else if (code == 1) {
                                Log.e(logTag, "支付取消");
                                trackEvents.add(EventReporter.createPurchaseData("launch_pay_resp", currentOrder.getGoodsCode(), currentOrder.getOrderNo(), 0L, 0L, "取消", code));

                                // A cancelled payment re-offers the promotion once, then uploads
                                // the step records collected so far.
                                showOnce();

                                reportPaymentLog();
                            } else {
                                Log.e(logTag, "支付失败：code = " + code + "    msg = " + msg);
                                trackEvents.add(EventReporter.createPurchaseData("launch_pay_resp", currentOrder.getGoodsCode(), currentOrder.getOrderNo(), 0L, 0L, "失败", code));

                                showOnce();

                                reportPaymentLog();
                            }
                        }
                    }).enablePendingPurchases().build();
        }
        // Starts a fresh connection and product query for this order every time, whether or not
        // the client was just built.
        connectAndPurchase(bean.getGoodsCode(), bean.getOrderNo());
    }


    public final void setupViews() {
        // 宽度铺满，高度自适应
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Sizes the superclass window, not the inner dialog that is actually shown.
            params.width = (int) (WindowManager.LayoutParams.MATCH_PARENT);
            params.height = (int) (WindowManager.LayoutParams.WRAP_CONTENT);
            window.setAttributes(params);
        }

        // A stored count of -1 (the default when unset) or 0 turns off the session's vibrate flag,
        // which disables the dismissal broadcast in sendDismissBroadcast.
        int notViewed = SpUtils.getInt("promotion_number", -1);
        if (notViewed == -1 || notViewed == 0) {
            ChatSession.getInstance().vibrate = false;
        }


        if (ChatSession.getInstance().promotionProduct != null) {
            promotion = ChatSession.getInstance().promotionProduct;
        }


        TextView coinCount = dialog.findViewById(R.id.tv_coinCount);
        TextView coins = dialog.findViewById(R.id.tv_time);
        specialOfferButton = dialog.findViewById(R.id.special_offer_buy);

        coinCount.setText(promotion.getExchangeCoin().toString());

        promotion.getDiscount().toString().split("\\.");

        coins.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));

        // Counts down the promotion's remaining milliseconds, updating the time text once a
        // second. With a remaining time of zero or less, Android's CountDownTimer calls onFinish
        // at once, so the dialog is dismissed immediately.
        countDownTimer = new CountDownTimer(promotion.getSurplusMillisecond(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 每秒执行一次
                String time = TimeUtils.formatDuration(millisUntilFinished);
                coins.setText(time);
            }

            @Override
            public void onFinish() {
                // 计时器结束时执行
                dismiss();
            }
        }.start();

        // Two spans on one button: the formatted promotion price at 23sp bold italic, then a space
        // and the original price at 12sp bold italic with strikethrough.
        SpanUtils.with(specialOfferButton).append(PriceFormatter.formatPrice(promotion)) // 第一部分文本
                .setFontSize(23, true).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)) // 第一部分粗斜体
                .append( " " + PriceFormatter.formatOriginalPrice(promotion))
                .setFontSize(12, true).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC))
                .setStrikethrough().create();


        specialOfferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickGuard drops taps that come too soon after the previous one, so a double tap
                // does not fetch channels or create orders twice.
                if (ClickGuard.isFastClick()) {
                    return;   // 节流拦截
                }
                // 点击逻辑
                dismiss();
                // The offer dialog is closed first; a failed Google Play flow can bring it back
                // later through showOnce.
                loadChannelList();
            }
        });

    }

    /**
     * Any showing loading dialog is always dismissed and dropped first, so setLoading(true) puts
     * up a fresh one. An existing dialog that is not showing is reused. Exceptions, for example
     * from a dead activity window, are swallowed.
     */
    public final void setLoading(boolean loading) {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (loading) {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.create(AppContextHolder.getActivity(context));
                }
                loadingDialog.show();
            }
        } catch (Exception e) {
        }

    }


    /**
     * Needs a user profile in ChatSession for the email. The server returns a payment URL, and
     * JumpType decides where it opens.
     */
    public final void createOrder(String productId, String channelCode, int JumpType, String invitationId) {
        ApiClient.getInstance().createService(ApiService.class)
                .createOrder(ApiClient.toJsonBody(new PurchaseParams(ChatSession.getInstance().userProfile.getEmail(), "App", productId, channelCode, invitationId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean<OrderDataBean>>() {

                    @Override
                    public void onNext(BaseBean<OrderDataBean> data) {
                        setLoading(false);
                        if (data.isOk()) {
                            orderNo = data.getData().getOrderNo();
                            // Records which promotion this order number bought and clears the
                            // session's paused flag.
                            ChatSession.getInstance().productByOrderNo.put(orderNo, promotion);
                            ChatSession.getInstance().paused = false;
                            String result = data.getData().getRequestUrl();
                            //外部浏览器
                            if (JumpType == 1) {
                                Activity activity = (Activity) context;
                                Uri uri = Uri.parse(result);
                                Log.v("click", "来源：im打开方式：外部浏览器1");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            } else {
                                // 使用WebView
                                Activity activity = (Activity) context;
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                intent.putExtra("urlPath", result);
                                intent.putExtra("orderNo", orderNo);
                                intent.putExtra("mResultPage", "MainActivity");
                                activity.startActivityForResult(intent, 1000);
                            }
                        } else {
                            ToastUtils.showShort(R.string.order_creation_failed);
                        }

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        setLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setLoading(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        setLoading(true);
                    }
                });
    }


    /**
     * Always clears loading first. On the first call it shows the dialog again so the user can
     * retry; on later calls it always broadcasts promotion_DISMISS_OK, unlike
     * sendDismissBroadcast, which checks the vibrate flag.
     */
    public final void showOnce() {
        setLoading(false);
        if (!shown) {
            show();
            shown = true;
        } else {
            Intent intent = new Intent("promotion_DISMISS_OK");
            intent.setPackage(MyApplication.getInstance().getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Falls back to the application instance and then to the top activity when context is null. It
     * logs a custom event valued at the revenue and a purchase in USD, and swallows any throwable.
     */
    public final void logRevenue(String eventName, String revenue) {
        try {
            Context loggerContext = context;
            if (loggerContext == null) {
                loggerContext = MyApplication.getInstance();
            }
            AppEventsLogger analytics = AppEventsLogger.newLogger(loggerContext == null ? com.blankj.utilcode.util.ActivityUtils.getTopActivity() : loggerContext);
            String currencyCode = "USD"; // 货币代码
            analytics.logEvent(eventName, new BigDecimal(revenue).doubleValue());
            analytics.logPurchase(new BigDecimal(revenue), Currency.getInstance(currencyCode));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first purchase is sent for verification. accountId stays empty when the purchase
     * carries no AccountIdentifiers, so the server then gets no order number from the purchase.
     */
    public final void verifyPurchase(List<Purchase> purchases, OrderDataBean bean) {
        if (purchases.size() < 1) {
            setLoading(false);
            return;
        }

        trackEvents.add(EventReporter.createPurchaseData("verify_order", bean.getGoodsCode(), bean.getOrderNo(), 0L, 0L, "成功", 0));

        Purchase purchase = purchases.get(0);
        AccountIdentifiers accountIdentify = purchase.getAccountIdentifiers();

        String accountId = "";
        if (accountIdentify != null) {
            accountId = accountIdentify.getObfuscatedAccountId();
        }

        ApiClient.getInstance().createService(ApiService.class)
                .verifyPurchase(ApiClient.toJsonBody(new PurchaseInfo(accountId, purchase.getOriginalJson(), purchase.getSignature())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean data) {
                        Log.e(logTag, "onSuccessPay: " + data);
                        // The consume step runs only when the response data is Boolean true. The
                        // isOk check below only sets the track record's result text, so an OK
                        // response whose data is not true logs success without consuming.
                        if (data.getData() instanceof Boolean && (Boolean) data.getData()) {
                            // 验证成功后，消耗商品
                            if (billingClient != null) {
                                consumePurchases(billingClient, purchases, bean);
                                // Posted right after the consume requests start, not after they
                                // finish, so a listener refreshing user data may run before the
                                // consume completes.
                                EventBus.getDefault().post(new UpdateUserDialog());
                            }
                        }

                        String resultText = "";
                        if (data.isOk()) {
                            resultText = "成功";
                        } else {
                            resultText = "失败";
                        }

                        trackEvents.add(EventReporter.createPurchaseData("verify_order_resp", bean.getGoodsCode(), bean.getOrderNo(), 0L, 0L, resultText, data.getCode()));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Loading is cleared when verification completes or fails, whether or not
                        // consumption started.
                        setLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setLoading(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }


    /**
     * Unlike the other requests, this one binds to the activity from AppContextHolder rather than
     * to context itself.
     */
    public final void loadChannelList() {
        ApiClient.getInstance().createService(ApiService.class)
                .getPayChannels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) AppContextHolder.getActivity(context))))
                .subscribe(new ApiObserver<BaseBean<PayChannelBean>>() {

                    @Override
                    public void onNext(BaseBean<PayChannelBean> data) {
                        setLoading(false);
                        if (data.isOk()) {
                            List<PayChannelBean.ChannelListBean> channelList = data.getData().getChannelList();
                            if (data.getData().getExtra() != null) {
                                ChatSession.getInstance().channel = data.getData().getExtra().getChooseChannel();
                            }
                            // The channel popup appears unless the list is null, empty, or a
                            // single "GP" entry. For example, [GP] or [] go straight to Google
                            // Play, while [GP, PP] or [PP] show the popup. A response that is not
                            // OK does nothing beyond clearing loading.
                            if (channelList != null && channelList.size() > 0
                                    && (channelList.size() != 1 || !channelList.get(0).getPayChannel().equals("GP"))) {
                                showChannelPopup(channelList);
                            } else {
                                Log.e("传递选择支付方式的数据为(商品支付码)", String.valueOf(promotion.getCode()));
                                createGooglePayOrder(promotion.getCode(), promotion.getInvitationId());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        setLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed channel fetch falls back to the Google Play flow, so the
                        // purchase can still go ahead.
                        super.onError(e);
                        setLoading(false);
                        Log.e("传递选择支付方式的数据为(商品支付码)", String.valueOf(promotion.getCode()));
                        createGooglePayOrder(promotion.getCode(), promotion.getInvitationId());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        setLoading(true);
                    }
                });
    }

    /**
     * The popup is anchored at the bottom of the window through the buy button's view.
     */
    public final void showChannelPopup(List<PayChannelBean.ChannelListBean> channelList) {
        RechargeChannelPopupWindow channelPopup = new RechargeChannelPopupWindow(context, promotion, channelList, promotion.getPromotion(), false);
        channelPopup.showAtLocation(specialOfferButton, Gravity.BOTTOM, 0, 0);
        channelPopup.setSelectListener(new RechargeChannelPopupWindow.ChannelSelectListener() {
            @Override
            public void onChannelSelected(PayChannelBean.ChannelListBean channelList) {
                Log.e("传递选择支付方式的数据为", String.valueOf(channelList));
                // "GP" starts the Google Play flow. "PP" creates a third-party order only when a
                // user id is known and otherwise does nothing. Any other channel, including a null
                // code, goes to createOrder with its own jump type.
                if (channelList.getPayChannel() != null && channelList.getPayChannel().equals("GP")) {
                    Log.e("传递选择支付方式的数据为(商品支付码)", String.valueOf(promotion.getCode()));
                    createGooglePayOrder(promotion.getCode(), promotion.getInvitationId());
                } else if (channelList.getPayChannel() != null && channelList.getPayChannel().equals("PP")) {
                    if ((ChatSession.getInstance().userProfile != null) && (ChatSession.getInstance().userProfile.getUserId() != null)) {
                        createTppOrder(promotion.getCode(), (ChatSession.getInstance().userProfile.getUserId()), promotion.getInvitationId());
                    }
                } else {
                    createOrder(promotion.getCode(), channelList.getPayChannel(), channelList.getJumpType(), promotion.getInvitationId());
                }
            }
        });
    }

    /**
     * Uploads on an io thread and logs on the main thread, bound to the context's lifecycle; a
     * false result or an error logs nothing here.
     */
    public final void reportPaymentLog() {
        Observable
                .fromCallable(this::sendPaymentLog)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean data) {
                        if (data) {
                            Log.e(logTag, "支付日志打点上报成功!");
                        }
                    }
                });
    }

    /**
     * The dialog is dismissed only when the context is a usable BaseActivity, an Application, or a
     * Service for which ServiceUtils.isServiceRunning returns false. In every other case the call is a no-op,
     * to avoid touching a dead window.
     */
    @Override
    public void dismiss() {
        if (context != null) {
            if (!(context instanceof BaseActivity) || ActivityTracker.isDestroyed((BaseActivity) context)) {
                if ((!(context instanceof Service) || ServiceUtils.isServiceRunning(((Service) context).getClass()))
                        && !(context instanceof Application)) {
                    return;
                }
            }
            dialog.dismiss();
        }

    }

    @Override
    public void hide() {
        // Applies the same context check as dismiss before hiding the inner dialog.
        if (context != null) {
            if (!(context instanceof BaseActivity) || ActivityTracker.isDestroyed((BaseActivity) context)) {
                if ((!(context instanceof Service) || ServiceUtils.isServiceRunning(((Service) context).getClass()))
                        && !(context instanceof Application)) {
                    return;
                }
            }
            dialog.hide();
        }

    }


    /**
     * Creates a third-party payment order tagged "tppDialog" for the given user. Its returned URL
     * always opens in WebViewActivity for result with request code 1000.
     */
    public final void createTppOrder(String goodsCode, String userId, String invitationId) {
        ApiClient.getInstance().createService(ApiService.class)
                .createTppOrder(ApiClient.toJsonBody(new PayRequest("tppDialog", goodsCode, true, invitationId, userId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean<PaypalCreateResult>>() {

                    @Override
                    public void onNext(BaseBean<PaypalCreateResult> data) {
                        setLoading(false);
                        if (data.isOk()) {
                            orderNo = data.getData().getOrderNo();
                            // As in createOrder, the promotion is registered under the new order
                            // number and the session is unpaused before the payment page opens.
                            ChatSession.getInstance().productByOrderNo.put(orderNo, promotion);
                            ChatSession.getInstance().paused = false;
                            // 使用WebView
                            Activity activity = (Activity) context;
                            Intent intent = new Intent(activity, WebViewActivity.class);
                            intent.putExtra("urlPath", data.getData().getUrl());
                            intent.putExtra("orderNo", orderNo);
                            intent.putExtra("mResultPage", "MainActivity");
                            activity.startActivityForResult(intent, 1000);
                        } else {
                            ToastUtils.showShort(R.string.order_creation_failed);
                        }

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        setLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setLoading(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        setLoading(true);
                    }
                });

    }

    // 显示对话框
    @Override
    public void show() {
        // Shows only for a BaseActivity that is still alive, an Application, or a Service that
        // ServiceUtils reports as not running; in any other case the call returns silently.
        if (context != null) {
            if (!(context instanceof BaseActivity) || ActivityTracker.isDestroyed((BaseActivity) context)) {
                if ((!(context instanceof Service) || ServiceUtils.isServiceRunning(((Service) context).getClass()))
                        && !(context instanceof Application)) {
                    return;
                }
            }
            dialog.show();
        }
    }

    @Override
    public boolean isShowing() {
        // Reports the inner dialog's state, which is what show, hide and dismiss change.
        return dialog.isShowing();
    }
}
