/*
 * Runs a one-to-one chat screen with another user. It reads the peer's profile from a JSON intent
 * extra, sets up the title bar and hosts the message-list fragment. Title-bar buttons are hidden
 * by customer-service, official-account and emoji-name checks, and the call button also depends on
 * an online status taken from the extras or fetched in the background. Tapping call runs a coin
 * check before the video call screen opens, and an activity result carrying an order number starts
 * a status poll repeated every two seconds by retryRunnable. EventBus events feed incoming
 * messages to the fragment and play a gift animation with a combo counter, and each resume
 * refreshes the shared session profile.
 */
package com.bu.melredor.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.api.OnlineStatusApi;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.MediaItem2;
import com.melredor.bean.OrderStatusBean;
import com.melredor.bean.UserInfo2;
import com.bu.melredor.dialog.GiftDialog;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.bu.melredor.util.DialogUtil;
import com.bu.melredor.util.RongUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import app.session.EmojiResources;
import app.session.ChatSession;
import app.util.ActivityHelper;
import app.util.ClickGuard;
import app.util.PermissionUtils;
import android.animation.AnimatorListenerAdapter;
import app.util.SpUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils2;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

import rx.functions.Action1;
import rx.functions.Func1;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;



import com.uber.autodispose.AutoDispose;

import observer.ApiObserver;

import org.greenrobot.eventbus.ThreadMode;

public class ConversationActivity extends BaseActivity {

    public ImageView backButton;

    public ImageView callButton;
    public Button giftButton;

    public ImageView moreButton;
    public ImageView topIcon;

    public TextView titleName;

    /**
     * Peer profile parsed from the "anchorInfo" extra. onCreate returns to the splash screen when
     * it is null, so later methods such as startVideoCall use it without a null check.
     */
    public UserInfo2      anchorInfo;
    public String             targetUserId;
    public String             targetNickname;
    public String             avatarUrl;
    public RelativeLayout     titleLayout;
    public Bundle             extras;
    /**
     * Holds only the peer's media items whose type is "video". startVideoCall passes the list
     * under the "MediaList" extra.
     */
    public ArrayList<MediaItem2> mediaList = new ArrayList<>();
    /**
     * Starts from the "isCustomerService" extra and may be replaced in onCreate by a comparison
     * with the session's customer-service id. When true, the more, gift, call and pin controls are
     * hidden.
     */
    public boolean            isCustomerService = false;
    /**
     * Online status text from the extras. When it is null and the call button was not hidden,
     * loadOnlineStatus fetches it instead.
     */
    public String             status;
    /**
     * Starts false. It becomes true when the peer is found in the pinned-conversation list, and
     * toggleConversationTop flips it only after the SDK reports success.
     */
    public boolean isTop;
    public Dialog giftDialog;
    public Dialog followDialog;
    public Boolean blacklisted = false;//是否拉黑
    /**
     * Set only in onActivityResult and sent as the key of each order-status request in pollStatus.
     */
    public String orderNo;
    /**
     * Copied from the session's strategy result. If the peer id appears in it, onCreate hides the
     * gift, more, call and pin controls.
     */
    public List<String> topOfficialUserIds; // 官方人员列表
    /**
     * Counts delayed re-polls. onActivityResult resets it to 0 before each new polling run.
     */
    public int retryCount = 0;
    /**
     * A single shared instance, so that the removeCallbacks in onDestroy cancels the same runnable
     * that pollStatus posted.
     */
    public final Runnable retryRunnable = () -> retryFetch();
    /**
     * Re-polls while retryCount is 0 through 10, so one run allows 11 retries after the first
     * poll. Example: the first poll happens in onActivityResult, then retries at counts 0 through
     * 10 raise the count to 11, and the next retryFetch does nothing. That gives at most 12
     * requests about two seconds apart.
     */
    private void retryFetch() {
        if (retryCount <= 10){
            pollStatus();
            retryCount++;
        }
    }

    /**
     * Blocking network fetch of the signed-in user's own profile. It is meant for a background
     * thread, and checkUserInfo calls it through Observable.fromCallable so that any exception
     * reaches that subscriber's error handler.
     */
    private UserInfo2 fetchUserInfo() throws Exception {
        return PriceFormatter.fetchUserInfo(this, ChatSession.getInstance().userProfile.getUserId());
    }

