package com.bu.melredor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.o000000O_2;
import com.bu.melredor.MyApplication;
import com.bu.melredor.adapter.ChatRecordAdapter;
import com.bu.melredor.api.ChannelApi;
import com.bu.melredor.api.GiftApi;
import com.bu.melredor.api.ListQueryApi;
import com.bu.melredor.api.UserInfoApi;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.CallLog;
import com.melredor.bean.ChatRecordItem;
import com.melredor.bean.CoinAmount;
import com.melredor.bean.PageRequest;
import com.melredor.bean.RearCameraConfigBean;
import com.melredor.bean.UserBrief;
import com.melredor.bean.UserInfo2;
import com.melredor.bean.VideoCallInfo;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.bu.melredor.dialog.GiftDialog;
import com.bu.melredor.util.SocketIoUtils;
import com.bu.melredor.view.TransableCircleImageView;
import com.bu.melredor.view.TransableImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import io.agora.rtc.IRtcEngineEventHandler;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.util.ActivityTracker;
import app.util.CallViewHelper;
import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.DrawableBuilder;
import app.util.EventReporter;
import app.util.MainScheduler;
import app.util.ThreadUtils;
import app.util.ToastUtils2;
import app.util.TranslateUtils;
import events.EventBusHelper;

import reactive.Observables;
import reactive.SubscriptionHandle;

import callbacks.Callback2;

import workers.WorkerSchedulers;

import app.dialog.MatchFailDialog;
import app.session.ChatSession;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call screen that places or answers a call, shows the matching animation, chat, gifts and billing
 * events. Most state lives in public fields so the static accessors below and inner callbacks can
 * read and write it.
 */
public class AgoraVideoActivity extends BaseActivity {
    public String avatarUrl;
    public boolean callConnected2;
    public String channelName3;
    public String rtcToken;
    public String toUserId;
    public TimerTask callTimeoutTask;
    public VideoCallInfo callInfo;
    public ImageView giftButton;
    public ViewGroup videoContainer;
    public CallViewHelper callViewHelper;
    public LinearLayout bottomBarLayout;
    public SubscriptionHandle timerSubscription;
    public RecyclerView chatRecyclerView;
    public InputMethodManager inputMethodManager;
    public ChatRecordAdapter chatRecordAdapter;
    public boolean hasRemoteJoined;
    public boolean selfHangUp;
    public String cancelReason;
    public LinearLayout giftAskLayout;
    public RelativeLayout topControlsLayout;
    public EditText messageInput;
    public List<CallLog.DataBean> billingRecords;
    public LinearLayout bottomControlsLayout;
    public boolean fromCalledDialog;
    public TransableCircleImageView callerAvatarView;
    public TransableCircleImageView remoteAvatar;
    public TextView remoteNameText;
    public TextView localNameText;
    public RelativeLayout connectedLayout;
    public TextView balanceText;
    public TransableCircleImageView avatarView;
    public String toNickname;
    public boolean callAccepted2;
    public String lastAvatarUrl;
    public boolean isConnected;
    public ImageView backButton;
    public UserInfo2 anchorUser;
    public ScheduledExecutorService scheduler2;
    public Timer callTimer;
    public ImageView rotatingAvatarImage;
    public ConstraintLayout contentLayout;
    public TransableCircleImageView matchAvatarView;
    public TransableImageView backgroundImage2;
    public TextView ageText;
    public TextView balanceText2;
    public ImageView avatarImage2;
    public RelativeLayout overlayLayout;
    public TimerTask animationTimerTask;
    public LottieAnimationView lottieAnimView;
    public boolean isCallActive;
    public ImageView avatarBackground;
    public Integer remoteUid;
    public TextView hintText;
    public TransableImageView answerButton2;
    public TransableCircleImageView meImage;
    public int callState2;
    public String callType;
    public boolean isFrontCamera;
    public long lastGiftSentTime;
    public boolean connected;
    public boolean isVideoCall;
    public int retryCount;
    public int connectFailCount;
    public int callSeconds;
    public List<String> imageUrls;
    public final IRtcEngineEventHandler rtcEventHandler;
    public final Runnable autoHideRunnable;
    public final Runnable coinsNotEnoughTask;
    public final Runnable hideControlsRunnable;
    public Runnable pendingTask;

