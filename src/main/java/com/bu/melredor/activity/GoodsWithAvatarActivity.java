/*
 * Shows a recharge screen with a list of coin products beneath a nickname and avatar passed in the
 * Intent, and takes a tapped product through to payment. In onCreate the list is bound, any
 * promotion row gets a live countdown, and a banner that opens a guide dialog may be shown. A tap
 * fetches the pay channels; web-based channels create a server order and open a page, while GP
 * goes through Google Play billing. That path runs server order, connection, SKU query, billing
 * flow, server verification and consumption, with failed consumes retried. The billing steps share
 * billingClient, currentOrder, pendingPurchases and trackEvents, and trackEvents is uploaded as a
 * payment log.
 */
package com.bu.melredor.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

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
import com.bu.melredor.MyApplication;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.LogApi;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.BaseBean;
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
import com.bu.melredor.dialog.RechargeChannelPopupWindow;
import com.bu.melredor.view.TransableCircleImageView;
import com.bumptech.glide.Glide;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.facebook.appevents.AppEventsLogger;
import com.uber.autodispose.AutoDispose;
import app.dialog.LoadingDialog;
import app.dialog.StrongGuideDialog;
import observer.ApiObserver;
import io.reactivex.disposables.Disposable;
import app.session.ChatSession;
import app.util.AppContextHolder;
import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.DrawableBuilder;
import app.util.EventReporter;
import app.util.SpUtils;
import app.util.ThreadUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import util.TimeUtils;
import com.android.billingclient.api.AccountIdentifiers;

/**
 * The activity serves as its own Context through the context field. Each request is bound with
 * AutoDispose to its lifecycle, so responses that arrive after it is destroyed are dropped instead
 * of touching its views.
 */
public class GoodsWithAvatarActivity extends BaseActivity {
    public final String TAG = "GoodsWithAvatarActivity";
    public String nickName;
    public String avatarUrl;
    public TextView nicknameView;
    public TransableCircleImageView avatarView;
    public RecyclerView goodsList;
    public GoodsAdapter goodsAdapter;
    public ImageView backButton;
    public Context context = this;
    public LoadingDialog loadingDialog;
    /**
     * Read from the "whichRecycle" extra and compared with equals in onCreate and
     * showChannelPopup, so the Intent must carry it. "goods" selects the session's
     * rechargeProducts, and any other value selects its recentUsers list.
     */
    public String recycleType;
    /**
     * Keeps the empty-string default when the extra is absent, so every order request sends ""
     * rather than null as the invitation id.
     */
    public String invitationId = "";
    /**
     * Remaining promotion time taken from the session's promotionProduct. If that is missing while
     * a listed product is a promotion, onCreate sets it to one hour (3,600,000 ms).
     */
    public Long surplusMillis;
    /**
     * -1 means no listed product is a promotion. Otherwise it holds the index of the last
     * promotion product, the only row whose countdown is refreshed.
     */
    public Integer promotionIndex = -1;
    /**
     * Full promotion span that the countdown starts from. The time elapsed since the session
     * started is subtracted from it.
     */
    public Long promotionMillis;
    /**
     * Holds the session start time read in onCreate, and serves as the baseline for elapsed time.
     */
    public Long pauseTime;
    /**
     * Created on the first GP purchase and reused after that. consumePurchase and handlePurchases
     * do nothing while it is null.
     */
    public BillingClient billingClient;
    //消耗失败、等待重试的购买(购买token -> 订单)
    public HashMap<String, OrderDataBean> pendingPurchases = new HashMap<>();


    //充值界面的导量数据(bizType为3)
    public LotteryActivityInfo bannerItem;

