/*
 * Shows a bottom-anchored dialog with the first subscription product's monthly price and, on tap,
 * runs a Google Play subscription purchase from start to finish. Control passes from fetching pay
 * channels, to creating a server order, to connecting the BillingClient, querying the "subs" SKU
 * and launching the billing flow. The server then verifies the purchase, the purchase is
 * acknowledged with Google Play, and revenue is logged to Facebook and AppsFlyer. Each stage
 * appends a purchase event to eventList, and checkVipStatus uploads that list in the background.
 * currentOrder and pendingOrders are shared across the asynchronous callbacks, and failed
 * acknowledgements wait in pendingOrders for a retry two seconds later.
 */
package com.bu.melredor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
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
import com.bu.melredor.api.LogApi;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.PriceFormatter;
import com.melredor.bean.UserInfo2;
import com.melredor.bean.BaseBean;
import com.melredor.bean.RechargeProduct;
import com.melredor.bean.LogBean;
import com.melredor.bean.OrderDataBean;
import com.melredor.bean.PurchaseInfo;
import com.melredor.bean.PayChannelParams;
import com.melredor.bean.PayChannelBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.util.SpUtils;
import app.util.ToastUtils2;
import app.util.InAppReviewHelper;
import app.util.EventReporter;
import app.util.ActivityTracker;
import app.util.AppContextHolder;
import app.util.ThreadUtils;

import com.facebook.appevents.AppEventsLogger;

import com.uber.autodispose.AutoDispose;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;




import io.reactivex.disposables.Disposable;

import app.dialog.LoadingDialog;
import app.dialog.StrongGuideDialog;

import observer.ApiObserver;

import app.session.ChatSession;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The Context passed in must be an Activity and a LifecycleOwner, because launchPurchase casts it
 * to Activity and the verification and acknowledgement calls cast it to LifecycleOwner for
 * AutoDispose.
 */
public class SubscribeDialog extends Dialog {
    public final String TAG = "SubscribeDialog";
    /**
     * Kept for building the billing client, for those casts and as the first choice in
     * logPurchaseRevenue.
     */
    public Context context;
    /*
     * 控件
     */
    public ImageView dismissButton;
    public TextView priceText;
    public TextView dataText;
    public TextView subscribeButton;
    public RelativeLayout rootLayout;
    public LoadingDialog loadingDialog;
    public RelativeLayout badgeItem, callItem;
    public TextView callItemText;
    public ImageView callItemIcon;
    /*
     * 商品列表
     */
    public List<RechargeProduct> goodsList =new ArrayList<>();
    /**
     * Purchase-funnel events for the current order. createOrder assigns a new list, so each order
     * starts empty, and every later stage appends to it before checkVipStatus uploads it.
     */
    public List<LogBean.DataBean> eventList;
    /**
     * Created lazily by the first startBillingFlow call and reused for later orders and
     * acknowledgements.
     */
    public BillingClient billingClient;
    /**
     * Maps purchase tokens whose acknowledgement failed to their order, so a retry can acknowledge
     * and log against the same order.
     */
    public HashMap<String, OrderDataBean> pendingOrders = new HashMap<>();

    public SubscribeDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Must be called before setupViews can work, since it assigns every view field that setupViews
     * dereferences.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        if (win != null) {
            // requestFeature has to run before setContentView; Android rejects feature requests
            // once content has been added.
            win.requestFeature(Window.FEATURE_NO_TITLE);
            win.setGravity(Gravity.BOTTOM);
        }
        View view = View.inflate(getContext(), R.layout.dialog_subscribe, null);
        setContentView(view);
        if (win != null) {
            // Transparent background with full width and content height, so the layout sits flush
            // along the bottom edge.
            win.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        setCancelable(true);

        dismissButton = view.findViewById(R.id.subscribe_dismiss);
        priceText = view.findViewById(R.id.subscribe_price);
        dataText = view.findViewById(R.id.subscribe_data);
        subscribeButton = view.findViewById(R.id.subscribe_button);

        rootLayout = view.findViewById(R.id.subscribe_rl);

        // These four are looked up through the dialog rather than the inflated view; both work
        // because the view is already the dialog's content.
        badgeItem = findViewById(R.id.subscribe_badge_item);
        callItem = findViewById(R.id.subscribe_call_item);
        callItemText = findViewById(R.id.call_item_text);
        callItemIcon = findViewById(R.id.call_itme_icon);
        // Runs last, because it reads all the view fields assigned above.
        setupViews();
    }

