package com.bu.melredor.activity;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.util.PermissionUtils;
import com.bu.melredor.MyApplication;
import com.bu.melredor.adapter.ChatRecordAdapter;
import com.bu.melredor.api.HandUpApi;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.api.VideoChannelCreateProtocol;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.CallLog;
import com.melredor.bean.MediaItem2;
import com.melredor.bean.RearCameraConfigBean;
import com.melredor.bean.UserInfo2;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.bu.melredor.util.SocketIoUtils;
import com.bu.melredor.view.TransableCircleImageView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

import eventbus.EventBusHelper;
import listener.CallStateListener;
import session.SessionManager;
import app.util.ActivityTracker;
import app.util.ClickGuard;
import app.util.EventReporter;
import utils.PermissionHelper;
import app.util.SpUtils;
import utils.ToastUtils2;

public class AgoraVideoActivity extends BaseActivity {
    public String remoteUid;
    public String callId;
    public int peerUid;
    public int unitPrice2;
    public int callRetryCount;
    public boolean isHangingUp;
    public String channelName3;
    public String rtcToken;
    public String toUserId;
    public TextView durationText;
    public int remainingSeconds;
    public RelativeLayout callingLayout;
    public ConstraintLayout contentConstraintLayout;
    public UserInfo2 anchorUser;
    public TextView localNameText;
    public RecyclerView chatRecyclerView;
    public InputMethodManager inputMethodManager;
    public ChatRecordAdapter chatAdapter;
    public boolean isFreeCall;
    public String callStatus;
    public ImageView closeButton;
    public ImageView switchCameraButton;
    public LinearLayout controlsLayout;
    public RelativeLayout inputLayout;
    public TextView nicknameText;
    public TextView countryText;
    public TextView ageText;
    public EditText messageInput;
    public ImageView sendButton;
    public boolean isMuted;
    public CallStateListener callStateListener;
    public ImageView giftImage;
    public ObjectAnimator fadeAnimator;
    public MediaPlayer ringtonePlayer2;
    public TextView coinsText;
    public List<CallLog.DataBean> callEventList;
    public boolean isFrontCamera;
    public ImageView hangupButton;
    public LinearLayout giftLayout;
    public boolean isSpeakerOn;
    public ImageView avatarImage;
    public ImageView avatarImage2;
    public TransableCircleImageView callerAvatarView;
    public TransableCircleImageView remoteAvatar;
    public TextView remoteNameText;
    public TextView connectingText;
    public RelativeLayout localVideoContainer;
    public TextView followText;
    public TransableCircleImageView hostAvatarView;
    public String country;
    public boolean callAccepted2;
    public ImageView micButton;
    public TextView timerText;
    public String avatarUrl;
    public ImageView speakerButton;
    public ImageView cameraButton;
    public boolean isCameraOn;
    public ImageView reportButton;
    public UserInfo2 callerBean;
    public ScheduledExecutorService scheduler2;
    public Timer durationTimer;
    public ImageView backgroundImage;
    public RelativeLayout remoteVideoContainer;
    public ImageView blurImage;
    public ExoPlayer player;
    public StyledPlayerView playerView;
    public LinearLayout messageLayout;
    public ConstraintLayout callEndLayout;
    public TransableCircleImageView endAvatarView;
    public TextView endNameText;
    public TextView endDurationText;
    public TextView endCoinsText;
    public RtcEngine rtcEngine;
    public ImageView beautyButton;
    public TimerTask durationTask;
    public TextView tipText;
    public TextView hintText;
    public Integer gender;
    public Timer countdownTimer;
    public Boolean hangUpReady;
    public Boolean isPaused;
    public boolean performActionAfterResume;
    public String pendingMessage;
    public boolean isOutgoingCall;
    public boolean isRinging;
    public long[] vibratePattern;
    public boolean isCallEstablished;
    public boolean hasShownRating;
    public boolean hasCallStarted;
    public boolean callConnected;
    public ArrayList<MediaItem2> chatMessages;
    public boolean isAnimating;
    public boolean isVideoPaused;
    public int commandIndex;
    public int retryCount;
    public ArrayList<MediaItem> mediaItems;
    public int itemIndex;
    public List<String> imageUrls;
    public int connectFailCount;
    public final Runnable hideBackgroundRunnable;
    public final Runnable autoHideRunnable;
    public final Runnable hideControlsRunnable;
    public final Runnable timeoutRunnable;
    public Runnable pendingTask;

