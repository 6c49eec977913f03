/*
 * Runs the main screen, which has four bottom tabs whose fragments share one container, plus timed
 * entries for a coin store, a new-user promotion and a special offer, queued through DialogQueue
 * in an order chosen in onCreate. It also owns the Google Play billing flow. On connecting it
 * queries unfinished purchases and has VerifyPurchaseTask check each with the server. It then
 * consumes or acknowledges them, retrying failures every 2 seconds and uploading the order records
 * after each step. Shared state lives in ChatSession, and EventBus events plus a local broadcast
 * receiver drive refreshes. checkUserSession must pass first, because later code unboxes reviewPkg
 * and reads userProfile.
 */
package com.bu.melredor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ao.aoboo.R;
import com.appsflyer.AppsFlyerLib;
import com.bu.melredor.MyApplication;
import com.bu.melredor.api.AdSubmitApi;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.CoinProductApi;
import com.bu.melredor.api.LogApi;
import com.bu.melredor.api.MatchApi;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.api.ProfileApi;
import com.bu.melredor.api.ProfileListApi;
import com.bu.melredor.api.RoomListApi;
import com.bu.melredor.api.InvitationOfferApi;
import com.bu.melredor.api.StrategyConfigApi;
import com.bu.melredor.api.SubmitApi;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.AttributionInfo;
import com.melredor.bean.BaseBean;
import com.melredor.bean.CoinBalance;
import com.melredor.bean.InstallReferrerInfo;
import com.melredor.bean.InvitationPayRequest;
import com.melredor.bean.LogBean;
import com.melredor.bean.ModeHolder;
import com.melredor.bean.PayChannelBean;
import com.melredor.bean.PayChannelConfig;
import com.melredor.bean.RechargeProduct;
import com.melredor.bean.SubscriptionPayRequest;
import com.melredor.bean.UserInfo2;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.bu.melredor.dialog.PromotionDialog;
import com.bu.melredor.dialog.SpecialOfferDialog;
import com.bu.melredor.dialog.SubscribeDialog;
import com.bu.melredor.event.OpenCoinShopEvent;
import com.bu.melredor.event.UpdateUserDialog;
import com.bu.melredor.util.BadgeViewUtil;
import com.bu.melredor.util.RongUtils;
import com.bu.melredor.util.SocketIoUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.util.ActivityTracker;
import app.util.ActivityHelper;
import app.util.ClassNameRegistry;
import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.DrawableBuilder;
import app.util.EventReporter;

import app.util.SpUtils;
import app.util.ThreadUtils;
import util.TimeUtils;
import app.util.ToastUtils2;
import app.util.TranslateUtils;
import app.util.VibratorUtil;

import app.session.ChatSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import observer.ApiObserver;

import app.dialog.DialogQueue;
import app.dialog.LuckRewardDialog;
import app.dialog.StrongGuideDialog;
import app.dialog.ValueDialog;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 主界面Activity：承载首页、消息、我的、配对等Tab及引导弹窗
public class MainActivity extends BaseActivity {
    /**
     * Set by the first back press and cleared by exitHandler 2 seconds later; a second press while
     * it is still true exits the app. It is static, so every instance of this activity shares it.
     */
    public static boolean exitPending;

    public ConstraintLayout tabGroup;

    public PromotionDialog promotionDialog;

    public RadioButton homeTab;
    public RadioButton mineTab;

    public RadioButton matchTab;

    public HomeFragment homeFragment;
    public MessageFragment messageFragment;
    public MineFragment mineFragment;
    public MateFragment mateFragment;
    public Button msgButton;
    public BadgeViewUtil badgeView;