    public final void setupViews() {
        // In a review package, for a user with a profile, the badge row is hidden and the call row is reused to
        // show the VIP badge.
        if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().reviewPkg) {
            badgeItem.setVisibility(View.GONE);
            callItemText.setText(getContext().getResources().getString(R.string.unique_vip_badge));
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.subscribe_badge_icon);
            callItemIcon.setImageDrawable(drawable);
        }
        if (null!= ChatSession.getInstance().subscriptionProducts){
            goodsList = ChatSession.getInstance().subscriptionProducts;
        }
        // Example: a first product priced 9.99 renders "$9.99/" followed by the month string, with
        // "$" at 35dp, the bold amount at 40dp and the rest at 16dp. An empty list leaves the
        // price text as laid out.
        if (!goodsList.isEmpty() ) {
            SpanUtils.with(priceText)
                    .append("$")
                    .setFontSize(SizeUtils.dp2px(35.0F))
                    .setBold()
                    .append(goodsList.get(0).getPrice().toString())
                    .setFontSize(SizeUtils.dp2px(40.0F))
                    .setBold()
                    .append("/")
                    .setFontSize(SizeUtils.dp2px(16.0F))
                    .append(StringUtils.getString(R.string.month))
                    .setFontSize(SizeUtils.dp2px(16.0F))
                    .create();
        }
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subscribe button always buys product 0. When the list is empty it only shows
                // the server-error toast.
                if (!goodsList.isEmpty()){
                    subscribeGoods(0);
                }else {
                    ToastUtils2.showToast(getContext().getResources().getString(R.string.Server_error));
                }
            }
        });
    }

    public final void subscribeGoods(int index) {
        // The index is held in a final one-element array so the anonymous observer below can read
        // it.
        final int[] goodsIndex = {index};
        ApiClient.getInstance()
                .createService(ApiService.class)
                .getPayChannels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from((LifecycleOwner)AppContextHolder.getActivity(context))))
                .subscribe(new ApiObserver<BaseBean<PayChannelBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        setLoadingVisible(true);
                    }

                    @Override
                    public void onNext(BaseBean<PayChannelBean> baseBean) {
                        setLoadingVisible(false);
                        // On an OK response, the first channel whose payChannel equals "GP" is
                        // passed on. With no list or no "GP" entry, createOrder gets a null
                        // channel. A non-OK response only hides the loader.
                        if (baseBean.isOk()) {
                            List<PayChannelBean.ChannelListBean> channelListBeans = baseBean.getData().getChannelList();
                            if (baseBean.getData().getExtra()!=null) {
                                ChatSession.getInstance().channel = baseBean.getData().getExtra().getChooseChannel();
                            }
                            if (null != channelListBeans && channelListBeans.size() > 0) {
                                for (int i = 0; i < channelListBeans.size(); i++) {
                                    if (channelListBeans.get(i).getPayChannel().equals("GP")){
                                        createOrder(channelListBeans.get(i), goodsList.get(goodsIndex[0]));
                                        return;
                                    }
                                }
                            }
                            createOrder(null, goodsList.get(goodsIndex[0]));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setLoadingVisible(false);
                        // A failed channel request does not stop the purchase: the order is still
                        // created, with no channel.
                        createOrder(null, goodsList.get(goodsIndex[0]));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        setLoadingVisible(false);
                    }
                });

    }

    /**
     * Any showing loader is dismissed and dropped first, so true always shows a freshly created
     * one. A loader that exists but isn't showing is kept and reshown. Exceptions are swallowed so
     * window errors never reach callers.
     */
    public final void setLoadingVisible(boolean b) {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (b) {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.create(AppContextHolder.getActivity(context));
                }
                loadingDialog.show();
            }
        } catch (Exception e) {

        }
    }

    public final void createOrder(PayChannelBean.ChannelListBean channelListBean, RechargeProduct rechargeProduct) {
        try {
            // When the app config forbids GP, the strong-guide switch is on and the user's coin
            // count is known, a StrongGuideDialog with that count replaces the order. Any
            // exception in this check is ignored and the order proceeds.
            if (ChatSession.getInstance().appConfig!=null && !ChatSession.getInstance().appConfig.isCanGP()){
                if (ChatSession.getInstance().strategyResult!=null && ChatSession.getInstance().strategyResult.getSwitchStrongGuide()!=null && ChatSession.getInstance().strategyResult.getSwitchStrongGuide()
                && ChatSession.getInstance().userProfile!=null && ChatSession.getInstance().userProfile.getAvailableCoins()!=null){
                    StrongGuideDialog.create(context, ChatSession.getInstance().userProfile.getAvailableCoins().toString()).show();
                    setLoadingVisible(false);
                    return;
                }
            }
        }catch (Exception e){

        }
        // A new event list per order; create_order is always its first entry.
        eventList = new ArrayList<>();
        LogBean.DataBean dataBean = EventReporter.createPurchaseData("create_order", rechargeProduct.getCode(), "", 0, 0, "成功", 0);
        eventList.add(dataBean);
        // The request always names the "GP" channel with the product's code and invitation id;
        // channelListBean is only forwarded to startBillingFlow.
        ApiClient.getInstance()
                .createService(ApiService.class)
                .createOrder(ApiClient.toJsonBody(new PayChannelParams("GP", rechargeProduct.getCode(),rechargeProduct.getInvitationId())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseBean<OrderDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        setLoadingVisible(true);
                    }

                    @Override
                    public void onNext(BaseBean<OrderDataBean> baseBean) {
                        final String resultString;
                        // On success the loader stays up through the billing flow. On failure it
                        // is hidden and a toast shows.
                        if (baseBean.isOk()) {
                            startBillingFlow(channelListBean, baseBean.getData());
                            resultString = "成功";
                        } else {
                            setLoadingVisible(false);
                            ToastUtils.showShort(R.string.order_creation_failed);
                            resultString = "失败";
                        }
                        Log.e("商品数据为", String.valueOf(baseBean));
                        // The response event is logged only when data is present, and it carries
                        // the server's response code.
                        if (baseBean.getData() != null) {
                            LogBean.DataBean dataBean = EventReporter.createPurchaseData("create_order_resp", baseBean.getData().getGoodsCode(), baseBean.getData().getOrderNo(), 0, 0, resultString, baseBean.getCode());
                            eventList.add(dataBean);
                        }
                        // reportEvents builds from the whole eventList, which is never cleared, so
                        // each later checkVipStatus call sends everything recorded so far.
                        checkVipStatus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setLoadingVisible(false);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Set on each startBillingFlow call. The listener, built once, reads it when Play responds, so
     * a newer order changes which order a pending callback logs and verifies against.
     */
    public OrderDataBean currentOrder;

    public final void startBillingFlow(PayChannelBean.ChannelListBean channelListBean, OrderDataBean orderData) {
        currentOrder = orderData;
        // The billing client is built once and reused; the listener reads the order of the latest
        // call from currentOrder.
        if (null == billingClient){
            billingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        // In Play Billing, response code 0 is OK and 1 is USER_CANCELED; the
                        // branches below rely on those values.
                        int code = billingResult.getResponseCode();
                        String msg = billingResult.getDebugMessage();
                        Log.e(TAG, "onPurchasesUpdated：code = " + code + "    msg = " + msg);
                        if (null!=purchases){
                            Iterator<Purchase> iterator = purchases.iterator();
                            while (iterator.hasNext()){
                                Log.e(TAG, "onPurchasesUpdated："+iterator.next().toString());
                            }
                        }
                        // Only OK with a non-null purchase list goes to server verification. Every
                        // other case, including OK with null purchases, logs cancel or failure,
                        // hides the loader, toasts the debug message and uploads events.
                        if (code == 0 && purchases != null) {
                            Log.e(TAG, "支付成功");
                            LogBean.DataBean dataBean = EventReporter.createPurchaseData("launch_pay_resp", currentOrder.getGoodsCode(), currentOrder.getOrderNo(), 0, 0, "成功", code);
                            eventList.add(dataBean);
                            verifyPurchase(purchases, currentOrder);
                        } else {
                            if (code == 1) {
                                Log.e(TAG, "支付取消");
                                LogBean.DataBean dataBeanAfter = EventReporter.createPurchaseData("launch_pay_resp", currentOrder.getGoodsCode(), currentOrder.getOrderNo(), 0, 0, "取消", code);
                                eventList.add(dataBeanAfter);
                            } else {
                                Log.e(TAG, "支付失败：code = " + code + "    msg = " + msg);
                                LogBean.DataBean dataBeanAfter = EventReporter.createPurchaseData("launch_pay_resp", currentOrder.getGoodsCode(), currentOrder.getOrderNo(), 0, 0, "失败", code);
                                eventList.add(dataBeanAfter);
                            }
                            showError(msg);
                            checkVipStatus();
                        }
                    }

                })
                .enablePendingPurchases()
                .build();
        }
        // Connects on every call, including when the client already existed from an earlier order.
        connectBillingClient(orderData.getGoodsCode(), orderData.getOrderNo());
    }
    /**
     * 链接到GooglePay服务
     */
    public final void connectBillingClient(String goodsCode, String orderNo) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int code = billingResult.getResponseCode();
                String msg = billingResult.getDebugMessage();
                // A non-zero setup code is only logged here; success logs review_order and moves
                // on to the SKU query.
                if (code != 0) {
                    Log.e(TAG, "连接到GooglePay失败    code = " + code + "    msg = " + msg);
                } else {
                    Log.e(TAG, "连接到GooglePay成功");
                    LogBean.DataBean dataBean = EventReporter.createPurchaseData("review_order", goodsCode, orderNo, 0,0, "成功", 0);
                    eventList.add(dataBean);
                    queryAndLaunch(goodsCode, orderNo);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "连接到GooglePay失败，请重试");
                // A disconnect hides the loader; no reconnect is attempted here.
                setLoadingVisible(false);
            }
        });
    }

    /**
     * 查询商品信息
     * @param goodsCode  商品Id
     */
    public final void queryAndLaunch(String goodsCode, String orderNo) {
        Map<String, SkuDetails> queriedMap = new HashMap<>();
        if (queriedMap.containsKey(goodsCode)) {
            launchPurchase(queriedMap.get(goodsCode), goodsCode, orderNo);
            setLoadingVisible(false);
        } else {
            // The server's goods code is queried as a subscription ("subs") SKU, so it must match
            // a Play subscription product id.
            List<String> skuList = new ArrayList<>();
            skuList.add(goodsCode);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType("subs");
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                    int code = billingResult.getResponseCode();
                    String msg = billingResult.getDebugMessage();
                    Log.e(TAG, "查询商品状态码为" + "    code = " + code + "    msg = " + msg);

                    if (code == 0) {
                        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            LogBean.DataBean dataBeanAfter = EventReporter.createPurchaseData("review_order_resp", goodsCode, orderNo, 0, 0, "成功", 0);
                            eventList.add(dataBeanAfter);  //上报查询成功数据
                            Log.e(TAG, "查询商品成功");
                            for (SkuDetails skuDetails : skuDetailsList) {
                                // When duplicates come back, the first SkuDetails per SKU is kept.
                                // The purchase still launches with the first returned entry.
                                if (!queriedMap.containsKey(skuDetails.getSku())) {
                                    queriedMap.put(skuDetails.getSku(), skuDetails);
                                }
                            }
                            launchPurchase(skuDetailsList.get(0), goodsCode, orderNo);
                            return;
                        }
                    }
                    // Reached when the code is non-zero or the list is null or empty. The failure
                    // event uses a fixed -1 instead of the billing code, and showError hides the
                    // loader.
                    Log.e(TAG, "查询商品失败" + "    code = " + code + "    msg = " + msg);
                    LogBean.DataBean dataBeanAfter2 = EventReporter.createPurchaseData("review_order_resp", goodsCode, orderNo, 0, 0, "失败", -1);
                    eventList.add(dataBeanAfter2);  //上报查询失败数据
                    showError(msg);
                }
            });
        }
    }

    /**
     * 开始支付
     */
    public final void launchPurchase(SkuDetails skuDetails, String goodsCode, String orderNo) {
        // launch_pay is recorded before launching, so it appears even when the launch itself
        // fails.
        LogBean.DataBean dataBean = EventReporter.createPurchaseData("launch_pay", goodsCode, orderNo, 0, 0, "成功", 0);
        eventList.add(dataBean);  //上报开始支付
        com.android.billingclient.api.BillingFlowParams flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(orderNo)
                .build();
        // The synchronous result only says whether the purchase UI opened. The purchase outcome
        // arrives later in onPurchasesUpdated.
        BillingResult responseCode = billingClient.launchBillingFlow((Activity) context, flowParams);
        int code = responseCode.getResponseCode();
        // A failed launch hides the loader and toasts the message. On success the loader stays
        // until the purchase callback.
        if (code != 0) {
            String msg = responseCode.getDebugMessage();
            Log.e(TAG, "购买商品失败    code = " + code + "    msg = " + msg);
            showError(msg);
        } else {
            Log.e(TAG, "购买商品" + skuDetails.toString());
        }
    }

    /**
     * The loader is always hidden, but the toast appears only for a non-empty message. For
     * example, a cancel with an empty debug message closes the loader silently.
     */
    public final void showError(String msg) {
        setLoadingVisible(false);
        if (null != msg && !msg.isEmpty()){
            ToastUtils.showShort(msg);
        }

    }
    /**
     * 验证交易信息是否存在
     * @param purchases 数据实体 List集合
     */
    public final void verifyPurchase(List<Purchase> purchases, OrderDataBean orderData) {
        // An empty list just hides the loader. Otherwise only the first purchase is sent to the
        // server.
        if (purchases.size() < 1) {
            setLoadingVisible(false);
            return;
        }
        LogBean.DataBean dataBean = EventReporter.createPurchaseData("verify_order", orderData.getGoodsCode(), orderData.getOrderNo(), 0,0, "成功", 0);
        eventList.add(dataBean);
        Purchase purchase = purchases.get(0);
        ApiClient.getInstance()
                .createService(ApiService.class)
                .verifyPurchase(ApiClient.toJsonBody(new PurchaseInfo(Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedAccountId(), purchase.getOriginalJson(), purchase.getSignature())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from((LifecycleOwner)context)))
                .subscribe(new ApiObserver<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        Log.e(TAG, "onSuccessPay: " + baseBean);
                        // The server confirms only by returning Boolean true as data. Only then is
                        // user info reloaded and every purchase acknowledged; false or non-Boolean
                        // data leaves the purchase unacknowledged.
                        if (baseBean.getData() instanceof Boolean && (boolean) baseBean.getData() && billingClient != null) {
                            loadUserInfo();
                            acknowledgePurchases(billingClient, purchases,orderData);
                            // The rating prompt appears only when the profile's recharge flag is
                            // false and the stored "HAD_CALL" value is exactly 1.
                            if (null != ChatSession.getInstance() && ChatSession.getInstance().userProfile.getRecharge()!=null && !ChatSession.getInstance().userProfile.getRecharge() && 1 == SpUtils.getInt("HAD_CALL", 0)){
                                StoreRatingDialog.create(com.blankj.utilcode.util.ActivityUtils.getTopActivity())
                                        .setPraiseListener(new StoreRatingDialog.PraiseListener(){
                                            @Override
                                            public void onPraise() {
                                                // The review request runs only while the top
                                                // activity is alive.
                                                if (!ActivityTracker.isDestroyed(ActivityTracker.getCurrentActivity())) {
                                                    InAppReviewHelper.requestReviewIfAppropriate(ActivityTracker.getCurrentActivity());
                                                }
                                            }
                                        } )
                                        .show();
                            }
                        }
                        // The logged result follows isOk, separately from the Boolean check above.
                        String resultString = baseBean.isOk() ? "成功" : "失败";
                        LogBean.DataBean dataBeanAfter = EventReporter.createPurchaseData("verify_order_resp", orderData.getGoodsCode(), orderData.getOrderNo(), 0,0, resultString, baseBean.getCode());
                        eventList.add(dataBeanAfter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setLoadingVisible(false);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The loader is hidden at both completion and error, whatever the server
                        // decided.
                        setLoadingVisible(false);
                    }
                });
    }

    /**
     * 服务器verify通过后，从Google那消费
     * @param purchases 数据实体 List集合
     */
    public final void acknowledgePurchases(BillingClient billingClient, List<Purchase> purchases, OrderDataBean orderData) {
        // Returns without logging when there is nothing to acknowledge or no client.
        if (purchases == null || purchases.isEmpty() || billingClient == null) {
            return;
        }
        LogBean.DataBean dataBean = EventReporter.createPurchaseData("acknowledged_order",orderData.getGoodsCode(), orderData.getOrderNo(), 0,0, "成功", 0);
        eventList.add(dataBean);  //上报支付成功数据
        // Each purchase is acknowledged separately by its purchase token, all against the same
        // order.
        for (Purchase purchase : purchases) {
            acknowledgeProduct(purchase.getPurchaseToken(), orderData);  //消费服务器那边已处理Verify的商品
        }
    }
    /**
     * productId holds a purchase token. It is removed from pendingOrders before the attempt, so a
     * successful retry leaves no entry and a failed one puts it back.
     */
    public final void acknowledgeProduct(String productId, OrderDataBean orderData) {
        if (billingClient == null) {
            return;
        }
        try {
            pendingOrders.remove(productId);
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d(TAG, "acknowledgeGPProduct : " + productId);
        billingClient.acknowledgePurchase(
                com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(productId)
                        .build(),
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        // A failed acknowledgement is stored and another pass is scheduled two
                        // seconds later. Each failure schedules one more pass, with no attempt
                        // limit in this code.
                        if (billingResult.getResponseCode() != 0) {
                            Log.d(TAG, "acknowledgeAsync fail : " + productId); //确认失败，稍后重试
                            pendingOrders.put(productId,orderData);
                            retryPendingAcknowledgements();
                        } else {
                            String factor = SpUtils.getString("hack_revenue_factor_FB", "");
                            BigDecimal revenue;
                            // Revenue is paidAmount times the stored factor when one is set,
                            // otherwise paidAmount, rounded half-up to three decimals. Example:
                            // paid 9.99 with factor 0.7 gives 6.993; with no factor it gives
                            // 9.990.
                            if (factor != null && !factor.isEmpty()) {
                                revenue = new BigDecimal(orderData.getPaidAmount()).multiply(new BigDecimal(factor));
                            } else { revenue = new BigDecimal(orderData.getPaidAmount()); }
                            revenue = revenue.setScale(3, BigDecimal.ROUND_HALF_UP);
                            logPurchaseRevenue("purchase_success", revenue.toString());
                            //AppsFlyer Revenue
                            String factor_AF = SpUtils.getString("hack_revenue_factor_AF", "");
                            BigDecimal revenueAF;
                            if (factor_AF != null && !factor_AF.isEmpty()) {
                                revenueAF = new BigDecimal(orderData.getPaidAmount()).multiply(new BigDecimal(factor_AF));
                            } else {
                                revenueAF = new BigDecimal(orderData.getPaidAmount());
                            }
                            revenueAF = revenueAF.setScale(3, BigDecimal.ROUND_HALF_UP);
                            logAppsFlyerPurchase(revenueAF.toString());
                            // After a successful acknowledgement the pay channels are fetched
                            // again. Only the session's chosen channel is updated from the
                            // response.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ApiClient.getInstance()
                                            .createService(ApiService.class)
                                            .getPayChannels()
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from((LifecycleOwner)context)))
                                            .subscribe(new ApiObserver<BaseBean<PayChannelBean>>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {
                                                    super.onSubscribe(d);
                                                }
                                                @Override
                                                public void onNext(BaseBean<PayChannelBean> baseBean) {
                                                    if (baseBean.isOk()) {
                                                        if (baseBean.getData().getExtra()!=null) {
                                                            ChatSession.getInstance().channel = baseBean.getData().getExtra().getChooseChannel();
                                                        }
                                                    }
                                                }
                                                @Override
                                                public void onError(Throwable e) {super.onError(e);}

                                                @Override
                                                public void onComplete() { super.onComplete(); }
                                            });
                                }
                            });
                        }
                        // An event is logged for every attempt, successful or not, and each
                        // attempt triggers another upload.
                        String resultString = (billingResult.getResponseCode() == 0 ? "成功" : "失败");
                        LogBean.DataBean dataBeanAfter = EventReporter.createPurchaseData("acknowledged_order_resp",orderData.getGoodsCode(), orderData.getOrderNo(), 0,0, resultString, billingResult.getResponseCode());
                        eventList.add(dataBeanAfter);  //上报checkVip数据
                        checkVipStatus();
                    }
                }
        );
    }
    private void processPendingAcknowledgements(){
        // acknowledgeProduct() removes entries from pendingOrders, so iterate over a copy
        Iterator<Map.Entry<String, OrderDataBean>> iterator = new HashMap<>(pendingOrders).entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, OrderDataBean> entry = iterator.next();
            acknowledgeProduct(entry.getKey(), entry.getValue());
        }
    }
    public final void retryPendingAcknowledgements() {
        long retryDelay = 2000; // 重试延迟时间，单位为毫秒
        // Runs processPendingAcknowledgements once after the delay, not on the calling thread.
        ThreadUtils.scheduleDelayed(this::processPendingAcknowledgements, retryDelay, TimeUnit.MILLISECONDS);
    }
    /**
     * 重新加载用户信息
     */
    public final void loadUserInfo() {
        // Uses RxJava 1: the profile is fetched on an IO thread and applied on the main thread.
        rx.Observable.fromCallable(this::fetchUserInfo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::applyUserInfo);
    }

    private UserInfo2 fetchUserInfo() throws Exception {
        // Reads the user id from the session profile, so that profile must be non-null when this
        // runs.
        return PriceFormatter.fetchUserInfo(getContext(), ChatSession.getInstance().userProfile.getUserId());
    }

    private void applyUserInfo(UserInfo2 userInfo) {
        // A null result changes nothing. Otherwise the session profile is replaced, SucribeMessage
        // is posted, "isvip" is stored as true, the dialog closes and a success toast shows.
        if (userInfo != null) {
            ChatSession.getInstance().userProfile = userInfo;
            EventBus.getDefault().post(new SucribeMessage());
            SpUtils.putBoolean("isvip", true);
            SubscribeDialog.this.dismiss();
            ToastUtils2.showToast(getContext().getResources().getString(R.string.subscription_succeeded));
        }
    }
    public final void checkVipStatus() {
        // Only uploads eventList on an IO thread. The Boolean result and any error are ignored.
        rx.Observable.fromCallable(this::reportEvents)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        if (isSuccess) {
                        } else {
                        }
                    }
                });
    }

    private Boolean reportEvents() throws Exception {
        // Builds the report from every event in the list at the moment of the call.
        List<LogBean> jsonString = EventReporter.buildPurchaseReport(eventList);
        Boolean res = LogApi.uploadLogs(jsonString);
        return res;
    }

    /**
     * Prefers the dialog's context, then the application instance, then the top activity. It logs
     * the named event with the revenue as a double and a USD purchase, and swallows any Throwable.
     */
    public final void logPurchaseRevenue(String eventName, String revenue){
        try {
            Context context;
            if (this.context != null){
                context = this.context;
            }else {
                context = MyApplication.getInstance();
            }
            AppEventsLogger imageLoader;
            if (context != null){
                imageLoader = AppEventsLogger.newLogger(context);
            }else { imageLoader = AppEventsLogger.newLogger(com.blankj.utilcode.util.ActivityUtils.getTopActivity()); }
            imageLoader.logEvent(eventName, new BigDecimal(revenue).doubleValue());
            imageLoader.logPurchase(new BigDecimal(revenue), Currency.getInstance("USD"));
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public final void logAppsFlyerPurchase(String revenue){
        try {
            // The same revenue string is sent as both revenue and price, always in USD, through
            // the application instance.
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.REVENUE, revenue);
            eventValue.put(AFInAppEventParameterName.PRICE, revenue);
            eventValue.put(AFInAppEventParameterName.CURRENCY, "USD");
            AppsFlyerLib.getInstance().logEvent(MyApplication.getInstance(),AFInAppEventType.PURCHASE,eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Keep
    public static class SucribeMessage{

    }
}