    /**
     * Event payload posted on hang-up. True is posted when the call closes while the content
     * layout is visible, and false after an established call.
     */
    public class BooleanHolder {
        public boolean flag;

        public BooleanHolder(boolean flag) {
            this.flag = flag;
        }
    }

    /**
     * Static accessors and forwarders let the anonymous callbacks and other helper classes read
     * and change this activity's fields and call its private methods.
     */
    public static TextView getDurationText(AgoraVideoActivity activity) {
        return activity.durationText;
    }

    public static String setRtcToken(AgoraVideoActivity activity, String s) {
        activity.rtcToken = s;
        return s;
    }

    public static boolean setHangingUp(AgoraVideoActivity activity, boolean z) {
        activity.isHangingUp = z;
        return z;
    }

    public static Boolean getPaused(AgoraVideoActivity activity) {
        return activity.isPaused;
    }

    public static void doUpdateCallState(AgoraVideoActivity activity, int i) {
        activity.updateCallState(i);
    }

    public static String getCallId(AgoraVideoActivity activity) {
        return activity.callId;
    }

    public static String setCallId(AgoraVideoActivity activity, String s) {
        activity.callId = s;
        return s;
    }

    public static String setCountry(AgoraVideoActivity activity, String country) {
        activity.country = country;
        return country;
    }

    public static String getRtcToken(AgoraVideoActivity activity) {
        return activity.rtcToken;
    }

    public static ImageView getHangupButton(AgoraVideoActivity activity) {
        return activity.hangupButton;
    }

    public static CallStateListener getCallStateListener(AgoraVideoActivity activity) {
        return activity.callStateListener;
    }

    public static CallStateListener setCallStateListener(AgoraVideoActivity activity, CallStateListener callStateListener) {
        activity.callStateListener = callStateListener;
        return callStateListener;
    }

    public static TextView getHintText(AgoraVideoActivity activity) {
        return activity.hintText;
    }

    public static TextView getTipText(AgoraVideoActivity activity) {
        return activity.tipText;
    }

    public static ConstraintLayout getContentConstraintLayout(AgoraVideoActivity activity) {
        return activity.contentConstraintLayout;
    }

    public static TextView setHintText(AgoraVideoActivity activity, TextView hintText) {
        activity.hintText = hintText;
        return hintText;
    }

    public static RelativeLayout getCallingLayout(AgoraVideoActivity activity) {
        return activity.callingLayout;
    }

    public static RelativeLayout setCallingLayout(AgoraVideoActivity activity, RelativeLayout callingLayout) {
        activity.callingLayout = callingLayout;
        return callingLayout;
    }

    public static void doHangupChannel(AgoraVideoActivity activity, String s, int i, String s1) {
        activity.hangupChannel(s, i, s1);
    }

    public static TextView setTipText(AgoraVideoActivity activity, TextView tipText) {
        activity.tipText = tipText;
        return tipText;
    }

    public static ImageView getGiftImage(AgoraVideoActivity activity) {
        return activity.giftImage;
    }

    public static Boolean setPaused(AgoraVideoActivity activity, Boolean isPaused) {
        activity.isPaused = isPaused;
        return isPaused;
    }

    public static ImageView setGiftImage(AgoraVideoActivity activity, ImageView giftImage) {
        activity.giftImage = giftImage;
        return giftImage;
    }

    public static int getRemainingSeconds(AgoraVideoActivity activity) {
        return activity.remainingSeconds;
    }

    public static int setRemainingSeconds(AgoraVideoActivity activity, int remainingSeconds) {
        activity.remainingSeconds = remainingSeconds;
        return remainingSeconds;
    }

    public static Timer getCountdownTimer(AgoraVideoActivity activity) {
        return activity.countdownTimer;
    }

