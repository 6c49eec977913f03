/*
 * Shows a time-limited special-offer dialog for the session's current recharge offer and runs its
 * purchase. A tap on the buy button loads the payment channels, then either offers a channel popup
 * or goes straight to Google Play billing. Web channels create a server order and open its payment
 * page. The Play path runs in order: create a server order, connect billing, query the product,
 * launch the flow, verify on the server, then consume. Each step appends a record to orderRecords,
 * and that list is uploaded when a flow ends. The remaining purchase count lives in SpUtils under
 * "promotion_number" and is decremented after each verified purchase.
 */
package com.bu.melredor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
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
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bu.melredor.MyApplication;
import com.bu.melredor.activity.WebViewActivity;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.LogApi;
import com.bu.melredor.api.PriceFormatter;
import com.melredor.bean.BaseBean;
import com.melredor.bean.RechargeProduct;
import com.melredor.bean.LogBean;
import com.melredor.bean.OrderDataBean;
import com.melredor.bean.PurchaseInfo;
import com.melredor.bean.PurchaseParams;
import com.melredor.bean.PayChannelBean;
import com.melredor.bean.PaypalCreateResult;
import com.melredor.bean.PayRequest;
import com.bumptech.glide.Glide;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.util.SpUtils;
import app.util.ThreadUtils;
import app.util.EventReporter;
import app.util.TextWidthUtils;
import app.util.ClickGuard;
import app.util.AppContextHolder;

import com.facebook.appevents.AppEventsLogger;


import org.greenrobot.eventbus.EventBus;

import app.dialog.LoadingDialog;
import app.dialog.StrongGuideDialog;
import app.dialog.ValueDialog;

import observer.ApiObserver;

import app.session.ChatSession;

import com.uber.autodispose.AutoDispose;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import util.TimeUtils;
import com.melredor.bean.PayChannelParams;

/**
 * Wraps its own Dialog built from the offer layout; show, dismiss, isShowing and
 * setOnDismissListener all forward to that inner dialog. The context passed in is cast to Activity
 * and to LifecycleOwner by the order and billing calls, so it must be both.
 */
public class SpecialOfferDialog extends ValueDialog {
    /**
     * Inner dialog that is actually displayed; every visibility call of this class goes through
     * it.
     */
    private Dialog dialog;
    /**
     * Created on the first Google Play purchase and then reused, so its purchase listener stays
     * the same for every later order.
     */
    private BillingClient billingClient;
    /**
     * Same object as ChatSession's specialOffer, so countdown updates written here are also seen
     * through the session.
     */
    private RechargeProduct offerInfo;
    private Context context;
    /**
     * Replaced rather than reused: setLoading dismisses and drops any visible instance before
     * showing a new one.
     */
    private LoadingDialog loadingDialog;
    /**
     * Purchase step records for one Google Play attempt; createGpOrder starts a fresh list, and
     * reportPaymentLog uploads whatever it holds.
     */
    private List<LogBean.DataBean> orderRecords;
    /**
     * Order number of the last web-channel order, also used as the key into ChatSession's
     * productByOrderNo.
     */
    private String orderNo;
    private final String logTag = "SpecialOfferDialog";
    /**
     * Makes showDialog re-show the offer at most once per instance, however many purchase steps
     * fail.
     */
    private Boolean dialogShown = false;
    /**
     * Set when the stored remaining count is 0; show() then does nothing.
     */
    private boolean soldOut = false;
    /**
     * Purchase token mapped to its order, for consumptions that failed and wait for the two-second
     * retry.
     */
    private  HashMap<String,OrderDataBean> pendingPurchases=new HashMap<>();

    /**
     * Plain factory; it returns the same result as calling the constructor.
     */
    public static SpecialOfferDialog newInstance(Context context) {
        SpecialOfferDialog fragment = new SpecialOfferDialog(context);
        return fragment;
    }

    public SpecialOfferDialog(Context context) {
        super(context);
        this.context = context;
        // The inner dialog is built before initViews, which looks up every view through it.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.layout_special_offer);
        dialog.setCancelable(true);
        // Cancelable, so the user can close the offer with back or an outside tap.
        initViews();

    }

