package com.bu.melredor.activity;

import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bu.melredor.MyApplication;
import com.bu.melredor.adapter.ChatRecordAdapter;
import com.bu.melredor.api.ImageApi;
import com.bu.melredor.api.UserInfoApi;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.CallLog;
import com.melredor.bean.BroadcasterDetail;
import com.melredor.bean.CallRecord;
import com.melredor.bean.UserInfo2;
import com.melredor.bean.MediaItem2;
import com.melredor.bean.VideoCallInfo;
import com.bu.melredor.dialog.CallDialog;
import com.bu.melredor.view.DragViewGroup;
import com.bu.melredor.view.TransableCircleImageView;
import com.bu.melredor.view.TransableImageView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import component.CallComponent;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import app.session.ChatSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import util.TimeUtils;
import util.EmojiPanelHelper;
import app.util.SpUtils;
import app.util.ThreadUtils;
import util.CallReportHelper;
import util.SchedulerUtils;
import util.ToastUtils;
import o00oOOOO.oO0O0OoO;

import o00oOoO.o00OO0O0_2;
import o00oOoO.oo0o0O0_2;

import o00oOoOo.oO0O00o0;
import o00oOoOo.oO0O0O0o;

/**
 * Screen for a one-to-one video call over an Agora RTC channel. It holds the call's UI state and
 * the events reported for it. callState 3 means a hangup is in progress, and hangup() and
 * handleExit() both refuse to start another.
 */