    // Returns the value before decrementing
    public static int decrementRemainingSeconds(AgoraVideoActivity activity) {
        return activity.remainingSeconds--;
    }

    public static Timer setCountdownTimer(AgoraVideoActivity activity, Timer countdownTimer) {
        activity.countdownTimer = countdownTimer;
        return countdownTimer;
    }

    public static TimerTask getDurationTask(AgoraVideoActivity activity) {
        return activity.durationTask;
    }

    public static boolean setMuted(AgoraVideoActivity activity, boolean isMuted) {
        activity.isMuted = isMuted;
        return isMuted;
    }

    public static void doSetCallState(AgoraVideoActivity activity, int i) {
        activity.setCallState(i);
    }

    public static boolean setHasShownRating(AgoraVideoActivity activity, boolean hasShownRating) {
        activity.hasShownRating = hasShownRating;
        return hasShownRating;
    }

    public static void doOnMessageReceived(AgoraVideoActivity activity, String s, String s1) {
        activity.onMessageReceived(s, s1);
    }

    public static boolean setCallEstablished(AgoraVideoActivity activity, boolean isCallEstablished) {
        activity.isCallEstablished = isCallEstablished;
        return isCallEstablished;
    }

    public static boolean getCallEstablished(AgoraVideoActivity activity) {
        return activity.isCallEstablished;
    }

    public static ObjectAnimator getFadeAnimator(AgoraVideoActivity activity) {
        return activity.fadeAnimator;
    }

    public static ObjectAnimator setFadeAnimator(AgoraVideoActivity activity, ObjectAnimator fadeAnimator) {
        activity.fadeAnimator = fadeAnimator;
        return fadeAnimator;
    }

    public static RecyclerView getChatRecyclerView(AgoraVideoActivity activity) {
        return activity.chatRecyclerView;
    }

    public static void doStartCallTimer(AgoraVideoActivity activity) {
        activity.startCallTimer();
    }

    public static boolean getCallConnected(AgoraVideoActivity activity) {
        return activity.callConnected;
    }

    public static Runnable getAutoHideRunnable(AgoraVideoActivity activity) {
        return activity.autoHideRunnable;
    }

    public static RelativeLayout getInputLayout(AgoraVideoActivity activity) {
        return activity.inputLayout;
    }

    public static LinearLayout getGiftLayout(AgoraVideoActivity activity) {
        return activity.giftLayout;
    }

    public static int getRetryCount(AgoraVideoActivity activity) {
        return activity.retryCount;
    }

    public static LinearLayout getControlsLayout(AgoraVideoActivity activity) {
        return activity.controlsLayout;
    }

    public static int setRetryCount(AgoraVideoActivity activity, int retryCount) {
        activity.retryCount = retryCount;
        return retryCount;
    }

    public static boolean getCameraOn(AgoraVideoActivity activity) {
        return activity.isCameraOn;
    }

    // Returns the value before incrementing
    public static int incrementRetryCount(AgoraVideoActivity activity) {
        return activity.retryCount++;
    }

    public static boolean setCameraOn(AgoraVideoActivity activity, boolean isCameraOn) {
        activity.isCameraOn = isCameraOn;
        return isCameraOn;
    }

    public static UserInfo2 getAnchorUser(AgoraVideoActivity activity) {
        return activity.anchorUser;
    }

    public static void doLoadPeerAndJoin(AgoraVideoActivity activity) {
        activity.loadPeerAndJoin();
    }

    public static String setAvatarUrl(AgoraVideoActivity activity, String avatarUrl) {
        activity.avatarUrl = avatarUrl;
        return avatarUrl;
    }

    /**
     * Raw List types: nothing here checks the element type, and callers treat the entries as
     * strings.
     */
    public static List setImageUrls(AgoraVideoActivity activity, List imageUrls) {
        activity.imageUrls = imageUrls;
        return imageUrls;
    }

    // Returns the value before incrementing
    public static int incrementItemIndex(AgoraVideoActivity activity) {
        return activity.itemIndex++;
    }

    public static void doOnPeerJoined(AgoraVideoActivity activity) {
        activity.onPeerJoined();
    }