    /**
     * Fills the offer views from ChatSession's special offer, starts the countdown, wires the buy
     * button and decides from the stored remaining count whether the offer may show. The session
     * must hold a special offer before construction, because offerInfo is dereferenced below
     * without a null check.
     */
    private void initViews() {
        final Window window = getWindow();
        if (window != null) {
            // Makes the window full width and as tall as its content, applied only when a window
            // exists.
            WindowManager.LayoutParams clp = window.getAttributes();
            clp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            clp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(clp);
        }
        if (ChatSession.getInstance().specialOffer != null) {
            offerInfo = ChatSession.getInstance().specialOffer;
        }
        TextView tv_coinCount = dialog.findViewById(R.id.tv_coinCount);
        TextView discount = dialog.findViewById(R.id.discount);
        TextView tv_time = dialog.findViewById(R.id.tv_time);
        TextView special_offer_buy = dialog.findViewById(R.id.special_offer_buy);
        ImageView activity_picture = dialog.findViewById(R.id.activity_picture);
        TextView buy_count = dialog.findViewById(R.id.buy_count);
        TextView activity_title = dialog.findViewById(R.id.activity_title);

        // Clears the session's vibrate flag each time an offer dialog is built.
        ChatSession.getInstance().vibrate=false;

        // A null percent leaves the discount view as laid out; 0 hides it; any other value shows
        // the bonus coins.
        if (offerInfo.getThirdpartyCoinPercent() != null) {
            if (offerInfo.getThirdpartyCoinPercent() == 0) {
                discount.setVisibility(View.GONE);
            } else {
                // Bonus is percent / 100 × exchange coins, truncated by the int cast; for example
                // 15% of 333 coins is 49.95, shown as "+49".
                discount.setText("+" + (int)( offerInfo.getThirdpartyCoinPercent() /100F* offerInfo.getExchangeCoin()));
            }
        }
        if (offerInfo.getActivityPic() != null&&!offerInfo.getActivityPic().isEmpty()) {
            Glide.with(context).load(offerInfo.getActivityPic()).into(activity_picture);
        }
        if (offerInfo.getActivityName() != null&&!offerInfo.getActivityName().isEmpty()) {
            // Names longer than 20 by TextWidthUtils' count get 14sp so they fit; shorter names
            // use 20sp.
            int len = TextWidthUtils.getCharLength(offerInfo.getActivityName());
            if (len>20){
                activity_title.setTextSize(14);
            }else {
                activity_title.setTextSize(20);
            }
            activity_title.setText(offerInfo.getActivityName());
        }
        tv_coinCount.setText(offerInfo.getExchangeCoin().toString());
        Log.v("活动优惠时间",  offerInfo.getRemainMilliseconds()+"");
        // Ticks once a second from the offer's remaining time and dismisses the dialog when time
        // runs out.
        CountDownTimer countDownTimer = new CountDownTimer(offerInfo.getRemainMilliseconds(), 1000L) {
            @Override
            public void onTick(long l) {
                // Writes the remaining time back into the shared offer, so a later dialog built
                // from the session resumes from here.
                offerInfo.setRemainMilliseconds(l);
                String remainTime = TimeUtils.formatDuration(l);
                tv_time.setText(remainTime);
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        countDownTimer.start();
        SpanUtils builder;
        // Prices are compared by their string form. When equal, only the price is shown; otherwise
        // the original price is appended smaller and struck through.
        if (offerInfo.getPrice().toString().equals(offerInfo.getOriginalPrice().toString())) {
            builder = SpanUtils.with(special_offer_buy).append(PriceFormatter.formatPrice(offerInfo))
                    .setFontSize(24, true)
                    .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        } else {
            builder = SpanUtils.with(special_offer_buy).append(PriceFormatter.formatPrice(offerInfo))
                    .setFontSize(24, true)
                    .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC))
                    .append(" " + PriceFormatter.formatOriginalPrice(offerInfo))
                    .setFontSize(14, true)
                    .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)).setStrikethrough();
        }
        // Applies the built spans to the buy button text.
        builder.create();
        special_offer_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard drops rapid repeat taps so only one channel request starts.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // The offer is hidden before paying; showDialog may bring it back if the Play flow
                // fails.
                dismiss();
                loadChannels(special_offer_buy);
            }
        });
        Log.i("ddddaaaa", offerInfo.getInvitationId());
        Log.i("ddddaaaa", SpUtils.getString("specialOfferId",""));

        //优惠充值弹窗特殊处理
        if (SpUtils.getInt("promotion_number",-1)==-1)
        {
            SpUtils.putInt("promotion_number", offerInfo.getCapableRechargeNum());
            buy_count.setText(SpUtils.getInt("promotion_number")+"");
        }else
        {
            // A stored 0 means no purchases remain: the offer is marked sold out and stays hidden.
            if (SpUtils.getInt("promotion_number",-1)==0)
            {
                soldOut = true;
                dismiss();//dismiss掉不显示
            }
            else  if (SpUtils.getInt("promotion_number",-1)==1)
            {
                buy_count.setVisibility(View.GONE);
            }
            else {
                buy_count.setText(SpUtils.getInt("promotion_number",-1)+"");
            }
        }
    }

    /**
     * Fetches the pay channels and picks the purchase route. A popup opens when the list has
     * several channels or one channel that is not "GP". An empty or missing list, a lone "GP"
     * entry, or a request error all go straight to a Google Play order. A response that is not ok
     * does nothing further.
     */
    private void loadChannels(TextView special_offer_buy){

        ApiClient.getInstance().createService(ApiService.class).getPayChannels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) AppContextHolder.getActivity(context))))
                .subscribe(new ApiObserver<BaseBean<PayChannelBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        setLoading(true);
                    }
                    @Override
                    public void onNext(BaseBean<PayChannelBean> response) {
                        setLoading(false);
                        if (!response.isOk()) {
                            return;
                        }
                        List<PayChannelBean.ChannelListBean> channelList = response.getData().getChannelList();
                        // Keeps the server's chosen channel in the session whenever the response
                        // carries extra data.
                        if (response.getData().getExtra()!=null){
                            ChatSession.getInstance().channel=response.getData().getExtra().getChooseChannel();
                        }
                        if (channelList != null && channelList.size() > 0
                                && (channelList.size() != 1 || !channelList.get(0).getPayChannel().equals("GP"))) {
                            showChannelPopup(special_offer_buy,channelList);
                        } else {
                            Log.e("传递选择支付方式的数据为(商品支付码)", String.valueOf(offerInfo.getCode()));
                            createGpOrder(offerInfo.getCode(),offerInfo.getInvitationId());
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
                        Log.e("传递选择支付方式的数据为(商品支付码)", String.valueOf(offerInfo.getCode()));
                        createGpOrder(offerInfo.getCode(),offerInfo.getInvitationId());
                    }
                });
    }


    /**
     * Always dismisses and drops a visible loading dialog first, then creates and shows a new one
     * when loading is true. Exceptions, for example from a finishing activity, are swallowed, so
     * callers never fail here.
     */
    private void setLoading(boolean loading) {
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
        } catch (Exception ignored) {

        }
    }

    /**
     * Shows the channel popup at the bottom, anchored on the buy button. The selection goes to
     * Google Play for "GP"; to the third-party web order for "PP", but only when the user profile
     * and its id are known, otherwise nothing happens; and to createOrderAndOpen with the
     * channel's jump type for any other channel.
     */
    private void showChannelPopup(TextView special_offer_buy, List<PayChannelBean.ChannelListBean> channelList) {
        RechargeChannelPopupWindow popupWindow = new RechargeChannelPopupWindow(context, offerInfo, channelList,  offerInfo.getPromotion(),true);
        popupWindow.showAtLocation(special_offer_buy, Gravity.BOTTOM, 0, 0);
        popupWindow.setSelectListener(new RechargeChannelPopupWindow.ChannelSelectListener() {
            @Override
            public void onChannelSelected(PayChannelBean.ChannelListBean channel) {
                Log.e("传递选择支付方式的数据为", String.valueOf(channel));
                if (channel.getPayChannel() != null&&channel.getPayChannel().equals("GP")){
                    Log.e("传递选择支付方式的数据为(商品支付码)", String.valueOf(offerInfo.getCode()));
                    createGpOrder(offerInfo.getCode(),offerInfo.getInvitationId());
                }else if (channel.getPayChannel() != null&&channel.getPayChannel().equals("PP")){
                    if (ChatSession.getInstance().userProfile!=null&&ChatSession.getInstance().userProfile.getUserId()!=null){
                        createTppOrder(offerInfo.getCode(),ChatSession.getInstance().userProfile.getUserId(),offerInfo.getInvitationId());
                    }
                }
                else {
                    createOrderAndOpen(offerInfo.getCode(), channel.getPayChannel(), channel.getJumpType(),offerInfo.getInvitationId());
                }
            }
        });
    }
    /**
     * PP 渠道下单，并在网页中打开支付页
     */
    private void createTppOrder(String productCode, String userId,String invitationId) {
        // The request carries the "tppDialog" source, the product code, true, the invitation id
        // and the user id, in that order.
        PayRequest vo = new PayRequest("tppDialog",productCode,true,invitationId,userId);
        ApiClient.getInstance().createService(ApiService.class)
                .createTppOrder(ApiClient.toJsonBody(vo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean<PaypalCreateResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        setLoading(true);
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setLoading(false);
                    }

                    @Override
                    public void onNext(BaseBean<PaypalCreateResult> response) {
                        setLoading(false);
                        if (response.isOk()) {
                            // Maps the order number to the offer and sets the session's paused
                            // flag before opening the payment page, so the result screen can find
                            // the product for this order.
                            orderNo = response.getData().getOrderNo();
                            ChatSession.getInstance().productByOrderNo.put(orderNo, offerInfo);
                            ChatSession.getInstance().paused=true;
                            Activity activity = (Activity) context;
                            Intent intent = new Intent(activity, WebViewActivity.class);

                            intent.putExtra("urlPath", response.getData().getUrl());
                            intent.putExtra("orderNo", orderNo);
                            intent.putExtra("mResultPage", "MainActivity");
                            // Request code 1000 is used for the payment page of both web order
                            // paths.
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

                });

    }
    /**
     * 谷歌充值
     */
    private void createGpOrder(String productCode,String invitationId) {
        // When the app config forbids Google Play and the strong-guide switch is on, the
        // strong-guide dialog with the user's coins is shown instead and no order is made. Any
        // exception in these checks is ignored and the Google Play order goes ahead.
        try{
            if (ChatSession.getInstance().appConfig!=null&&!ChatSession.getInstance().appConfig.isCanGP()){
                if (ChatSession.getInstance().strategyResult!=null&&ChatSession.getInstance().strategyResult.getSwitchStrongGuide()!=null&&ChatSession.getInstance().strategyResult.getSwitchStrongGuide()){
                    if (ChatSession.getInstance().userProfile!=null&&ChatSession.getInstance().userProfile.getAvailableCoins()!=null){
                        StrongGuideDialog.create(context,ChatSession.getInstance().userProfile.getAvailableCoins().toString()).show();
                        setLoading(false);
                        return;
                    }
                }
            }
        }catch (Exception e ){

        }


        // Starts a fresh step log for this attempt; later billing callbacks append to this list.
        orderRecords = new ArrayList<>();
        orderRecords.add( EventReporter.createPurchaseData("create_order",productCode,"",0,0,"成功",0));
        // Unlike the other order paths, no loading dialog is shown while this order is created.
        final PayChannelParams purchaseParams = new PayChannelParams("GP",productCode,invitationId);
        ApiClient.getInstance().createService(ApiService.class)
                .createOrder(ApiClient.toJsonBody(purchaseParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean<OrderDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onError(Throwable e) {

                        super.onError(e);
                        setLoading(false);
                    }

                    @Override
                    public void onNext(BaseBean<OrderDataBean> response) {
                        // Only an ok response continues to billing; the step result below is
                        // recorded either way, but only when the response has data.
                        if (response.isOk()) {
                            launchGooglePay(response.getData());
                        }
                        Log.e("商品数据为", String.valueOf(response));
                        String result = "失败";
                        if (response.isOk()) {
                            result = "成功";
                        }else {
                            setLoading(false);
                        }
                        if (response.getData()!=null){
                            orderRecords.add(EventReporter.createPurchaseData("create_order_resp",
                                    response.getData().getGoodsCode(), response.getData().getOrderNo(), 0, 0, result, response.getCode()));
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Order of the purchase in progress. The billing listener is built once and reads this field,
     * so it always refers to the latest launched order.
     */
    private OrderDataBean currentOrder;

    /**
     * Builds the billing client on first use, with a listener that handles every purchase update,
     * then connects and continues to the product query.
     */
    private void launchGooglePay(OrderDataBean order) {
        currentOrder = order;
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                            int code = result.getResponseCode();
                            String msg = result.getDebugMessage();
                            Log.e(logTag, "onPurchasesUpdated：code = " + code + "    msg = " + msg);
                            if (purchases != null) {
                                for (Purchase purchase : purchases) {
                                    Log.e(logTag, "onPurchasesUpdated：" + purchase.toString());
                                }
                            }
                            // Response code 0 (OK) with purchases goes to server verification.
                            // Code 1 (user canceled) and any other code are recorded with their
                            // own result label. In those cases the offer dialog is re-shown and
                            // the step log uploaded.
                            if (code == 0 && purchases != null) {
                                Log.e(logTag, "支付成功");
                                orderRecords.add( EventReporter.createPurchaseData("launch_pay_resp",currentOrder.getGoodsCode(),currentOrder.getOrderNo(),0,0,"成功",code));
                                verifyPurchases(purchases, currentOrder);
                            } else {
                                if (code == 1) {
                                    Log.e(logTag, "支付取消");
                                    orderRecords.add( EventReporter.createPurchaseData("launch_pay_resp",currentOrder.getGoodsCode(),currentOrder.getOrderNo(),0,0,"取消",code));
                                } else {
                                    Log.e(logTag, "支付失败：code = " + code + "    msg = " + msg);
                                    orderRecords.add( EventReporter.createPurchaseData("launch_pay_resp",currentOrder.getGoodsCode(),currentOrder.getOrderNo(),0,0,"失败",code));
                                }

                                showDialog();
                                reportPaymentLog();
                            }
                        }
                    })
                    .enablePendingPurchases()
                    .build();
        }
        // A connection is started on every purchase, even when the client already exists.
        connectBillingClient(order.getGoodsCode(),order.getOrderNo());
    }

    /**
     * On setup code 0 records the review step and queries the product. Other codes only re-show
     * the offer, without recording a step. A later disconnect just clears the loading state.
     */
    private void connectBillingClient(String productCode ,String orderNo) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                int code = result.getResponseCode();
                if (code == 0) {
                    Log.e(logTag, "连接到GooglePay成功");
                    orderRecords.add( EventReporter.createPurchaseData("review_order",productCode,orderNo,0,0,"成功",0));
                    queryProductAndBuy(productCode,orderNo);
                } else {
                    Log.e(logTag, "连接到GooglePay失败    code = " + code + "    msg = " + result.getDebugMessage());
                    showDialog();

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
     * Retries every waiting consumption two seconds later on ThreadUtils' scheduler.
     */
    private void scheduleConsumeAll(){
        ThreadUtils.scheduleDelayed(this::consumeAllPending,2000L,TimeUnit.MILLISECONDS);
    }
    private void consumeAllPending() {
        // consumeProduct removes entries from pendingPurchases, so iterate over a copy
        for (Map.Entry<String, OrderDataBean> entry : new HashMap<>(pendingPurchases).entrySet()) {
            consumeProduct(entry.getKey(),entry.getValue());
        }
    }
    /**
     * Looks up the Play product for the order's goods code as an in-app product, then launches
     * billing with the first detail returned. An empty list or a nonzero code is recorded as a
     * failed review with code -1, and the offer dialog is re-shown.
     */
    private void queryProductAndBuy(String productCode, String orderNo) {
        Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

        if (skuDetailsMap.containsKey(productCode)) {
            launchBillingFlow(skuDetailsMap.get(productCode), productCode, orderNo);
            setLoading(false);
        } else {
            List<String> productIdList = new ArrayList<>();
            productIdList.add(productCode);
            SkuDetailsParams.Builder productParams = SkuDetailsParams.newBuilder()
                    .setSkusList(productIdList).setType("inapp");
            billingClient.querySkuDetailsAsync(productParams.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                    int code = result.getResponseCode();
                    Log.e(logTag, "查询商品状态码为    code = " + code + "    msg = " + result.getDebugMessage());
                    if (code == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        orderRecords.add( EventReporter.createPurchaseData("review_order_resp",productCode,orderNo,0,0,"成功",0));
                        Log.e(logTag, "查询商品成功");
                        for (SkuDetails skuDetails : skuDetailsList) {
                            // Keeps only the first detail per product id.
                            if (!skuDetailsMap.containsKey(skuDetails.getSku())) {
                                skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                            }
                        }
                        launchBillingFlow(skuDetailsList.get(0), productCode, orderNo);
                    } else {
                        Log.e(logTag, "查询商品失败    code = " + code + "    msg = " + result.getDebugMessage());
                        orderRecords.add( EventReporter.createPurchaseData("review_order_resp",productCode,orderNo,0,0,"失败",-1));
                        showDialog();
                    }
                }
            });
        }
    }
    /**
     * Records the launch step before opening the Play purchase sheet. The order number is passed
     * as the account id, and verifyPurchases reads it back from the purchase to tie it to the
     * server order.
     */
    private void launchBillingFlow(SkuDetails productDetails, String productCode, String orderNo) {
        orderRecords.add( EventReporter.createPurchaseData("launch_pay",productCode,orderNo,0,0,"成功",0));
        BillingFlowParams purchaseParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(productDetails)
                .setObfuscatedAccountId(orderNo)
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow((Activity) context, purchaseParams);
        int code = billingResult.getResponseCode();
        // A nonzero result means the sheet never opened, so the offer is re-shown. On success the
        // outcome arrives later in onPurchasesUpdated.
        if (code != 0) {
            Log.e(logTag, "购买商品失败    code = " + code + "    msg = " + billingResult.getDebugMessage());
            showDialog();
        } else {
            Log.e(logTag, "购买商品" + productDetails.toString());
        }
    }
    /**
     * Re-shows the offer at most once per instance. A sold-out offer stays hidden even then,
     * because show() returns early, yet the flag is still set.
     */
    private void showDialog() {
        if (!dialogShown) {
            show();
        }
        dialogShown = true;
    }


    /**
     * Sends the first purchase's account id, original JSON and signature for server verification.
     * An empty list only clears the loading state. Every purchase in the list is consumed, but
     * only when the server returns data exactly equal to Boolean TRUE. The step result follows
     * isOk separately.
     */
    private void verifyPurchases(final List<Purchase> purchases, OrderDataBean order) {

        if (purchases.size()<1){
            setLoading(false);
            return;
        }
        orderRecords.add( EventReporter.createPurchaseData("verify_order",order.getGoodsCode(),order.getOrderNo(),0,0,"成功",0));
        Purchase purchase = purchases.get(0);
        AccountIdentifiers accountIdentifiers=purchase.getAccountIdentifiers();
        // Falls back to an empty id when the purchase has no account identifiers.
        String accountId=accountIdentifiers!=null? accountIdentifiers.getObfuscatedAccountId():"";
        PurchaseInfo purchaseInfo = new PurchaseInfo(accountId,purchase.getOriginalJson(),purchase.getSignature());
        ApiClient.getInstance().createService(ApiService.class)
                .verifyPurchase(ApiClient.toJsonBody(purchaseInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setLoading(false);
                    }

                    @Override
                    public void onNext(BaseBean response) {
                        Log.e(logTag, "onSuccessPay: " +response);
                        if (response.getData() instanceof Boolean && Boolean.TRUE.equals(response.getData())) {
                            if (billingClient != null) {
                                consumePurchases(billingClient, purchases, order);
                            }
                        }
                        String result = "失败";
                        if (response.isOk()) {
                            result = "成功";
                        }
                        orderRecords.add( EventReporter.createPurchaseData("verify_order_resp",order.getGoodsCode(),order.getOrderNo(),0,0,result,response.getCode()));

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        setLoading(false);
                    }

                });
    }

    /**
     * Lowers the stored remaining count and the session offer's count by one per verified batch,
     * not per purchase. When the stored count reaches 0, a SpecialMessage event is posted. Each
     * purchase token is then consumed in turn.
     */
    private void consumePurchases(BillingClient billingClient, List<Purchase> purchases, OrderDataBean order) {
        if (purchases != null && !purchases.isEmpty() && billingClient != null) {
            SpUtils.putInt("promotion_number",SpUtils.getInt("promotion_number")-1);
            ChatSession.getInstance().specialOffer.setCapableRechargeNum(ChatSession.getInstance().specialOffer.getCapableRechargeNum()-1);
            // Read again after the write, so for example a stored 1 becomes 0 and the event is
            // posted.
            if (SpUtils.getInt("promotion_number")==0){
                EventBus.getDefault().post(new SpecialMessage());
            }
            orderRecords.add( EventReporter.createPurchaseData("consume_order",order.getGoodsCode(),order.getOrderNo(),0,0,"成功",0));

            for (Purchase purchase : purchases) {

                consumeProduct(purchase.getPurchaseToken(),order);

            }
        }
    }

    @Keep
    public static class SpecialMessage {

    }
    /**
     * Consumes one purchase token. The token is taken out of the waiting map first. If consumption
     * fails it is put back and every waiting token is retried after two seconds, so a token keeps
     * retrying until it succeeds. Nothing happens while no billing client exists.
     */
    private void consumeProduct(String purchaseToken ,OrderDataBean order) {
        if(null==billingClient)return;

        try {
            pendingPurchases.remove(purchaseToken);
        }catch (Exception e){
            e.printStackTrace();
        }

        Log.d(logTag,"consumeGPProduct : "+purchaseToken);
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        billingClient.consumeAsync(
                consumeParams,
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                      if ( billingResult.getResponseCode()!=0){
                          Log.d(logTag,"consumeAsync fail : "+purchaseToken);
                          pendingPurchases.put(purchaseToken,order);
                          scheduleConsumeAll();
                      }else {
                          // The reported revenue is the paid amount times the factor stored for
                          // Facebook, when one is set, rounded half up to 3 decimals. For example
                          // 4.99 × 0.7 gives 3.493; with no factor, 4.99 becomes 4.990.
                          String revenueFactor = SpUtils.getString("hack_revenue_factor_FB","");
                          BigDecimal price =new BigDecimal(order.getPaidAmount());
                          if (revenueFactor!=null&& !revenueFactor.isEmpty()){
                              price = new BigDecimal(order.getPaidAmount()).multiply(new BigDecimal(revenueFactor));
                          }
                          price=price.setScale(3, BigDecimal.ROUND_HALF_UP);
                          reportRevenue("purchase_success",price.toString());
                          // Same calculation with its own stored factor for the AppsFlyer report.
                          String revenueFactorAF = SpUtils.getString("hack_revenue_factor_AF","");
                          BigDecimal priceAF =new BigDecimal(order.getPaidAmount());
                          if (revenueFactorAF!=null&& !revenueFactorAF.isEmpty()){
                              priceAF = new BigDecimal(order.getPaidAmount()).multiply(new BigDecimal(revenueFactorAF));
                          }
                          priceAF=priceAF.setScale(3, BigDecimal.ROUND_HALF_UP);
                          reportAppsFlyerPurchase(priceAF.toString());
                          // After a successful consume, reloads the pay channels on the UI thread
                          // only to refresh the session's chosen channel.
                          ThreadUtils.runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  ApiClient.getInstance().createService(ApiService.class).getPayChannels()
                                          .subscribeOn(Schedulers.io())
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                                          .subscribe(new ApiObserver<BaseBean<PayChannelBean>>() {
                                              @Override
                                              public void onNext(BaseBean<PayChannelBean> response) {
                                                  if (response.isOk()) {
                                                      if (response.getData().getExtra()!=null){
                                                          ChatSession.getInstance().channel=response.getData().getExtra().getChooseChannel();

                                                      }
                                                  }
                                              }


                                              @Override
                                              public void onSubscribe(Disposable d) {
                                                  super.onSubscribe(d);
                                              }

                                              @Override
                                              public void onError(Throwable e) {
                                                  super.onError(e);
                                              }

                                              @Override
                                              public void onComplete() {
                                                  super.onComplete();
                                              }

                                          });
                              }
                          });

                      }
                        // Runs for both outcomes, so every consume callback, including each failed
                        // retry, records a step and uploads the step log.
                        String result = "失败";
                        if (billingResult.getResponseCode()==0){
                            result = "成功";
                        }
                        orderRecords.add( EventReporter.createPurchaseData("consume_order_resp",order.getGoodsCode(),order.getOrderNo(),0,0,result,billingResult.getResponseCode()));
                        reportPaymentLog();
                    }
                });
    }

    /**
     * Falls back from the dialog context to the application instance, then to the top activity. It
     * then logs a named event with the revenue as its value and a USD purchase through the
     * Facebook SDK. Any Throwable is printed and swallowed.
     */
    private void reportRevenue(String name,String revenue) {
        try {
            Context context=this.context;
            if (context==null){
                context=MyApplication.getInstance();
            }
            if (null==context){
                context=com.blankj.utilcode.util.ActivityUtils.getTopActivity();
            }

            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(name, new BigDecimal(revenue).doubleValue());
            logger.logPurchase(new BigDecimal(revenue), Currency.getInstance("USD"));

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Sends an "af_purchase" event with the same revenue as both revenue and price, in USD.
     * Exceptions are printed, not thrown.
     */
    private void reportAppsFlyerPurchase(String revenue) {
        try {

            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", revenue);
            eventValue.put("af_price", revenue);
            eventValue.put("af_currency", "USD");
            AppsFlyerLib.getInstance().logEvent(MyApplication.getInstance(), "af_purchase", eventValue);

        } catch (Exception t) {
            t.printStackTrace();

        }
    }
    /**
     * Uploads the step log off the main thread and only logs the outcome; the purchase flow does
     * not wait for it.
     */
    private void reportPaymentLog() {
        Observable.fromCallable(() -> verifyRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        if (success) {
                            Log.e(logTag, "支付日志打点上报成功!");
                        } else {
                            Log.e(logTag, "支付日志打点上报异常!");
                        }
                    }
                });
    }
    /**
     * Runs on the io thread and builds the report from the shared step list at that moment.
     */
    private Boolean verifyRecords() throws Exception {
        return LogApi.uploadLogs(EventReporter.buildPurchaseReport(orderRecords));
    }
    @Override
    public void show() {
        // A sold-out offer never becomes visible, whoever calls show.
        if (soldOut) {
            return;
        }
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /**
     * Creates a server order for a channel other than "GP" or "PP", using the user's email and the
     * "App" source, then opens the returned request URL. Jump type 1 opens it in an external
     * browser. Any other value opens the in-app web page with request code 1000. The session's
     * user profile must be set, since its email is read directly.
     */
    public void createOrderAndOpen(String productCode, String payChannel, int jumpType, String invitationId) {
        ApiClient.getInstance()
                .createService(ApiService.class)
                .createOrder(ApiClient.toJsonBody(new PurchaseParams(ChatSession.getInstance().userProfile.getEmail(),"App", productCode, payChannel, invitationId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean<OrderDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        setLoading(true);
                    }

                    @Override
                    public void onError(Throwable e) {

                        super.onError(e);
                        setLoading(false);
                    }

                    @Override
                    public void onNext(BaseBean<OrderDataBean> response) {
                        setLoading(false);
                        if (response.isOk()) {
                            // As in the "PP" path, maps the order number to the offer and marks
                            // the session paused before leaving the app or opening the page.
                            orderNo = response.getData().getOrderNo();
                            ChatSession.getInstance().productByOrderNo.put(orderNo, offerInfo);
                            ChatSession.getInstance().paused=true;
                            String urlPath=response.getData().getRequestUrl();
                            Activity activity = (Activity) context;
                            if (jumpType == 1) {
                                Uri uri = Uri.parse(urlPath);
                                Log.v("click", "来源：im打开方式：外部浏览器1");
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));

                            } else {
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                intent.putExtra("urlPath", urlPath);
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


                });
    }



}