public class AgoraVideoActivity extends BaseActivity {
    public String country;
    public String callRemark;
    public int connectFailCount;
    public int retryCount;
    public int commandIndex;
    public boolean connected;
    public String channelName;
    public String toUserId;
    public String oppositeUserId;
    public ConstraintLayout contentLayout;
    public ImageView backButton;
    public View maskView;
    public TextView likeCountView;
    public ImageView avatarBackground;
    public TextView hintText;
    public TextView hintText2;
    public TimerTask callTimeoutTask;
    public VideoCallInfo callInfo;
    public TextView cityText;
    public int selectedPosition;
    public RelativeLayout topBarLayout;
    public ConstraintLayout localVideoLayout;
    public o00OO0O0_2 timerSubscription;
    public TextView ageText;
    public o00OO0O0_2 countdownSubscription;
    public Integer callPrice;
    public ImageView giftButton;
    public LinearLayout giftLayout;
    public UserInfo2 callerBean;
    public ConstraintLayout waitingLayout;
    public TextView remoteNameText;
    public ImageView askGiftIcon;
    public ViewPager emojiPager;
    public ViewGroup chatContainer;
    public EmojiPanelHelper emojiPanelHelper;
    public LinearLayout bottomBar;
    public o00OO0O0_2 heartbeatSubscription;
    public RecyclerView chatRecyclerView;
    public InputMethodManager inputMethodManager;
    public boolean isKeyboardShown;
    public ChatRecordAdapter chatAdapter;
    public boolean isMuted;
    public boolean isSpeakerOn;
    public String callStatus;
    public long callStartTime;
    public ImageView flipCameraButton;
    public ImageView cameraButton;
    public ImageView cameraSwitchButton;
    public LinearLayout bottomControlsLayout;
    public RelativeLayout callingLayout;
    public TextView askGiftText;
    public TextView giftCountText;
    public TextView balanceText;
    public EditText messageInput;
    public ImageView sendButton;
    public boolean cameraOn;
    public CallComponent callComponent;
    public ImageView answerButton;
    public ObjectAnimator fadeAnimator;
    public MediaPlayer ringtonePlayer;
    public TextView askSubtitle;
    public List<CallLog.DataBean> callEvents;
    public boolean callAccepted;
    public ImageView hangUpBackgroundIcon;
    public LinearLayout bottomControlsLayout2;
    public boolean isAnimating;
    public ImageView meImageView;
    public ImageView avatarImage2;
    public TransableCircleImageView remoteAvatar;
    public TransableCircleImageView avatarCircleView;
    public TextView descriptionView;
    public TextView localNameText;
    public RelativeLayout connectingLayout;
    public RelativeLayout connectedLayout;
    public TextView callStatusText;
    public TransableCircleImageView meImage;
    public String oppositeNickName;
    public boolean isVirtualCall;
    public ImageView closeButton;
    public TextView timeTextView;
    public String coverUrl;
    public ImageView likeIcon;
    public ImageView muteButton;
    public boolean isFrontCamera;
    public ImageView speakerButton;
    public UserInfo2 remoteUser;
    public ScheduledExecutorService scheduler;
    public Timer countdownTimer;
    public ImageView reportButton;
    public RelativeLayout videoFrame;
    public ImageView backButton2;
    public ExoPlayer exoPlayer;
    public StyledPlayerView playerView;
    public LinearLayout box;
    public ConstraintLayout contentConstraintLayout;
    public TransableCircleImageView smallAvatar;
    public TransableImageView answerButton2;
    public TextView connectingText;
    public TextView connectingText2;
    public TextView reconnectText;
    public RtcEngine rtcEngine;
    public ViewGroup remoteVideoContainer;
    public DragViewGroup dragView;
    public FrameLayout localVideoContainer;
    public TextView countdownText;
    public ImageView beautyButton;
    public RelativeLayout overlayLayout;
    public RelativeLayout callContainer;
    public TimerTask countdownTask;
    public LottieAnimationView lottieAnimView;
    public TextView callTitleText;
    public ImageView followButton;
    public TextView followText;
    public boolean isFollowed;
    public TextView giftTipText;
    public TextView priceText;
    public TextView durationText;
    public ImageView giftIcon;
    public Integer remoteUid;
    public ImageView chatButton;
    public TextView messageCountText;
    public Timer callTimer;
    public TransableImageView blurBackground;
    public TransableCircleImageView anchorAvatar;
    public Boolean hangUpReady;
    public int callState;
    public Boolean isRemoteVideoReady;
    public Boolean isLocalVideoReady;
    public Boolean hasFreeCall;
    public String lastMessage;
    public boolean isRated;
    public boolean isPaused;
    public String pendingText;
    public boolean callStarted;
    public boolean isFirstResume;
    public int pageIndex;
    public String lastGiftId;
    public long lastClickTime;
    public boolean isVibrating;
    public long[] vibratePattern;
    public boolean isBackgrounded;
    public boolean hasShownRating;
    public boolean isCameraReady;
    public boolean isJoined;
    public ArrayList<MediaItem2> chatMessages;
    public boolean isMirror;
    public boolean isGiftShowing;
    public int giftCount;
    public int likeCount;
    public ArrayList<MediaItem> mediaItems;
    public int repeatGiftCount;
    public List<String> imageUrls;
    public int playIndex;
    public final IRtcEngineEventHandler rtcEventHandler;
    public final Runnable fadeOutRunnable;
    public final Runnable callTimeoutRunnable;
    public final Runnable hideTipRunnable;
    public final Runnable hideGiftLayoutRunnable;
    public Runnable refreshUserRunnable;