    public static List getImageUrls(AgoraVideoActivity activity) {
        return activity.imageUrls;
    }

    public static TextView getTimerText(AgoraVideoActivity activity) {
        return activity.timerText;
    }

    public static Timer getDurationTimer(AgoraVideoActivity activity) {
        return activity.durationTimer;
    }

    public static void doApplyCameraConfig(AgoraVideoActivity activity, RearCameraConfigBean config) {
        activity.applyCameraConfig(config);
    }

    public static boolean setAnimating(AgoraVideoActivity activity, boolean isAnimating) {
        activity.isAnimating = isAnimating;
        return isAnimating;
    }

    public static boolean getAnimating(AgoraVideoActivity activity) {
        return activity.isAnimating;
    }

    public static ImageView getAvatarImage(AgoraVideoActivity activity) {
        return activity.avatarImage;
    }

    public static TransableCircleImageView getRemoteAvatar(AgoraVideoActivity activity) {
        return activity.remoteAvatar;
    }

    public static ImageView getAvatarImage2(AgoraVideoActivity activity) {
        return activity.avatarImage2;
    }

    public static ScheduledExecutorService getScheduler(AgoraVideoActivity activity) {
        return activity.scheduler2;
    }

    public static int getCommandIndex(AgoraVideoActivity activity) {
        return activity.commandIndex;
    }

    public static ImageView getSpeakerButton(AgoraVideoActivity activity) {
        return activity.speakerButton;
    }

    public static int setCommandIndex(AgoraVideoActivity activity, int commandIndex) {
        activity.commandIndex = commandIndex;
        return commandIndex;
    }

    public static ImageView getCameraButton(AgoraVideoActivity activity) {
        return activity.cameraButton;
    }

    public static ImageView getMicButton(AgoraVideoActivity activity) {
        return activity.micButton;
    }

    public static Runnable getPendingTask(AgoraVideoActivity activity) {
        return activity.pendingTask;
    }

    public static ImageView getBeautyButton(AgoraVideoActivity activity) {
        return activity.beautyButton;
    }

    public static UserInfo2 setCallerBean(AgoraVideoActivity activity, UserInfo2 callerBean) {
        activity.callerBean = callerBean;
        return callerBean;
    }

    public static void doHandleCallError(AgoraVideoActivity activity, String s) {
        activity.handleCallError(s);
    }

    public static boolean getPerformActionAfterResume(AgoraVideoActivity activity) {
        return activity.performActionAfterResume;
    }

    public static int setPeerUid(AgoraVideoActivity activity, int i) {
        activity.peerUid = i;
        return i;
    }

    public static String setPendingMessage(AgoraVideoActivity activity, String pendingMessage) {
        activity.pendingMessage = pendingMessage;
        return pendingMessage;
    }

    public static Integer setGender(AgoraVideoActivity activity, Integer gender) {
        activity.gender = gender;
        return gender;
    }

    public static String setRemoteUid(AgoraVideoActivity activity, String s) {
        activity.remoteUid = s;
        return s;
    }

    public static boolean setPerformActionAfterResume(AgoraVideoActivity activity, boolean performActionAfterResume) {
        activity.performActionAfterResume = performActionAfterResume;
        return performActionAfterResume;
    }

    public static String getToUserId(AgoraVideoActivity activity) {
        return activity.toUserId;
    }

    public static void doStopCallTimer(AgoraVideoActivity activity) {
        activity.stopCallTimer();
    }

    public static void doReleaseResources(AgoraVideoActivity activity) {
        activity.releaseResources();
    }

    public static String setToUserId(AgoraVideoActivity activity, String s) {
        activity.toUserId = s;
        return s;
    }

    public static ExoPlayer getPlayer(AgoraVideoActivity activity) {
        return activity.player;
    }

    public static EditText getMessageInput(AgoraVideoActivity activity) {
        return activity.messageInput;
    }

    /**
     * Passes the current callRetryCount with the request, so the counter must be updated before
     * each new attempt.
     */
    private SocketIoUtils.OnCallObject responseSocket(String channelName) {
        return VideoChannelCreateProtocol.requestCall(this, channelName, callRetryCount);
    }