    //商品列表
    public List<RechargeProduct> goodsItems = new ArrayList<>();
    /**
     * Number of the latest web or PP order. It is also the key under which the product is saved in
     * the session's productByOrderNo map.
     */
    public String orderNo; //订单号
    /**
     * Replaced by a new list at the start of each GP order and appended to at each billing step.
     * reportPaymentLogNow uploads it after a cancel, a billing failure or a consume result.
     */
    public List<LogBean.DataBean> trackEvents; //支付流程的打点记录
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        Intent intent = getIntent();
        nickName = intent.getStringExtra("nickName");
        avatarUrl = intent.getStringExtra("avatarUrl");
        recycleType = intent.getStringExtra("whichRecycle");
        if (intent.getStringExtra("invitationId") != null) {
            invitationId = intent.getStringExtra("invitationId");
        }
        // goodsItems refers to the session's own list, not a copy, so the surplus times written
        // below also change the product objects held by ChatSession.
        if (recycleType.equals("goods")) {
            goodsItems = ChatSession.getInstance().rechargeProducts;
        } else {
            goodsItems = ChatSession.getInstance().recentUsers;
        }
        nicknameView = findViewById(R.id.nickname);
        // Shows the nickname with a leading space and a trailing question mark.
        nicknameView.setText(String.format(" %s?", nickName));
        avatarView = findViewById(R.id.iv_anchor);
        Glide.with(getContext()).load(avatarUrl).into(avatarView);
        avatarView.setBorderColor(Color.parseColor("#34EFEC"));
        //在外部添加边框
        avatarView.setBorderWidth(DensityUtils.dp2px(2f));

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this::onBackClicked);

        // Both checks are needed because the promotion product and its remaining time may each be
        // null. If either is null, surplusMillis stays null and the loop below applies its
        // default.
        if (ChatSession.getInstance().promotionProduct != null && ChatSession.getInstance().promotionProduct.getSurplusMillisecond() != null) {
            surplusMillis = ChatSession.getInstance().promotionProduct.getSurplusMillisecond();
        }
        goodsList = findViewById(R.id.goods_list);
        //去除RecyclerView刷新数据闪烁的问题
        if (goodsList != null && goodsList.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) goodsList.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // When the chosen session list is null, no adapter is created and the list stays empty.
        if (goodsItems != null) {
            goodsAdapter = new GoodsAdapter();
            boolean countDown = false;
            // Every promotion product gets the same surplusMillis. If several products are
            // promotions, promotionIndex ends on the last one, and only that row counts down.
            for (int i = 0; i < goodsItems.size(); i++) {
                if (goodsItems.get(i).getPromotion()) {
                    //找出商品中有优惠的商品的索引
                    promotionIndex = i;
                    //当有优惠的商品的倒计时数据为空时
                    if (surplusMillis == null) {
                        //将其优惠的倒计时数据赋值为1小时
                        surplusMillis = 60 * 60 * 1000L;
                    }
                    goodsItems.get(i).setSurplusMillisecond(surplusMillis);
                    //优惠时间
                    promotionMillis = surplusMillis;
                    //有优惠商品,需要倒计时
                    countDown = true;
                }

            }
            // Vertical list. A scroll requested before the manager is attached is kept as a
            // pending position and applied when the list first lays out.
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            //不为优惠商品时不用跳转到优惠商品位置
            if (promotionIndex != -1) {
                //跳转到倒计时的商品
                manager.scrollToPositionWithOffset(promotionIndex, 0);
            } else {
                Log.v("tag", "不存在优惠商品");
            }
            // The countdown runs only when a promotion was found, so promotionIndex is then a
            // valid index.
            if (countDown) {
                //剩余优惠时间 = 优惠时间 - (当前时间 - 会话开始时间)
                pauseTime = ChatSession.getInstance().sessionStartTime;
                // Example: with promotionMillis 3,600,000 and a session that started 600,000 ms
                // ago, interval is 3,000,000 ms, which is 50 minutes left.
                long interval = promotionMillis - (System.currentTimeMillis() - pauseTime);
                //判断优惠时间是否已经用尽了
                if (interval >= 0) {
                    //还存在优惠时间,重新赋值商品优惠剩余时间数据
                    goodsItems.get(promotionIndex).setSurplusMillisecond(interval);
                    //开始倒计时
                    new CountDownTimer(goodsItems.get(promotionIndex).getSurplusMillisecond(), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            //更新商品的倒计时数据
                            goodsItems.get(promotionIndex).setSurplusMillisecond(millisUntilFinished);
                            //刷新列表更新倒计时UI
                            if (goodsAdapter != null) {
                                goodsAdapter.notifyItemChanged(promotionIndex);
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    }.start();
                }
            }
            // The manager is attached after the scroll request, so the first layout opens at the
            // promotion row.
            goodsList.setLayoutManager(manager);
            goodsList.setAdapter(goodsAdapter);
            goodsAdapter.notifyDataSetChanged();
        }
        // The banner is shown only for a session entry with bizType "3" while the guide switch is
        // on. In every other case it is hidden.
        ImageView bannerView = findViewById(R.id.img_banner);
        if (ChatSession.getInstance().roomList != null) {
            List<LotteryActivityInfo> roomList = ChatSession.getInstance().roomList;
            // If several entries have bizType "3", the last one wins. getBizType is compared with
            // equals, so each entry must have a non-null bizType.
            for (int i = 0; i < roomList.size(); i++) {
                //获取头像充值界面的导量数据
                if (roomList.get(i).getBizType().equals("3")) {
                    bannerItem = roomList.get(i);
                }
            }
            Log.e("xyq", "带头像充值界面的导量数据不为空");
            //有导量数据且强导开关开启时显示banner
            if (bannerItem != null && ChatSession.getInstance().strategyResult != null && ChatSession.getInstance().strategyResult.getSwitchStrongGuide() != null && ChatSession.getInstance().strategyResult.getSwitchStrongGuide()) {
                Glide.with(getContext()).load(bannerItem.getPic()).into(bannerView);
            } else {
                bannerView.setVisibility(View.GONE);
            }
            // The listener is attached even when the banner is GONE. A GONE view takes no taps, so
            // it only fires while the banner is visible.
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置阻止快速点击的时长为500ms
                    ClickGuard.setInterval(500);
                    //阻止快速点击
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    if (ChatSession.getInstance().appConfig != null) {
                        if (ChatSession.getInstance().strategyResult != null && ChatSession.getInstance().strategyResult.getSwitchStrongGuide() != null) {
                            //强导开关开启时弹出强导弹窗
                            if (ChatSession.getInstance().strategyResult.getSwitchStrongGuide()) {
                                // Passes the user's available coins as text. userProfile and its
                                // coin count must be non-null here, because this path does not
                                // check them.
                                StrongGuideDialog strongGuideDialog = StrongGuideDialog.create(getContext(), ChatSession.getInstance().userProfile.getAvailableCoins().toString());
                                strongGuideDialog.show();
                            }
                        }
                    }
                }
            });
        } else {
            //隐藏强导视图
            bannerView.setVisibility(View.GONE);
            Log.e("xyq", "带头像充值界面的导量数据为空");
        }
    }

    /**
     * Leaves the screen without any result.
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Reads goodsItems directly, so rows reflect the list as it stands when they are bound. That
     * is how the countdown's notifyItemChanged shows the updated time.
     */
    public class GoodsAdapter extends RecyclerView.Adapter<ImageLoader> {
        @Override
        public int getItemCount() {
            // goodsItems is non-null here because onCreate creates the adapter only for a non-null
            // list.
            return goodsItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ImageLoader holder, int position) {
            //默认样式
            holder.bgLayout.setBackgroundResource(R.drawable.shape_store_gray);
            holder.discountView.setText("");
            holder.tagView.setText("");
            holder.tagView.setBackground(null);
            // Coin count and the formatted price come straight from the product. The exchange coin
            // must be non-null because toString is called on it.
            holder.coinView.setText(goodsItems.get(position).getExchangeCoin().toString());
            holder.priceView.setText(PriceFormatter.formatPrice(goodsItems.get(position)));
            // A recycled row is reset here, so it keeps no extra-coin text from an earlier item.
            if (goodsItems.get(position).getExtraCoin() != null && goodsItems.get(position).getExtraCoin() != 0) {
                holder.extraCoinView.setVisibility(View.VISIBLE);
                holder.extraCoinView.setText("+" + goodsItems.get(position).getExtraCoin());
            } else {
                holder.extraCoinView.setVisibility(View.GONE);
            }
            //取折扣小数点后的数字,如果都为0，则不显示打折标签
            String discountContent = goodsItems.get(position).getDiscount().toString();
            // The discount text is split at the point. For 0.85 the part after the point, 85, is
            // shown enlarged; for 1.00 it is 00 and the badge is hidden.
            String[] string = discountContent.split("\\.");
            //点后边的数据
            if (string[1].equals("00")) {
                //不显示打折标签
                holder.discountLayout.setVisibility(View.GONE);
            } else {
                //放大显示折扣数字
                holder.discountLayout.setVisibility(View.VISIBLE);
                SpanUtils.with(holder.discountView)
                        .append(string[1])
                        .setFontSize(18, true)
                        .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC))
                        .create();
            }

            //调整"Off"文字的字体及样式
            SpanUtils.with(holder.offView)
                    .append(getContext().getResources().getString(R.string.off))
                    .setFontSize(6, true)
                    .setForegroundColor(getContext().getResources().getColor(R.color.white))
                    .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC))
                    .create();

            // The countdown tag and purple style appear only on the row at promotionIndex, and
            // only if some product is a promotion.
            if (position == promotionIndex && promotionIndex != -1) {
                //显示优惠剩余时间
                String string1 = TimeUtils.formatDuration(goodsItems.get(position).getSurplusMillisecond());
                holder.tagView.setText(string1);
                // The GradientDrawable only supplies the TOP_BOTTOM orientation. The background
                // itself is built by DrawableBuilder as a two-colour gradient with two of its
                // corner radii set to 8 dp.
                GradientDrawable background;
                background = new GradientDrawable();
                background.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                holder.tagView.setBackground(DrawableBuilder
                        .create()
                        .setGradient(background.getOrientation(),
                                new int[]{Color.parseColor("#ffb553ff"),
                                        Color.parseColor("#ffef347a")})
                        .setRadii(DensityUtils.dp2px(8F),0f,0f,DensityUtils.dp2px(8F))
                        .build());
                //优惠商品的背景样式
                holder.bgLayout.setBackgroundResource(R.drawable.shape_store_purple_blue);
            }
            //只有当不为优惠商品时，才显示其余的标签类型
            if (goodsItems.get(position).getTags() != null && !goodsItems.get(position).getPromotion() && !goodsItems.get(position).getTags().isEmpty()) {
                holder.tagView.setText(goodsItems.get(position).getTags());
                GradientDrawable background;
                background = new GradientDrawable();
                background.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                holder.tagView.setBackground(DrawableBuilder
                        .create()
                        .setGradient(background.getOrientation(),
                                new int[]{Color.parseColor("#ffb553ff"),
                                        Color.parseColor("#ffef347a")})
                        .setRadii(DensityUtils.dp2px(8F),0f,0f,DensityUtils.dp2px(8F))
                        .build());
            }


            // The listener captures the position at bind time. Each rebind installs a new
            // listener, so the position stays current for an unchanged list.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 防止快速点击
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    //点击事件(商品支付)
                    loadPayChannels(position);
                }
            });
        }

        @NonNull
        @Override
        public ImageLoader onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates item_info_goods for each row.
            return new ImageLoader(LayoutInflater.from(getContext()).inflate(R.layout.item_info_goods, null));
        }
    }

    //商品条目的ViewHolder
    public class ImageLoader extends RecyclerView.ViewHolder {
        public TextView coinView;
        public ImageView coinIcon;
        public TextView priceView;
        public TextView tagView;
        public TextView discountView;
        public LinearLayout layout;
        public RelativeLayout bgLayout;
        public TextView offView;
        public LinearLayout discountLayout;
        public TextView extraCoinView;


        /**
         * Looks up every row view once per holder, so each bind only sets values.
         */
        public ImageLoader(@NonNull View itemView) {
            super(itemView);
            coinView = itemView.findViewById(R.id.coin);
            coinIcon = itemView.findViewById(R.id.iv_coin);
            priceView = itemView.findViewById(R.id.price);
            tagView = itemView.findViewById(R.id.Tag);
            discountView = itemView.findViewById(R.id.discount);
            layout = itemView.findViewById(R.id.layout);
            bgLayout = itemView.findViewById(R.id.bg_layout);
            offView = itemView.findViewById(R.id.off);
            //打折部分的包裹布局
            discountLayout = itemView.findViewById(R.id.ll_discount);
            extraCoinView = itemView.findViewById(R.id.extra_coin);
        }
    }


    //查询支付渠道,有可选渠道时弹窗选择,否则直接走GP支付
    public final void loadPayChannels(int position) {
        // Fetches the available pay channels before any order is made. The loading dialog is shown
        // on subscribe and hidden on the response, on error or on completion.
        ApiClient.getInstance().createService(ApiService.class).getPayChannels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) AppContextHolder.getActivity(context))))
                .subscribe(new ApiObserver<BaseBean<PayChannelBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        setLoading(true);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        setLoading(false);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        setLoading(false);
                        Log.e("传递选择支付方式的数据为(商品支付码)", String.valueOf(goodsItems.get(position).getCode()));
                        createGpOrder(goodsItems.get(position), invitationId);
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<PayChannelBean> bean) {
                        setLoading(false);
                        // A response that is not ok only hides the loading dialog. No order is
                        // started.
                        if (bean.isOk()) {
                            List<PayChannelBean.ChannelListBean> channelList = bean.getData().getChannelList();
                            // Stores the channel the server reports as chosen in the session.
                            // consumePurchase refreshes the same value after a successful
                            // purchase.
                            if (bean.getData().getExtra() != null) {
                                ChatSession.getInstance().channel = bean.getData().getExtra().getChooseChannel();
                            }
                            //只有GP一个渠道或没有渠道时直接走GP支付
                            if (channelList != null && channelList.size() > 0
                                    && (channelList.size() != 1 || !channelList.get(0).getPayChannel().equals("GP"))) {
                                showChannelPopup(position, channelList);
                            } else {
                                Log.e("传递选择支付方式的数据为(商品支付码)", String.valueOf(goodsItems.get(position).getCode()));
                                createGpOrder(goodsItems.get(position), invitationId);
                            }
                        }
                    }
                });
    }

    //弹窗选择支付渠道
    public final void showChannelPopup(int position, List<PayChannelBean.ChannelListBean> payChannel) {
        // For the "goods" list the popup always gets false as its last argument. For the other
        // list it gets the product's own promotion flag.
        RechargeChannelPopupWindow popupWindow;
        if (recycleType.equals("goods")) {
            popupWindow = new RechargeChannelPopupWindow(context, goodsItems.get(position), payChannel, false);
        } else {
            popupWindow = new RechargeChannelPopupWindow(context, goodsItems.get(position), payChannel, goodsItems.get(position).getPromotion());
        }
        // Anchored to the bottom of the product list. The selection listener is attached right
        // after showing and passes the tapped position through with the chosen channel.
        popupWindow.showAtLocation(goodsList, Gravity.BOTTOM, 0, 0);
        popupWindow.setSelectListener(bean -> onPayChannelSelected(position, bean));
    }

    //根据选择的支付渠道，启动相应的支付逻辑
    private void onPayChannelSelected(int position, PayChannelBean.ChannelListBean bean) {
        Log.e("传递选择支付方式的数据为", String.valueOf(bean));
        //选择GP支付
        if (bean.getPayChannel() != null && bean.getPayChannel().equals("GP")) {
            Log.e("传递选择支付方式的数据为(商品支付码)", String.valueOf(goodsItems.get(position).getCode()));
            createGpOrder(goodsItems.get(position), invitationId);
            //选择PP支付
        } else if (bean.getPayChannel() != null && bean.getPayChannel().equals("PP")) {
            // PP needs a user id. Without one the selection is ignored, with no message or order.
            if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getUserId() != null
            ) {
                createTppOrder(goodsItems.get(position), ChatSession.getInstance().userProfile.getUserId(), invitationId);
            }
        } else {
            //其他渠道的支付
            createNonGpOrder(goodsItems.get(position), bean.getPayChannel(), bean.getJumpType(), invitationId);
        }
    }

    //非GP支付时下单
    public final void createNonGpOrder(RechargeProduct rechargeProduct, String payChannel, int type, String invitationId) {
        // Creates a server order from the user's email, the fixed source "App", the product code,
        // the chosen channel and the invitation id. userProfile must be non-null here.
        ApiClient.getInstance().createService(ApiService.class).createOrder(
                        ApiClient.toJsonBody(new PurchaseParams(ChatSession.getInstance().userProfile.getEmail(), "App", rechargeProduct.getCode(), payChannel, invitationId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean<OrderDataBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        //添加加载框
                        setLoading(true);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        setLoading(false);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        setLoading(false);
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<OrderDataBean> response) {
                        setLoading(false);
                        if (response.isOk()) {
                            // Records the order number with its product so the product can be
                            // found later by order number, and clears the session's paused flag
                            // before leaving the screen.
                            orderNo = response.getData().getOrderNo();
                            //保存订单号与对应的商品
                            ChatSession.getInstance().productByOrderNo.put(orderNo, rechargeProduct);
                            ChatSession.getInstance().paused = false;
                            String requestUrl = response.getData().getRequestUrl();
                            Activity activity = (Activity) context;
                            // Jump type 1 opens the returned URL in an external browser through
                            // ACTION_VIEW. Any other value opens it in WebViewActivity.
                            if (type == 1) {
                                //跳转到外部浏览器中
                                Uri uri = Uri.parse(requestUrl);
                                Log.v("click", "来源：im打开方式：外部浏览器1");
                                Intent intent3 = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent3);

                            } else {
                                //在Web中打开
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                intent.putExtra("urlPath", requestUrl);
                                intent.putExtra("orderNo", orderNo);
                                intent.putExtra("mResultPage", "MainActivity");
                                activity.startActivityForResult(intent, 1000);
                            }

                        } else {
                            //提示订单创建失败
                            ToastUtils.showShort(R.string.order_creation_failed);
                        }
                    }
                });
    }

    //选择PP支付时预下单
    public final void createTppOrder(RechargeProduct rechargeProduct, String userId, String invitationId) {
        // Creates the order with a PayRequest made of the source "tppDialog", the product code,
        // the flag true, the invitation id and the user id. The payment page URL comes back in the
        // response.
        ApiClient.getInstance().createService(ApiService.class).createTppOrder(ApiClient.toJsonBody(new PayRequest("tppDialog", rechargeProduct.getCode(), true, invitationId,userId)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean<PaypalCreateResult>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        setLoading(true);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        setLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        setLoading(false);
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<PaypalCreateResult> bean) {
                        setLoading(false);
                        if (bean.isOk()) {
                            // Same bookkeeping as createNonGpOrder, but the page always opens in
                            // WebViewActivity with request code 1000.
                            orderNo = bean.getData().getOrderNo();
                            //保存订单号与对应的商品
                            ChatSession.getInstance().productByOrderNo.put(orderNo, rechargeProduct);
                            ChatSession.getInstance().paused = false;
                            Activity activity = (Activity) context;
                            Intent intent = new Intent(activity, WebViewActivity.class);
                            //支付页面地址
                            intent.putExtra("urlPath", bean.getData().getUrl());
                            //订单号
                            intent.putExtra("orderNo", orderNo);
                            intent.putExtra("mResultPage", "MainActivity");
                            activity.startActivityForResult(intent, 1000);
                        } else {
                            //提示订单创建失败
                            ToastUtils.showShort(R.string.order_creation_failed);
                        }
                    }
                });
    }

    //选择GP支付时下单(创建GP订单)
    public final void createGpOrder(RechargeProduct rechargeProduct, String invitationId) {
        // The try makes any null in the session data count as "no guide". Execution then falls
        // through to a normal GP order instead of crashing.
        try {
            //当不可以使用GP且开启了强导功能时,弹出强导弹窗
            if (ChatSession.getInstance().appConfig != null && !ChatSession.getInstance().appConfig.isCanGP() && ChatSession.getInstance().strategyResult != null && ChatSession.getInstance().strategyResult.getSwitchStrongGuide() != null && ChatSession.getInstance().strategyResult.getSwitchStrongGuide() && ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getAvailableCoins() != null) {
                StrongGuideDialog strongGuideDialog = StrongGuideDialog.create(getContext(), ChatSession.getInstance().userProfile.getAvailableCoins().toString());
                strongGuideDialog.show();
                return;
            }
        } catch (Exception e) {
            //数据为空时不进行弹窗处理
        }
        //创建本次支付的打点数据
        trackEvents = new ArrayList<>();
        trackEvents.add(EventReporter.createPurchaseData("create_order", rechargeProduct.getCode(), "", 0L, 0L, "成功", 0));
        // Creates the server order with channel "GP". The returned goods code and order number
        // drive the rest of the billing flow.
        ApiClient.getInstance().createService(ApiService.class)
                .createOrder(ApiClient.toJsonBody(new PayChannelParams("GP", rechargeProduct.getCode(),invitationId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean<OrderDataBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        //添加加载框
                        setLoading(true);
                    }

                    // The loading dialog is deliberately left up on completion. It stays through
                    // the billing steps until one of them fails or verification finishes.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        setLoading(false);
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<OrderDataBean> bean) {
                        // Only an ok response starts billing. Otherwise the loading dialog is
                        // hidden a few steps below.
                        if (bean.isOk()) {
                            // Call the Google Pay interface
                            startGooglePlayBilling(bean.getData());
                        }
                        Log.e("商品数据为", String.valueOf(bean));
                        String result = "失败";
                        if (bean.isOk()) {
                            result = "成功";
                        } else {
                            setLoading(false);
                        }
                        //打点记录(下单结果)
                        if (bean.getData() != null) {
                            trackEvents.add(EventReporter.createPurchaseData("create_order_resp", bean.getData().getGoodsCode(), bean.getData().getOrderNo(), 0L, 0L, result, bean.getCode()));
                        }
                    }
                });
    }

    /**
     * Order of the latest GP call. The shared purchase listener reads it, because that listener is
     * built once and cannot capture later orders.
     */
    public OrderDataBean currentOrder;

    //GooglePlay支付
    public final void startGooglePlayBilling(OrderDataBean orderInfo) {
        currentOrder = orderInfo;
        //首次支付时创建BillingClient
        if (billingClient == null) {
            // Built only once per activity; the listener reads the order of the latest call from
            // currentOrder.
            billingClient = BillingClient.newBuilder(context)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                            int responseCode = billingResult.getResponseCode();
                            String msg = billingResult.getDebugMessage();
                            Log.e(TAG, "onPurchasesUpdated：code = " + responseCode + "    msg = " + msg);
                            if (list != null) {
                                for (Purchase purchase : list) {
                                    Log.e(TAG, "onPurchasesUpdated：" + purchase.toString());
                                }
                            }
                            // Success needs both an OK code and a purchase list. The loading
                            // dialog is left up here, and verifyPurchases hides it when the server
                            // replies.
                            if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                                Log.e(TAG, "支付成功");
                                //打点记录(支付成功)
                                trackEvents.add(EventReporter.createPurchaseData("launch_pay_resp", currentOrder.getGoodsCode(), currentOrder.getOrderNo(), 0L, 0L, "成功", responseCode));
                                verifyPurchases(list, currentOrder);
                            } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                                Log.e(TAG, "支付取消");
                                //打点记录(支付取消)
                                trackEvents.add(EventReporter.createPurchaseData("launch_pay_resp", currentOrder.getGoodsCode(), currentOrder.getOrderNo(), 0L, 0L, "取消", responseCode));
                                hideLoading();
                                reportPaymentLogNow();
                            } else {
                                Log.e(TAG, "支付失败：code = " + responseCode + "    msg = " + msg);
                                //打点记录(支付失败)
                                trackEvents.add(EventReporter.createPurchaseData("launch_pay_resp", currentOrder.getGoodsCode(), currentOrder.getOrderNo(), 0L, 0L, "失败", responseCode));
                                hideLoading();
                                reportPaymentLogNow();
                            }

                        }
                    })
                    .enablePendingPurchases()
                    .build();
        }
        //连接到GooglePlay服务
        startBillingConnection(orderInfo.getGoodsCode(), orderInfo.getOrderNo());
    }

    //连接到GooglePlay服务,成功后查询商品
    public final void startBillingConnection(String goodsCode, String orderNo) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                // On OK the flow continues to the SKU query. A failed setup only hides the loading
                // dialog; it adds no event and uploads nothing.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "连接到GooglePay成功");
                    //打点记录(查询商品)
                    trackEvents.add(EventReporter.createPurchaseData("review_order", goodsCode, orderNo, 0L, 0L, "成功", 0));
                    querySkuDetails(goodsCode, orderNo);
                } else {
                    String msg = billingResult.getDebugMessage();
                    Log.e(TAG, "连接到GooglePay失败" + "    code = " + responseCode + "    msg = " + msg);
                    hideLoading();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "连接到GooglePay失败，请重试");
                setLoading(false);
            }
        });
    }

    //异步查询商品
    public final void querySkuDetails(String goodsCode, String orderNo) {
        Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
        if (skuDetailsMap.containsKey(goodsCode)) {
            SkuDetails skuDetail = skuDetailsMap.get(goodsCode);
            launchBillingFlow(skuDetail, goodsCode, orderNo);
            setLoading(false);
            return;
        }
        // Queries a single in-app SKU whose id is the order's goods code.
        List<String> skuList = new ArrayList<>();
        //传入商品代码
        String SKU_ID = goodsCode;
        skuList.add(SKU_ID);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult,@Nullable List<SkuDetails> list) {

                int responseCode = billingResult.getResponseCode();
                String msg = billingResult.getDebugMessage();
                Log.e(TAG, "查询商品状态码为" + "    code = " + responseCode + "    msg = " + msg);
                // Success needs an OK code and a non-empty result. A null or empty list is treated
                // as a failure.
                if (responseCode == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                    //打点记录(查询商品成功)
                    trackEvents.add(EventReporter.createPurchaseData("review_order_resp", goodsCode, orderNo, 0L, 0L, "成功", 0));

                    Log.e(TAG, "查询商品成功");
                    for (SkuDetails skuDetail : list) {
                        if (!skuDetailsMap.containsKey(skuDetail.getSku())) {
                            skuDetailsMap.put(skuDetail.getSku(), skuDetail);
                        }
                    }
                    // Only one SKU was requested, so the first result is the product to buy.
                    SkuDetails skuDetail = list.get(0);
                    //启动计费流程
                    launchBillingFlow(skuDetail, goodsCode, orderNo);
                } else  {
                    Log.e(TAG, "查询商品失败    code = " + responseCode + "    msg = " + billingResult.getDebugMessage());
                    //打点记录(查询商品失败)
                    trackEvents.add(EventReporter.createPurchaseData("review_order_resp", goodsCode, orderNo, 0L, 0L, "失败", -1));

                    //隐藏加载框
                    hideLoading();
                }
            }

        });
    }

    //启动计费流程
    public final void launchBillingFlow(SkuDetails skuDetailsParamsSkuDetails, String goodsCode, String orderNo) {
        //打点记录(发起支付)
        trackEvents.add(EventReporter.createPurchaseData("launch_pay", goodsCode, orderNo, 0L, 0L, "成功", 0));
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsParamsSkuDetails)
                .setObfuscatedAccountId(orderNo)
                .build();
        // OK here only means the purchase screen was opened. The outcome arrives later in the
        // listener built in startGooglePlayBilling.
        BillingResult billingResult = billingClient.launchBillingFlow((Activity) context, billingFlowParams);
        int responseCode = billingResult.getResponseCode();
        String msg = billingResult.getDebugMessage();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, "购买商品失败" + "    code = " + responseCode + "    msg = " + msg);
            hideLoading();
        } else {
            Log.e(TAG, "购买商品" + skuDetailsParamsSkuDetails.toString());
        }
    }

    //验证购买
    public final void verifyPurchases(List<Purchase> purchases, OrderDataBean orderInfo) {
        // An empty purchase list ends the flow and hides the loading dialog.
        if (purchases.size() < 1) {
            hideLoading();
            return;
        }
        //打点记录(验证订单)
        trackEvents.add(EventReporter.createPurchaseData("verify_order", orderInfo.getGoodsCode(), orderInfo.getOrderNo(), 0L, 0L, "成功", 0));
        // Only the first purchase is sent for verification. handlePurchases later consumes every
        // purchase in the list.
        Purchase purchase = purchases.get(0);
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        // Reads back the order number set in launchBillingFlow. If the purchase has no account
        // identifiers, an empty string is sent instead.
        String accountID = accountIdentifiers != null ? accountIdentifiers.getObfuscatedAccountId() : "";

        // Sends the account id together with the purchase's original JSON and signature. The
        // server's verdict comes back in data.
        ApiClient.getInstance().createService(ApiService.class)
                .verifyPurchase(ApiClient.toJsonBody(new PurchaseInfo(accountID, purchase.getOriginalJson(), purchase.getSignature())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                    }

                    // Both completion and error hide the loading dialog, whatever the verification
                    // result was.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideLoading();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        hideLoading();
                    }

                    @Override
                    public void onNext(@NonNull BaseBean data) {
                        Log.e(TAG, "onSuccessPay: " + data);
                        // Consumes only when the server returns exactly Boolean true and the
                        // client exists. Any other data leaves the purchase unconsumed.
                        if (data.getData() instanceof Boolean && ((boolean) data.getData()) && billingClient != null) {
                            //验证通过后消耗购买的商品
                            handlePurchases(billingClient, purchases, orderInfo);
                        }
                        // The logged result follows the response's ok flag, not the Boolean data,
                        // so an ok response that refuses the purchase is still logged as success.
                        String result = data.isOk() ? "成功" : "失败";
                        //打点记录(验证订单结果)
                        trackEvents.add(EventReporter.createPurchaseData("verify_order_resp", orderInfo.getGoodsCode(), orderInfo.getOrderNo(), 0L, 0L, result, data.getCode()));
                    }
                });
    }


    //消耗购买的商品
    public final void handlePurchases(BillingClient billingClient, List<Purchase> purchases,OrderDataBean orderInfo) {
        // Nothing is consumed for a null or empty list or a null client, and no event is added in
        // those cases.
        if (purchases == null || purchases.isEmpty()) {
            return;
        }
        if (billingClient == null){
            return;
        }
        //打点记录：GP消耗购买的商品
        trackEvents.add(EventReporter.createPurchaseData("consume_order", orderInfo.getGoodsCode(), orderInfo.getOrderNo(), 0L, 0L, "成功", 0));

        // Every purchase token is consumed under the same order data. Each token reports its own
        // consume result.
        for (Purchase purchase : purchases) {
            //消费商品
           consumePurchase(purchase.getPurchaseToken(),orderInfo);
        }

    }

    //消耗单个商品,失败时保存并延时重试
    public final void consumePurchase(String token,OrderDataBean orderInfo) {
        // Without a client nothing can be consumed, and the token is left in pendingPurchases as
        // it was.
        if (billingClient == null){
            return ;
        }
        try {
             // Removing the token before the attempt means a success leaves it out of the retry
             // map, while a failure puts it back under outToken.
             pendingPurchases.remove(token);
        }catch (Exception e){
            e.printStackTrace();
        }
        //消费商品
        Log.d(TAG, "consumeGPProduct : " + token);
        ((BillingClient) billingClient).consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult consumeResult,@NonNull String outToken) {
                // A nonzero code is anything but BillingResponseCode.OK, which is 0. The token is
                // saved and a retry pass is scheduled.
                if (consumeResult.getResponseCode() != 0) {
                    Log.d(TAG, "consumeAsync fail : " + outToken);
                    pendingPurchases.put(outToken,orderInfo);
                    postDelayedRetry();
                }else {
                    // Example: a paid amount of 9.99 with factor 0.65 gives 6.4935, which rounds
                    // half up to 6.494. With no factor stored, 9.99 is reported as 9.990.
                    String faceBookRevenueFactor = SpUtils.getString("hack_revenue_factor_FB","");
                    BigDecimal originalAmount = new BigDecimal(orderInfo.getPaidAmount());
                    BigDecimal fbRevenue = originalAmount;

                    if (faceBookRevenueFactor != null && !faceBookRevenueFactor.isEmpty()) {
                        fbRevenue = new BigDecimal(orderInfo.getPaidAmount()).multiply(new BigDecimal(faceBookRevenueFactor));
                    }

                    // Keeps three decimals, rounding half up.
                    BigDecimal fbAdjustedRevenue = fbRevenue.setScale(3, BigDecimal.ROUND_HALF_UP); // 保留3位小数

                    logFacebookPurchase("purchase_success", fbAdjustedRevenue.toString());

                    // AppsFlyer gets its own factor from a separate preference key, so its
                    // reported amount can differ from the one sent to Facebook.
                    String appsFlyerRevenueFactor = SpUtils.getString("hack_revenue_factor_AF","");
                    BigDecimal originalAmountaf = new BigDecimal(orderInfo.getPaidAmount());
                    BigDecimal afRevenue = originalAmountaf;

                    if (appsFlyerRevenueFactor != null && !appsFlyerRevenueFactor.isEmpty()) {
                        afRevenue = new BigDecimal(orderInfo.getPaidAmount()).multiply(new BigDecimal(appsFlyerRevenueFactor));
                    }

                    BigDecimal afAdjustedRevenue = afRevenue.setScale(3, BigDecimal.ROUND_HALF_UP); // 保留3位小数

                    logAppsFlyerPurchase(afAdjustedRevenue.toString());
                    //重新获取支付渠道数据
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ApiClient.getInstance().createService(ApiService.class).getPayChannels().subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(GoodsWithAvatarActivity.this)))
                                    .subscribe(new ApiObserver<BaseBean<PayChannelBean>>() {
                                        @Override
                                        public void onSubscribe(@NonNull Disposable d) {
                                            super.onSubscribe(d);
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable e) {
                                            super.onError(e);
                                        }

                                        @Override
                                        public void onComplete() {
                                            super.onComplete();
                                        }

                                        @Override
                                        public void onNext(@NonNull BaseBean<PayChannelBean> response) {
                                            if (response.isOk()) {
                                                PayChannelBean data = response.getData();
                                                //保存当前选择的支付渠道
                                                if (data.getExtra() != null) {
                                                    ChatSession.getInstance().channel = response.getData().getExtra().getChooseChannel();
                                                }
                                            }
                                        }
                                    });
                        }
                    });
                }
                 // Runs for both success and failure. Each retry attempt therefore adds another
                 // consume_order_resp event and uploads the event list again.
                 String result = consumeResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? "成功" : "失败";
                //打点记录：GP消耗购买的商品结果
                trackEvents.add(EventReporter.createPurchaseData("consume_order_resp", orderInfo.getGoodsCode(), orderInfo.getOrderNo(), 0L, 0L, result, consumeResult.getResponseCode()));
                reportPaymentLogNow();
            }
        });
    }

    //2秒后重试消耗失败的商品
    public final void postDelayedRetry() {
        // Each failed consume schedules one pass. While a token keeps failing, it is retried about
        // every 2 seconds.
        ThreadUtils.scheduleDelayed(this::retryPendingConsumes,2000,TimeUnit.MILLISECONDS);
    }

    /**
     * A pass that runs after an earlier pass already succeeded finds the map empty and does
     * nothing.
     */
    private void retryPendingConsumes() {
        //遍历副本,consumePurchase会从集合中删除条目
        for (Map.Entry<String, OrderDataBean> entry : new HashMap<>(pendingPurchases).entrySet()) {
            consumePurchase(entry.getKey(),entry.getValue());
        }
    }



    //上报Facebook购买事件
    public final void logFacebookPurchase(String param,String price) {
        try {
            // A new logger is made on each call. The same amount is logged as a custom event value
            // and as a purchase in USD.
            AppEventsLogger instance = AppEventsLogger.newLogger(GoodsWithAvatarActivity.this);
            BigDecimal bigDecimal = new BigDecimal(price);
            instance.logEvent(param,bigDecimal.doubleValue());
            instance.logPurchase(bigDecimal, Currency.getInstance("USD"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    //显示或隐藏加载框
    public final void setLoading(boolean loading) {
        try {
            // Any showing dialog is always dismissed and dropped first. A call with true then
            // shows a fresh one, so repeated calls never stack dialogs.
            if (loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (loading) {
                if (loadingDialog == null) {
                    // Built for the activity that AppContextHolder returns for this one.
                    loadingDialog = LoadingDialog.create(AppContextHolder.getActivity(GoodsWithAvatarActivity.this));
                }
                loadingDialog.show();
            }
        }catch (Exception E){

        }
    }

    //上报支付打点数据
    public final void reportPaymentLogNow() {
        // The upload runs on an io thread and the result is logged on the main thread. An
        // exception from the upload reaches ApiObserver's error handling.
        Observable.fromCallable(this::uploadTrackEvents)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<Boolean>() {
                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        // Only logs whether the upload returned true; nothing is retried.
                        Log.e(TAG, aBoolean ? "支付日志打点上报成功!" : "支付日志打点上报异常!");
                    }
                });
    }
    //上报打点数据
    private Boolean uploadTrackEvents() throws Exception {
        // Builds the report from all events gathered since the last GP order started, and returns
        // the upload's Boolean result.
        List<LogBean> requestBodyJson = EventReporter.buildPurchaseReport(trackEvents);
        return LogApi.uploadLogs(requestBodyJson);
    }

    //上报AppsFlyer购买事件
    public final void logAppsFlyerPurchase(String price) {
        try {
            Map<String, Object> eventValues = new HashMap<>();
            // The same price string is sent as both revenue and price, with USD as the fixed
            // currency, and the event is logged against the application instance.
            eventValues.put(AFInAppEventParameterName.REVENUE, price);
            eventValues.put(AFInAppEventParameterName.PRICE, price);
            // 货币单位固定为美元
            String currency = "USD";
            eventValues.put(AFInAppEventParameterName.CURRENCY, currency);
            AppsFlyerLib.getInstance().logEvent(MyApplication.getInstance(), AFInAppEventType.PURCHASE, eventValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as setLoading(false), used by the billing callbacks.
     */
    public final void hideLoading() {
        setLoading(false);
    }
}