    public class BooleanHolder {
        public boolean value;

        public BooleanHolder(boolean initialValue) {
            value = initialValue;
        }
    }

    private void onMatchDialogDismissed(DialogInterface dialogInterface) {
        finish();
    }

    private void checkConnectFailure() {
        // The counter is bumped before the test, so the match-failed screen appears on the third
        // failure at the earliest, and only while no connection was made and a user to show is
        // known.
        if (++connectFailCount > 2 && !isConnected && anchorUser != null) {
            runOnUiThread(this::showMatchFailed);
        }
    }

    private void showMatchFailed() {
        // Set first so later failure callbacks stop triggering this screen a second time.
        isConnected = true;
        lottieAnimView.setVisibility(View.GONE);
        callerAvatarView.setVisibility(View.GONE);
        connectedLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        remoteNameText.setText(anchorUser.getNickname());
        localNameText.setText(ChatSession.getInstance().userProfile.getNickname());
        balanceText.setText(ChatSession.getInstance().userProfile.getNickname());
        startLoveAnimation();
        Dialog dialog = new MatchFailDialog(getContext());
        // The dialog is built before this check but shown only after it, so nothing is shown or
        // loaded into views of a destroyed activity.
        if (ActivityTracker.isDestroyed(this)) {
            return;
        }
        Glide.with(getContext()).load(anchorUser.getAvatarUrl()).into(avatarView);
        Glide.with(getContext()).load(anchorUser.getAvatarUrl()).into(remoteAvatar);
        Glide.with(getContext()).load(ChatSession.getInstance().userProfile.getAvatarUrl()).into(meImage);
        dialog.show();
        // Dismissing the match-failed dialog always closes the activity.
        dialog.setOnDismissListener(this::onMatchDialogDismissed);
    }

    private void onCloseClick(View view) {
        VideoCallInfo info = callInfo;
        // With call info present, closing goes through replyCall with answer code 1 instead of
        // finishing at once, so the other side is told about the reply.
        if (info != null) {
            replyCall(info.getChannelName(), 1, callInfo.getToUserId());
        } else {
            finish();
        }
    }

    private boolean onChatTouch(View view, MotionEvent event) {
        // Any touch cancels a pending auto-hide; it is re-armed only on ACTION_UP, so the panel
        // stays while the finger is down and hides 5 seconds after release.
        ThreadUtils.removeCallbacks(autoHideRunnable);
        if (chatRecyclerView.getVisibility() != View.VISIBLE) {
            setChatPanelVisible(true, false);
            refreshChatList();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ThreadUtils.postDelayed(autoHideRunnable, 5000L);
        }
        // Returning false lets the touch continue to the view's normal handling.
        return false;
    }

    private void onChatAreaClick(View view) {
        if (chatRecyclerView.getVisibility() != View.VISIBLE) {
            setChatPanelVisible(true, true);
        }
    }