    /**
     * Opens a new gift dialog on each tap and keeps it in giftDialog. It passes the peer id, the
     * source tag "conversation", and both users' nicknames.
     */
    private void showGiftDialog(View view) {
        giftDialog = new GiftDialog(getContext(),"", targetUserId, "conversation", ChatSession.getInstance().userProfile.getNickname(), targetNickname);
        giftDialog.show();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onCallClicked(View view) {
        // Calls are ignored while a call is in progress and for taps within 500 ms of the last one. When
        // permissions were not handled yet, camera permissions are requested first.
        if (ChatSession.getInstance().callInProgress){
            return;
        }
        ClickGuard.setInterval(500L);
        if (ClickGuard.isFastClick()){
            return;
        }
        if (ChatSession.getInstance().permissionsHandled) {
            startVideoCall();
        } else {
            PermissionUtils.requestCameraPermissions(this, new PermissionUtils.ActivityPermissionCallback(ConversationActivity.this) {
                @Override
                public void onDeniedCanAskAgain() {
                    startVideoCall();
                }

                @Override
                public void onGranted() {
                    startVideoCall();
                }

            });
        }
    }

    /**
     * Asks the IM SDK to set the pinned state to the opposite of isTop. Local state and the star
     * icon change only in the success callback, so a failed request leaves them as they were.
     */
    private void toggleConversationTop(View view) {
        IMCenter.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, targetUserId, !isTop, true, new RongIMClient.ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    isTop = !isTop;
                    // The SDK callback is not assumed to run on the main thread, so the icon and
                    // toast updates are posted to it.
                    runOnUiThread(this::refreshTopState);
                } else {
                    ToastUtils.showShort(getResources().getString(R.string.rc_conversation_list_top_error));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.v("ConversationActi Top", errorCode.msg);
                ToastUtils.showShort(getResources().getString(R.string.rc_conversation_list_top_error));
            }

            private void refreshTopState() {
                topIcon.setImageResource(isTop ? R.drawable.star_sel : R.drawable.star_unsel);
                ToastUtils.showShort(getResources().getString(isTop ? R.string.rc_conversation_list_dialog_set_top : R.string.rc_conversation_list_dialog_cancel_top));
            }
        });
    }

    public LinearLayout   requestGiftLayout;
    public ImageView giftAnimation;
    public ImageView giftGlowAnimation;
    public ImageView giftIcon;
    public TextView giftCountView;
    /**
     * Combo count shown next to the gift icon. It resets to 1 when a different gift arrives or
     * when 3 seconds or more have passed since the previous gift.
     */
    public int giftComboCount = 1;
    /**
     * Content key of the last gift received, compared with the next event to decide whether it
     * continues a combo.
     */
    public String lastGiftContent = "";
    /**
     * Time of the last gift in epoch milliseconds, updated on every gift event. The 3-second combo
     * window is therefore measured from the previous gift, not from the first one.
     */
    public long lastGiftTime = 0;

    /**
     * Shows the gift icon and count, then cancels any pending hide before posting a new one. The
     * pair therefore stays visible until 5 seconds after the most recent gift, not the first.
     */
    public final void showGiftAnimation() {
        giftIcon.setVisibility(View.VISIBLE);
        giftCountView.setVisibility(View.VISIBLE);
        ThreadUtils.removeCallbacks(hideGiftRunnable);
        // 隐藏礼物动画
        ThreadUtils.postDelayed(hideGiftRunnable, 5000L);

    }

    /**
     * Hides the gift icon and count. showGiftAnimation posts it on a 5-second delay.
     */
    public final Runnable hideGiftRunnable = new Runnable() {
        @Override
        public void run() {
            giftIcon.setVisibility(View.GONE);
            giftCountView.setVisibility(View.GONE);
        }
    };

    public final Runnable hideGlowRunnable = new Runnable() {
        @Override
        public void run() {
            requestGiftLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Null until the end of onCreate. The message handler checks for null so that events arriving
     * before the fragment exists are dropped.
     */
    public MyConversationFragment conversationFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_conversation);
        titleLayout = findViewById(R.id.conversation_title_layout);
        ActivityHelper.setStatusBarColor(this, Color.parseColor("#292838"));
        backButton = findViewById(R.id.conversation_title_back);
        callButton = findViewById(R.id.conversation_title_call);
        titleName = findViewById(R.id.conversation_title_name);
        topIcon = findViewById(R.id.conversation_top);
        moreButton = findViewById(R.id.conversation_title_more);
        giftButton = findViewById(R.id.btn_gift);
        giftAnimation = findViewById(R.id.ivGiftAnimationCon);
        giftGlowAnimation = findViewById(R.id.ivGiftGlowAnimationCon);
        giftCountView = findViewById(R.id.tvGiftCount);
        giftIcon = findViewById(R.id.ivGift);
        requestGiftLayout = findViewById(R.id.llRequestGift);
        extras = getIntent().getExtras();
        if (extras != null) {
            String anchorInfoStr = extras.getString("anchorInfo");
            isCustomerService = extras.getBoolean("isCustomerService");
            status = extras.getString("status");
            // Gson returns null for a null JSON string, which leaves anchorInfo null and leads to
            // the splash redirect below.
            anchorInfo = new Gson().fromJson(anchorInfoStr, UserInfo2.class);
            if (anchorInfo != null) {
                targetUserId = anchorInfo.getUserId();
                targetNickname = anchorInfo.getNickname();
                if (ChatSession.getInstance().userProfile != null) {
                    if (ChatSession.getInstance().customerServiceId != null) {
                        // When a customer-service id is known, it overrides the isCustomerService extra:
                        // the chat counts as customer service only when the target id equals that
                        // id.
                        isCustomerService = targetUserId.equals(ChatSession.getInstance().customerServiceId);
                    }
                }

                avatarUrl = anchorInfo.getAvatarUrl();
                if (anchorInfo.getMediaList() != null) {
                    for (MediaItem2 item : anchorInfo.getMediaList()) {
                        // Items of any other type, such as photos, are skipped and never reach the
                        // video call screen.
                        if (item.getMediaType().equals("video")) {
                            mediaList.add(item);
                        }
                    }
                }
            }

        }
        // Without a peer there is nothing to chat with, so the app restarts at the splash screen
        // in a fresh task. It returns before any listener or fragment is set up.
        if (anchorInfo == null || targetUserId == null || TextUtils.isEmpty(targetUserId)) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            if (ActivityUtils.isActivityAlive(this)) {
                // Finishes every running instance of this activity class, not only this one.
                ActivityUtils.finishActivity(ConversationActivity.class);
            }
            return;
        }

        getIntent().getStringExtra("targetId");
        backButton.setOnClickListener(this::onBackClicked);


        titleName.setText(targetNickname);

        // Each tap sends a blacklist query, then builds the block dialog 200 ms later. The follow
        // flag passed in is read from stored preferences under the key "follow_" plus the peer id
        // and defaults to false.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (followDialog == null || !followDialog.isShowing()) {
                    //查询黑名单
                    queryBlacklistStatus();
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            followDialog = DialogUtil.showBlockDialog(getContext(),targetUserId, SpUtils.getBoolean("follow_" + targetUserId, false));
                            followDialog.show();
                        }
                    },200L);
                }
                followDialog = null;
            }
        });
        // 隐藏右上角和左下角部分图标
        if (isCustomerService){
            moreButton.setVisibility(View.GONE);
            giftButton.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
            topIcon.setVisibility(View.GONE);
        }else {
            moreButton.setVisibility(View.VISIBLE);
            giftButton.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.VISIBLE);
            topIcon.setVisibility(View.VISIBLE);
        }
        if (ChatSession.getInstance().strategyResult != null) {
            if (ChatSession.getInstance().strategyResult.getTopOfficialUserIds() != null) {
                topOfficialUserIds = ChatSession.getInstance().strategyResult.getTopOfficialUserIds();
            }
        }
        // 隐藏右上角和左下角部分图标
        if (topOfficialUserIds != null){
            // Stops at the first match. The gift and more buttons become INVISIBLE so they keep
            // their layout space, while call and pin become GONE.
            for (int i = 0; i < topOfficialUserIds.size(); i++) {
                if(targetUserId.equals(topOfficialUserIds.get(i))){
                    giftButton.setVisibility(View.INVISIBLE);
                    callButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.INVISIBLE);
                    topIcon.setVisibility(View.GONE);
                    break;
                }
            }
        }
        // A peer id that matches a name in the emoji resource list gets the same hiding as an
        // official account.
        if (EmojiResources.getEmojiNames().contains(targetUserId)){
            giftButton.setVisibility(View.INVISIBLE);
            callButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.INVISIBLE);
            topIcon.setVisibility(View.GONE);
        }
        giftButton.setOnClickListener(this::showGiftDialog);
        // The call button stays invisible unless it was not hidden above and the status is
        // "Online", "Available" or "Live". A status from the extras is used directly. Without one,
        // the status is fetched in the background.
        boolean callAllowed = callButton.getVisibility() != View.GONE;
        // callAllowed is read before this line, so GONE from the checks above is told apart from
        // this temporary INVISIBLE state.
        callButton.setVisibility(View.INVISIBLE);
        if (status != null) {
            if (callAllowed && (status.equals("Online") || status.equals("Available") || status.equals("Live"))) {
                Log.v("visibility", "显示");
                callButton.setVisibility(View.VISIBLE);
            }
        } else if (callAllowed) {
            loadOnlineStatus();
        }
        callButton.setOnClickListener(this::onCallClicked);
        RongIM.getInstance().enableUnreadMessageIcon(true);
        // Looks for the peer among the pinned private conversations to set the starting state of
        // the star icon.
        RongIMClient.getInstance().getTopConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {

            @Override
            public void onSuccess(List<Conversation> conversationList) {
                if (conversationList != null && !conversationList.isEmpty()) {
                    for (Conversation conversation : conversationList) {
                        // A conversation counts as this chat when either its target id or its
                        // sender id equals the peer id.
                        if (conversation != null && conversation.isTop() && targetUserId != null && !targetUserId.isEmpty() &&
                                ((conversation.getTargetId() != null && conversation.getTargetId().equals(targetUserId)) ||
                                        (conversation.getSenderUserId() != null && conversation.getSenderUserId().equals(targetUserId)))) {
                            isTop = true;
                            break;
                        }
                    }
                }
                runOnUiThread(this::refreshTopIcon);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // If the pinned list cannot be loaded, the star is hidden rather than shown in a
                // possibly wrong state.
                runOnUiThread(this::clearTopIcon);
            }

            private void refreshTopIcon() {
                if (topIcon != null) {
                    topIcon.setImageResource(isTop ? R.drawable.star_sel : R.drawable.star_unsel);
                }
            }

            private void clearTopIcon() {
                if (topIcon != null) {
                    topIcon.setVisibility(View.GONE);
                }
            }
        }, Conversation.ConversationType.PRIVATE);
        if (targetUserId == null) {
            targetUserId = "";
        }
        // Tapping the star starts toggleConversationTop, which flips the pinned state.
        topIcon.setOnClickListener(this::toggleConversationTop);
        // The message-list fragment is built with the peer profile and placed into the container
        // view. onMessageEvent later feeds incoming messages into it.
        conversationFragment = new MyConversationFragment(anchorInfo);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.conversation_container, conversationFragment);
        transaction.commit();
    }


    /**
     * Updates only the blacklisted field, asynchronously. On an error the previous value is kept,
     * which is false before any successful query.
     */
    public void queryBlacklistStatus() {
        RongIMClient.getInstance().getBlacklistStatus(targetUserId, new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>(){
            @Override
            public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
                blacklisted = blacklistStatus.equals(RongIMClient.BlacklistStatus.IN_BLACK_LIST);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }



    /**
     * Fetches the status of orderNo on an IO thread and handles it on the main thread. The
     * subscription is tied to this activity's lifecycle through AutoDispose.
     */
    public final void pollStatus() {
        // 状态为1时每隔2秒再次查询订单状态
        ApiClient.getInstance().createService(ApiService.class)
                .getOrderStatus(orderNo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<BaseBean<OrderStatusBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(BaseBean<OrderStatusBean> orderStatusBean) {
                        if (orderStatusBean.isOk()) {
                            // Status 1 schedules retryFetch in 2 seconds, which polls again until
                            // the retry limit is reached.
                            if (orderStatusBean.getData().getStatus() == 1) {
                                ThreadUtils.postDelayed(retryRunnable, 2000L);
                            } else if (orderStatusBean.getData().getStatus() == 2) {
                                if (orderStatusBean.getMsg() != null && !orderStatusBean.getMsg().isEmpty()) {
                                    ToastUtils.showShort(orderStatusBean.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                    }
                });

    }


    /**
     * The coin check applies only when the session is not a review package. A VIP whose expiry time, parsed
     * as epoch milliseconds, is still in the future is checked against the VIP price; everyone
     * else is checked against the normal price. A null or zero price, or unknown coins, skips the
     * check. Example: 50 coins against a price of 60 shows the toast and the top-up dialog, and no
     * call starts.
     */
    public final void startVideoCall() {

        if (!ChatSession.getInstance().reviewPkg) {
            if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getVip() && (Long.parseLong(ChatSession.getInstance().userProfile.getVipExpiryTime()) > System.currentTimeMillis())) {
                if (anchorInfo.getVipUnitPrice() != null && anchorInfo.getVipUnitPrice() > 0 && ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getAvailableCoins() != null && ChatSession.getInstance().userProfile.getAvailableCoins() < anchorInfo.getVipUnitPrice()) {
                    ToastUtils2.showToast(getResources().getString(R.string.coins_not_enough));
                    CoinStoreDialog dialog =  new CoinStoreDialog(getContext(), anchorInfo.getUserId());
                    dialog.show();
                    return;
                }
            } else {
                if (anchorInfo.getUnitPrice() != null && anchorInfo.getUnitPrice() > 0 && ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getAvailableCoins() != null && ChatSession.getInstance().userProfile.getAvailableCoins() < anchorInfo.getUnitPrice()) {
                    ToastUtils2.showToast(getResources().getString(R.string.coins_not_enough));
                    CoinStoreDialog dialog =  new CoinStoreDialog(getContext(), anchorInfo.getUserId());
                    dialog.show();
                    return;
                }
            }
        }

        // Opens the outgoing call screen with call_state 0 and from_page 1, along with the peer's
        // id, avatar, age, country, gender, name and video media list.
        Intent intent = new Intent(getContext(), AgoraVideoActivity.class);
        intent.putExtra("call_state",0);
        intent.putExtra("to_user_id", targetUserId);
        intent.putExtra("user_avatar",anchorInfo.getAvatarUrl());
        intent.putExtra("age",anchorInfo.getAge());
        intent.putExtra("country",anchorInfo.getCountry());
        intent.putExtra("MediaList",mediaList);
        intent.putExtra("gender",anchorInfo.getGender());
        // The price sent uses the same active-VIP test as the coin check above, so the call screen
        // gets the price that was checked.
        intent.putExtra("unit_price", (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getVip() && (Long.parseLong(ChatSession.getInstance().userProfile.getVipExpiryTime()) > System.currentTimeMillis()) ? anchorInfo.getVipUnitPrice() : anchorInfo.getUnitPrice()));
        intent.putExtra("name",anchorInfo.getNickname());
        intent.putExtra("from_page",1);
        startActivity(intent);
    }

    /**
     * Runs the blocking status fetch on an IO thread through a single-item RxJava 1 stream, then
     * applies the result on the main thread.
     */
    public void loadOnlineStatus() {
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, String>() {
                    @Override
                    public String call(Integer integer) {
                        return OnlineStatusApi.fetchStatus(ConversationActivity.this, targetUserId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String status) {
                        // Only ever shows the button. Any other status, or null, leaves it
                        // INVISIBLE as onCreate left it.
                        if (status != null && (status.equals("Online") || status.equals("Available") || status.equals("Live"))) {
                            callButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with RESULT_OK starts a polling run. Any other result is ignored.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            retryCount = 0;
            if (data != null) {
                // When the result carries no "orderNo", the previous order number is polled again.
                if (data.getStringExtra("orderNo") != null) {
                    orderNo = data.getStringExtra("orderNo");
                }
            }
            pollStatus();
        }
    }


    public GifDrawable giftDrawable;


    /**
     * Handles a gift sent from the gift dialog. It shows the icon and count, updates the combo
     * counter, and plays a 5-second fade on the large gift image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GiftDialog.GiftInConversationEventObject event) {
        showGiftAnimation();
        // The gift content is used as a key into the emoji resource map, and the value is cast to
        // a drawable resource id.
        giftIcon.setImageResource((Integer) EmojiResources.getEmojiResMap().get(event.content));
        // Example: a gift with the same content 2 seconds after the previous one gives x2, and
        // another 1 second later gives x3. The same gift 4 seconds later resets the count to x1.
        if (lastGiftContent.equals(event.content) && System.currentTimeMillis()-lastGiftTime < 3000L){
            giftComboCount ++;
            SpanUtils.with(giftCountView).append("x").setFontSize(com.blankj.utilcode.util.SizeUtils.dp2px(23.0F)).append(String.valueOf(giftComboCount)).setFontSize(com.blankj.utilcode.util.SizeUtils.dp2px(38.0F)).create();
        }else {
            giftComboCount = 1;
            SpanUtils.with(giftCountView).append("x").setFontSize(com.blankj.utilcode.util.SizeUtils.dp2px(23.0F)).append("1").setFontSize(com.blankj.utilcode.util.SizeUtils.dp2px(38.0F)).create();
        }
        lastGiftTime = System.currentTimeMillis();
        lastGiftContent = event.content;

        giftAnimation.setImageResource((Integer) EmojiResources.getEmojiResMap().get(event.content));
        // Alpha goes from 0.3 up to 1 and back down to 0 across the 5 seconds, so the image ends
        // fully transparent.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(giftAnimation, "alpha", 0.3f,1f,0.0f);
        alphaAnimator.setDuration(5000L);
        alphaAnimator.addListener(new AnimatorListenerAdapter(){

            @Override
            public void onAnimationEnd(Animator animator) {
                if (giftDrawable != null){
                    giftDrawable.stop();
                }
                // 动画结束后隐藏 ImageView
                giftGlowAnimation.setVisibility(View.GONE);

            }

            // On each animation start, the glow view is shown and the glow GIF is loaded into it.
            // When the animation ends, the GIF is stopped if it loaded and the glow view is
            // hidden.
            @Override
            public void onAnimationStart(Animator animator) {
                // 动画开始时显示 ImageView
                giftGlowAnimation.setVisibility(View.VISIBLE);
                // 使用 Glide 加载图片到 ImageView
                Glide.with(getContext())
                        .asGif()
                        .load(R.drawable.gift_g_anim)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                giftDrawable = resource;
                                // Plays the glow once instead of looping for the whole fade. The
                                // drawable is kept in giftDrawable so that onAnimationEnd can stop
                                // it.
                                giftDrawable.setLoopCount(1);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                // Returning true tells Glide the failure was handled, so the
                                // target's own failure handling is skipped and the glow view stays
                                // as it was.
                                return true;
                            }
                        })
                        .into(giftGlowAnimation);

            }
        });
        alphaAnimator.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message msg) {
        if (conversationFragment != null) {
            if (msg.getTargetId().equals(targetUserId)) {
                // After the message is added to the fragment, every unread message in this
                // conversation is marked read. On success the global unread count is refreshed.
                conversationFragment.addMessage(msg);
                //将当前会话所有未读消息置为已读。
                IMCenter.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetUserId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean bool) {
                                if (bool) {
                                    Log.v("Conversation", "删除成功");
                                    RongUtils.refreshUnreadCount();
                                } else {
                                    Log.v("Conversation", "删除失败");
                                }
                            }

                        @Override
                        public void onError(RongIMClient.ErrorCode coreErrorCode) {
                        }
                });
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the session profile on every resume, or sends the user to the splash screen
        // when no profile is present.
        checkUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending poll so the retry does not call pollStatus after the activity is
        // gone.
        ThreadUtils.removeCallbacks(retryRunnable);
    }

    /**
     * With a session profile, fetches a fresh copy in the background and stores it. A failure is
     * only logged and leaves the old profile in place. Without a profile, it shows a toast,
     * restarts at the splash screen in a cleared task and finishes.
     */
    public final void checkUserInfo() {
        if (ChatSession.getInstance().userProfile != null) {
            Observable.fromCallable(this::fetchUserInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> setCurrentUser(user), e -> Log.v("ConversationActivity", "fetchUserInfo error", e));
        }else {
            ToastUtils2.showToast(getString(R.string.user_information_invalid));
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * A null result leaves the existing session profile in place instead of clearing it.
     */
    public static void setCurrentUser(UserInfo2 user) {
        if (user != null) {
            ChatSession.getInstance().userProfile =  user;
        }
    }
}