    /**
     * Gate before joining the channel. The coin store opens instead of joining only when the call
     * is paid, has a positive unit price, and the user's known coin balance is below that price.
     * Example: with a price of 60 and 40 coins available, the dialog opens. With no known balance,
     * or a price of 0, the join goes ahead.
     */
    private void checkBalanceAndInitSocket() {
        // Each null check on the session user and its coin balance sends a missing value to the
        // join branch, not to the store.
        if (!isFreeCall && unitPrice2 > 0 && SessionManager.getInstance().userInfo != null
                && SessionManager.getInstance().userInfo.getAvailableCoins() != null
                && SessionManager.getInstance().userInfo.getAvailableCoins().intValue() < unitPrice2) {
            ToastUtils2.showToast(getResources().getString(com.ao.aoboo.R.string.coins_not_enough));
            new CoinStoreDialog(this, toUserId).show();
        } else {
            // A failure to join is only printed, so the screen stays up without a channel and
            // nothing retries from here.
            try {
                joinChannel(rtcToken, channelName3, SessionManager.getInstance().userInfo.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches fresh details for the signed-in user, so the session must already hold a user with
     * an id.
     */
    private UserInfo2 fetchCurrentUser2() throws Exception {
        return PriceFormatter.fetchUserInfo(this, SessionManager.getInstance().userInfo.getUserId());
    }

    /**
     * A null result keeps the previously cached session user instead of clearing it.
     */
    private void onUserInfoLoaded2(UserInfo2 info) {
        if (info != null) {
            SessionManager.getInstance().userInfo = info;
        }
        // The balance check and join run on the UI thread, but only when ActivityTracker reports
        // the activity as not in the foreground.
        if (!ActivityTracker.isInForeground(this)) {
            runOnUiThread(this::checkBalanceAndInitSocket);
        }
    }

    private Boolean requestCallStatus(String s, int i, String s2) throws Exception {
        return HandUpApi.handUp(this, s, i, s2);
    }

    /**
     * Decides how the screen closes after the hang-up request returns. When offline and the call
     * was accepted, a visible content layout posts a true BooleanHolder and finishes at once. A
     * call that never got established finishes unless the state code is 4. An established call
     * posts a false holder and goes on to the post-call checks below.
     */
    private void onHangupResult(int i, Boolean aBoolean) {
        Log.d("vcall", "hangup success, finish, aBoolean: " + aBoolean);
        if (!SessionManager.getInstance().isOnline && callAccepted2) {
            if (contentConstraintLayout.getVisibility() == View.VISIBLE) {
                EventBusHelper.getInstance().post(new BooleanHolder(true));
                finish();
                return;
            }
            if (!isCallEstablished) {
                if (i != 4) {
                    finish();
                }
                return;
            }
            EventBusHelper.getInstance().post(new BooleanHolder(false));
        }
        // Post-call branch for an offline user whose call was established. Unless the stored
        // HAD_CALL count is exactly 1 and a rating has already been shown, a user with no recharge
        // is sent to the goods screen, and everyone else is reported and the screen finished. Both
        // paths return early, so only the remaining case reaches the prompt title and the final
        // finish().
        if (!SessionManager.getInstance().isOnline && isCallEstablished) {
            Log.v("AgoraVideoActivity", "通话结束检查通话次数" + SpUtils.getInt("HAD_CALL", 0));
            if (SpUtils.getInt("HAD_CALL", 0) != 1 || !hasShownRating) {
                Log.v("AgoraVideoActivity", "通话后的评价弹窗：是否充值"
                        + SessionManager.getInstance().userInfo.getRecharge().toString());
                // getRecharge() is unboxed here and concatenated with toString() above, so the
                // user info must carry a recharge value by this point.
                if (!SessionManager.getInstance().userInfo.getRecharge()) {
                    Log.v("vcall 主播引导充值弹窗", "" + SessionManager.getInstance().userInfo.getRecharge());
                    openGoodsActivity();
                    return;
                }
                reportAndFinish();
                return;
            }
            ((MyApplication) MyApplication.getInstance()).setPromptTitleValue("商店充值成功弹窗");
        } else {
            // An online user always finishes immediately, whatever the call status.
            if (SessionManager.getInstance().isOnline) {
                finish();
                return;
            }
            String callStatus = this.callStatus;
            // A cancelled outgoing call that is flagged hangUpReady returns without finishing, so
            // the activity stays open. Every other status falls through to finish(). hangUpReady
            // is unboxed, so it must be set before this runs.
            if (callStatus != null && callStatus.equals("Cancelled call") && hangUpReady) {
                return;
            }
        }
        finish();
    }

    /**
     * A hang-up error still closes the screen, so a failed request cannot leave the user stuck in
     * the call.
     */
    private void onHangupError(Throwable throwable) {
        Log.d("vcall", "hangup success, finish, throwable: " + throwable);
        finish();
    }

    /**
     * The 1000 ms guard drops camera switches that come within a second of the previous click.
     */
    private void onSwitchCameraClick(View view) {
        ClickGuard.setInterval(1000L);
        if (ClickGuard.isFastClick()) {
            return;
        }
        switchCamera();
    }

    /**
     * When the session already records granted permissions, the join starts right away. Otherwise
     * the join runs after the permission dialog, whether the user grants or refuses.
     */
    private void onCallClick(View view) {
        if (SessionManager.getInstance().permissionGranted) {
            loadPeerAndJoin();
            return;
        }
        PermissionHelper.requestPermissions(this, new PermissionHelper.PermissionCallback(this) {
            @Override
            public void onGranted() {
                // The callback reports a grant, but the join still proceeds only if every
                // permission in PERMISSIONS is actually granted. A partial grant does nothing and
                // records no event.
                if (PermissionUtils.isGranted(PermissionHelper.PERMISSIONS)) {
                    AgoraVideoActivity.doLoadPeerAndJoin(AgoraVideoActivity.this);
                    // Permission events are appended only while the call has not ended, so a late
                    // dialog result does not add to a finished call's event list.
                    if (!AgoraVideoActivity.isCallEnded(AgoraVideoActivity.this)) {
                        AgoraVideoActivity.getCallEventList(AgoraVideoActivity.this)
                                .add(EventReporter.createReportData(AgoraVideoActivity.getChannelName3(AgoraVideoActivity.this),
                                "permission_result", "press", "授予", Long.valueOf(System.currentTimeMillis())));
                    }
                }
            }

            @Override
            public void onDenied() {
                // Refusal still attempts the join. The call goes ahead without media permissions,
                // and the refusal is recorded as an event.
                AgoraVideoActivity.doLoadPeerAndJoin(AgoraVideoActivity.this);
                if (!AgoraVideoActivity.isCallEnded(AgoraVideoActivity.this)) {
                    AgoraVideoActivity.getCallEventList(AgoraVideoActivity.this)
                            .add(EventReporter.createReportData(AgoraVideoActivity.getChannelName3(AgoraVideoActivity.this),
                            "permission_result", "refuse", "拒绝", Long.valueOf(System.currentTimeMillis())));
                }
            }
        });
    }

    /**
     * The isHangingUp flag blocks repeat taps, so the hang-up runs at most once while a hang-up is
     * in progress.
     */
    private void onHangupClick(View view) {
        if (isHangingUp) {
            return;
        }
        // The caller cancels an outgoing call; the callee rejects an incoming one
        if (isOutgoingCall) {
            callStatus = "Cancelled call";
            // The calling-stage hang-up event is recorded only when the peer has not yet accepted.
            // A hang-up after acceptance sets the status without logging this event.
            if (!callAccepted2) {
                callEventList.add(EventReporter.createReportData(channelName3, "hangup", "calling", "hangup_button",
                        Long.valueOf(System.currentTimeMillis())));
            }
        } else {
            callStatus = "Rejected call";
        }
        // Every path ends through endCallWithReason, and callStatus is set first. onHangupResult
        // later reads callStatus to decide whether to finish.
        endCallWithReason("自己挂断");
    }
}
