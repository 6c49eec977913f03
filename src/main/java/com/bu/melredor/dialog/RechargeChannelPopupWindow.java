/*
 * Presents a popup for choosing how to pay for one recharge product. It shows the product's coin
 * amount and price, splits pay channels into a main list and a collapsible secondary list, and
 * reports the chosen channel to a ChannelSelectListener when Continue is tapped. The constructors
 * store the product and channels, then initViews binds views, builds both adapters and calls
 * loadChannels, which either uses the given channels or fetches them before populateChannels sorts
 * them by item type. Selection lives in each channel's checkBox flag, which the click handlers
 * keep to at most one across both lists; updateContinueEnabled and showChannelDetails read that
 * flag. Showing the popup dims the host activity, and dismissing it restores full opacity.
 */
package com.bu.melredor.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.adapter.RechargeChannelFootAdapter;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.PriceFormatter;
import com.melredor.bean.BaseBean;
import com.melredor.bean.RechargeProduct;
import com.melredor.bean.PayChannelBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import app.util.AppContextHolder;

import com.uber.autodispose.AutoDispose;


import observer.ApiObserver;



import io.reactivex.disposables.Disposable;

import app.session.ChatSession;
import app.dialog.LoadingDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RechargeChannelPopupWindow extends PopupWindow {

    public Context context;
    public RecyclerView recyclerView;
    public RecyclerView recyclerFoot;
    public RechargeChannelHeadAdapter headAdapter;
    public RechargeChannelFootAdapter footAdapter;
    /**
     * True while the secondary channel list is hidden. It starts false, so the list is shown, and
     * only toggleFootVisibility flips it.
     */
    public boolean footCollapsed = false;
    public LinearLayout llLayout;
    public TextView continueButton;
    public TextView goldNumberText;
    public TextView goldPriceText;
    public TextView addGoldNumberText;
    public ChannelSelectListener selectListener;
    public RelativeLayout rlView;
    public Boolean thirdpartyFlag;

    public RechargeProduct rechargeInfo;
    /**
     * Channels passed in by the caller. It must be non-null because loadChannels calls isEmpty on
     * it, and an empty list triggers a network fetch instead.
     */
    public List<PayChannelBean.ChannelListBean> channelList;
    /**
     * When true, the bonus-coin and percentage calculations switch to the product's third-party
     * coin percentage. It is read by populateChannels, showChannelDetails and the head adapter.
     */
    public boolean thirdpartyMode;

    /**
     * Callback fired by the Continue button with the checked channel.
     */
    public interface ChannelSelectListener {
        void onChannelSelected(PayChannelBean.ChannelListBean channel);
    }

    /**
     * Creates a focusable popup that fills the screen width and wraps its height. The fields must
     * be assigned before initViews because it reads rechargeInfo and channelList straight away.
     */
    public RechargeChannelPopupWindow(Context context, RechargeProduct rechargeInfo,
            List<PayChannelBean.ChannelListBean> channelListBeans, boolean thirdpartyMode) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_window_recharge_channel, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        this.context = context;
        this.rechargeInfo = rechargeInfo;
        this.channelList = channelListBeans;
        this.thirdpartyMode = thirdpartyMode;
        initViews();
    }

    /**
     * Same as the other constructor but also stores thirdpartyFlag. The assignments again come
     * before initViews for the same reason.
     */
    public RechargeChannelPopupWindow(Context context, RechargeProduct rechargeInfo,
            List<PayChannelBean.ChannelListBean> channelListBeans, Boolean thirdpartyFlag,
            boolean thirdpartyMode) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_window_recharge_channel, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        this.context = context;
        this.thirdpartyFlag = thirdpartyFlag;
        this.rechargeInfo = rechargeInfo;
        this.channelList = channelListBeans;
        this.thirdpartyMode = thirdpartyMode;
        initViews();
    }

    /**
     * Binds views and listeners, fills the product header, then loads channels. addGoldNumberText
     * and both adapters are set up before loadChannels because populateChannels writes into them
     * synchronously when channels were passed in.
     */
    public final void initViews() {
        View contentView = getContentView();
        recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerFoot = contentView.findViewById(R.id.recyclerFoot);
        llLayout = contentView.findViewById(R.id.llLayout);
        rlView = contentView.findViewById(R.id.rlView);

        // 设置按钮点击事件
        continueButton = contentView.findViewById(R.id.tvContinue);
        // A tap on rlView always closes the popup. Every dismiss path ends in restoreAlpha through
        // the dismiss listener set below.
        continueButton.setOnClickListener(this::onContinueClick);
        rlView.setOnClickListener(this::onCloseClick);

        //设置商品信息
        goldNumberText = contentView.findViewById(R.id.tvGoldNumber);
        // getExchangeCoin must be non-null here or toString throws. It is the base coin amount
        // before any bonus.
        goldNumberText.setText(rechargeInfo.getExchangeCoin().toString());

        goldPriceText = contentView.findViewById(R.id.tvGoldPrice);
        // The first price shown does not depend on a channel. showChannelDetails replaces it with
        // the price for the selected channel.
        goldPriceText.setText(PriceFormatter.formatPrice(rechargeInfo));

        addGoldNumberText = contentView.findViewById(R.id.tvAddGoldNumber);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerFoot.setLayoutManager(new LinearLayoutManager(context));

        // 设置RecyclerView
        headAdapter = new RechargeChannelHeadAdapter();
        footAdapter = new RechargeChannelFootAdapter();
        recyclerView.setAdapter(headAdapter);
        recyclerFoot.setAdapter(footAdapter);

        // 加载数据
        loadChannels();

        // 设置PopupWindow属性
        setOutsideTouchable(true);
        setFocusable(true);
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // Android versions, and a transparent one keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 恢复背景
        setOnDismissListener(this::restoreAlpha);

        // 设置底部列表展开/收起的点击事件
        llLayout.setOnClickListener(this::toggleFootVisibility);

        // Selecting a main-list row first clears every secondary-list check and the bonus text, so
        // at most one channel is checked across both lists. Tapping the checked row unchecks it
        // and leaves the bonus text empty. Tapping another row checks it, unchecks the rest and
        // recomputes bonus and price through showChannelDetails.
        headAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                for (int i = 0; i < footAdapter.getData().size(); i++) {
                    footAdapter.getData().get(i).setCheckBox(false);
                }
                if (addGoldNumberText != null) {
                    addGoldNumberText.setText("");
                }
                footAdapter.notifyDataSetChanged();
                PayChannelBean.ChannelListBean data = (PayChannelBean.ChannelListBean) adapter.getData().get(position);
                for (int i = 0; i < headAdapter.getData().size(); i++) {
                    if (position == i) {
                        if (data.isCheckBox()) {
                            data.setCheckBox(false);
                        } else {
                            Log.v("rechargeChannel", data.getPromotionPresentCoinRatio() + "hahah" + data.getPresentCoinRatio());
                            showChannelDetails(data);
                            data.setCheckBox(true);
                        }
                    } else {
                        headAdapter.getData().get(i).setCheckBox(false);
                    }
                }
                headAdapter.notifyDataSetChanged();
                updateContinueEnabled();
            }
        });
        // Mirrors the main-list handler for the secondary list: it clears the main-list checks and
        // toggles the tapped row. It does not recompute the bonus or price text.
        footAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                for (int i = 0; i < headAdapter.getData().size(); i++) {
                    headAdapter.getData().get(i).setCheckBox(false);
                }
                headAdapter.notifyDataSetChanged();
                PayChannelBean.ChannelListBean data = (PayChannelBean.ChannelListBean) adapter.getData().get(position);
                for (int i = 0; i < footAdapter.getData().size(); i++) {
                    if (position == i) {
                        if (data.isCheckBox()) {
                            data.setCheckBox(false);
                        } else {
                            data.setCheckBox(true);
                        }
                    } else {
                        footAdapter.getData().get(i).setCheckBox(false);
                    }
                }
                footAdapter.notifyDataSetChanged();
                updateContinueEnabled();
            }
        });
    }

    /**
     * Splits channels by item type: types 1 and 2 go to the main list, type 3 to the secondary
     * list, and any other type is dropped. The first channel whose payChannel equals ChatSession's
     * stored channel is pre-checked; later matches are not. Each type-1 item rewrites the bonus
     * text, and each item of types 1 to 3 sets the toggle row's visibility, so the last such item
     * processed decides both.
     */
    public final void populateChannels(List<PayChannelBean.ChannelListBean> channelList) {
        List<PayChannelBean.ChannelListBean> itemListBeans1 = new ArrayList<>();
        List<PayChannelBean.ChannelListBean> itemListBeans2 = new ArrayList<>();
        if (channelList != null && channelList.size() > 0) {
            boolean channelChecked = false;
            for (int i = 0; i < channelList.size(); i++) {
                if (channelChecked == false && ChatSession.getInstance().channel != null
                        && ChatSession.getInstance().channel.equals(channelList.get(i).getPayChannel())) {
                    channelList.get(i).setCheckBox(true);
                    channelChecked = true;
                }
                if (channelList.get(i).getItemType() == 1) {
                    float result;
                    // In third-party mode all three product fields must be present. If any is
                    // missing, only the channel's own ratio counts.
                    if (thirdpartyMode) {
                        if (rechargeInfo.getExtraCoinPercent() == null || rechargeInfo.getExtraCoin() == null
                                || rechargeInfo.getThirdpartyCoinPercent() == null) {
                            int promotionPresentCoinRatio;
                            if (rechargeInfo.getPromotion() != null && rechargeInfo.getPromotion()) {
                                promotionPresentCoinRatio = (channelList).get(i).getPromotionPresentCoinRatio();
                            } else {
                                promotionPresentCoinRatio = (channelList).get(i).getPresentCoinRatio();
                            }
                            // Example: a ratio of 20 with exchangeCoin 1000 gives 0.2 * 1000 =
                            // 200.0 bonus coins.
                            result = (promotionPresentCoinRatio / 100f) * rechargeInfo.getExchangeCoin();
                        } else {
                            if (rechargeInfo.getPromotion() != null && rechargeInfo.getPromotion()) {
                                result = (rechargeInfo.getThirdpartyCoinPercent() / 100f) * rechargeInfo.getExchangeCoin();
                                int customExtraCoinPercent = (channelList).get(i).getPromotionPresentCoinRatio();
                                // The product's third-party bonus and the channel ratio compete
                                // and the larger wins. For example, 10% against 15% of 1000 coins
                                // gives 150.0.
                                result = Math.max(result, (customExtraCoinPercent / 100f) * rechargeInfo.getExchangeCoin());
                            } else {
                                result = (rechargeInfo.getThirdpartyCoinPercent() / 100f) * rechargeInfo.getExchangeCoin();
                                int customExtraCoinPercent = (channelList).get(i).getPresentCoinRatio();
                                result = Math.max(result, (customExtraCoinPercent / 100f) * rechargeInfo.getExchangeCoin());
                            }
                        }
                    } else {
                        // Outside third-party mode, the product's fixed extra coin amount is used
                        // when both extra fields are set; otherwise only the channel ratio counts.
                        if (rechargeInfo.getExtraCoinPercent() == null || rechargeInfo.getExtraCoin() == null) {
                            int promotionPresentCoinRatio;
                            if (rechargeInfo.getPromotion() != null && rechargeInfo.getPromotion()) {
                                promotionPresentCoinRatio = (channelList).get(i).getPromotionPresentCoinRatio();
                            } else {
                                promotionPresentCoinRatio = (channelList).get(i).getPresentCoinRatio();
                            }
                            result = (promotionPresentCoinRatio / 100f) * rechargeInfo.getExchangeCoin();
                        } else {
                            if (rechargeInfo.getPromotion() != null && rechargeInfo.getPromotion()) {
                                result = rechargeInfo.getExtraCoin();
                                int customExtraCoinPercent = (channelList).get(i).getPromotionPresentCoinRatio();
                                // Example: extraCoin 50 against 8% of 1000, which is 80.0, gives
                                // 80.0.
                                result = Math.max(result, (customExtraCoinPercent / 100f) * rechargeInfo.getExchangeCoin());
                            } else {
                                result = rechargeInfo.getExtraCoin();
                                int customExtraCoinPercent = (channelList).get(i).getPresentCoinRatio();
                                result = Math.max(result, (customExtraCoinPercent / 100f) * rechargeInfo.getExchangeCoin());
                            }
                        }
                    }
                    // Float.toString always includes a decimal point, so a zero result reads 0.0
                    // and clears the text. Otherwise only the integer part is kept, so 150.0
                    // becomes +150.
                    String gold = String.valueOf(result);
                    if (!gold.equals("0.0")) {
                        addGoldNumberText.setText(String.format("+%s", gold.split("\\.")[0]));
                    } else {
                        addGoldNumberText.setText("");
                    }
                    llLayout.setVisibility(View.GONE);
                    itemListBeans1.add((channelList).get(i));
                } else if (channelList.get(i).getItemType() == 2) {
                    llLayout.setVisibility(View.GONE);
                    itemListBeans1.add((channelList).get(i));
                } else if (channelList.get(i).getItemType() == 3) {
                    llLayout.setVisibility(View.VISIBLE);
                    itemListBeans2.add((channelList).get(i));
                }
            }
            headAdapter.setNewInstance(itemListBeans1);
            footAdapter.setNewInstance(itemListBeans2);
        } else {
            // With no channels, a single pre-checked GP entry titled from the google_pay string is
            // shown so the user can still continue. The secondary adapter is left as it was.
            List<PayChannelBean.ChannelListBean> itemListBeanList = new ArrayList<>();
            PayChannelBean.ChannelListBean channelBean = new PayChannelBean.ChannelListBean();
            channelBean.setItemType(1);
            channelBean.setTitle(context.getResources().getString(R.string.google_pay));
            channelBean.setPayChannel("GP");
            channelBean.setCheckBox(true);
            itemListBeanList.add(channelBean);
            llLayout.setVisibility(View.GONE);
            itemListBeans1.add(itemListBeanList.get(0));
            headAdapter.setNewInstance(itemListBeans1);
        }
        // Runs after both adapters are filled, so Continue reflects any pre-checked channel.
        updateContinueEnabled();
    }

    /**
     * Uses the passed channels directly when there are any. Otherwise it fetches them on the io
     * scheduler and delivers the results on the main thread, because populateChannels touches
     * views.
     */
    public final void loadChannels() {
        LoadingDialog loadingHelper = LoadingDialog.create(context);
        if (channelList.isEmpty()) {
            ApiClient.getInstance().createService(ApiService.class)
                    .getPayChannels()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                            (LifecycleOwner) AppContextHolder.getActivity(context))))
                    .subscribe(new ApiObserver<BaseBean<PayChannelBean>>() {
                        @Override
                        public void onNext(BaseBean<PayChannelBean> payChannelBeanBaseBean) {
                            // Loading is dismissed here and again in onComplete. A response that
                            // is not ok never reaches populateChannels, so both lists stay empty.
                            loadingHelper.dismiss();
                            if (payChannelBeanBaseBean.isOk()) {
                                List<PayChannelBean.ChannelListBean> itemBeanList = payChannelBeanBaseBean.getData().getChannelList();
                                if (payChannelBeanBaseBean.getData().getExtra() != null) {
                                    // Stored before populateChannels so that the server's chosen
                                    // channel drives the pre-check.
                                    ChatSession.getInstance().channel = payChannelBeanBaseBean.getData().getExtra().getChooseChannel();
                                }
                                populateChannels(itemBeanList);
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            loadingHelper.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On any failure the same single GP fallback as in populateChannels is
                            // shown, which keeps Continue usable.
                            super.onError(e);
                            loadingHelper.dismiss();
                            List<PayChannelBean.ChannelListBean> itemListBeanList = new ArrayList<>();
                            List<PayChannelBean.ChannelListBean> list = new ArrayList<>();
                            PayChannelBean.ChannelListBean channelBean = new PayChannelBean.ChannelListBean();
                            channelBean.setItemType(1);
                            channelBean.setTitle(context.getResources().getString(R.string.google_pay));
                            channelBean.setPayChannel("GP");
                            channelBean.setCheckBox(true);
                            itemListBeanList.add(channelBean);
                            llLayout.setVisibility(View.GONE);
                            list.add(itemListBeanList.get(0));
                            headAdapter.setNewInstance(list);
                            updateContinueEnabled();
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            super.onSubscribe(d);
                            loadingHelper.show();
                        }
                    });
        } else {
            populateChannels(channelList);
        }
    }


    /**
     * Walks the main list and then the secondary list; for each checked row it dismisses the popup
     * and reports that row. The click handlers keep at most one row checked, so normally one
     * callback fires. Without a listener the tap does nothing and the popup stays open.
     */
    private void onContinueClick(View view) {
        if (selectListener != null) {
            List<PayChannelBean.ChannelListBean> data = headAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isCheckBox()) {
                    dismiss();
                    selectListener.onChannelSelected(data.get(i));
                }
            }
            List<PayChannelBean.ChannelListBean> data1 = footAdapter.getData();
            for (int i = 0; i < data1.size(); i++) {
                if (data1.get(i).isCheckBox()) {
                    dismiss();
                    selectListener.onChannelSelected(data1.get(i));
                }
            }
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Flips the secondary list between shown and hidden. The row that holds this listener can only
     * be tapped when populateChannels left it visible.
     */
    private void toggleFootVisibility(View view) {
        if (footCollapsed) {
            recyclerFoot.setVisibility(View.VISIBLE);
            footCollapsed = false;
        } else {
            recyclerFoot.setVisibility(View.GONE);
            footCollapsed = true;
        }
    }

    /**
     * Counts checked rows across both lists and enables Continue when at least one is checked. The
     * button is updated inside each loop, so when both lists are empty its previous enabled state
     * is left untouched.
     */
    public final void updateContinueEnabled() {
        int count = 0;
        for (int i = 0; i < headAdapter.getData().size(); i++) {
            if (headAdapter.getData().get(i).isCheckBox()) {
                count++;
            }
            continueButton.setEnabled(count > 0);
        }
        for (int i = 0; i < footAdapter.getData().size(); i++) {
            if (footAdapter.getData().get(i).isCheckBox()) {
                count++;
            }
            continueButton.setEnabled(count > 0);
        }
    }


    /**
     * A null listener, the default, makes Continue do nothing.
     */
    public void setSelectListener(ChannelSelectListener listener) {
        this.selectListener = listener;
    }

    // 头部适配器
    public class RechargeChannelHeadAdapter extends BaseQuickAdapter<PayChannelBean.ChannelListBean, BaseViewHolder> {

        /**
         * Each row inflates the pay-type head layout. As an inner class, the adapter reads the
         * popup's rechargeInfo, thirdpartyMode and addGoldNumberText.
         */
        public RechargeChannelHeadAdapter() {
            super(R.layout.layout_item_pay_type_head);
        }

        /**
         * Binds the title, icon and check state, then builds the bonus-percentage label from the
         * product and channel percentages. The label is hidden unless the chosen percentage is
         * above zero.
         */
        @Override
        public void convert(@NonNull BaseViewHolder holder, PayChannelBean.ChannelListBean data) {
            holder.setText(R.id.tvPayType, data.getTitle());
            ImageView ivPayPictures = (ImageView) holder.getView(R.id.ivPayPictures);
            Glide.with(getContext()).load(data.getIconUrl()).into(ivPayPictures);
            TextView tvScaleDetails = (TextView) holder.getView(R.id.tvScaleDetails);
            TextView tvRecentlyUsed = (TextView) holder.getView(R.id.tvRecentlyUsed);
            ImageView iv_gold = (ImageView) holder.getView(R.id.ivGold);
            CheckBox cbCheck = (CheckBox) holder.getView(R.id.cbCheck);

            // Type-1 rows show the recently-used tag. Other rows hide it and show the gold icon,
            // which some branches below may hide again.
            if (data.getItemType() == 1) {
                tvRecentlyUsed.setVisibility(View.VISIBLE);
            } else {
                tvRecentlyUsed.setVisibility(View.GONE);
                iv_gold.setVisibility(View.VISIBLE);
            }
            int visible = View.GONE;
            String visibleMessage = "";
            if (thirdpartyMode) {
                // thirdpartyMode is already true here, so only a non-null third-party percentage
                // decides this branch.
                if (rechargeInfo.getThirdpartyCoinPercent() != null && (!data.getPayChannel().equals("GP") || thirdpartyMode)) {
                    // Both arms test for GP, so the flag is true only for the GP channel whatever
                    // the promotion flag. GP rows then use the product's extra percent, which must
                    // be non-null to unbox, and other rows use the third-party percent.
                    boolean isGoogleOrPromotion = (rechargeInfo.getPromotion() != null && rechargeInfo.getPromotion()) ?
                            data.getPayChannel().equals("GP") : data.getPayChannel().equals("GP");
                    int customExtraCoinPercent = isGoogleOrPromotion ? rechargeInfo.getExtraCoinPercent() : rechargeInfo.getThirdpartyCoinPercent();
                    // The channel's promotion ratio is compared regardless of the promotion flag.
                    // For example, 10 against 15 shows +15%.
                    customExtraCoinPercent = Math.max(customExtraCoinPercent, data.getPromotionPresentCoinRatio());
                    if (customExtraCoinPercent > 0) {
                        visibleMessage = "+" + customExtraCoinPercent + "% " + context.getResources().getString(R.string.more_coins);
                    }
                    if (!visibleMessage.isEmpty()) {
                        visible = View.VISIBLE;
                    }
                } else {
                    // Without a third-party percentage, only the channel's own ratio is shown,
                    // chosen by the promotion flag, and the gold icon follows the label.
                    int customExtraCoinPercent = 0;
                    if ((rechargeInfo.getPromotion() != null && rechargeInfo.getPromotion())) {
                        customExtraCoinPercent = data.getPromotionPresentCoinRatio();
                    } else {
                        customExtraCoinPercent = data.getPresentCoinRatio();
                    }
                    if (customExtraCoinPercent > 0) {
                        visibleMessage = "+" + customExtraCoinPercent + "% " + context.getResources().getString(R.string.more_coins);
                    }
                    iv_gold.setVisibility(visibleMessage.isEmpty() ? View.GONE : View.VISIBLE);
                    if (!visibleMessage.isEmpty()) {
                        visible = View.VISIBLE;
                    }
                }
            } else {
                // Outside third-party mode, the product's extra percent competes with the channel
                // ratio chosen by the promotion flag. For example, 5 against 12 gives +12%.
                if (rechargeInfo.getExtraCoinPercent() != null) {
                    int customExtraCoinPercent = 0;
                    if ((rechargeInfo.getPromotion() != null && rechargeInfo.getPromotion())) {
                        customExtraCoinPercent = rechargeInfo.getExtraCoinPercent();
                        customExtraCoinPercent = Math.max(customExtraCoinPercent, data.getPromotionPresentCoinRatio());
                    } else {
                        customExtraCoinPercent = rechargeInfo.getExtraCoinPercent();
                        customExtraCoinPercent = Math.max(customExtraCoinPercent, data.getPresentCoinRatio());
                    }
                    if (customExtraCoinPercent > 0) {
                        visibleMessage = "+" + customExtraCoinPercent + "% " + context.getResources().getString(R.string.more_coins);
                    }
                    if (!visibleMessage.isEmpty()) {
                        visible = View.VISIBLE;
                    }
                } else {
                    // With no product percentage, the label and the gold icon depend only on the
                    // channel's ratio.
                    int customExtraCoinPercent = 0;
                    if ((rechargeInfo.getPromotion() != null && rechargeInfo.getPromotion())) {
                        customExtraCoinPercent = data.getPromotionPresentCoinRatio();
                    } else {
                        customExtraCoinPercent = data.getPresentCoinRatio();
                    }
                    if (customExtraCoinPercent > 0) {
                        visibleMessage = "+" + customExtraCoinPercent + "% " + context.getResources().getString(R.string.more_coins);
                    }
                    iv_gold.setVisibility(visibleMessage.isEmpty() ? View.GONE : View.VISIBLE);
                    if (!visibleMessage.isEmpty()) {
                        visible = View.VISIBLE;
                    }
                }
            }

            tvScaleDetails.setVisibility(visible);
            tvScaleDetails.setText(visibleMessage);

            cbCheck.setChecked(data.isCheckBox());
            // A checked row whose bonus text is still empty fills it on bind. This lets a
            // pre-checked channel show its bonus and price when nothing has written the text yet.
            if (data.isCheckBox() && addGoldNumberText != null
                    && TextUtils.isEmpty(addGoldNumberText.getText())
                    ) {
                showChannelDetails(data);
            }

        }
    }

    /**
     * Runs as the dismiss listener and returns the host window to full opacity after
     * showAtLocation dimmed it.
     */
    private void restoreAlpha() {
        setActivityAlpha(AppContextHolder.getActivity(context), 1f);
    }

    /**
     * Changes the alpha of the whole activity window, which dims everything behind the popup. The
     * activity must be non-null.
     */
    public void setActivityAlpha(Activity mActivity, float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Recomputes the bonus coin text and the price for one channel. Non-GP channels in third-party
     * mode weigh the product's third-party percentage against the channel ratio. Every other case
     * weighs the fixed extra coin amount against the channel ratio, falling back to the ratio
     * alone when the product fields are missing.
     */
    public final void showChannelDetails(PayChannelBean.ChannelListBean data) {
        float result;
        if (thirdpartyMode && !data.getPayChannel().equals("GP")) {
            if (rechargeInfo.getThirdpartyCoinPercent() == null) {
                int promotionPresentCoinRatio;
                if (rechargeInfo.getPromotion() != null && rechargeInfo.getPromotion()) {
                    promotionPresentCoinRatio = data.getPromotionPresentCoinRatio();
                } else {
                    promotionPresentCoinRatio = data.getPresentCoinRatio();
                }
                result = (promotionPresentCoinRatio / 100f) * rechargeInfo.getExchangeCoin();
            } else {
                if (rechargeInfo.getPromotion() != null && rechargeInfo.getPromotion()) {
                    // Example: third-party 10% of 1000 is 100.0 and a channel ratio of 12% is
                    // 120.0, so 120.0 is shown as +120.
                    result = (rechargeInfo.getThirdpartyCoinPercent() / 100f) * rechargeInfo.getExchangeCoin();
                    int customExtraCoinPercent = data.getPromotionPresentCoinRatio();
                    result = Math.max(result, (customExtraCoinPercent / 100f) * rechargeInfo.getExchangeCoin());
                } else {
                    result = (rechargeInfo.getThirdpartyCoinPercent() / 100f) * rechargeInfo.getExchangeCoin();
                    int customExtraCoinPercent = data.getPresentCoinRatio();
                    result = Math.max(result, (customExtraCoinPercent / 100f) * rechargeInfo.getExchangeCoin());
                }
            }


        } else {
            int promotionPresentCoinRatio;
            if (rechargeInfo.getExtraCoinPercent() == null || rechargeInfo.getExtraCoin() == null) {
                if (rechargeInfo.getPromotion() != null && rechargeInfo.getPromotion()) {
                    promotionPresentCoinRatio = data.getPromotionPresentCoinRatio();
                } else {
                    promotionPresentCoinRatio = data.getPresentCoinRatio();
                }
                result = (promotionPresentCoinRatio / 100f) * rechargeInfo.getExchangeCoin();
            } else {
                if (rechargeInfo.getPromotion() != null && rechargeInfo.getPromotion()) {
                    // extraCoin is an absolute amount, not a percentage, so it is compared
                    // directly with ratio * exchangeCoin.
                    result = rechargeInfo.getExtraCoin();
                    int customExtraCoinPercent = data.getPromotionPresentCoinRatio();
                    result = Math.max(result, (customExtraCoinPercent / 100f) * rechargeInfo.getExchangeCoin());
                } else {
                    result = rechargeInfo.getExtraCoin();
                    int customExtraCoinPercent = data.getPresentCoinRatio();
                    result = Math.max(result, (customExtraCoinPercent / 100f) * rechargeInfo.getExchangeCoin());
                }
            }
        }
        String gold = String.valueOf(result);
        // As in populateChannels, zero clears the text and any other value keeps only the integer
        // part.
        if (!gold.equals("0.0")) {
            addGoldNumberText.setText(String.format("+%s", gold.split("\\.")[0]));
        } else {
            addGoldNumberText.setText("");
        }
        if (goldPriceText != null) {
            // The price depends on the pay channel code, so each selection refreshes it.
            goldPriceText.setText(PriceFormatter.formatPriceForCode(rechargeInfo, data.getPayChannel()));
        }
    }

    /**
     * Dims the host activity to 60% before showing. Only this entry point dims, and the dismiss
     * listener restores full opacity.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // 在显示之前设置alpha
        setActivityAlpha(AppContextHolder.getActivity(context), 0.6f);
        super.showAtLocation(parent, gravity, x, y);
    }

}