    /**
     * Sets the defaults that the rest of the screen relies on. The Boolean flags begin as FALSE,
     * not null, because they are unboxed when read. Without these values getHangUpReady(...) in a
     * condition would throw a NullPointerException.
     */
    public AgoraVideoActivity() {
        Boolean no = Boolean.FALSE;
        hangUpReady = no;
        callState = 0;
        isRemoteVideoReady = no;
        isLocalVideoReady = no;
        hasFreeCall = no;
        lastMessage = "";
        isRated = false;
        isPaused = false;
        pendingText = "";
        callStarted = false;
        isFirstResume = true;
        pageIndex = 1;
        lastGiftId = "";
        lastClickTime = 0L;
        isVibrating = false;
        // The durations are in milliseconds. With the usual Android vibrator format, wait 200,
        // buzz 200, wait 600, buzz 800.
        vibratePattern = new long[]{200L, 200L, 600L, 800L};
        isBackgrounded = false;
        hasShownRating = false;
        isCameraReady = false;
        isJoined = false;
        chatMessages = new ArrayList<>();
        isMirror = false;
        isGiftShowing = false;
        giftCount = 0;
        likeCount = 0;
        mediaItems = new ArrayList<>();
        // Starts at 1, so a gift sent once counts as one.
        repeatGiftCount = 1;
        imageUrls = new ArrayList<>();
        playIndex = 0;
        // Agora engine callbacks
        rtcEventHandler = new IRtcEngineEventHandler() {
            // Only reason 1 starts a failure report with code 5. Every other offline reason is
            // ignored here.
            private void handleHangup(int reason) {
                if (reason == 1) {
                    AgoraVideoActivity activity = AgoraVideoActivity.this;
                    AgoraVideoActivity.notifyCallFailure(activity, AgoraVideoActivity.getChannelName(activity), 5,
                            AgoraVideoActivity.getOppositeUserId(AgoraVideoActivity.this));
                }
            }

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                super.onConnectionStateChanged(state, reason);
                Log.e("dev \u58f0\u7f51\u8fde\u63a5\u72b6\u6001",
                        "onConnectoionStateChanged->, state->" + state + ", reason->" + reason);
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                Log.d("dev", "onJoinChannelSuccess");
                // Agora calls this on its own thread, so the list and view work is posted to the
                // UI thread.
                AgoraVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Virtual calls never add report entries. The same check guards every
                        // callEvents.add in this class.
                        if (!AgoraVideoActivity.isVirtualCall(AgoraVideoActivity.this)) {
                            AgoraVideoActivity.getCallEvents(AgoraVideoActivity.this)
                                    .add(CallReportHelper.createReportData(AgoraVideoActivity.getChannelName(AgoraVideoActivity.this),
                                    "join_success", "chatting", "\u52a0\u5165\u9891\u9053\u6210\u529f",
                                    Long.valueOf(System.currentTimeMillis())));
                        }
                        AgoraVideoActivity.dispatchMessage(AgoraVideoActivity.this, channel, "" + uid);
                        // Counts the channels this device has joined, kept across launches. It is
                        // read and then written without a lock, so it runs only on the UI thread.
                        SpUtils.putInt("HAD_CALL", SpUtils.getInt("HAD_CALL", 0) + 1);
                    }
                });
            }

            @Override
            public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                super.onLeaveChannel(stats);
                Log.e("dev", "onLeaveChannel");
            }

            @Override
            public void onRejoinChannelSuccess(String s, int i, int i1) {
                Log.e("dev", "onRejoinChannelSuccess");
                super.onRejoinChannelSuccess(s, i, i1);
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                Log.d("dev", "onUserJoined");
                // refresh the current user's profile in the background
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        UserInfo2 az = PriceFormatter.fetchUserInfo(AgoraVideoActivity.this.getContext(),
                                ChatSession.getInstance().userProfile.getUserId());
                        if (az != null) {
                            ChatSession.getInstance().userProfile = az;
                        }
                    }
                });
                AgoraVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!AgoraVideoActivity.isVirtualCall(AgoraVideoActivity.this)) {
                            AgoraVideoActivity.getCallEvents(AgoraVideoActivity.this)
                                    .add(CallReportHelper.createReportData(AgoraVideoActivity.getChannelName(AgoraVideoActivity.this),
                                    "user_join", "chatting", "\u68c0\u6d4b\u5230\u5bf9\u65b9\u52a0\u5165",
                                    Long.valueOf(System.currentTimeMillis())));
                        }
                        // The step handler gets the remote uid before progress moves to 2. Keep
                        // this order.
                        AgoraVideoActivity.handleProgressStep(AgoraVideoActivity.this, uid);
                        AgoraVideoActivity.updateProgress(AgoraVideoActivity.this, 2);
                        AgoraVideoActivity.setHasShownRating(AgoraVideoActivity.this, true);
                    }
                });
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                Log.e("dev", "onUserOffline");
                super.onUserOffline(uid, reason);
                if (!AgoraVideoActivity.isVirtualCall(AgoraVideoActivity.this)) {
                    AgoraVideoActivity.getCallEvents(AgoraVideoActivity.this)
                            .add(CallReportHelper.createReportData(AgoraVideoActivity.getChannelName(AgoraVideoActivity.this), "exit",
                            "chatting", "\u9000\u51fa", Long.valueOf(System.currentTimeMillis())));
                }
                // The event is recorded on the engine thread, but the hangup has to touch views,
                // so it is posted. A failure to post is logged and not thrown back into the
                // engine.
                try {
                    AgoraVideoActivity.this.runOnUiThread(() -> handleHangup(reason));
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.e("dev", "onUserOffline hangup error ===> " + e1.getMessage());
                }
            }
        };
        fadeOutRunnable = new Runnable() {
            @Override
            public void run() {
                AgoraVideoActivity activity = AgoraVideoActivity.this;
                // Creates a new animator each run and keeps it in fadeAnimator so others can reach
                // the current one. The list fades from fully shown to hidden over 250 ms.
                AgoraVideoActivity.setFadeAnimator(activity,
                        ObjectAnimator.ofFloat(AgoraVideoActivity.getChatRecyclerView(activity), "alpha", new float[]{1.0F, 0.0F}));
                AgoraVideoActivity.getFadeAnimator(AgoraVideoActivity.this).setDuration(250L);
                AgoraVideoActivity.getFadeAnimator(AgoraVideoActivity.this).start();
            }
        };
        callTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Takes itself off the handler first, so a second post scheduled earlier cannot
                // show the dialog twice.
                ThreadUtils.removeCallbacks(AgoraVideoActivity.getTimeoutRunnable(AgoraVideoActivity.this));
                // The dialog is shown only while the page is still open. Showing it on a closed
                // page would fail.
                if (!AgoraVideoActivity.isPageClosed(AgoraVideoActivity.this)) {
                    AgoraVideoActivity activity = AgoraVideoActivity.this;
                    new CallDialog(activity, AgoraVideoActivity.getOppositeUserId(activity)).show();
                }
            }
        };
        hideTipRunnable = new Runnable() {
            @Override
            public void run() {
                AgoraVideoActivity.getTipLayout(AgoraVideoActivity.this).setVisibility(View.INVISIBLE);
                AgoraVideoActivity.getInputLayout(AgoraVideoActivity.this)
                        .setBackgroundResource(com.ao.aoboo.R.drawable.shape_gray_round23_bg);
            }
        };
        hideGiftLayoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Null-checked because this runnable can fire before the views are bound or after
                // they are gone.
                if (AgoraVideoActivity.getGiftLayout(AgoraVideoActivity.this) != null) {
                    AgoraVideoActivity.getGiftLayout(AgoraVideoActivity.this).setVisibility(View.GONE);
                }
            }
        };
        refreshUserRunnable = new Runnable() {
            @Override
            public void run() {
                // Cancels any pending refresh before storing the new one, so at most one refresh
                // task is held.
                ThreadUtils.removeCallbacks(AgoraVideoActivity.getRefreshTask(AgoraVideoActivity.this));
                AgoraVideoActivity.setRefreshTask(AgoraVideoActivity.this, UserInfoApi.refresh());
            }
        };
    }

    /**
     * Handles every way the user can leave the call page. It adds report entries and then either
     * just closes or goes through hangup(). An accepted call logs "hangup" with the given reason,
     * and an unaccepted one logs "exit". In both cases a second "exit" entry is added after that.
     */
    private void handleExit(String reason) {
        if (callAccepted) {
            if (!isVirtualCall) {
                callEvents.add(CallReportHelper.createReportData(channelName, "hangup", "chatting", reason,
                        Long.valueOf(System.currentTimeMillis())));
            }
        } else if (!isVirtualCall) {
            callEvents.add(CallReportHelper.createReportData(channelName, "exit", "calling", "\u9000\u51fa\u901a\u8bdd\u9875\u9762",
                    Long.valueOf(System.currentTimeMillis())));
        }
        if (!isVirtualCall) {
            callEvents.add(CallReportHelper.createReportData(channelName, "exit", "calling", "\u9000\u51fa\u901a\u8bdd\u9875\u9762",
                    Long.valueOf(System.currentTimeMillis())));
        }
        int state = callState;
        // state 3: already hanging up
        if (state == 3) {
            ToastUtils.show(getResources().getString(com.ao.aoboo.R.string.hanging_up));
            return;
        }
        // Leaving while still in state 1, before hangUpReady is set, marks the call as cancelled.
        // The hangup result later reads this label to choose the recommendation path.
        if (state == 1 && !hangUpReady) {
            callStatus = "Cancelled call";
        }
        int currentState = callState;
        // In states 1, 2, 4, 5 and 6 the server has to be told, so hangup() is used. Any other
        // state just closes the page.
        if (currentState != 1 && currentState != 5 && currentState != 6 && currentState != 4 && currentState != 2) {
            finish();
        } else {
            hangup(channelName, 1, oppositeUserId);
        }
    }

    /**
     * The RTC token needs our own user id. If the profile is not loaded yet, it is fetched on a
     * background scheduler and the flow continues on the main thread. If it is loaded, the token
     * is requested at once.
     */
    private void prepareCall() {
        if (!ChatSession.getInstance().profileLoaded) {
            AgoraVideoActivity activity = this;
            oo0o0O0_2.OooO0OO(() -> activity.fetchSelfInfo()).OooOo0O(o00oo0oO.o00OO0O0_2.OooO0Oo())
                    .OooO(SchedulerUtils.mainThread()).OooOo00(az -> activity.onSelfInfoLoaded(az));
        } else {
            fetchRtcToken(toUserId, channelName, ChatSession.getInstance().userProfile.getUserId());
        }
    }

    /**
     * Sets state 3 before any async work. A repeated call returns straight away, so the server
     * request and the local record happen only once per call. Both chains run at the same time and
     * do not wait for each other.
     */
    private void hangup(String channel, int handUpReason, String oppositeId) {
        Log.d("dev", "hangup  channelName: " + channel + ", handUpReason: " + handUpReason + ", oppositeUserId: " + oppositeId);
        if (callState == 3) {
            return;
        }
        setCallState(3);
        AgoraVideoActivity activity = this;
        // The hangup request runs on a background scheduler. Its success and failure are handled
        // on the main thread.
        oo0o0O0_2.OooO0OO(() -> activity.requestHangup(channel, handUpReason, oppositeId)).OooOo0O(o00oo0oO.o00OO0O0_2.OooO0Oo())
                .OooOo0O(o00oo0oO.o00OO0O0_2.OooO0Oo()).OooO(SchedulerUtils.mainThread())
                .OooOo0(b -> activity.onHangupResult(handUpReason, b), e -> activity.onHangupError(e));
        // store the finished call as a local record
        oo0o0O0_2.OooO0o(1).OooOo0O(o00oo0oO.o00OO0O0_2.OooO0Oo()).OooO0oo(new oO0O0O0o<Integer, BroadcasterDetail>() {
            @Override
            public BroadcasterDetail call(Integer integer) {
                // Runs on the background scheduler. A null detail skips the record entirely, and
                // the main-thread step then does nothing.
                BroadcasterDetail ak = ImageApi.fetchImage(AgoraVideoActivity.this, channel);
                if (ak != null) {
                    CallRecord record = new CallRecord();
                    record.setNickName(AgoraVideoActivity.getOppositeNickName(AgoraVideoActivity.this));
                    record.setEndTime(System.currentTimeMillis());
                    record.setUserId(AgoraVideoActivity.getOppositeUserId(AgoraVideoActivity.this));
                    record.setAvatarUrl(AgoraVideoActivity.getOppositeAvatar(AgoraVideoActivity.this));
                    // The duration comes from the server detail, not from local timing, so the
                    // stored value matches what the server saw.
                    record.setDuration(TimeUtils.formatDuration(ak.getDuration()));
                    record.setCallType(AgoraVideoActivity.getCallStatus(AgoraVideoActivity.this));
                    // A virtual call that lasted 0 seconds is not saved. All real calls are saved,
                    // even ones with no length.
                    if (!AgoraVideoActivity.isVirtualCall(AgoraVideoActivity.this) || ak.getDuration() > 0) {
                        record.save();
                    }
                    // This hand-off happens whether or not the record was saved.
                    oO0O0OoO.OooO0OO().OooOO0o(record);
                    return ak;
                }
                return null;
            }
        }).OooO(SchedulerUtils.mainThread()).OooOo00(new oO0O00o0<BroadcasterDetail>() {
            @Override
            public void call(BroadcasterDetail ak) {
                if (ak != null) {
                    Log.e("calltype", "\u901a\u8bdd\u65f6\u95f4\u5b58\u50a8\u6210\u529f");
                    // The recommendation list appears only for a cancelled call that was already
                    // marked hang-up-ready. Reason 4 keeps the page open after it is shown. The
                    // other reasons close the page.
                    if (AgoraVideoActivity.getCallStatus(AgoraVideoActivity.this) != null
                            && AgoraVideoActivity.getCallStatus(AgoraVideoActivity.this).equals("Cancelled call")
                            && AgoraVideoActivity.getHangUpReady(AgoraVideoActivity.this)) {
                        ((MyApplication) MyApplication.getApp())
                                .showRecommendList(ak.getRecommendList(), AgoraVideoActivity.getOppositeAvatar(AgoraVideoActivity.this),
                                AgoraVideoActivity.getOppositeNickName(AgoraVideoActivity.this));
                        if (handUpReason != 4) {
                            AgoraVideoActivity.this.finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Static accessors like this one let the anonymous inner classes and other classes read and
     * change private-flow state. The setters return the value they store so they can be used
     * inside expressions.
     */
    public static UserInfo2 setCallerBean(AgoraVideoActivity activity, UserInfo2 callerBean) {
        activity.callerBean = callerBean;
        return callerBean;
    }

    public static VideoCallInfo setCallInfo(AgoraVideoActivity activity, VideoCallInfo callInfo) {
        activity.callInfo = callInfo;
        return callInfo;
    }

    public static void refreshCallStateOf(AgoraVideoActivity activity) {
        activity.refreshCallState();
    }

    public static void updateBottomBarMargin(AgoraVideoActivity activity, boolean z, int i) {
        activity.setBottomBarMargin(z, i);
    }

    /**
     * This may return a boxed null if it was set to null. Callers that use it in a condition unbox
     * it.
     */
    public static Boolean getHangUpReady(AgoraVideoActivity activity) {
        return activity.hangUpReady;
    }

    public static boolean isCallStarted(AgoraVideoActivity activity) {
        return activity.callStarted;
    }

    public static Boolean setHangUpReady(AgoraVideoActivity activity, Boolean b) {
        activity.hangUpReady = b;
        return b;
    }

    public static String getCallStatus(AgoraVideoActivity activity) {
        return activity.callStatus;
    }

    public static boolean isVirtualCall(AgoraVideoActivity activity) {
        return activity.isVirtualCall;
    }

    public static String setCallStatus(AgoraVideoActivity activity, String callStatus) {
        activity.callStatus = callStatus;
        return callStatus;
    }

    public static String getChannelName(AgoraVideoActivity activity) {
        return activity.channelName;
    }

    public static String setChannelName(AgoraVideoActivity activity, String s) {
        activity.channelName = s;
        return s;
    }

    /**
     * Returns the live list, not a copy, so adds through this accessor go into the call report.
     */
    public static List getCallEvents(AgoraVideoActivity activity) {
        return activity.callEvents;
    }

    public static void requestExit(AgoraVideoActivity activity, String s) {
        activity.handleExit(s);
    }

    public static Boolean getHasFreeCall(AgoraVideoActivity activity) {
        return activity.hasFreeCall;
    }

    public static o00OO0O0_2 getCountdownSubscription(AgoraVideoActivity activity) {
        return activity.countdownSubscription;
    }

    public static VideoCallInfo getCallInfo(AgoraVideoActivity activity) {
        return activity.callInfo;
    }

    public static String getOppositeNickName(AgoraVideoActivity activity) {
        return activity.oppositeNickName;
    }

    public static o00OO0O0_2 getTimerSubscription(AgoraVideoActivity activity) {
        return activity.timerSubscription;
    }

    public static int getRetryCount(AgoraVideoActivity activity) {
        return activity.retryCount;
    }

    public static DragViewGroup getDragView(AgoraVideoActivity activity) {
        return activity.dragView;
    }

    public static int setRetryCount(AgoraVideoActivity activity, int i) {
        activity.retryCount = i;
        return i;
    }
}