    public ImageView coinStoreButton;
    public ImageView specialOfferImage;
    public RechargeProduct specialOffer;
    public TextView specialOfferText;
    public ImageView promotionImage;
    public TextView promotionText;
    public RadioButton messageTab;
    public DismissReceiver dismissReceiver;
    public BillingClient billingClient;
    /**
     * Running log of billing steps, replaced with an empty list on each successful Play
     * connection. Query, verify, consume and acknowledge steps append to it, and
     * uploadOrderRecords sends it in full. It stays null until the first successful connection.
     */
    public List<LogBean.DataBean> orderRecords;
    /**
     * Holds only the new-user promotion countdown, so showSurplusTimer can cancel it before
     * starting another and onDestroy can stop it; the special-offer countdown is not kept here.
     */
    public CountDownTimer countDownTimer;
    public SpecialOfferDialog specialOfferDialog;
    /**
     * Starts true so that the first time showSurplusTimer reveals the promotion icon it does not
     * also open the promotion dialog; later reveals open it.
     */
    public boolean isShowPromotion = true;
    /**
     * -1 means no balance has been read yet; fetchCoinInfo compares against it only once it holds
     * a real balance.
     */
    public int coinCount = -1;
    /**
     * Set when a BooleanHolder event carries false; onResume then switches back to the home tab
     * and clears it.
     */
    public boolean needsRefresh = false;
    public final String TAG = "MainActivity";
    /**
     * Runs 2 seconds after the first back press to close the double-press window.
     */
    public Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity.setExitPending(false);
        }
    };
    /**
     * Purchase tokens whose consume request failed and that wait for retryConsumeAll; the Boolean
     * value is always TRUE and only the key matters.
     */
    public HashMap<String, Boolean> consumingProducts = new HashMap<>();
    /**
     * Same as consumingProducts, for subscription tokens whose acknowledge request failed.
     */
    public HashMap<String, Boolean> acknowledgingProducts = new HashMap<>();

    // 广播接收器：监听促销/特惠弹窗的关闭事件
    public class DismissReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "DISMISS_OK":
                    // The promotion is queued again only when one exists, the package is not in
                    // review mode and time remains. reviewPkg is checked for null before it is
                    // unboxed.
                    if (ChatSession.getInstance().promotionProduct != null && ChatSession.getInstance().reviewPkg != null && !ChatSession.getInstance().reviewPkg && ChatSession.getInstance().promotionProduct.getSurplusMillisecond() != 0) {
                        promotionDialog = new PromotionDialog(MainActivity.this);
                        promotionDialog.setValue(2);
                        DialogQueue.getInstance().enqueue(promotionDialog);
                        refreshUserInfo();
                        Log.v("PopiItem", "新用户促销调用过");
                        showSurplusTimer(ChatSession.getInstance().promotionProduct);
                        // Leaves the switch, so the special-offer banner is not touched while the
                        // promotion is showing.
                        break;
                    } else {
                        // With no valid promotion the icon is hidden. Control then falls through
                        // into the next case, so updateSpecialOfferBanner runs as well.
                        promotionImage.setVisibility(View.GONE);
                        promotionText.setVisibility(View.GONE);
                    }
                case "promotion_DISMISS_OK":
                    updateSpecialOfferBanner();
                    break;
            }
        }
    }

    /**
     * Sets up the screen only after checkUserSession passes. On failure the activity has already
     * been finished and redirected, so the early return stops every later line that unboxes
     * reviewPkg or reads userProfile.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session gets this instance before anything else, even if checkUserSession then
        // finishes the activity.
        ChatSession.getInstance().mainActivity = this;
        setContentView(R.layout.activity_main);
        // 用户信息无效则不执行初始化
        if (checkUserSession()) {
            return;
        }
        // Install reporting starts now on a background thread, initSdks follows after 1 second,
        // and initBilling after 500 ms, scheduled at the end of this method.
        startInstallReport();
        ThreadUtils.postDelayed(MainActivity::initSdks, 1000);
        tabGroup = findViewById(R.id.tab_group);
        homeTab = findViewById(R.id.home_tab);
        messageTab = findViewById(R.id.message_tab);
        mineTab = findViewById(R.id.mine_tab);
        matchTab = findViewById(R.id.match_tab);

        // reviewPkg is non-null here because checkUserSession returned false. The match tab is
        // hidden in review mode or when callRecord's switch is off, and the same condition guards
        // its listener and its sizing in selectTab.
        if (ChatSession.getInstance().reviewPkg || !ChatSession.getInstance().callRecord.getSwitch()) {
            matchTab.setVisibility(View.GONE);
        }
        ActivityHelper.setStatusBarColor(this, Color.parseColor("#1E1D2D"));

        msgButton = findViewById(R.id.btn_msg);
        coinStoreButton = findViewById(R.id.coin_store);
        // ClickGuard ignores taps within 1000 ms of the last accepted one; the store dialog then
        // opens after a further 500 ms delay.
        coinStoreButton.setOnClickListener(v -> {
            ClickGuard.setInterval(1000);
            if (!ClickGuard.isFastClick()) {
                ThreadUtils.postDelayed(this::showUpdateUserDialog, 500);
            }
        });

        specialOfferImage = findViewById(R.id.special_offer);
        specialOfferText = findViewById(R.id.special_offer_text);
        IntentFilter dismissOkFilter = new IntentFilter();
        dismissOkFilter.addAction("DISMISS_OK");
        dismissOkFilter.addAction("promotion_DISMISS_OK");
        dismissReceiver = new DismissReceiver();
        // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists from API 33, so
        // there only this app can deliver the two actions. Older versions use the plain call.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(dismissReceiver, dismissOkFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(dismissReceiver, dismissOkFilter);
        }
        // Each accepted tap builds a new SpecialOfferDialog and stores it in specialOfferDialog.
        // It replaces the earlier instance that other methods dismiss.
        specialOfferImage.setOnClickListener(v -> {
            ClickGuard.setInterval(500);
            if (!ClickGuard.isFastClick()) {
                specialOfferDialog = SpecialOfferDialog.newInstance(getContext());
                specialOfferDialog.show();
            }
        });

        promotionImage = findViewById(R.id.promotion);
        promotionText = findViewById(R.id.promotion_text);
        // Red rounded background behind the promotion countdown text; radius 7 is passed to
        // DrawableBuilder as given.
        promotionText.setBackground(DrawableBuilder.create().setRadius(7).setSolidColor(Color.parseColor("#FF5C64")).build());
        promotionImage.setOnClickListener(v -> {
            ClickGuard.setInterval(500);
            if (!ClickGuard.isFastClick()) {
                promotionDialog = new PromotionDialog(getContext());
                promotionDialog.show();
            }
        });

        // An exception from registering the foreground listener or from its first reportSwitch
        // call is only printed, so onCreate continues.
        try {
            registerForegroundCallback();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The profile refresh is asynchronous, so the dialog chain below reads whatever
        // userProfile the session already holds.
        refreshUserInfo();

        // In review mode, or with the flag unset, the coin store entry is hidden. The tab
        // listeners below make it visible again only outside review mode.
        if (ChatSession.getInstance().reviewPkg == null || ChatSession.getInstance().reviewPkg) {
            coinStoreButton.setVisibility(View.GONE);
        }
        // Dialog priority runs in this order. The strong guide dialog comes first if it is
        // switched on and appConfig is loaded, and its dismissal picks the next dialog. Otherwise
        // the lucky reward dialog shows when versionInfo coins is not -1, else the new-user
        // promotion when time remains, else the special-offer banner.
        if (ChatSession.getInstance().strategyResult != null &&
            ChatSession.getInstance().strategyResult.getSwitchStrongGuide() != null &&
            ChatSession.getInstance().strategyResult.getSwitchStrongGuide() &&
            ChatSession.getInstance().appConfig != null) {
            // The dialog receives the available coin count as a string; userProfile is non-null
            // here because checkUserSession passed.
            Dialog strongGuideDialog = new StrongGuideDialog(getContext(), ChatSession.getInstance().userProfile.getAvailableCoins().toString());
            strongGuideDialog.setOnDismissListener(dialog -> {
                // Follows the same order as the branch without the guide: lucky reward first, then
                // the promotion with its countdown, else the special-offer banner, which itself
                // leads to the subscription dialog.
                if (ChatSession.getInstance().versionInfo != null &&
                    ChatSession.getInstance().versionInfo.getCoins() != -1 &&
                    ChatSession.getInstance().reviewPkg != null &&
                    !ChatSession.getInstance().reviewPkg) {
                    ValueDialog luckRewardDialog = LuckRewardDialog.create(MainActivity.this);
                    luckRewardDialog.setValue(3);
                    DialogQueue.getInstance().enqueue(luckRewardDialog);
                } else {
                    if (ChatSession.getInstance().promotionProduct != null &&
                        ChatSession.getInstance().reviewPkg != null &&
                        !ChatSession.getInstance().reviewPkg &&
                        ChatSession.getInstance().promotionProduct.getSurplusMillisecond() != 0) {
                        promotionDialog = new PromotionDialog(getContext());
                        promotionDialog.setValue(2);
                        DialogQueue.getInstance().enqueue(promotionDialog);
                        showSurplusTimer(ChatSession.getInstance().promotionProduct);
                    } else {
                        updateSpecialOfferBanner();
                    }
                }
            });
            strongGuideDialog.show();
        } else {
            if (ChatSession.getInstance().versionInfo != null &&
                ChatSession.getInstance().versionInfo.getCoins() != -1 &&
                ChatSession.getInstance().reviewPkg != null &&
                !ChatSession.getInstance().reviewPkg) {
                ValueDialog luckRewardDialog = LuckRewardDialog.create(this);
                luckRewardDialog.setValue(3);
                DialogQueue.getInstance().enqueue(luckRewardDialog);
                // With the lucky reward queued, only the special-offer icon's visibility is
                // settled here; no special-offer dialog is queued on this path.
                if (ChatSession.getInstance().specialOffer == null ||
                    ChatSession.getInstance().reviewPkg == null ||
                    ChatSession.getInstance().reviewPkg ||
                    ChatSession.getInstance().specialOffer.getRemainMilliseconds() == 0) {
                    specialOfferImage.setVisibility(View.GONE);
                    specialOfferText.setVisibility(View.GONE);
                }
            } else {
                // 新用户专属促销/特惠状态判断
                if (ChatSession.getInstance().promotionProduct == null ||
                    ChatSession.getInstance().reviewPkg == null ||
                    ChatSession.getInstance().reviewPkg ||
                    ChatSession.getInstance().promotionProduct.getSurplusMillisecond() == 0) {
                    // No usable promotion, so its icon is hidden and the special-offer banner is
                    // tried instead.
                    promotionImage.setVisibility(View.GONE);
                    promotionText.setVisibility(View.GONE);
                    updateSpecialOfferBanner();
                } else {
                    // The promotion wins: it is queued with value 2 and its countdown starts. The
                    // special offer only has its icon hidden, and only when it is absent or
                    // expired.
                    promotionDialog = new PromotionDialog(getContext());
                    promotionDialog.setValue(2);
                    DialogQueue.getInstance().enqueue(promotionDialog);
                    showSurplusTimer(ChatSession.getInstance().promotionProduct);
                    // reviewPkg is unboxed without a null check here, relying on checkUserSession
                    // having already rejected a null value.
                    if (ChatSession.getInstance().specialOffer == null ||
                        ChatSession.getInstance().reviewPkg ||
                        ChatSession.getInstance().specialOffer.getRemainMilliseconds() == 0) {
                        specialOfferImage.setVisibility(View.GONE);
                        specialOfferText.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The home fragment is created up front. The other three are created on first selection
        // and then reused, so each keeps its state across tab switches.
        homeFragment = new HomeFragment();
        // 底部Tab互斥切换：首页 / 消息 / 我的 / 配对
        homeTab.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectTab(0);
                showContentFragment(homeFragment);
                // Resetting lastSync means the next tap on the home tab is never treated as a
                // repeat tap.
                ChatSession.getInstance().lastSync = 0;
                if (!ChatSession.getInstance().reviewPkg) {
                    coinStoreButton.setVisibility(View.VISIBLE);
                }
                // vipFlag is true only while home is selected, since every other tab listener
                // clears it; the home tab's click listener uses it to detect repeat taps.
                ChatSession.getInstance().vipFlag = true;
                ChatSession.getInstance().debug = false;
            }
        });
        // A second tap on home within 500 ms of the stored time refreshes the current tag.
        // Example: with lastSync at 0, a tap at 10 000 ms stores 10 000. A tap at 10 300 ms then
        // gives 300, which is 500 or less, so refreshCurrentTag runs and lastSync is left
        // unchanged.
        homeTab.setOnClickListener(v -> {
            if (ChatSession.getInstance().vipFlag != null && ChatSession.getInstance().vipFlag) {
                if (System.currentTimeMillis() - ChatSession.getInstance().lastSync > 500) {
                    ChatSession.getInstance().lastSync = System.currentTimeMillis();
                } else {
                    if (homeFragment != null) {
                        homeFragment.refreshCurrentTag();
                    }
                }
            } else {
                ChatSession.getInstance().lastSync = 0;
            }
        });
        // Runs on both check and uncheck. The badge update sits outside the isChecked block, so
        // its margin follows the tab's checked state either way.
        messageTab.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectTab(1);
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                }
                // debug is set true only when retryLimit is 0; the other tabs always clear it.
                if (ChatSession.getInstance().retryLimit == 0) {
                    ChatSession.getInstance().debug = true;
                }
                ChatSession.getInstance().vipFlag = false;
                if (!ChatSession.getInstance().reviewPkg) {
                    coinStoreButton.setVisibility(View.VISIBLE);
                }
                showContentFragment(messageFragment);
            }
            updateMsgBadge(msgButton);
        });

        mineTab.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectTab(2);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                ChatSession.getInstance().debug = false;
                ChatSession.getInstance().vipFlag = false;
                if (!ChatSession.getInstance().reviewPkg) {
                    coinStoreButton.setVisibility(View.VISIBLE);
                }
                showContentFragment(mineFragment);
            }
        });
        // The match tab gets a listener only when it is visible, matching the condition used to
        // hide it above.
        if (!ChatSession.getInstance().reviewPkg && ChatSession.getInstance().callRecord.getSwitch()) {
            matchTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectTab(3);
                        if (mateFragment == null) {
                            mateFragment = new MateFragment();
                        }
                        ChatSession.getInstance().debug = false;
                        ChatSession.getInstance().vipFlag = false;
                        if (!ChatSession.getInstance().reviewPkg) {
                            // INVISIBLE rather than GONE keeps the coin store button's space in
                            // the layout while the match tab is shown.
                            coinStoreButton.setVisibility(View.INVISIBLE);
                        }
                        showContentFragment(mateFragment);
                        // The coin text is refreshed on every switch to this tab, not just when
                        // the fragment is created.
                        mateFragment.updateCoinsText();
                    }
                }
            });
        }
        // The initial selection is applied by hand, doing the same steps as the home tab's checked
        // listener.
        selectTab(0);
        showContentFragment(homeFragment);
        ChatSession.getInstance().lastSync = 0;
        ChatSession.getInstance().vipFlag = true;
        // roomId receives the available coin count as text, the same value the strong guide dialog
        // shows.
        if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getAvailableCoins() != null) {
            ChatSession.getInstance().roomId = ChatSession.getInstance().userProfile.getAvailableCoins().toString();
        }
        // 延迟初始化 Google Play 结算
        ThreadUtils.postDelayed(this::initBilling, 500);
    }

    /**
     * Unregisters the dismiss receiver first, then tears down the call, vibration, promotion
     * countdown and socket connection.
     */
    @Override
    public void onDestroy() {
        if (dismissReceiver != null) unregisterReceiver(dismissReceiver);
        // callInProgress is checked both before and after super.onDestroy(), so a call still
        // flagged after the base class tears down is rejected again.
        if (ChatSession.getInstance().callInProgress) rejectCall();
        super.onDestroy();
        if (ChatSession.getInstance().callInProgress) rejectCall();
        // 取消可能还在播放的震动
        if (VibratorUtil.getInstance().getVibrator() != null)
            VibratorUtil.getInstance().getVibrator().cancel();
        // 取消可能还在运行的倒计时
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 断开消息通道
        if (SocketIoUtils.getInstance().isConnected()) SocketIoUtils.getInstance().disconnect();
    }

    // 两秒内连续按两次返回键时结束Activity并退出进程
    public final void handleBackPressed() {
        // Example: a first press at time t sets exitPending and posts message 0 for t+2000. A
        // second press before then finishes the activity and ends the process. A press after that
        // finds the flag already false and starts a new window.
        if (!exitPending) {
            exitPending = true;
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            // System.exit ends the whole process, not only this activity.
            System.exit(0);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            // super.onKeyDown is skipped for BACK, so the default back navigation never runs and
            // only the double-press logic decides.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A true value reloads match data and opens the match screen if the match fragment exists. A
     * false value marks the home tab to be restored on the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AgoraVideoActivity.BooleanHolder message) {
        if (message.value) {
            if (mateFragment != null) {
                MatchApi.load();
                mateFragment.openMatchActivity();
            }
        } else {
            needsRefresh = true;
        }
    }

    /**
     * Returns to the home tab. setChecked(true) comes last, after the tab state and fragment have
     * been set by hand.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MateFragment.EventMessage message) {
        selectTab(0);
        showContentFragment(homeFragment);
        ChatSession.getInstance().lastSync = 0;
        ChatSession.getInstance().vipFlag = true;
        homeTab.setChecked(true);
    }

    /**
     * Hides the special-offer entry and closes its dialog if that dialog is on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SpecialOfferDialog.SpecialMessage message) {
        specialOfferImage.setVisibility(View.GONE);
        specialOfferText.setVisibility(View.GONE);
        if (specialOfferDialog.isShowing()) {
            specialOfferDialog.dismiss();
        }
    }

    /**
     * Opens the coin store on whatever activity is on top, with an empty string as the second
     * argument rather than the user id used by showUpdateUserDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OpenCoinShopEvent message) {
        new CoinStoreDialog(ActivityUtils.getTopActivity(), "").show();
    }

    /**
     * Fetches the promotion product again. Data present replaces the session copy and restarts the
     * countdown. A successful response with no data clears it and hides the entry. Unsuccessful
     * HTTP responses and failures leave the current promotion untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateUserDialog updateUserDialog) {
        ProfileApi.enqueueProfile(new SubscriptionPayRequest(false), new Callback<BaseBean<RechargeProduct>>() {
            @Override
            public void onResponse(Call<BaseBean<RechargeProduct>> call, Response<BaseBean<RechargeProduct>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getData() != null) {
                        ChatSession.getInstance().promotionProduct = response.body().getData();
                        showSurplusTimer(response.body().getData());
                    } else {
                        ChatSession.getInstance().promotionProduct = null;
                        showSurplusTimer(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<RechargeProduct>> call, Throwable t) {

            }
        });
    }

    // 消息数量变化事件：刷新消息 Tab 角标
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RongUtils.Count msg) {
        updateMsgBadge(msgButton);
    }

    // 充值订单状态推送：支付成功后上报收入、更新特惠次数并刷新用户信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketIoUtils.RechargeOrderStatusObject msg) {
        // Only status 2 is handled, with the success toast; every other status is ignored.
        if (msg.status == 2) {
            ToastUtils2.showToast(getResources().getString(R.string.pay_successfully));

            // Revenue is logged only when the pushed order number was stored in productByOrderNo
            // and its product code matches the pushed code. Example: order A1 is stored with code
            // p1. A push for A1 with code p1 logs p1's price and removes A1, so a repeated push
            // for A1 logs nothing.
            if (msg.orderNo != null && msg.code != null) {
                if (!ChatSession.getInstance().productByOrderNo.isEmpty() && ChatSession.getInstance().productByOrderNo.containsKey(msg.orderNo)) {
                    RechargeProduct rechargeProduct = ChatSession.getInstance().productByOrderNo.get(msg.orderNo);
                    if (rechargeProduct != null && msg.code.equals(rechargeProduct.getCode())) {
                        logPurchaseRevenue(rechargeProduct.getPrice().toString());
                        // While paused is set, each matched payment uses up one stored
                        // promotion_number, and reaching 0 hides the special offer and closes its
                        // dialog if shown. Example: 2 to 1 keeps it, 1 to 0 hides it.
                        if (ChatSession.getInstance().paused) {
                            int number = SpUtils.getInt("promotion_number");
                            number -= 1;
                            SpUtils.putInt("promotion_number", number);
                            if (number == 0) {
                                specialOfferImage.setVisibility(View.GONE);
                                specialOfferText.setVisibility(View.GONE);
                                if (specialOfferDialog.isShowing()) {
                                    specialOfferDialog.dismiss();
                                }
                            }
                        }
                        ChatSession.getInstance().productByOrderNo.remove(msg.orderNo);
                    }
                }
            }
            // The profile is refreshed for every successful payment, matched or not.
            refreshUserInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs the same session check as onCreate. It then refreshes the unread count, coin balance
     * and payment channel, and reloads the profile list on a background thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 用户信息无效时不执行后续逻辑
        if (checkUserSession()) {
            return;
        }
        RongUtils.refreshUnreadCount();

        fetchCoinInfo();
        fetchChooseChannel();
        ThreadUtils.execute(this::reloadProfileList);
        // Applied again on every resume, because the tab listeners may have shown the button.
        if (ChatSession.getInstance().reviewPkg == null || ChatSession.getInstance().reviewPkg) {
            coinStoreButton.setVisibility(View.GONE);
        }

        if (ChatSession.getInstance().specialOffer != null) {
            // promotion_number defaults to -1, so a missing key never hides the offer; only a
            // stored 0 does.
            int numberOfDays = SpUtils.getInt("promotion_number", -1);
            if (numberOfDays == 0) {
                specialOfferImage.setVisibility(View.GONE);
                specialOfferText.setVisibility(View.GONE);
            }
        }
        // A non-empty stored InvitationId triggers a fetch of the invitation offer.
        // onSpecialOfferResult clears the id afterwards, so each stored id is fetched once.
        if (!SpUtils.getString("InvitationId", "").isEmpty()) {
            Log.v("jdoe", "MainActivity OnResume方法。InvitationId:" + SpUtils.getString("InvitationId"));
            fetchInvitationOffer();
        } else {
            Log.v("jdoe", "MainActivity OnResume方法:没有接收到NoneFlagMsg");
        }
        // Applies the home-tab switch requested by a false BooleanHolder event, now that the
        // activity is visible again.
        if (needsRefresh) {
            needsRefresh = false;
            selectTab(0);
            showContentFragment(homeFragment);
            ChatSession.getInstance().lastSync = 0;
            ChatSession.getInstance().vipFlag = true;
            homeTab.setChecked(true);
        }
    }

    private void reloadProfileList() {
        // Blocking call; onResume hands it to a background thread through ThreadUtils.execute.
        ProfileListApi.queryProfiles(this, new SubscriptionPayRequest(false));
    }

    // 将订单记录上报服务器
    private Boolean submitOrderRecords() throws Exception {
        // Builds one report from every record collected so far and uploads it; uploadOrderRecords
        // runs it on the io scheduler.
        return LogApi.uploadLogs(EventReporter.buildPurchaseReport(orderRecords));
    }

    /**
     * Fire-and-forget: the result and any error are ignored. The records are not cleared
     * afterwards, so each upload sends the whole list gathered since the last successful
     * connection.
     */
    public final void uploadOrderRecords() {
        Observable.fromCallable(this::submitOrderRecords)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                    }
                });
    }

    public final void connectGooglePlay() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // 0 is BillingResponseCode.OK and any other code stops setup. The failure toast
                // appears at most once per session, guarded by payConnectToastShown.
                int responseCode = billingResult.getResponseCode();
                if (responseCode != 0) {
                    String debugMessage = billingResult.getDebugMessage();
                    if (!ChatSession.getInstance().payConnectToastShown) {
                        ChatSession.getInstance().payConnectToastShown = true;
                        ToastUtils2.showToast(getResources().getString(R.string.google_pay_connect_failed));
                    }
                    Log.e("MainActivity", "连接到GooglePay失败" +
                            "    code = " + responseCode +
                            "    msg = " + debugMessage);
                    return;
                }
                Log.e("MainActivity", "连接到GooglePay成功");
                // A fresh record list for this connection, created before the two queries that
                // append to it.
                MainActivity.this.orderRecords = new ArrayList<>();
                queryInappPurchases();
                querySubscriptions();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; nothing reconnects here, so only a later initBilling call starts a
                // new connection.
                Log.e("MainActivity", "连接到GooglePay失败，请重试");
            }
        });
    }

    /**
     * 消耗商品
     */
    public final void consumeOrder(Purchase purchase, String productId, String orderId, String price) {
        // Records the consume step, sends the consume request and reports revenue right away,
        // without waiting for the consume result.
        if (billingClient == null) {
            return;
        }
        // 保存订单状态
        orderRecords.add(EventReporter.createPurchaseData("consume_order", productId, orderId, 0, 0, "成功", 0));
        consumeProduct(purchase.getPurchaseToken(), productId, orderId);
        logPurchaseRevenue(price);
    }

    /**
     * 向Facebook与AppsFlyer报告本次购买收入。
     * 读取 SpUtils 中预设的系数：key=hack_revenue_factor_FB / hack_revenue_factor_AF；
     * 存在时将原始金额乘以该系数，不存在则按原始金额上报。
     */
    public final void logPurchaseRevenue(String price) {
        // Each network gets its own factor string from SpUtils, and an empty string means the
        // price is reported unchanged. Example: price "4.99" with factor "1.25" gives 6.2375,
        // rounded HALF_UP to "6.238"; with no factor "4.99" becomes "4.990". A price or factor
        // that is not a decimal number makes BigDecimal throw.
        String factorFb = SpUtils.getString("hack_revenue_factor_FB", "");
        BigDecimal fbRevenue = new BigDecimal(price);
        if (factorFb != null && !factorFb.isEmpty()) {
            fbRevenue = new BigDecimal(price).multiply(new BigDecimal(factorFb));
        }
        logFacebookPurchase(fbRevenue
                .setScale(3, BigDecimal.ROUND_HALF_UP).toString());
        String factorAf = SpUtils.getString("hack_revenue_factor_AF", "");
        BigDecimal afRevenue = new BigDecimal(price);
        if (factorAf != null && !factorAf.isEmpty()) {
            afRevenue = new BigDecimal(price).multiply(new BigDecimal(factorAf));
        }
        logAppsFlyerPurchase(afRevenue
                .setScale(3, BigDecimal.ROUND_HALF_UP).toString());
        // The payment channel is fetched again after every revenue report.
        fetchChooseChannel();
    }

    /**
     * 提交购买订单到服务端校验，并在 UI 线程执行后续确认/消耗。
     */
    public final void verifyPurchase(Purchase purchase, String productId, String orderId, String price, boolean isSub) {
        // The account identifier attached at purchase time goes to the server, or an empty string
        // when there is none. VerifyPurchaseTask starts the request on the UI thread.
        orderRecords.add(EventReporter.createPurchaseData("verify_order", productId, orderId, 0, 0, "成功", 0));
        String obfuscatedAccountId = purchase.getAccountIdentifiers() != null ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : "";
        runOnUiThread(new VerifyPurchaseTask(this, obfuscatedAccountId, purchase, isSub, productId, orderId, price));
    }

    // 查询未消耗的内购商品并逐笔提交校验
    public final void queryInappPurchases() {
        // The params are built before the billing client check; nothing is queried or recorded
        // when the client is missing.
        QueryPurchasesParams.Builder msgParams = QueryPurchasesParams.newBuilder().setProductType("inapp");
        if (billingClient == null) {
            return;
        }
        orderRecords.add(EventReporter.createPurchaseData("review_order", "", "", 0, 0, "启动查询", 0));
        // The result arrives asynchronously on this listener, and each purchase found is verified
        // separately.
        billingClient.queryPurchasesAsync(msgParams.build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                // On failure the user sees a fixed toast plus the library's debug message, and the
                // records collected so far are uploaded at once.
                if (responseCode != 0) {
                    String debugMessage = billingResult.getDebugMessage();
                    ToastUtils2.showToast("Failed to get not consume Purchases, please try again later!");
                    Log.e("MainActivity", "get not Consume Purchases 失败" + " code = " + responseCode + "  msg = " + debugMessage);
                    showToast(debugMessage);
                    orderRecords.add(EventReporter.createPurchaseData("review_order_resp", "", "", 0, 0, "启动查询失败" + debugMessage, responseCode));
                    uploadOrderRecords();
                    return;
                }
                Log.e("MainActivity", "get not Consume Purchases" + "成功");
                orderRecords.add(EventReporter.createPurchaseData("review_order_resp", "", "", 0, 0, "启动查询成功", responseCode));
                // An empty result is recorded but not uploaded. When purchases are present, the
                // upload happens later, after each consume or acknowledge response.
                if (purchases.isEmpty()) {
                    Log.e("MainActivity", "not Consume Purchases" + " isEmpty");
                    return;
                }
                for (Purchase purchase : purchases) {
                    // In-app purchases are sent for verification whether or not they were
                    // acknowledged, since consuming is their final step.
                    if (purchase == null) continue;
                    String orderId = "";
                    if (purchase.getAccountIdentifiers() != null) {
                        // orderId is filled from the account identifier, not from
                        // Purchase.getOrderId, and only the first product of a multi-product
                        // purchase is used.
                        orderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                    }
                    String productId = "";
                    if (!purchase.getProducts().isEmpty()) {
                        productId = (String) purchase.getProducts().get(0);
                    }
                    // The price comes from the cached recharge product list. It is "0" when the
                    // product is unknown, which still reports a revenue event of 0.
                    String price = findGooglePrice(productId);
                    // false marks a one-time product, so a verified purchase is consumed.
                    verifyPurchase(purchase, productId, orderId, price, false);
                }
            }
        });
    }

    // 查询未确认的订阅并逐笔提交校验
    public final void querySubscriptions() {
        QueryPurchasesParams.Builder msgParams = QueryPurchasesParams.newBuilder().setProductType("subs");
        if (billingClient == null) {
            return;
        }
        orderRecords.add(EventReporter.createPurchaseData("review_order", "", "", 0, 0, "启动查询", 0));
        billingClient.queryPurchasesAsync(msgParams.build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode != 0) {
                    String debugMessage = billingResult.getDebugMessage();
                    ToastUtils2.showToast("Failed to get not Subscribe Purchases, please try again later!");
                    Log.e("MainActivity", "get not Subscribe Purchases 失败" + " code = " + responseCode + "  msg = " + debugMessage);
                    showToast(debugMessage);
                    orderRecords.add(EventReporter.createPurchaseData("review_order_resp", "", "", 0, 0, "启动查询失败" + debugMessage, responseCode));
                    uploadOrderRecords();
                    return;
                }
                Log.e("MainActivity", "get not Subscribe Purchases" + "成功");
                orderRecords.add(EventReporter.createPurchaseData("review_order_resp", "", "", 0, 0, "启动查询成功", responseCode));
                if (purchases.isEmpty()) {
                    Log.e("MainActivity", "not Subscribe Purchases" + " isEmpty");
                    return;
                }
                for (Purchase purchase : purchases) {
                    // Subscriptions already acknowledged are skipped, so only unfinished ones are
                    // verified again.
                    if (purchase == null || purchase.isAcknowledged()) continue;
                    String orderId = "";
                    if (purchase.getAccountIdentifiers() != null) {
                        orderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                    }
                    String productId = "";
                    if (!purchase.getProducts().isEmpty()) {
                        productId = (String) purchase.getProducts().get(0);
                    }
                    // Subscription prices come from subscriptionProducts rather than
                    // rechargeProducts, and true makes a verified subscription be acknowledged
                    // instead of consumed.
                    String price = findSpecialPrice(productId);
                    verifyPurchase(purchase, productId, orderId, price, true);
                }
            }
        });
    }

    // 按商品ID在 subscriptionProducts 缓存中查找订阅价格，找不到返回 "0"
    public final String findSpecialPrice(String productId) {
        // Linear search by product code in which the first match wins. An empty productId, a null
        // list or no match all give "0". The price becomes text by string concatenation, so
        // logPurchaseRevenue must be able to parse that text as a decimal.
        String price = "0";
        if (ChatSession.getInstance().subscriptionProducts != null) {
            for (RechargeProduct rechargeProduct : ChatSession.getInstance().subscriptionProducts) {
                if (!productId.isEmpty() && rechargeProduct != null && rechargeProduct.getCode() != null) {
                    if (rechargeProduct.getCode().equals(productId)) {
                        price = rechargeProduct.getPrice() + "";
                        break;
                    }
                }
            }
        }
        return price;
    }

    // 按商品ID在 rechargeProducts 缓存中查找内购价格，找不到返回 "0"
    public final String findGooglePrice(String productId) {
        // Same lookup as findSpecialPrice, over the in-app recharge product list.
        String price = "0";
        if (ChatSession.getInstance().rechargeProducts != null) {
            for (RechargeProduct rechargeProduct : ChatSession.getInstance().rechargeProducts) {
                if (!productId.isEmpty() && rechargeProduct != null && rechargeProduct.getCode() != null) {
                    if (rechargeProduct.getCode().equals(productId)) {
                        price = rechargeProduct.getPrice() + "";
                        break;
                    }
                }
            }
        }
        return price;
    }

    public final void initBilling() {
        // The client is built once and reused, while each call starts a new connection attempt.
        // enablePendingPurchases must be set before build.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this)
                    .setListener(this::handlePurchasesUpdated)
                    .enablePendingPurchases()
                    .build();
        }
        connectGooglePlay();
    }

    // 购买更新回调：仅记录日志
    private void handlePurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Purchases reported here are only logged; in this class they are verified only through
        // the queries run after connecting.
        Log.e("MainActivity", "onPurchasesUpdated：" +
                "code = " + billingResult.getResponseCode() + "    msg = " + billingResult.getDebugMessage());
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                Log.e("MainActivity", "onPurchasesUpdated：" + purchase.toString());
            }
        }
    }

    // 确认购买；失败时记录 token 并延迟重试
    public final void acknowledgeProduct(String token, String productId, String orderId) {
        if (billingClient == null) {
            return;
        }
        try {
            // The token is removed before the request, so a retry clears its pending mark, and it
            // goes back only if this attempt fails. The try guards only the map call.
            acknowledgingProducts.remove(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("MainActivity", "acknowledgeGPProduct : " + token);
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(token)
                        .build(), new AcknowledgePurchaseResponseListener() {

            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() != 0) {
                    Log.d("MainActivity", "acknowledgeAsync fail : " + token +
                            " code:  " + billingResult.getResponseCode());
                    // On failure the token is marked pending and a retry of every pending token is
                    // scheduled 2 seconds later. Each retry reuses this call's productId and
                    // orderId for its records.
                    acknowledgingProducts.put(token, Boolean.TRUE);
                    scheduleAcknowledgeRetry(productId, orderId);
                }
                // Every response, success or failure, is recorded and the whole list uploaded.
                orderRecords.add(EventReporter.createPurchaseData("acknowledged_order_resp",
                        productId, orderId, 0, 0, billingResult.getResponseCode() == 0 ? "成功" : "失败",
                        billingResult.getResponseCode()));
                uploadOrderRecords();
            }
        });
    }


    public final void acknowledgeOrder(Purchase purchase, String productId, String orderId, String price) {
        if (billingClient == null) {
            return;
        }
        // Records the acknowledge step, sends it and reports revenue immediately, before the
        // acknowledge result arrives.
        orderRecords.add(EventReporter.createPurchaseData("acknowledged_order", productId, orderId, 0, 0, "成功", 0));
        acknowledgeProduct(purchase.getPurchaseToken(), productId, orderId);
        logPurchaseRevenue(price);
    }

    // 消耗购买；失败时记录 token 并延迟重试
    public final void consumeProduct(String token, String productId, String orderId) {
        if (billingClient == null) {
            return;
        }
        try {
            // Same pending-token handling as acknowledgeProduct, except that the token re-marked
            // on failure is the one the consume callback returns.
            consumingProducts.remove(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("MainActivity", "consumeGPProduct : " + token);
        billingClient.consumeAsync(ConsumeParams.newBuilder()
                        .setPurchaseToken(token)
                        .build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() != 0) {
                    Log.d("MainActivity", "consumeAsync fail : " + purchaseToken);
                    consumingProducts.put(purchaseToken, Boolean.TRUE);
                    scheduleConsumeRetry(productId, orderId);
                }
                orderRecords.add(EventReporter.createPurchaseData("consume_order_resp",
                        productId, orderId, 0, 0, billingResult.getResponseCode() == 0 ? "成功" : "失败",
                        billingResult.getResponseCode()));
                uploadOrderRecords();
            }
        });
    }

    public void showFragment(int containerId, Fragment fragment) {
        // Selecting the fragment already current is a no-op, so no transaction is committed.
        if (currentFragment == fragment) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment current = currentFragment;
        // The previous fragment is only hidden, never removed, and is remembered in lastFragment.
        if (current != null) {
            transaction.hide(current);
            lastFragment = currentFragment;
        }
        if (!fragment.isAdded()) {
            // The first display adds the fragment with its simple class name as tag; later
            // displays only show it. commit() is asynchronous, so the change takes effect on a
            // later main-thread pass.
            transaction.add(containerId, fragment, fragment.getClass().getSimpleName());
        } else {
            transaction.show(fragment);
        }
        currentFragment = fragment;
        transaction.commit();
    }

    public void showContentFragment(Fragment fragment) {
        showFragment(R.id.content_layout, fragment);
    }

    // 切换底部 Tab 选中态
    public final void selectTab(int index) {
        // Indexes are 0 home, 1 message, 2 mine and 3 match. The selected tab's top icon grows to
        // 38 dp and the others shrink to 25 dp. Unchecking the others fires their listeners with
        // false, which for the message tab runs the badge update again.
        setTabIconSize(homeTab, index == 0 ? DensityUtils.dp2px(38) : DensityUtils.dp2px(25));
        if (index != 0) {
            homeTab.setChecked(false);
        }
        setTabIconSize(messageTab, index == 1 ? DensityUtils.dp2px(38) : DensityUtils.dp2px(25));
        if (index != 1) {
            messageTab.setChecked(false);
        }
        setTabIconSize(mineTab, index == 2 ? DensityUtils.dp2px(38) : DensityUtils.dp2px(25));
        if (index != 2) {
            mineTab.setChecked(false);
        }
        // The match tab is skipped when it is hidden, matching the condition used in onCreate.
        if (!ChatSession.getInstance().reviewPkg && ChatSession.getInstance().callRecord.getSwitch()) {
            setTabIconSize(matchTab, index == 3 ? DensityUtils.dp2px(38) : DensityUtils.dp2px(25));
            if (index != 3) {
                matchTab.setChecked(false);
            }
        }
    }

    // 设置某个 Tab 按钮顶部图标大小（用于选中态放大）
    public final void setTabIconSize(RadioButton radioButton, int size) {
        Rect rect = new Rect();
        rect.set(0, 0, size, size);
        Drawable[] drawables = radioButton.getCompoundDrawables();
        // Index 1 is the top compound drawable and must exist; the left, right and bottom
        // drawables are dropped when the set is applied back.
        drawables[1].setBounds(rect);
        radioButton.setCompoundDrawables(null, drawables[1], null, null);
    }

    // 注册应用前后台切换监听，并向服务端上报对应开关状态
    public final void registerForegroundCallback() {
        // Reports 0 right away, then 0 on each foreground and 1 on each background transition
        // AppUtils reports.
        reportSwitch(0);
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                reportSwitch(0);
            }

            @Override
            public void onBackground(Activity activity) {
                reportSwitch(1);
            }
        });
    }

    // 拉取金币余额；余额跨过阈值时触发促销信息刷新
    public final void fetchCoinInfo() {
        ApiClient.getInstance().createService(ApiService.class).getCoinBalance()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<BaseBean<CoinBalance>>() {
                    @Override
                    public void onNext(BaseBean<CoinBalance> response) {
                        if (response.getData() != null) {
                            // A change is acted on only once a previous balance exists and the
                            // balance has moved. With no promotion, a new balance under 150 posts
                            // UpdateUserDialog; with a promotion, a balance above 150 does.
                            // Example: 200 to 120 without a promotion posts, 120 to 300 with one
                            // posts, and landing exactly on 150 never does.
                            if (coinCount != -1 && (int) response.getData().getAvailableCoins() != coinCount) {
                                if (ChatSession.getInstance().promotionProduct == null) {
                                    if ((int) response.getData().getAvailableCoins() < 150) {
                                        EventBus.getDefault().post(new UpdateUserDialog());
                                    }
                                } else {
                                    if ((int) response.getData().getAvailableCoins() > 150) {
                                        EventBus.getDefault().post(new UpdateUserDialog());
                                    }
                                }
                            }
                            // The new balance is stored after the comparison, cast to int.
                            coinCount = (int) response.getData().getAvailableCoins();
                        }
                        // Response code 10010003 restarts at SplashActivity in a cleared task and
                        // finishes this activity.
                        if (response.getCode() != null && response.getCode() == 10010003) {
                            Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            MainActivity.this.startActivity(intent);
                            MainActivity.this.finish();
                        }
                    }
                });
    }

    // 重新拉取用户资料与相关配置
    public final void refreshUserInfo() {
        // Stops when the session check fails, since that path has already redirected and the
        // profile's user id is needed below.
        if (checkUserSession()) return;
        // The profile loads on the io scheduler and is stored on the main thread; the strategy
        // config sync runs separately on a background thread.
        Observable.fromCallable(this::fetchUserInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(MainActivity::setUserInfo);
        ThreadUtils.execute(StrategyConfigApi::syncStrategyConfig);
    }

    // 拉取当前用户资料
    private UserInfo2 fetchUserInfo() throws Exception {
        // Blocking call; it runs on the io scheduler set up in refreshUserInfo.
        return PriceFormatter.fetchUserInfo(this, ChatSession.getInstance().userProfile.getUserId());
    }

    // 非空时缓存用户资料
    public static void setUserInfo(UserInfo2 user) {
        // A null result keeps the profile already cached.
        if (user != null) {
            ChatSession.getInstance().userProfile = user;
        }
    }

    // 打开金币商店弹窗
    private void showUpdateUserDialog() {
        // Opened with the user's id; its dismissal refreshes the profile and checks the promotion
        // again.
        CoinStoreDialog coinStoreDialog = new CoinStoreDialog(this.getContext(), ChatSession.getInstance().userProfile.getUserId());
        coinStoreDialog.setOnDismissListener(it -> onUpdateDialogDismissed(it));
        coinStoreDialog.show();
    }

    // 金币商店关闭后刷新用户信息并通知刷新促销信息
    private void onUpdateDialogDismissed(DialogInterface dialog) {
        refreshUserInfo();
        // Posting UpdateUserDialog makes onMessageEvent fetch the promotion product again, so a
        // purchase in the store can add or remove the promotion entry.
        EventBus.getDefault().post(new UpdateUserDialog());
    }

    // 拉取邀请特惠信息
    public final void fetchInvitationOffer() {
        // The emitted 1 only starts the chain: the offer loads on the io scheduler and the result
        // is handled on the main thread.
        Observable.just(1).subscribeOn(Schedulers.io()).map(MainActivity::loadSpecialOffer).observeOn(AndroidSchedulers.mainThread()).subscribe(MainActivity::onSpecialOfferResult);
    }

    // 查询并缓存推荐的充值渠道
    public final void fetchChooseChannel() {
        // Posted to the UI thread, so the request and its AutoDispose scope are set up there
        // whichever thread calls this method.
        runOnUiThread(() -> {
            ApiClient.getInstance().createService(ApiService.class).getPayChannels()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new ApiObserver<BaseBean<PayChannelBean>>() {
                        @Override
                        public void onNext(BaseBean<PayChannelBean> payChannelBeanBaseBean) {
                            // The channel is replaced only on an ok response with extra data;
                            // otherwise the previous value stays.
                            if (payChannelBeanBaseBean.isOk() && payChannelBeanBaseBean.getData().getExtra() != null) {
                                ChatSession.getInstance().channel = payChannelBeanBaseBean.getData().getExtra().getChooseChannel();
                            }
                        }
                    });
        });
    }

    // 邀请特惠拉取完成后清空 InvitationId
    public static void onSpecialOfferResult(Boolean b) {
        // The id is cleared whether or not an offer was found, so onResume does not fetch again
        // for the same id.
        SpUtils.putString("InvitationId", "");
        Log.v("jdoe", b ?
                "MainActivity OnResume:special suc" :
                "MainActivity OnResume:special failed");
    }

    // 获取邀请特惠列表，缓存首个特惠的ID与可充值次数
    public static Boolean loadSpecialOffer(Integer it) {
        // Blocking call run on the io scheduler. Only the first offer's id and recharge count are
        // kept, and the count becomes promotion_number, the value that payment pushes count down.
        List<RechargeProduct> list = InvitationOfferApi.fetchOffers(new InvitationPayRequest(""));
        if (list != null && !list.isEmpty()) {
            SpUtils.putString("specialOfferId", list.get(0).getInvitationId());
            SpUtils.putInt("promotion_number", list.get(0).getCapableRechargeNum());
            return true;
        }
        return false;
    }

    // 显示新用户促销倒计时；传 null 时关闭促销入口
    public final void showSurplusTimer(RechargeProduct surplusTmp) {
        if (surplusTmp != null) {
            // Any running countdown is cancelled first, so at most one promotion timer ticks.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // Read before the icon is forced visible, so it tells whether the promotion was
            // already on screen.
            boolean needOffer = promotionImage.getVisibility() == View.VISIBLE;
            promotionText.setVisibility(View.VISIBLE);
            promotionImage.setVisibility(View.VISIBLE);
            // The duration comes from the session's promotionProduct, not from the argument, so
            // the product must be stored in the session first, as the callers in this class do.
            countDownTimer = new CountDownTimer(ChatSession.getInstance().promotionProduct.getSurplusMillisecond(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick writes the remaining time back into the session, so a later call
                    // resumes from it instead of the full length. Example: 600 000 ms at the start
                    // leaves about 540 000 after 60 ticks.
                    ChatSession.getInstance().promotionProduct.setSurplusMillisecond(millisUntilFinished);
                    String formattedTime = TimeUtils.formatDuration(millisUntilFinished);
                    promotionText.setText(formattedTime);

                }

                @Override
                public void onFinish() {
                    // On expiry the promotion is cleared, its entry hidden and its dialog closed,
                    // and the profile list reloads on a background thread.
                    ChatSession.getInstance().promotionProduct = null;
                    promotionText.setVisibility(View.GONE);
                    promotionImage.setVisibility(View.GONE);
                    try {
                        if (promotionDialog != null) {
                            promotionDialog.dismiss();
                        }
                        ThreadUtils.execute(() -> dismissPromotion());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void dismissPromotion() {
                    ProfileListApi.queryProfiles(MainActivity.this, new SubscriptionPayRequest(false));
                }
            }.start();
            // Opens the promotion dialog only when the icon was hidden before this call and this
            // is not the first such reveal. Example: the first reveal in onCreate, where the
            // dialog is already queued, just flips isShowPromotion. A later reveal after
            // UpdateUserDialog opens the dialog.
            if (!needOffer) {
                try {
                    if (isShowPromotion) {
                        isShowPromotion = false;
                    } else {
                        promotionDialog = new PromotionDialog(getContext());
                        promotionDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // null ends the promotion: dialog closed, timer stopped, entry hidden.
            if (promotionDialog != null) promotionDialog.dismiss();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            promotionText.setVisibility(View.GONE);
            promotionImage.setVisibility(View.GONE);
        }
    }

    // 显示特惠入口与倒计时；无有效特惠时隐藏入口并尝试弹出订阅弹窗
    public void updateSpecialOfferBanner() {
        // A valid offer must exist, the package must be out of review, and time must be left.
        if (ChatSession.getInstance().specialOffer != null && ChatSession.getInstance().reviewPkg != null
                && !ChatSession.getInstance().reviewPkg
                && ChatSession.getInstance().specialOffer.getRemainMilliseconds() != 0) {
            specialOfferImage.setVisibility(View.VISIBLE);
            specialOfferText.setVisibility(View.VISIBLE);
            // A new dialog replaces specialOfferDialog on every call. The icon loads the offer's
            // small picture, with the built-in drawable as placeholder.
            specialOfferDialog = SpecialOfferDialog.newInstance(getContext());
            // Glide is not started for an activity that is already destroyed.
            if (!ActivityTracker.isDestroyed(this) && ChatSession.getInstance().specialOffer.getActivitySmallPic() != null) {
                Glide.with(this)
                        .load(ChatSession.getInstance().specialOffer.getActivitySmallPic())
                        .placeholder(getResources().getDrawable(R.drawable.special_offer)).into(specialOfferImage);
            }
            specialOfferDialog.setValue(1);
            // The subscription check follows the offer dialog's dismissal; without an offer it
            // runs straight away in the else branch.
            specialOfferDialog.setOnDismissListener(dialog -> showVipDialog());
            DialogQueue.getInstance().enqueue(specialOfferDialog);
            specialOffer = ChatSession.getInstance().specialOffer;
            // This countdown is not kept in a field. It writes the remaining time into the offer
            // every second and hides the entry when it ends.
            new CountDownTimer(specialOffer.getRemainMilliseconds(), 1000) {
                @Override
                public void onFinish() {
                    specialOfferImage.setVisibility(View.GONE);
                    specialOfferText.setVisibility(View.GONE);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    specialOffer.setRemainMilliseconds(millisUntilFinished);
                    String formattedTime = TimeUtils.formatDuration(millisUntilFinished);
                    specialOfferText.setText(formattedTime);
                }
            }.start();
        } else {
            specialOfferImage.setVisibility(View.GONE);
            specialOfferText.setVisibility(View.GONE);
            showVipDialog();
        }
    }

    // 刷新消息 Tab 上的未读角标
    public final void updateMsgBadge(Button button) {
        // Counts above 99 show "99+", 1 to 99 show the number, and 0 or below hides the badge. ""
        // + unreadCount is never empty, so only the count decides. Example: 150 shows "99+", 7
        // shows "7".
        int unreadCount = ChatSession.getInstance().unreadCount;
        Log.v("mainActivity", "count 缓存不为空" + unreadCount);
        // The badge view is created once for the button and then reused.
        if (badgeView == null) {
            badgeView = new BadgeViewUtil(this, button);
        }
        badgeView.setBadgePosition(2);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setBadgeBackgroundColor(Color.RED);
        badgeView.setTextSize(12.0F);
        float margin;
        // No vertical margin while the message tab is selected, 5 dp otherwise; dp2px converts for
        // the screen density.
        if (messageTab != null && messageTab.isChecked()) {
            margin = 0.0F;
        } else {
            margin = 5.0F;
        }
        badgeView.setBadgeMargin(0, DensityUtils.dp2px(margin));
        if (!TextUtils.isEmpty("" + unreadCount)) {
            if (unreadCount > 99) {
                badgeView.setText(String.format("%d+", 99));
                badgeView.show();
                return;
            }
            if (unreadCount != 0) {
                badgeView.setText(String.format("%d", unreadCount));
                badgeView.show();
                return;
            }
        }
        badgeView.hide();
    }

    // 每天最多弹一次订阅弹窗
    public final void showVipDialog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking load runs on a new thread; the date check and dialog then run on
                // the main thread through msgButton.post.
                RoomListApi.load(MainActivity.this, new PayChannelConfig());
                msgButton.post(new Runnable() {
                    @Override
                    public void run() {
                        List<RechargeProduct> product = ChatSession.getInstance().subscriptionProducts;

                        Date currentDate = new Date();
                        Log.d("currentDate", "showVipDialog: " + currentDate.getDay());
                        // vip_show_time defaults to 0, so a first run always counts as not today;
                        // the comparison uses the device's local year, month and day fields.
                        Date targetDate = new Date(SpUtils.getLong("vip_show_time", 0));
                        boolean isNotToday = currentDate.getYear() != targetDate.getYear() ||
                                currentDate.getMonth() != targetDate.getMonth() ||
                                currentDate.getDate() != targetDate.getDate();
                        if (isNotToday) {
                            // The dialog is for users who are neither on first registration nor
                            // VIP. The time is saved only when the dialog is shown, so days when
                            // the user does not qualify do not use up the daily showing.
                            if (!ChatSession.getInstance().loginResult.getFirstRegister() && !ChatSession.getInstance().userProfile.getVip()) {
                                new SubscribeDialog(MainActivity.this).show();
                                SpUtils.putLong("vip_show_time", System.currentTimeMillis());
                            }
                        }
                    }
                });
            }
        }).start();
    }

    // 非空时弹出提示
    public final void showToast(String message) {
        if (message != null && !message.isEmpty()) {
            ToastUtils2.showToast(message);
        }
    }

    // 对所有待消耗的 token 重新发起消耗
    private void retryConsumeAll(String productId, String orderId) {
        // Iterates over a copy because consumeProduct removes each token from the map during the
        // loop. All tokens are retried with the same productId and orderId, which are used only
        // for the records.
        for (Map.Entry<String, Boolean> entry : new ArrayList<>(consumingProducts.entrySet())) {
            consumeProduct(entry.getKey(), productId, orderId);
        }
    }

    // 对所有待确认的 token 重新发起确认
    private void retryAcknowledgeAll(String productId, String orderId) {
        // Same copy-and-retry pattern, for acknowledgements.
        for (Map.Entry<String, Boolean> entry : new ArrayList<>(acknowledgingProducts.entrySet())) {
            acknowledgeProduct(entry.getKey(), productId, orderId);
        }
    }

    // 2 秒后重试确认
    public final void scheduleAcknowledgeRetry(String productId, String orderId) {
        // Each failure schedules its own retry, and each retry sends again every token still
        // pending at that moment.
        ThreadUtils.scheduleDelayed(() -> retryAcknowledgeAll(productId, orderId), 2000, TimeUnit.MILLISECONDS);
    }

    // 2 秒后重试消耗
    public final void scheduleConsumeRetry(String productId, String orderId) {
        ThreadUtils.scheduleDelayed(() -> retryConsumeAll(productId, orderId), 2000, TimeUnit.MILLISECONDS);
    }

    public static void initSdks() {
        // Runs 1 second after onCreate: fills the class-name map, starts Rong IM with the
        // application context, then connects the socket.
        ClassNameRegistry.initNameMap();
        RongUtils.initRongIm((android.app.Application) MyApplication.getContext());
        SocketIoUtils.getInstance().connect();
    }

    // 向服务端上报开关状态
    public final void reportSwitch(int message) {
        // registerForegroundCallback sends 0 on foreground and 1 on background; the reply is only
        // logged.
        ApiClient.getInstance().getRetrofit()
                .create(ApiService.class)
                .updateSwitch(new ModeHolder(message)).enqueue(new Callback<BaseBean<Boolean>>() {
            @Override
            public void onResponse(Call<BaseBean<Boolean>> call, Response<BaseBean<Boolean>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null && response.body().getData())
                    Log.d("switch", "success");
            }

            @Override
            public void onFailure(Call<BaseBean<Boolean>> call, Throwable t) {
                Log.d("switch", "failed ");
            }
        });
    }

    public final void startInstallReport() {
        // reportInstallInfo runs on a background thread and makes its blocking calls one after
        // another.
        ThreadUtils.execute(this::reportInstallInfo);
    }

    // 上报 AppsFlyer 归因数据与 Google Play 安装来源信息；安装来源信息上报成功后不再重复上报。
    private void reportInstallInfo() {
        TranslateUtils.initCache();
        CoinProductApi.fetchCoinProducts(this);
        // Attribution fields are sent on every run while encodedParams is set, not only once.
        if (ChatSession.getInstance().encodedParams != null) {
            AttributionInfo attributionInfo = new AttributionInfo();
            // The attribution payload version is fixed at "1.0.0", and the user id is added only
            // when a profile is cached.
            attributionInfo.setVer("1.0.0");
            if (ChatSession.getInstance().userProfile != null) {
                attributionInfo.setUserId(ChatSession.getInstance().userProfile.getUserId());
            }
            attributionInfo.setUtmSource(ChatSession.getInstance().getEncodedParam("media_source"));
            attributionInfo.setAdgroupId(ChatSession.getInstance().getEncodedParam("adgroup_id"));
            attributionInfo.setAdset(ChatSession.getInstance().getEncodedParam("adset"));
            attributionInfo.setAdsetId(ChatSession.getInstance().getEncodedParam("adset_id"));
            attributionInfo.setAfStatus(ChatSession.getInstance().getEncodedParam("af_status"));
            attributionInfo.setAgency(ChatSession.getInstance().getEncodedParam("agency"));
            attributionInfo.setAfChannel(ChatSession.getInstance().getEncodedParam("af_channel"));
            attributionInfo.setCampaign(ChatSession.getInstance().getEncodedParam("campaign"));
            attributionInfo.setCampaignId(ChatSession.getInstance().getEncodedParam("campaign_id"));
            String logString = AdSubmitApi.submitAd(attributionInfo) ? "提交归因数据成功" : "提交归因数据失败";
            Log.v("LOG_TAG", logString);

        }

        // The "result" flag is set only after the install referrer upload succeeds, so a failed
        // upload is tried again on the next launch. Values missing from SpUtils are sent as "" or
        // 0.
        boolean result = SpUtils.getBoolean("result", false);
        if (!result) {
            InstallReferrerInfo installReferrerInfo = new InstallReferrerInfo();
            installReferrerInfo.setReferrerUrl(SpUtils.getString("referrerUrl", ""));
            installReferrerInfo.setReferrerClickTime(SpUtils.getLong("referrerClickTime", 0));
            installReferrerInfo.setReferrerClickServerTime(SpUtils.getLong("referrerClickServerTime", 0));
            installReferrerInfo.setAppInstallTime(SpUtils.getLong("appInstallTime", 0));
            installReferrerInfo.setInstallVersion(SpUtils.getString("installVersion", ""));
            installReferrerInfo.setAppInstallServerTime(SpUtils.getLong("appInstallServerTime", 0));
            if (SubmitApi.submit(installReferrerInfo)) {
                SpUtils.putBoolean("result", true);
            }
        }
        // The profile, profile list and room list then load in that order on the same background
        // thread.
        ProfileApi.fetchProfile(new SubscriptionPayRequest(false));
        ProfileListApi.queryProfiles(this, new SubscriptionPayRequest(false));
        RoomListApi.load(this, new PayChannelConfig());
    }

    // 必要时初始化 AppsFlyer；用户信息无效时跳回启动页并返回 true
    public final boolean checkUserSession() {
        // When no attribution parameters exist yet, AppsFlyer is started through the application.
        // Any Throwable is only logged, so the session check still runs.
        if (ChatSession.getInstance().encodedParams == null && MyApplication.getContext() instanceof MyApplication) {
            try {
                ((MyApplication) MyApplication.getContext()).initAppsFlyerSdk();
            } catch (Throwable t) {
                Log.e("MainActivity", "Application intAppsFlyerSDK error ===>" + t.getMessage());
            }
        }
        // A missing profile or reviewPkg flag makes the session unusable. The user sees a toast, a
        // fresh SplashActivity opens in a cleared task, and this activity finishes. Callers must
        // return right away when this yields true.
        if (ChatSession.getInstance().userProfile == null ||
                ChatSession.getInstance().reviewPkg == null) {
            ToastUtils2.showToast(getResources().getString(R.string.user_information_invalid));
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }

    // 向AppsFlyer上报 af_purchase 事件（区别于 Facebook 上报的 purchase_success）。
    public final void logAppsFlyerPurchase(String price) {
        try {
            Map<String, Object> values = new HashMap<>();
            // The same price string goes into both revenue and price, always in USD; any Throwable
            // from the SDK is printed and swallowed.
            values.put("af_revenue", price);
            values.put("af_price", price);
            values.put("af_currency", "USD");
            AppsFlyerLib.getInstance().logEvent(MyApplication.getContext(), "af_purchase", values);
            Log.e("MainActivity", "logAppsFlyerPurchaseEvent: " + price);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 向 Facebook 上报 purchase_success 事件及购买金额。
    public final void logFacebookPurchase(String price) {
        try {
            // Logs a custom purchase_success event with the amount as its value, and the standard
            // purchase event in USD. A price that fails to parse is caught by the Throwable
            // handler.
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logEvent("purchase_success", new BigDecimal(price).doubleValue());
            logger.logPurchase(new BigDecimal(price), Currency.getInstance("USD"));
            Log.e("MainActivity", "logFaceBookPurchaseEvent: " + price);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The static accessors below expose fields and methods to other classes in the package, such
     * as VerifyPurchaseSubscriber, and add no logic of their own.
     */
    public static ImageView getCoinStoreButton(MainActivity activity) {
        return activity.coinStoreButton;
    }

    public static void invokeSelectTab(MainActivity activity, int id) {
        activity.selectTab(id);
    }

    /**
     * Used by exitHandler to end the double-press window; returns the value it sets.
     */
    public static boolean setExitPending(boolean pending) {
        MainActivity.exitPending = pending;
        return pending;
    }

    public static void invokeAcknowledgeOrder(MainActivity activity, Purchase purchase, String productId, String orderId, String price) {
        activity.acknowledgeOrder(purchase, productId, orderId, price);
    }

    public static String invokeFindGooglePrice(MainActivity activity, String productId) {
        return activity.findGooglePrice(productId);
    }

    public static void invokeUploadOrderRecords(MainActivity activity) {
        activity.uploadOrderRecords();
    }

    public static BillingClient getBillingClient(MainActivity activity) {
        return activity.billingClient;
    }

    /**
     * Returns the live map, not a copy, so callers change the pending-retry set directly.
     */
    public static HashMap getConsumingProducts(MainActivity activity) {
        return activity.consumingProducts;
    }

    public static void invokeConsumePurchase(MainActivity activity, Purchase purchase, String productId, String orderId, String price) {
        activity.consumeOrder(purchase, productId, orderId, price);
    }

    public static void invokeScheduleConsumeRetry(MainActivity activity, String productId, String orderId) {
        activity.scheduleConsumeRetry(productId, orderId);
    }

    public static MateFragment getMateFragment(MainActivity activity) {
        return activity.mateFragment;
    }

    public static MateFragment setMateFragment(MainActivity activity, MateFragment mateFragment) {
        activity.mateFragment = mateFragment;
        return mateFragment;
    }

    public static HashMap getAcknowledgingProducts(MainActivity activity) {
        return activity.acknowledgingProducts;
    }

    public static void invokeScheduleAcknowledgeRetry(MainActivity activity, String productId, String orderId) {
        activity.scheduleAcknowledgeRetry(productId, orderId);
    }

    public static ImageView getPromotionImage(MainActivity activity) {
        return activity.promotionImage;
    }

    public static PromotionDialog getPromotionDialog(MainActivity activity) {
        return activity.promotionDialog;
    }

    public static PromotionDialog setPromotionDialog(MainActivity activity, PromotionDialog promotionDialog) {
        activity.promotionDialog = promotionDialog;
        return promotionDialog;
    }

    public static void invokeShowSurplusTimer(MainActivity activity, RechargeProduct product) {
        activity.showSurplusTimer(product);
    }

    public static void invokeVerifyPurchase(MainActivity activity, Purchase purchase, String productId, String orderId, String price, boolean isSub) {
        activity.verifyPurchase(purchase, productId, orderId, price, isSub);
    }

    public static TextView getPromotionText(MainActivity activity) {
        return activity.promotionText;
    }

    public static Button getMsgButton(MainActivity activity) {
        return activity.msgButton;
    }

    public static void invokeShowVipDialog(MainActivity activity) {
        activity.showVipDialog();
    }

    public static String invokeFindSpecialPrice(MainActivity activity, String productId) {
        return activity.findSpecialPrice(productId);
    }

    public static RechargeProduct getSpecialOffer(MainActivity activity) {
        return activity.specialOffer;
    }

    public static TextView getSpecialOfferText(MainActivity activity) {
        return activity.specialOfferText;
    }

    public static void invokeShowMessage(MainActivity activity, String message) {
        activity.showToast(message);
    }

    public static void invokeQueryInappPurchases(MainActivity activity) {
        activity.queryInappPurchases();
    }

    public static ImageView getSpecialOfferImage(MainActivity activity) {
        return activity.specialOfferImage;
    }

    public static void invokeQuerySubscriptions(MainActivity activity) {
        activity.querySubscriptions();
    }

    /**
     * Returns the live list that VerifyPurchaseSubscriber appends its verify results to; it is
     * null before the first successful billing connection.
     */
    public static List getOrderRecords(MainActivity activity) {
        return activity.orderRecords;
    }

    public static int getCoinCount(MainActivity activity) {
        return activity.coinCount;
    }

    public static void invokeRefreshUserInfo(MainActivity activity) {
        activity.refreshUserInfo();
    }

    /**
     * Replaces the record list; the next successful billing connection replaces it again.
     */
    public static List setOrderRecords(MainActivity activity, List records) {
        activity.orderRecords = records;
        return records;
    }

    public static void invokeReportSwitch(MainActivity activity, int state) {
        activity.reportSwitch(state);
    }

    /**
     * Changing coinCount changes the baseline fetchCoinInfo compares against; -1 turns the
     * comparison off until the next read.
     */
    public static int setCoinCount(MainActivity activity, int count) {
        activity.coinCount = count;
        return count;
    }

}