    // Rejects further input once the text already fills 11 lines
    private CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning "" drops the typed text; returning null keeps it. With no layout yet the input
        // is always accepted.
        if (messageInput.getLayout() != null && 11 == messageInput.getLayout().getLineCount()) {
            return "";
        }
        return null;
    }

    private void onCameraSwitchClick(View view) {
        switchCamera();
    }

    private void onGiftResponse(SocketIoUtils.GiftAskEventObject giftAskEventObject, CoinAmount coinAmount) {
        // Clears the in-flight flag whatever the outcome, so the next gift tap is not blocked by
        // the 30 second guard.
        connected = false;
        if (coinAmount != null) {
            int coins = coinAmount.getCoins();
            // -343273 marks a failed request
            if (coins == -343273) {
                ToastUtils2.showToast(getResources().getString(com.ao.aoboo.R.string.network_unavailable));
                return;
            }
            // The balance is stored before the sign check, so a negative value is saved too and
            // then leads to the not-enough-coins path.
            ChatSession.getInstance().userProfile.setAvailableCoins(coins);
            if (coins >= 0) {
                JSONObject giftJson = new JSONObject();
                try {
                    giftJson.put("giftCode", giftAskEventObject.code);
                    giftJson.put("fromUserName", ChatSession.getInstance().userProfile.getNickname());
                    giftJson.put("toUserName", toNickname);
                } catch (Exception e) {
                    // If the gift JSON cannot be built, the ask panel stays visible and no event
                    // is posted.
                    return;
                }
                try {
                    JSONObject eventJson = new JSONObject();
                    eventJson.put("toUserId", toUserId);
                    eventJson.put("content", giftAskEventObject.code);
                    eventJson.put("timestamp", String.valueOf(o000000O_2.OooO00o()));
                    GiftDialog.GiftEventObject giftEventObject = new Gson()
                            .fromJson(eventJson.toString(), GiftDialog.GiftEventObject.class);
                    EventBusHelper.getInstance().post(giftEventObject);
                } catch (JSONException e) {
                }
                giftAskLayout.setVisibility(View.GONE);
                return;
            }
        }
        // Reached when the response is null or the coin count is negative.
        Toast.makeText(getContext(), com.ao.aoboo.R.string.coins_not_enough, Toast.LENGTH_SHORT).show();
        // The follow-up task runs 1 second after the toast.
        ThreadUtils.postDelayed(coinsNotEnoughTask, 1000L);
    }

    private void onTranslated(ChatRecordItem chatRecordItem, String translated) {
        chatRecordItem.setTranslateContent(translated);
        int itemPosition = chatRecordAdapter.getItemPosition(chatRecordItem);
        // A negative position means the item is not in the adapter; then, or if the targeted
        // update throws, the whole list is redrawn.
        if (itemPosition >= 0) {
            try {
                chatRecordAdapter.notifyItemChanged(itemPosition);
                return;
            } catch (Exception e) {
            }
        }
        chatRecordAdapter.notifyDataSetChanged();
    }

    public static String translateMessage(SocketIoUtils.MessageEventObject messageEventObject) throws Exception {
        return TranslateUtils.translate(messageEventObject.content);
    }

    private CoinAmount requestSendGift(SocketIoUtils.GiftAskEventObject giftAskEventObject) throws Exception {
        return GiftApi.sendGift(this, channelName3, giftAskEventObject.code, "", 1, toUserId);
    }

    private void onOpenConfigLoaded(RearCameraConfigBean rearCameraConfigBean) {
        // Opens the rear camera only if the balance covers its price, e.g. price 50 with 50 coins
        // opens it, with 49 shows the store.
        if (rearCameraConfigBean.getOpenCoins() <= ChatSession.getInstance().userProfile.getAvailableCoins().intValue()) {
            openRearCamera();
        } else if (!ActivityTracker.isDestroyed(this)) {
            new CoinStoreDialog(this, toUserId).show();
        }
    }

    private void onGiftAskClick(SocketIoUtils.GiftAskEventObject giftAskEventObject, View view) {
        // The interval is set on each click because the same guard is shared, and the gift button
        // uses 500 ms.
        ClickGuard.setInterval(1000L);
        if (ClickGuard.isFastClick()) {
            return;
        }
        // While a send is pending, a new one is refused for 30 seconds; after that a stuck request
        // no longer blocks sending.
        if (connected && System.currentTimeMillis() - lastGiftSentTime <= 30000L) {
            ToastUtils2.showToast(getResources().getString(com.ao.aoboo.R.string.gift_sending));
            return;
        }
        connected = true;
        lastGiftSentTime = System.currentTimeMillis();
        // The request runs on an IO thread; the result is handled on the main thread because it
        // touches views.
        Observables.fromCallable(() -> requestSendGift(giftAskEventObject))
                .subscribeOn(WorkerSchedulers.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(coinAmount -> onGiftResponse(giftAskEventObject, coinAmount));
    }

    private Boolean checkChannel(String channel) {
        return ChannelApi.checkChannel(this, channel);
    }

    private void onChannelChecked(String s, String s1, String s2, Boolean valid) {
        // Valid is a Boolean and is unboxed here, so a null result would throw.
        if (valid) {
            cancelReason = "Incoming call";
            showIncomingCall(s, s1, s2);
        }
    }

    private void showPreviewBitmap(Bitmap bitmap, Bitmap greenBitmap, Boolean openFilter) {
        if (!ActivityTracker.isDestroyed(this)) {
            (openFilter.booleanValue() ? Glide.with(getContext()).load(bitmap)
                    : Glide.with(getContext()).load(greenBitmap)).into(avatarImage2);
        }
    }

    private Boolean isTargetUserListed() throws Exception {
        // Only the first page of up to 1000 users is searched; a user beyond it counts as not
        // listed.
        List<UserBrief> list = ListQueryApi.fetchUserList(this, new PageRequest(1000, 1));
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Compared as getUserId().equals(toUserId), so a null user id in the list would
                // throw.
                if (list.get(i).getUserId().equals(toUserId)) {
                    return Boolean.TRUE;
                }
            }
        }
        return Boolean.FALSE;
    }

    private void onGiftButtonClick(View view) {
        ClickGuard.setInterval(500L);
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (!ActivityTracker.isDestroyed(this)) {
            new GiftDialog(getContext(), channelName3, toUserId, "video",
                    ChatSession.getInstance().userProfile.getNickname(), toNickname).show();
        }
    }

    private void hangUpBySelf(boolean selfHangUp) {
        this.selfHangUp = selfHangUp;
        endCallWithReason("\u81ea\u5df1\u6302\u65ad");
    }

    public static TextView getRemoteNameText(AgoraVideoActivity activity) {
        return activity.remoteNameText;
    }

    public static int setCallSeconds(AgoraVideoActivity activity, int callSeconds) {
        activity.callSeconds = callSeconds;
        return callSeconds;
    }

    /**
     * Any earlier countdown is unsubscribed first so two timers never run and hang up twice.
     */
    private void startCallTimeout(long timeoutSeconds) {
        SubscriptionHandle subscription = timerSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Ticks start at 0 once per second; with timeoutSeconds 30 the hang-up happens on the tick
        // carrying 30.
        timerSubscription = Observables.interval(1L, TimeUnit.SECONDS).observeOn(MainScheduler.mainThread())
                .subscribe(new Callback2<Long>() {
            @Override
            public void call(Long elapsedTime) {
                Log.d("AgoraCall", "time: " + elapsedTime);
                // The hang-up-ready flag makes the timeout act once; it is set to true before
                // hanging up below.
                if (!AgoraVideoActivity.getHangUpReady(AgoraVideoActivity.this) && elapsedTime >= timeoutSeconds) {
                    AgoraVideoActivity activity;
                    String reason;
                    if (AgoraVideoActivity.isRemoteAnswered(AgoraVideoActivity.this)) {
                        activity = AgoraVideoActivity.this;
                        reason = "UnAnswered call";
                    } else {
                        activity = AgoraVideoActivity.this;
                        reason = "Missed call";
                    }
                    AgoraVideoActivity.setCancelReason(activity, reason);
                    // A timeout event is recorded only for a live call whose channel name is not
                    // that fixed value.
                    if (!AgoraVideoActivity.getCallChannelName(AgoraVideoActivity.this).equals(String.valueOf(20010024))
                            && !AgoraVideoActivity.isCallEnded(AgoraVideoActivity.this)) {
                        AgoraVideoActivity.getCallEventList(AgoraVideoActivity.this)
                                .add(EventReporter.createReportData(AgoraVideoActivity.getCallChannelName(AgoraVideoActivity.this),
                                        "hangup", "calling", "time_out", Long.valueOf(System.currentTimeMillis())));
                    }
                    ToastUtils2.showToast(AgoraVideoActivity.this.getResources()
                            .getString(com.ao.aoboo.R.string.target_busy_10));
                    AgoraVideoActivity.setHangUpReady(AgoraVideoActivity.this, Boolean.TRUE);
                    AgoraVideoActivity.hangUpWithReason(AgoraVideoActivity.this, "\u5012\u8ba1\u65f6\u6302\u65ad\u901a\u8bdd");
                }
            }
        });
    }

    public static int getCallSeconds(AgoraVideoActivity activity) {
        return activity.callSeconds;
    }

    public static boolean setCallActive(AgoraVideoActivity activity, boolean isCallActive) {
        activity.isCallActive = isCallActive;
        return isCallActive;
    }

    private void onFinishClick(View view) {
        finishCall(true);
    }

    public static TimerTask getCallTimeoutTask(AgoraVideoActivity activity) {
        return activity.callTimeoutTask;
    }

    private void onCreateChannelError(Throwable throwable) {
        callConnected2 = false;
        // Any channel creation error ends the screen; the error event is recorded only when this
        // side placed the call.
        Log.d("AgoraCall", "\u521b\u5efa\u901a\u8bdd\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5: " + throwable.getMessage());
        if (!callAccepted2) {
            billingRecords.add(EventReporter.createReportData(channelName3, "call_resp", "error",
                    "\u521b\u5efa\u901a\u8bdd\u9891\u9053\u5931\u8d25", Long.valueOf(System.currentTimeMillis())));
        }
        finish();
    }

    public static String getLastAvatarUrl(AgoraVideoActivity activity) {
        return activity.lastAvatarUrl;
    }

    // Returns the value before incrementing
    public static int incrementRetryCount(AgoraVideoActivity activity) {
        // Post-increment: the caller sees the count from before this retry.
        return activity.retryCount++;
    }

    public static void invokeRefreshCallInfo(AgoraVideoActivity activity) {
        activity.refreshCallInfo();
    }

    public static TimerTask setAnimationTimerTask(AgoraVideoActivity activity, TimerTask animationTimerTask) {
        activity.animationTimerTask = animationTimerTask;
        return animationTimerTask;
    }

    public final void init() {
        bindViews();
        initListeners();
        // The price text is updated only when online is known and false; a null status skips it.
        if (ChatSession.getInstance().online != null && !ChatSession.getInstance().online) {
            updatePriceText();
        }
        messageInput.setBackground(DrawableBuilder.create().solidColor(Color.parseColor("#4dffffff"))
                .cornerRadius(DensityUtils.dp2px(18.0F)).build());
        setupEmojiPanel();
        answerButton2.setOnClickListener(this::onHangupClick);
        backgroundImage2.setOnClickListener(this::onCallButtonClick);
        giftButton.setOnClickListener(this::onGiftButtonClick);
        // Order of cases: an accepted call is set up directly; state 0 creates a new channel; a
        // call from the called dialog fetches a token with the given channel; any other state is
        // applied as is.
        if (!callAccepted2) {
            int state = callState2;
            if (state == 0) {
                createChannel();
            } else if (fromCalledDialog) {
                fetchRtcToken(rtcToken, channelName3, ChatSession.getInstance().userProfile.getUserId());
            } else {
                setCallState(state);
            }
        } else {
            initAcceptedCall();
        }
    }

    public final void openGoodsPage() {
        Intent intent = new Intent(getContext(), GoodsWithAvatarActivity.class);
        intent.putExtra("avatarUrl", avatarUrl);
        intent.putExtra("nickName", toNickname);
        intent.putExtra("whichRecycle", "goods");
        startActivity(intent);
        // The call screen is closed after the goods page starts, so going back does not return to
        // it.
        finish();
    }

    public final void cancelCallTimer() {
        Timer callTimer = this.callTimer;
        // Both timer and task are cancelled and nulled so this can be called more than once safely
        // without acting on stale objects.
        if (callTimer != null) {
            callTimer.cancel();
            this.callTimer = null;
        }
        TimerTask callTimeoutTask = this.callTimeoutTask;
        if (callTimeoutTask != null) {
            callTimeoutTask.cancel();
            this.callTimeoutTask = null;
        }
    }

    // Every 5 seconds loads another user's avatar and slides the previous one out
    public final void startAvatarRotation() {
        // Slides the current avatar 500 px left while fading it out over 2 seconds, kept at the
        // end state by fillAfter.
        TranslateAnimation translateAnimation = new TranslateAnimation(1.0F, -500.0F, 1.0F, 0.0F);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(2000L);
        animationSet.setFillAfter(true);
        // Runs at once, then 5 seconds after each run ends; the user fetch runs on the scheduler
        // thread, and views change only on the UI thread.
        scheduler2.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                UserInfo2 user = UserInfoApi.fetchRandomUser();
                if (user != null) {
                    AgoraVideoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On the first run only both images get the new avatar and the flag is
                            // set; later runs show the previous avatar as current and animate it
                            // away.
                            if (AgoraVideoActivity.isAvatarRotationStarted(AgoraVideoActivity.this)) {
                                if (ActivityTracker.isDestroyed(AgoraVideoActivity.this)) {
                                    return;
                                }
                                Glide.with(AgoraVideoActivity.this.getContext())
                                        .load(AgoraVideoActivity.getLastAvatarUrl(AgoraVideoActivity.this))
                                        .into(AgoraVideoActivity.getCurrentAvatarImage(AgoraVideoActivity.this));
                                Glide.with(AgoraVideoActivity.this.getContext())
                                        .load(user.getAvatarMiddleThumbUrl())
                                        .into(AgoraVideoActivity.getNextAvatarImage(AgoraVideoActivity.this));
                                // The callee view gets the random avatar only while it is visible,
                                // a remote user is set and no match has been found yet.
                                if (AgoraVideoActivity.getCalleeAvatarView(AgoraVideoActivity.this) != null
                                        && AgoraVideoActivity.getCalleeAvatarView(AgoraVideoActivity.this).getVisibility() == View.VISIBLE
                                        && AgoraVideoActivity.getRemoteUser(AgoraVideoActivity.this) != null
                                        && AgoraVideoActivity.getMatchedUser(AgoraVideoActivity.this) == null) {
                                    Glide.with(AgoraVideoActivity.this.getContext())
                                            .load(user.getAvatarUrl())
                                            .into(AgoraVideoActivity.getCalleeAvatarView(AgoraVideoActivity.this));
                                }
                                AgoraVideoActivity.getCurrentAvatarImage(AgoraVideoActivity.this).startAnimation(animationSet);
                            } else {
                                if (ActivityTracker.isDestroyed(AgoraVideoActivity.this)) {
                                    return;
                                }
                                Glide.with(AgoraVideoActivity.this.getContext())
                                        .load(user.getAvatarMiddleThumbUrl())
                                        .into(AgoraVideoActivity.getNextAvatarImage(AgoraVideoActivity.this));
                                Glide.with(AgoraVideoActivity.this.getContext())
                                        .load(user.getAvatarMiddleThumbUrl())
                                        .into(AgoraVideoActivity.getCurrentAvatarImage(AgoraVideoActivity.this));
                                if (!AgoraVideoActivity.isAvatarRotationStarted(AgoraVideoActivity.this)) {
                                    AgoraVideoActivity.setAvatarRotationStarted(AgoraVideoActivity.this, true);
                                }
                            }
                            // Remembered so the next run can show this avatar as the one sliding
                            // out.
                            AgoraVideoActivity.setLastAvatarUrl(AgoraVideoActivity.this, user.getAvatarMiddleThumbUrl());
                        }
                    });
                }
            }
        }, 0L, 5L, TimeUnit.SECONDS);
    }

    public final void minimizeCall() {
        ((MyApplication) MyApplication.getInstance()).showFloatingWindow(isVideoCall, channelName3, avatarUrl, toNickname);
        finish();
    }

    public final void showControls() {
        topControlsLayout.setVisibility(View.VISIBLE);
        bottomControlsLayout.setVisibility(View.VISIBLE);
        // Removing first restarts the 5 second hide delay rather than stacking a second hide.
        ThreadUtils.removeCallbacks(hideControlsRunnable);
        ThreadUtils.postDelayed(hideControlsRunnable, 5000L);
    }
}
