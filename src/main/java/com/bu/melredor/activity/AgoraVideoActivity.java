/*
 * Runs a one-to-one video call screen that works in two ways: a direct call with a known user,
 * driven by the call_state extra, and a match mode (the MatchMode extra) that rotates random
 * avatars, asks the server for a quick match and then places the call. Control goes from onCreate
 * through init() into createChannel, fetchRtcToken, setCallState or startMatch. Joining always
 * ends in the three-argument joinChannel, after which rtcEventHandler callbacks move the screen to
 * state 2 through setCallState. callState2 is the shared state that setCallState, handleExit and
 * hangup read and write. scheduler2, several Rx interval subscriptions and java.util Timers drive
 * countdowns, timeouts and animations until onDestroy stops them. Socket events arrive through the
 * EventBus @Subscribe methods on the main thread and feed chat, gifts, balance warnings, pickup
 * and remote hangup into that same state, while callEvents collects report entries that onDestroy
 * hands to the application.
 */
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
import com.bu.melredor.api.CallDetailApi;
import com.bu.melredor.api.UserInfoApi;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.CallLog;
import com.melredor.bean.BroadcasterDetail;
import com.melredor.bean.CallRecord;
import com.melredor.bean.UserInfo2;
import com.melredor.bean.MediaItem2;
import com.melredor.bean.VideoCallInfo;
import com.bu.melredor.view.DragViewGroup;
import com.bu.melredor.view.TransableCircleImageView;
import com.bu.melredor.view.TransableImageView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import app.session.ChatSession;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import app.util.SpUtils;
import app.util.ThreadUtils;
import app.util.PermissionUtils;
import com.bu.melredor.api.HandUpApi;
import com.bu.melredor.api.VideoChannelCreateProtocol;
import com.melredor.bean.RearCameraConfigBean;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.bu.melredor.util.SocketIoUtils;
import app.util.ActivityTracker;
import app.util.ClickGuard;
import app.util.EventReporter;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;
import com.bu.melredor.api.ChannelApi;
import com.bu.melredor.api.GiftApi;
import com.bu.melredor.api.FollowListApi;
import com.melredor.bean.ChatRecordItem;
import com.melredor.bean.CoinAmount;
import com.melredor.bean.PageRequest;
import com.melredor.bean.UserBrief;
import com.bu.melredor.dialog.GiftDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import java.util.concurrent.TimeUnit;
import app.util.DensityUtils;
import app.util.DrawableBuilder;
import app.util.ToastUtils2;
import app.util.TranslateUtils;
import app.dialog.MatchFailDialog;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.TextureView;
import com.ao.aoboo.R;
import app.dialog.MatchNoAnswerDialog;
import emoji.EmojiPagerAdapter;
import io.agora.rtc.Constants;
import io.agora.rtc.video.VideoCanvas;
import com.bu.melredor.api.AgoraUidApi;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.PageStringApi;
import com.melredor.bean.BaseBean;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import io.agora.rtc.video.CameraCapturerConfiguration;
import app.dialog.OpenCameraDialog;
import app.dialog.ReportDialogUtils;
import app.util.VibratorUtil;
import android.view.Gravity;
import android.view.SurfaceView;
import com.google.gson.JsonObject;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import app.util.ActivityHelper;
import floatwindow.FloatWindow;
import floatcallback.FloatCallbacks;
import com.bu.melredor.api.UnfollowApi;
import com.bu.melredor.api.FollowApi;
import com.melredor.bean.FollowRequest;
import com.melredor.bean.UnfollowRequest;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import app.dialog.ConfirmDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.blankj.utilcode.util.ToastUtils;
import com.bu.melredor.api.StrategyConfigApi;
import java.util.Locale;
import java.util.concurrent.Executors;
import android.animation.Animator;
import android.view.WindowManager;
import com.blankj.utilcode.util.SpanUtils;
import com.melredor.bean.CallSessionInfo;
import app.session.EmojiResources;
import java.util.UUID;
import observer.ApiObserver;
import org.greenrobot.eventbus.ThreadMode;
import util.TimeUtils;
import emoji.EmojiPanelHelper;
import outline.RoundedOutlineProvider;
import keyboard.KeyboardUtils;
import observer.ApiObserver;
import io.reactivex.disposables.Disposable;
import com.uber.autodispose.AutoDispose;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.BarUtils;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import androidx.core.content.res.ResourcesCompat;
import io.rong.imkit.utils.PermissionCheckUtil;
import app.dialog.EvaluationDialogHelper;

/**
 * Screen for a one-to-one video call over an Agora RTC channel. It holds the call's UI state and
 * the events reported for it. callState2 3 means a hangup is in progress, and hangup() and
 * handleExit() both refuse to start another.
 */
public class AgoraVideoActivity extends BaseActivity {
    /**
     * Peer country, taken from the country extra or from a loaded peer profile; bindUserInfo
     * writes it into three different text views.
     */
    public String country;
    public String callRemark;
    /**
     * Counts the ticks of checkConnectFailure; the third tick is the first one that can switch the
     * match page to the failed screen.
     */
    public int connectFailCount;
    /**
     * Despite its name, this is the step of the heart animation in startLoveAnimation, read
     * through getElapsedSeconds and cycled 0, 1, 2, 3 and back to 0.
     */
    public int retryCount;
    /**
     * Incremented before each use in sendChatCommand, so two chat commands built in the same
     * millisecond still get different command ids.
     */
    public int commandIndex;
    /**
     * True while a gift requested by the peer is being sent; onGiftAskClick sets it,
     * onGiftResponse clears it, and together with lastGiftSentTime it blocks a second send.
     */
    public boolean connected;
    public String channelName;
    /**
     * Peer user id from the to_user_id extra. Each incoming chat message overwrites it with the
     * sender id, and loadTargetUser sets it to the matched peer, so replies and gifts go to
     * whoever was stored last.
     */
    public String toUserId;
    public ConstraintLayout contentLayout;
    public ImageView backButton;
    public View maskView;
    public TextView likeCountView;
    public ImageView avatarBackground;
    public TextView hintText;
    public TextView hintText2;
    /**
     * Despite its name, this is the TimerTask that shows the next waiting message every 5 seconds
     * (startMessageTimer); cancelTimers cancels it and clears the reference.
     */
    public TimerTask callTimeoutTask;
    /**
     * Quick-match result set in requestQuickMatch. When it is non-null, startOutgoingCall takes
     * the channel and token from it, and onCloseClick and the 20-second limit hang up its channel.
     */
    public VideoCallInfo callInfo;
    public TextView cityText;
    public int selectedPosition;
    public RelativeLayout topBarLayout;
    public ConstraintLayout localVideoLayout;
    /**
     * Interval subscription of startCallTimeout. Each new timeout replaces it; state 2 and
     * onDestroy unsubscribe it.
     */
    public Subscription timerSubscription;
    public TextView ageText;
    public Subscription countdownSubscription;
    public ImageView giftButton;
    /**
     * Profile of the matched peer, set by loadTargetUser. startTimer waits for it before placing a
     * match call, and the outgoing-call UI prefers it over anchorUser.
     */
    public UserInfo2 callerBean;
    public ConstraintLayout waitingLayout;
    public TextView remoteNameText;
    public ImageView askGiftIcon;
    public ViewPager emojiPager;
    public ViewGroup chatContainer;
    public EmojiPanelHelper emojiPanelHelper;
    public LinearLayout bottomBar;
    public Subscription heartbeatSubscription;
    public RecyclerView chatRecyclerView;
    public InputMethodManager inputMethodManager;
    public boolean isKeyboardShown;
    public ChatRecordAdapter chatAdapter;
    public boolean isMuted;
    public boolean isSpeakerOn;
    /**
     * Call outcome stored in the local call record by hangup. The code only ever sets it to
     * Outgoing call, Incoming call, Cancelled call, Rejected call, UnAnswered call or Missed call.
     */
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
    /**
     * Whether the server allows the rear camera (written through setAnswered); checkCameraStatus
     * switches directly only when this and cameraReady are both true.
     */
    public boolean cameraOn;
    public ImageView answerButton;
    public ObjectAnimator fadeAnimator;
    public MediaPlayer ringtonePlayer;
    public TextView askSubtitle;
    /**
     * Report entries for this call. onCreate replaces the list, entries are added from UI
     * callbacks and from the engine thread in onUserOffline, and onDestroy passes the list to the
     * application.
     */
    public List<CallLog.DataBean> callEvents = new ArrayList<>();
    /**
     * Set only by startCall. Once true, setCallState no longer shows the answer controls, state 2
     * runs the match-call setup, and the 20-second startCallTimer stops itself.
     */
    public boolean callAccepted;
    public ImageView hangUpBackgroundIcon;
    public LinearLayout bottomControlsLayout2;
    /**
     * Read from the is_Free extra. In startMatch, true skips the balance comparison and goes
     * straight to matching.
     */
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
    public FrameLayout remoteVideoContainer;
    public DragViewGroup dragView;
    public TextView countdownText;
    public ImageView beautyButton;
    public RelativeLayout overlayLayout;
    public RelativeLayout callContainer;
    public TimerTask countdownTask;
    public RelativeLayout countdownLayout;
    public TextView countdownRechargeButton;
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
    /**
     * Set to TRUE when startCallTimeout fires, which keeps later ticks from firing again.
     * handleExit, hangup and onHangupResult read it to treat the exit as a timeout.
     */
    public Boolean hangUpReady;
    public Boolean isRemoteVideoReady;
    public Boolean isLocalVideoReady;
    /**
     * Used as the free-time-over flag through isFreeTimeOver and setFreeTimeOver;
     * startFreeRunTimer sets it once the free seconds run out.
     */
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
    /**
     * Pattern used with Vibrator.vibrate in state 5.
     */
    public long[] vibratePattern;
    public boolean isBackgrounded;
    /**
     * Set when the peer joins the channel; onHangupResult combines it with the HAD_CALL counter to
     * choose between the evaluation dialog and the recharge page.
     */
    public boolean hasShownRating;
    public boolean isCameraReady;
    public boolean isJoined;
    /**
     * Media of the peer from the MediaList extra; onCreate copies only the entries whose type is
     * video into mediaItems.
     */
    public ArrayList<MediaItem2> chatMessages;
    public boolean isMirror;
    public boolean isGiftShowing;
    public int giftCount;
    public int likeCount;
    /**
     * Video URIs built in onCreate. When this list is non-empty, state 0 plays them in a preview
     * player; when it is empty, the waiting layout is shown instead.
     */
    public ArrayList<MediaItem> mediaItems;
    public int repeatGiftCount;
    /**
     * Rotating waiting messages. startMessageTimer replaces the list only when the server returns
     * a non-empty one, so an empty reply keeps the earlier list.
     */
    public List<String> imageUrls;
    public int playIndex;
    public final IRtcEngineEventHandler rtcEventHandler;
    public final Runnable fadeOutRunnable;
    public final Runnable callTimeoutRunnable;
    public final Runnable hideTipRunnable;
    public final Runnable hideGiftLayoutRunnable;
    public Runnable refreshUserRunnable;
    public String callId;
    public int peerUid;
    /**
     * Price the peer charges. It comes from the unit_price extra or from the peer profile, where
     * the VIP price wins for VIP users, and it is compared with the coin balance in several
     * places.
     */
    public int unitPrice2;
    /**
     * Read from the from_page extra and passed as the last argument of
     * VideoChannelCreateProtocol.requestCall.
     */
    public int callRetryCount;
    /**
     * While set, onHangupClick ignores taps.
     */
    public boolean isHangingUp;
    public String rtcToken;
    public int remainingSeconds;
    /**
     * Last random user shown by the avatar rotation. The match-failed screen and startOutgoingCall
     * fall back to it when no matched peer is loaded.
     */
    public UserInfo2 anchorUser;
    public boolean isFreeCall;
    public ImageView switchCameraButton;
    public RelativeLayout controlsLayout;
    public RelativeLayout inputLayout;
    public TextView nicknameText;
    public TextView countryText;
    public ImageView giftImage;
    public MediaPlayer ringtonePlayer2;
    public TextView coinsText;
    public ImageView hangupButton;
    public ImageView avatarImage;
    public TransableCircleImageView callerAvatarView;
    public TransableCircleImageView hostAvatarView;
    /**
     * Match mode, read from the MatchMode extra. isVirtualCall returns it, and every report entry
     * is skipped while it is true.
     */
    public boolean callAccepted2;
    public ImageView micButton;
    public TextView timerText;
    public String avatarUrl;
    public boolean isCameraOn;
    /**
     * Thread pool created by startMatch and shared by the avatar rotation, the startTimer
     * heartbeat, the heart animation and the connect-failure checks; state 2 and onDestroy shut it
     * down.
     */
    public ScheduledExecutorService scheduler2;
    public Timer durationTimer;
    public ImageView backgroundImage;
    public ImageView blurImage;
    public ExoPlayer player;
    public LinearLayout messageLayout;
    public ConstraintLayout callEndLayout;
    public TransableCircleImageView endAvatarView;
    public TextView endNameText;
    public TextView endDurationText;
    public TextView endCoinsText;
    public TimerTask durationTask;
    public TextView tipText;
    public Integer gender;
    public boolean performActionAfterResume;
    public String pendingMessage;
    /**
     * The inverse of isCallConnected: true when this side placed the call. It chooses Cancelled
     * call or Rejected call on hang-up and UnAnswered call or Missed call on timeout.
     */
    public boolean isOutgoingCall;
    public boolean isRinging;
    /**
     * Set from the server channel check in the two-argument joinChannel; onHangupResult and the
     * 30-tick end of startTimer use it to tell a real call from one that never connected.
     */
    public boolean isCallEstablished;
    /**
     * Set once startTimer either places the match call or gives up, so neither path runs twice;
     * state 1 also sets it.
     */
    public boolean hasCallStarted;
    public boolean callConnected;
    public boolean isVideoPaused;
    /**
     * Index of the waiting message shown next, read through getRemoteUid and reset to 0 at the end
     * of the list.
     */
    public int itemIndex;
    public final Runnable autoHideRunnable;
    public final Runnable hideControlsRunnable;
    public Runnable pendingTask;
    /**
     * True while createChannel waits for its reply; the reply and onCreateChannelError both clear
     * it.
     */
    public boolean callConnected2;
    public ViewGroup videoContainer;
    public LinearLayout bottomBarLayout;
    public boolean hasRemoteJoined;
    public boolean selfHangUp;
    public boolean fromCalledDialog;
    public TransableCircleImageView avatarView;
    public String lastAvatarUrl;
    /**
     * Set when the match page switches to the connecting screen or the failed screen. It stops
     * checkConnectFailure, and OnHangUpObject uses it to choose between a hangup and ending the
     * search.
     */
    public boolean isConnected;
    public ImageView rotatingAvatarImage;
    public TransableCircleImageView matchAvatarView;
    public TransableImageView backgroundImage2;
    public TextView balanceText2;
    public TimerTask animationTimerTask;
    /**
     * Marks that the avatar rotation has shown its first user (read through
     * isAvatarRotationStarted).
     */
    public boolean isCallActive;
    /**
     * Call state driven by setCallState: 0 creating the channel, 1 ringing out, 2 connected, 3
     * hanging up, 4 checking the channel, 5 ringing with vibration and pick-up shown, 6 joining.
     * Other values hide the call controls.
     */
    public int callState2;
    public long lastGiftSentTime;
    public boolean isVideoCall;
    public int callSeconds;
    public final Runnable coinsNotEnoughTask;
        public TimerTask callTimerTask;
        public TextView matchCallCoin;
        public ImageView cameraSwitchIcon;
        public ImageView filterButton;
        public DragViewGroup dragContainer;
        public boolean online;
        public boolean messagesShown;
        public int heartBeatCount;
    /**
     * Despite its name, this holds the peer age (age extra, setPeerAge, callerBean.getAge), which
     * bindUserInfo prints in three views.
     */
    public int callType2;
    /**
     * Free seconds granted for a match call, taken from the pickup event or the match info; state
     * 2 falls back to 20.
     */
    public Integer callFreeSeconds;
    public LinearLayout bottomActionLayout;
    public ImageView iconView;
    public TextView infoText;
    /**
     * Peer nickname, from the name extra or a loaded profile; it is shown, sent with gifts and
     * stored in the local record.
     */
    public String askMessage;
    public LinearLayout mediaLayout;
    public ViewGroup remoteContainer;
    /**
     * Set once the rear-camera config request returns ok; checkCameraStatus switches directly only
     * when this and cameraOn are both true.
     */
    public boolean cameraReady;
    public ImageView previewImage;
    public Boolean callFlag;
    /**
     * Holds the unit price text that state 2 shows in the match countdown, with the VIP price
     * chosen for VIP users.
     */
    public String lastError;
    /**
     * Guards bindUserInfo and setupFollowButton so that the peer details and the follow listener
     * are bound once; isSpeakerOn and setSpeakerOn read and write it.
     */
    public boolean isOnlineFlag;
    /**
     * Camera direction toggle used by switchCamera: it starts false, so the first switch selects
     * the front camera, and each later call alternates.
     */
    public boolean isFinished;
    public Runnable runnable;
    /**
     * Free-time countdown subscription of startFreeRunTimer.
     */
    public Subscription callSubscription;
    /**
     * Subscription of startCallTimer, which ends an outgoing match call that is not accepted
     * within its limit.
     */
    public Subscription callRunSubscription;
    public MediaPlayer mediaPlayer;
    public boolean isCallFinished;
    public LinearLayout bottomPanel;
    public TextView charmText;
    public long[] vibrationPattern;
    public boolean isCameraOff;
    public ImageView callAvatarView2;
    public ImageView bottomAvatarView;
    public TextView badgeView;
    public ImageView closeIcon;
    public View bgMask;
    public TextView matchCallFreeSec;
    /**
     * Read from the mCallingIdentity extra; true means this side was called, which sets
     * isOutgoingCall to false and callRole to 2.
     */
    public boolean isCallConnected;
    public ImageView flashIcon;
    public LinearLayout infoLayout;
    public TextView videoChargeText;
    public ImageView minimizeIcon;
    public String toUserId2;
    public ConstraintLayout cl_evaluation;
    public TextView tv_1v1_tip;
    /**
     * Toggled by each touch-down on the screen to alternate between hiding and showing the chat
     * list.
     */
    public boolean inputContentFraming;
    public long lastGiftTime;
    public boolean giftAnimating;
    public GifDrawable callGifDrawable;
    public ObjectAnimator systemHeadPhotoAnimator;
    public TransableImageView bg_anchorHeadPhoto;
    /**
     * 1 when this side placed the call and 2 when it was called; OnHangUpObject and OnPickupObject
     * branch on it.
     */
    public int callRole;
    public Boolean timeCount;
    public boolean callEnd;
    public boolean soundRecording;
    /**
     * Number of identical gifts sent in a row, shown as xN; it resets to 1 when the gift differs
     * or more than 3 seconds have passed.
     */
    public int giftComboCount;
    /**
     * Set in onDestroy; isPageClosed reads it together with isFinishing.
     */
    public boolean destroyed;
    public Runnable showRightOrderImage;
    public Runnable startShowApprariseView;

    /**
     * Sets starting values and builds the callbacks. The runnables are single final instances so
     * that ThreadUtils.postDelayed and removeCallbacks always refer to the same object; a new
     * instance per post could not be removed.
     */
    public AgoraVideoActivity() {
        Boolean no = Boolean.FALSE;
        hangUpReady = no;
        callState2 = 0;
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
        // With repeat index 1 in state 5, the vibrator waits 200 ms, vibrates 200 ms, pauses 600
        // ms, vibrates 800 ms, and then loops from index 1: 200 on, 600 off, 800 on, 200 off, and
        // so on.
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
        repeatGiftCount = 1;
        imageUrls = new ArrayList<>();
        playIndex = 0;
        // Agora engine callbacks
        rtcEventHandler = new IRtcEngineEventHandler() {
            // Only offline reason 1 hangs up, and it sends hang-up reason 5 to the server for the
            // current channel and peer; any other reason only keeps the exit entry recorded by
            // onUserOffline.
            private void handleHangup(int reason) {
                if (reason == 1) {
                    AgoraVideoActivity activity = AgoraVideoActivity.this;
                    AgoraVideoActivity.notifyCallFailure(activity, AgoraVideoActivity.getChannelName(activity), 5,
                            AgoraVideoActivity.getToUserId(AgoraVideoActivity.this));
                }
            }

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                // Only logs state changes; reconnection is left to the engine.
                super.onConnectionStateChanged(state, reason);
                Log.e("dev \u58f0\u7f51\u8fde\u63a5\u72b6\u6001",
                        "onConnectoionStateChanged->, state->" + state + ", reason->" + reason);
            }

            // The engine does not call this on the UI thread, so the report entry, the server
            // channel check through doOnMessageReceived and the HAD_CALL counter are all posted
            // with runOnUiThread.
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                Log.d("dev", "onJoinChannelSuccess");
                AgoraVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!AgoraVideoActivity.isVirtualCall(AgoraVideoActivity.this)) {
                            AgoraVideoActivity.getCallEventList(AgoraVideoActivity.this)
                                    .add(EventReporter.createReportData(AgoraVideoActivity.getChannelName(AgoraVideoActivity.this),
                                    "join_success", "chatting", "\u52a0\u5165\u9891\u9053\u6210\u529f",
                                    Long.valueOf(System.currentTimeMillis())));
                        }
                        // Passes the numeric uid as a string; onMessageReceived forwards it to the
                        // two-argument joinChannel, whose server check sets isCallEstablished.
                        AgoraVideoActivity.doOnMessageReceived(AgoraVideoActivity.this, channel, "" + uid);
                        // HAD_CALL counts each successful join across calls; onHangupResult treats
                        // the value 1 specially when it decides what to show after the call.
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

            // The remote side joined. The own profile is refreshed off the UI thread, and on the
            // UI thread the remote video is bound, the screen moves to state 2 and hasShownRating
            // is set.
            @Override
            public void onUserJoined(int uid, int elapsed) {
                Log.d("dev", "onUserJoined");
                // refresh the current user's profile in the background
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a ThreadUtils worker because fetchUserInfo is a blocking call; a
                        // null result leaves the stored profile unchanged.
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
                            AgoraVideoActivity.getCallEventList(AgoraVideoActivity.this)
                                    .add(EventReporter.createReportData(AgoraVideoActivity.getChannelName(AgoraVideoActivity.this),
                                    "user_join", "chatting", "\u68c0\u6d4b\u5230\u5bf9\u65b9\u52a0\u5165",
                                    Long.valueOf(System.currentTimeMillis())));
                        }
                        // Binds the peer video to its uid before state 2 makes the call layout
                        // visible, replacing any preview player.
                        AgoraVideoActivity.this.setupRemoteVideo(uid);
                        AgoraVideoActivity.updateProgress(AgoraVideoActivity.this, 2);
                        AgoraVideoActivity.setHasShownRating(AgoraVideoActivity.this, true);
                    }
                });
            }

            // The report entry is added on the engine thread; the hangup itself is posted to the
            // UI thread, and an exception from posting it is only logged.
            @Override
            public void onUserOffline(int uid, int reason) {
                Log.e("dev", "onUserOffline");
                super.onUserOffline(uid, reason);
                if (!AgoraVideoActivity.isVirtualCall(AgoraVideoActivity.this)) {
                    AgoraVideoActivity.getCallEventList(AgoraVideoActivity.this)
                            .add(EventReporter.createReportData(AgoraVideoActivity.getChannelName(AgoraVideoActivity.this), "exit",
                            "chatting", "\u9000\u51fa", Long.valueOf(System.currentTimeMillis())));
                }
                try {
                    AgoraVideoActivity.this.runOnUiThread(() -> handleHangup(reason));
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.e("dev", "onUserOffline hangup error ===> " + e1.getMessage());
                }
            }
        };
        // Fades the chat list from alpha 1 to 0 in 250 ms. Chat touches and new messages post it
        // with a 5-second delay and remove it first, so each new activity restarts the 5 seconds.
        fadeOutRunnable = new Runnable() {
            @Override
            public void run() {
                AgoraVideoActivity activity = AgoraVideoActivity.this;
                AgoraVideoActivity.setFadeAnimator(activity,
                        ObjectAnimator.ofFloat(AgoraVideoActivity.getChatRecyclerView(activity), "alpha", new float[]{1.0F, 0.0F}));
                AgoraVideoActivity.getFadeAnimator(AgoraVideoActivity.this).setDuration(250L);
                AgoraVideoActivity.getFadeAnimator(AgoraVideoActivity.this).start();
            }
        };
        // Also used as coinsNotEnoughTask: one second after a failed gift send it opens the coin
        // store for the peer, unless the page is already destroyed or finishing.
        callTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Removes any other pending post of the same runnable, so several failures in
                // quick succession open the store once.
                ThreadUtils.removeCallbacks(AgoraVideoActivity.getTimeoutRunnable(AgoraVideoActivity.this));
                if (!AgoraVideoActivity.isPageClosed(AgoraVideoActivity.this)) {
                    AgoraVideoActivity activity = AgoraVideoActivity.this;
                    new CoinStoreDialog(activity, AgoraVideoActivity.getToUserId(activity)).show();
                }
            }
        };
        // Hides the tip view and gives the input layout its gray rounded background again.
        hideTipRunnable = new Runnable() {
            @Override
            public void run() {
                AgoraVideoActivity.getTipLayout(AgoraVideoActivity.this).setVisibility(View.INVISIBLE);
                AgoraVideoActivity.getInputLayout(AgoraVideoActivity.this)
                        .setBackgroundResource(com.ao.aoboo.R.drawable.shape_gray_round23_bg);
            }
        };
        // Hides the gift-ask layout (llRequestGift) if it is bound; showTipLayout schedules it 10
        // seconds after each ask.
        hideGiftLayoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (AgoraVideoActivity.getGiftLayout(AgoraVideoActivity.this) != null) {
                    AgoraVideoActivity.getGiftLayout(AgoraVideoActivity.this).setVisibility(View.GONE);
                }
            }
        };
        // autoHideRunnable and coinsNotEnoughTask are the same objects as hideGiftLayoutRunnable
        // and callTimeoutRunnable, so removing either name cancels the shared post.
        autoHideRunnable = hideGiftLayoutRunnable;
        coinsNotEnoughTask = callTimeoutRunnable;
        // Posted 5 seconds after showControls to hide the top bar and the gift-ask layout again.
        hideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                AgoraVideoActivity.this.topBarLayout.setVisibility(View.GONE);
                AgoraVideoActivity.this.bottomControlsLayout.setVisibility(View.GONE);
            }
        };
        // Cancels any pending post of the current pendingTask, then stores the runnable that
        // UserInfoApi.refresh() returns as the new pendingTask, so the next removeCallbacks
        // targets the refreshed task.
        refreshUserRunnable = new Runnable() {
            @Override
            public void run() {
                ThreadUtils.removeCallbacks(AgoraVideoActivity.getPendingTask(AgoraVideoActivity.this));
                AgoraVideoActivity.setRefreshTask(AgoraVideoActivity.this, UserInfoApi.refresh());
            }
        };
        pendingTask = refreshUserRunnable;
    }

    /**
     * Ends the call from the UI. It records an exit or hangup entry, refuses to act while a hangup
     * is in progress, and then either hangs up through the server or just finishes, depending on
     * callState2.
     */
    private void handleExit(String reason) {
        if (callAccepted) {
            if (!callAccepted2) {
                callEvents.add(EventReporter.createReportData(channelName, "hangup", "chatting", reason,
                        Long.valueOf(System.currentTimeMillis())));
            }
        } else if (!callAccepted2) {
            callEvents.add(EventReporter.createReportData(channelName, "exit", "calling", "\u9000\u51fa\u901a\u8bdd\u9875\u9762",
                    Long.valueOf(System.currentTimeMillis())));
        }
        if (!callAccepted2) {
            callEvents.add(EventReporter.createReportData(channelName, "exit", "calling", "\u9000\u51fa\u901a\u8bdd\u9875\u9762",
                    Long.valueOf(System.currentTimeMillis())));
        }
        // Reads the state only after the entries are recorded, so a second tap during state 3
        // still adds entries but shows only the hanging-up toast.
        int state = callState2;
        // state 3: already hanging up
        if (state == 3) {
            ToastUtils2.showToast(getResources().getString(com.ao.aoboo.R.string.hanging_up));
            return;
        }
        // A ringing outgoing call that did not time out counts as cancelled; after a timeout
        // (hangUpReady true), the UnAnswered or Missed status set by startCallTimeout stays.
        if (state == 1 && !hangUpReady) {
            callStatus = "Cancelled call";
        }
        int currentState = callState2;
        // States 1, 2, 4, 5 and 6 have a channel on the server, so they hang up with reason 1;
        // state 0 and any unknown state have nothing to end and finish at once.
        if (currentState != 1 && currentState != 5 && currentState != 6 && currentState != 4 && currentState != 2) {
            finish();
        } else {
            hangup(channelName, 1, toUserId);
        }
    }

    /**
     * With a session profile present it goes to fetchRtcToken; without one it first reloads the
     * profile on an io thread and continues in onUserInfoLoaded2, which checks the balance before
     * joining.
     */
    private void loadPeerAndJoin() {
        if (ChatSession.getInstance().userProfile == null) {
            AgoraVideoActivity activity = this;
            Observable.fromCallable(() -> activity.fetchCurrentUser2()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(az -> activity.onUserInfoLoaded2(az));
        } else {
            // The arguments line up with joinChannel(token, channel, account): the token goes
            // first and the own user id last, whatever fetchRtcToken names its parameters.
            fetchRtcToken(rtcToken, channelName, ChatSession.getInstance().userProfile.getUserId());
        }
    }

    /**
     * Ends the call once. It moves to state 3 right away so later calls return early, then runs
     * two independent io jobs: the server hang-up, which finishes the page through onHangupResult,
     * and the local call record.
     */
    private void hangup(String channel, int handUpReason, String oppositeId) {
        Log.d("dev", "hangup  channelName: " + channel + ", handUpReason: " + handUpReason + ", toUserId: " + oppositeId);
        if (callState2 == 3) {
            return;
        }
        // Setting state 3 before the requests also stops the ringtone and vibration and hides the
        // call controls.
        setCallState(3);
        AgoraVideoActivity activity = this;
        // Any error from the hang-up request goes to onHangupError, which finishes the page just
        // as success may.
        Observable.fromCallable(() -> activity.requestCallStatus(channel, handUpReason, oppositeId)).subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> activity.onHangupResult(handUpReason, b), e -> activity.onHangupError(e));
        // store the finished call as a local record
        Observable.just(1).subscribeOn(Schedulers.io()).map(new Func1<Integer, BroadcasterDetail>() {
            @Override
            public BroadcasterDetail call(Integer integer) {
                // Fetches the call detail from the server for its duration and recommendation
                // list; a null detail means no record is saved and the main-thread step does
                // nothing.
                BroadcasterDetail ak = CallDetailApi.fetchCallDetail(AgoraVideoActivity.this, channel);
                if (ak != null) {
                    CallRecord record = new CallRecord();
                    record.setNickName(AgoraVideoActivity.getOppositeNickName(AgoraVideoActivity.this));
                    record.setEndTime(System.currentTimeMillis());
                    record.setUserId(AgoraVideoActivity.getToUserId(AgoraVideoActivity.this));
                    record.setAvatarUrl(AgoraVideoActivity.getOppositeAvatar(AgoraVideoActivity.this));
                    record.setDuration(TimeUtils.formatDuration(ak.getDuration()));
                    record.setCallType(AgoraVideoActivity.getCallStatus(AgoraVideoActivity.this));
                    // Outside match mode the record is always saved; in match mode it is saved
                    // only when the server reports a duration above 0.
                    if (!AgoraVideoActivity.isVirtualCall(AgoraVideoActivity.this) || ak.getDuration() > 0) {
                        record.save();
                    }
                    // The record is posted on EventBus even when it was not saved, so listeners
                    // still learn about the finished call.
                    EventBus.getDefault().post(record);
                    return ak;
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BroadcasterDetail>() {
            @Override
            public void call(BroadcasterDetail ak) {
                if (ak != null) {
                    Log.e("calltype", "\u901a\u8bdd\u65f6\u95f4\u5b58\u50a8\u6210\u529f");
                    // A cancel with hangUpReady set shows the recommendation list here; this is
                    // the case onHangupResult leaves without finishing, so the page closes here
                    // unless the reason was 4.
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

    public static UserInfo2 setCallerBean(AgoraVideoActivity activity, UserInfo2 callerBean) {
        activity.callerBean = callerBean;
        return callerBean;
    }

    public static VideoCallInfo setCallInfo(AgoraVideoActivity activity, VideoCallInfo callInfo) {
        activity.callInfo = callInfo;
        return callInfo;
    }

    /**
     * Runs the rear-camera check of checkCameraStatus for the drag view flip button.
     */
    public static void refreshCallState(AgoraVideoActivity activity) {
        activity.checkCameraStatus();
    }

    /**
     * Called by the keyboard listener in onCreate with the keyboard height, or with false and 30
     * dp when the keyboard hides.
     */
    public static void updateCallState(AgoraVideoActivity activity, boolean z, int i) {
        activity.setBottomBarMargin(z, i);
    }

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

    /**
     * Returns callAccepted2, the match-mode flag; callers skip report entries when it is true.
     */
    public static boolean isVirtualCall(AgoraVideoActivity activity) {
        return activity.callAccepted2;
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

    public static List getCallEventList(AgoraVideoActivity activity) {
        return activity.callEvents;
    }

    /**
     * Used by the startCallTimeout tick to run the same exit path as a user hang-up.
     */
    public static void requestExit(AgoraVideoActivity activity, String s) {
        activity.handleExit(s);
    }

    public static Boolean getHasFreeCall(AgoraVideoActivity activity) {
        return activity.hasFreeCall;
    }

    public static Subscription getCountdownSubscription(AgoraVideoActivity activity) {
        return activity.countdownSubscription;
    }

    public static VideoCallInfo getCallRecord(AgoraVideoActivity activity) {
        return activity.callInfo;
    }

    /**
     * Returns askMessage, which holds the peer nickname.
     */
    public static String getOppositeNickName(AgoraVideoActivity activity) {
        return activity.askMessage;
    }

    public static Subscription getTimerSubscription(AgoraVideoActivity activity) {
        return activity.timerSubscription;
    }

    /**
     * Returns retryCount, which startLoveAnimation uses as its animation step.
     */
    public static int getElapsedSeconds(AgoraVideoActivity activity) {
        return activity.retryCount;
    }

    /**
     * Returns dragContainer, the draggable local video view whose camera button checkCameraStatus
     * enables and disables.
     */
    public static DragViewGroup getDragView(AgoraVideoActivity activity) {
        return activity.dragContainer;
    }

    public static int setRetryCount(AgoraVideoActivity activity, int i) {
        activity.retryCount = i;
        return i;
    }

    /**
     * Posted on EventBus by onHangupResult in match mode: true when the match countdown was still
     * visible, false when a real call ended.
     */
    public class BooleanHolder {
        public boolean value;

        public BooleanHolder(boolean initialValue) {
            value = initialValue;
        }
    }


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

    /**
     * Hangs up with the given channel, reason and peer; the engine offline path, the 30-tick end
     * of startTimer and the 20-second limit all reach hangup through it.
     */
    public static void notifyCallFailure(AgoraVideoActivity activity, String s, int i, String s1) {
        activity.hangup(s, i, s1);
    }

    public static TextView setTipText(AgoraVideoActivity activity, TextView tipText) {
        activity.tipText = tipText;
        return tipText;
    }

    public static ImageView getGiftImage(AgoraVideoActivity activity) {
        return activity.giftImage;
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

    /**
     * Calls setCallState; the engine callbacks use it to move to state 2 and createChannel uses it
     * to move to state 1.
     */
    public static void updateProgress(AgoraVideoActivity activity, int i) {
        activity.setCallState(i);
    }

    public static boolean setHasShownRating(AgoraVideoActivity activity, boolean hasShownRating) {
        activity.hasShownRating = hasShownRating;
        return hasShownRating;
    }

    /**
     * Hands the join-success callback to onMessageReceived.
     */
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

    public static boolean getCallConnected(AgoraVideoActivity activity) {
        return activity.callConnected;
    }

    public static Runnable getAutoHideRunnable(AgoraVideoActivity activity) {
        return activity.autoHideRunnable;
    }

    public static RelativeLayout getInputLayout(AgoraVideoActivity activity) {
        return activity.inputLayout;
    }

    /**
     * Returns bottomControlsLayout, which is the gift-ask layout (llRequestGift), not the bottom
     * bar.
     */
    public static LinearLayout getGiftLayout(AgoraVideoActivity activity) {
        return activity.bottomControlsLayout;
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

    /**
     * Used by the permission callbacks in onCallClick to continue the join.
     */
    public static void doLoadPeerAndJoin(AgoraVideoActivity activity) {
        activity.loadPeerAndJoin();
    }

    public static String setAvatarUrl(AgoraVideoActivity activity, String avatarUrl) {
        activity.avatarUrl = avatarUrl;
        return avatarUrl;
    }

    /**
     * Stores the waiting-message list in the imageUrls field.
     */
    public static List setMessageHistory(AgoraVideoActivity activity, List imageUrls) {
        activity.imageUrls = imageUrls;
        return imageUrls;
    }

    // Returns the value before incrementing
    public static int incrementItemIndex(AgoraVideoActivity activity) {
        return activity.itemIndex++;
    }

    public static List getMessageHistory(AgoraVideoActivity activity) {
        return activity.imageUrls;
    }

    public static TextView getTimerText(AgoraVideoActivity activity) {
        return activity.timerText;
    }

    public static Timer getDurationTimer(AgoraVideoActivity activity) {
        return activity.durationTimer;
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

    /**
     * Returns avatarImage2, the follow button (user_follow), whose icon shows the follow state.
     */
    public static ImageView getShareButton(AgoraVideoActivity activity) {
        return activity.avatarImage2;
    }

    /**
     * Returns scheduler2, which may be null after state 2 shuts it down.
     */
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

    public static boolean setPerformActionAfterResume(AgoraVideoActivity activity, boolean performActionAfterResume) {
        activity.performActionAfterResume = performActionAfterResume;
        return performActionAfterResume;
    }

    public static String getToUserId(AgoraVideoActivity activity) {
        return activity.toUserId;
    }

    public static String setToUserId(AgoraVideoActivity activity, String s) {
        activity.toUserId = s;
        return s;
    }

    public static ExoPlayer getPlayer(AgoraVideoActivity activity) {
        return activity.player;
    }

    public static EditText getChatInput(AgoraVideoActivity activity) {
        return activity.messageInput;
    }

    /**
     * Blocking request that creates the call channel for the peer id; it runs on an io thread
     * inside createChannel.
     */
    private SocketIoUtils.OnCallObject responseSocket(String channelName) {
        return VideoChannelCreateProtocol.requestCall(this, channelName, callRetryCount);
    }

    /**
     * Joins only when the balance can pay: a paid call with a known balance below unitPrice2 opens
     * the coin store instead. For example, price 60 with 40 coins opens the store, while a free
     * call, a price of 0 or an unknown balance joins.
     */
    private void checkBalanceAndInitSocket() {
        if (!isFreeCall && unitPrice2 > 0 && ChatSession.getInstance().userProfile != null
                && ChatSession.getInstance().userProfile.getAvailableCoins() != null
                && ChatSession.getInstance().userProfile.getAvailableCoins().intValue() < unitPrice2) {
            ToastUtils2.showToast(getResources().getString(com.ao.aoboo.R.string.coins_not_enough));
            new CoinStoreDialog(this, toUserId).show();
        } else {
            try {
                // Any exception from the join is printed and dropped, leaving the page in its
                // current state.
                joinChannel(rtcToken, channelName, ChatSession.getInstance().userProfile.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocking profile fetch for the signed-in user, run on an io thread by loadPeerAndJoin.
     */
    private UserInfo2 fetchCurrentUser2() throws Exception {
        return PriceFormatter.fetchUserInfo(this, ChatSession.getInstance().userProfile.getUserId());
    }

    private void onUserInfoLoaded2(UserInfo2 info) {
        if (info != null) {
            ChatSession.getInstance().userProfile = info;
        }
        // The balance check and join run on the UI thread while the activity is still alive.
        if (!ActivityTracker.isDestroyed(this)) {
            runOnUiThread(this::checkBalanceAndInitSocket);
        }
    }

    /**
     * Blocking server hang-up that returns the server answer; hangup runs it on an io thread.
     */
    private Boolean requestCallStatus(String s, int i, String s2) throws Exception {
        return HandUpApi.handUp(this, s, i, s2);
    }

    /**
     * Decides where the page goes after the server accepts the hang-up. Review packages just
     * finish, match mode reports through BooleanHolder, and an established call leads to the
     * recharge page, the evaluation dialog or a plain finish.
     */
    private void onHangupResult(int i, Boolean aBoolean) {
        Log.d("vcall", "hangup success, finish, aBoolean: " + aBoolean);
        // In match mode, a visible match countdown means the call ended during its free time; this
        // posts true and finishes.
        if (!ChatSession.getInstance().reviewPkg && callAccepted2) {
            if (contentConstraintLayout.getVisibility() == View.VISIBLE) {
                EventBus.getDefault().post(new BooleanHolder(true));
                finish();
                return;
            }
            // A match that never connected finishes here, except for reason 4, whose no-answer
            // dialog finishes the page when it is dismissed.
            if (!isCallEstablished) {
                if (i != 4) {
                    finish();
                }
                return;
            }
            // A real match call posts false and then takes the same path as a direct call.
            EventBus.getDefault().post(new BooleanHolder(false));
        }
        if (!ChatSession.getInstance().reviewPkg && isCallEstablished) {
            Log.v("AgoraVideoActivity", "通话结束检查通话次数" + SpUtils.getInt("HAD_CALL", 0));
            // Unless this was the first call ever (HAD_CALL 1) with the peer seen joining, users
            // who never recharged go to the recharge page and those who did get the evaluation
            // dialog.
            if (SpUtils.getInt("HAD_CALL", 0) != 1 || !hasShownRating) {
                Log.v("AgoraVideoActivity", "通话后的评价弹窗：是否充值"
                        + ChatSession.getInstance().userProfile.getRecharge().toString());
                // Unboxes getRecharge(); both branches finish the page themselves, the recharge
                // page at once and the evaluation dialog when it is dismissed.
                if (!ChatSession.getInstance().userProfile.getRecharge()) {
                    Log.v("vcall 主播引导充值弹窗", "" + ChatSession.getInstance().userProfile.getRecharge());
                    openGoodsPage();
                    return;
                }
                reportAndFinish();
                return;
            }
            ((MyApplication) MyApplication.getInstance()).setPromptTitleValue("商店充值成功弹窗");
        } else {
            // A review package always finishes immediately, whatever the call status.
            if (ChatSession.getInstance().reviewPkg) {
                finish();
                return;
            }
            // A cancel with hangUpReady set stays open here because the record step in hangup
            // closes the page after showing the recommendations.
            String callStatus = this.callStatus;
            if (callStatus != null && callStatus.equals("Cancelled call") && hangUpReady) {
                return;
            }
        }
        finish();
    }

    /**
     * Finishes on any failure, so a failed hang-up request cannot leave the call screen open.
     */
    private void onHangupError(Throwable throwable) {
        Log.d("vcall", "hangup success, finish, throwable: " + throwable);
        finish();
    }

    /**
     * Debounced camera switch: taps that ClickGuard reports as faster than 1000 ms apart are
     * dropped.
     */
    private void onSwitchCameraClick(View view) {
        ClickGuard.setInterval(1000L);
        if (ClickGuard.isFastClick()) {
            return;
        }
        switchCamera();
    }

    /**
     * Pick-up button handler. When permissions are already handled it joins directly; otherwise it
     * asks for camera permissions first.
     */
    private void onCallClick(View view) {
        if (ChatSession.getInstance().permissionsHandled) {
            loadPeerAndJoin();
            return;
        }
        PermissionUtils.requestCameraPermissions(this, new PermissionUtils.ActivityPermissionCallback(this) {
            @Override
            public void onGranted() {
                // Rechecks the permissions after the grant callback; if the check fails, nothing
                // happens and the page stays in its current state.
                if (PermissionCheckUtil.checkPermissions(AgoraVideoActivity.this, PermissionUtils.CAMERA_PERMISSIONS)) {
                    AgoraVideoActivity.doLoadPeerAndJoin(AgoraVideoActivity.this);
                    if (!AgoraVideoActivity.isVirtualCall(AgoraVideoActivity.this)) {
                        AgoraVideoActivity.getCallEventList(AgoraVideoActivity.this)
                                .add(EventReporter.createReportData(AgoraVideoActivity.getChannelName(AgoraVideoActivity.this),
                                "permission_result", "press", "授予", Long.valueOf(System.currentTimeMillis())));
                    }
                }
            }

            @Override
            public void onDeniedCanAskAgain() {
                // A refusal that can still be asked again also goes on to join, so the call
                // proceeds without the permission.
                AgoraVideoActivity.doLoadPeerAndJoin(AgoraVideoActivity.this);
                if (!AgoraVideoActivity.isVirtualCall(AgoraVideoActivity.this)) {
                    AgoraVideoActivity.getCallEventList(AgoraVideoActivity.this)
                            .add(EventReporter.createReportData(AgoraVideoActivity.getChannelName(AgoraVideoActivity.this),
                            "permission_result", "refuse", "拒绝", Long.valueOf(System.currentTimeMillis())));
                }
            }
        });
    }

    /**
     * Hang-up button handler; the exit reason string it passes is the same one the back and close
     * paths use.
     */
    private void onHangupClick(View view) {
        if (isHangingUp) {
            return;
        }
        // The caller cancels an outgoing call; the callee rejects an incoming one
        if (isOutgoingCall) {
            callStatus = "Cancelled call";
            if (!callAccepted2) {
                callEvents.add(EventReporter.createReportData(channelName, "hangup", "calling", "hangup_button",
                        Long.valueOf(System.currentTimeMillis())));
            }
        } else {
            callStatus = "Rejected call";
        }
        handleExit("自己挂断");
    }

    private void onMatchDialogDismissed(DialogInterface dialogInterface) {
        finish();
    }

    /**
     * Runs every second on scheduler2 while the balance is too low to match. On the third tick
     * (count 3 > 2), if a random user has been shown and the screen has not switched yet, it shows
     * the failed screen: ticks at 0, 1 and 2 seconds give counts 1, 2 and 3.
     */
    private void checkConnectFailure() {
        if (++connectFailCount > 2 && !isConnected && anchorUser != null) {
            runOnUiThread(this::showMatchFailed);
        }
    }

    /**
     * Switches the match page to the not-enough-coins screen with the last random user and the own
     * profile. isConnected is set first, so later ticks of checkConnectFailure do nothing.
     */
    private void showMatchFailed() {
        isConnected = true;
        lottieAnimView.setVisibility(View.GONE);
        callerAvatarView.setVisibility(View.GONE);
        connectedLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        remoteNameText.setText(anchorUser.getNickname());
        localNameText.setText(ChatSession.getInstance().userProfile.getNickname());
        balanceText.setText(anchorUser.getNickname());
        startLoveAnimation();
        // The dialog is created before the destroyed check, but it is only shown, together with
        // the avatar loads, while the page is alive.
        Dialog dialog = new MatchFailDialog(getContext());
        if (ActivityTracker.isDestroyed(this)) {
            return;
        }
        Glide.with(getContext()).load(anchorUser.getAvatarUrl()).into(avatarView);
        Glide.with(getContext()).load(anchorUser.getAvatarUrl()).into(remoteAvatar);
        Glide.with(getContext()).load(ChatSession.getInstance().userProfile.getAvatarUrl()).into(meImage);
        dialog.show();
        // The dismiss listener is set after show; closing the dialog finishes the page.
        dialog.setOnDismissListener(this::onMatchDialogDismissed);
    }

    private void onCloseClick(View view) {
        VideoCallInfo info = callInfo;
        // With call info present (a match), closing hangs up that channel with reason 1; any
        // other call ends the way back and the hang-up button end it.
        if (info != null) {
            hangup(info.getChannelName(), 1, callInfo.getToUserId());
        } else {
            handleExit("自己挂断");
        }
    }

    /**
     * Touching the chat list cancels the pending fade-out and shows the list if needed. Lifting
     * the finger schedules a fade 5 seconds later, and returning false lets the list still scroll.
     */
    private boolean onChatTouch(View view, MotionEvent event) {
        ThreadUtils.removeCallbacks(fadeOutRunnable);
        if (chatRecyclerView.getVisibility() != View.VISIBLE) {
            animateMessageList(true, false);
            refreshChatList();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ThreadUtils.postDelayed(fadeOutRunnable, 5000L);
        }
        return false;
    }

    /**
     * Tapping the input shows the chat list when it is not visible.
     */
    private void onChatAreaClick(View view) {
        if (chatRecyclerView.getVisibility() != View.VISIBLE) {
            animateMessageList(true, true);
        }
    }

    // Rejects further input once the text already fills 11 lines
    private CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (messageInput.getLayout() != null && 11 == messageInput.getLayout().getLineCount()) {
            return "";
        }
        // Returning null keeps the typed text as it is.
        return null;
    }

    /**
     * Camera switch without debouncing.
     */
    private void onCameraSwitchClick(View view) {
        switchCamera();
    }

    /**
     * Handles the reply to a gift requested by the peer. A negative balance other than the marker
     * still updates the stored coins before the failure path; a null reply goes straight to the
     * not-enough-coins toast.
     */
    private void onGiftResponse(SocketIoUtils.GiftAskEventObject giftAskEventObject, CoinAmount coinAmount) {
        // Clears the in-flight flag first, so the user can retry after any reply.
        connected = false;
        if (coinAmount != null) {
            int coins = coinAmount.getCoins();
            // -343273 marks a failed request
            if (coins == -343273) {
                ToastUtils2.showToast(getResources().getString(com.ao.aoboo.R.string.network_unavailable));
                return;
            }
            // The stored balance takes the server value before the sign check, so a later balance
            // comparison sees it.
            ChatSession.getInstance().userProfile.setAvailableCoins(coins);
            if (coins >= 0) {
                JSONObject giftJson = new JSONObject();
                try {
                    giftJson.put("giftCode", giftAskEventObject.code);
                    giftJson.put("fromUserName", ChatSession.getInstance().userProfile.getNickname());
                    giftJson.put("toUserName", askMessage);
                } catch (Exception e) {
                    return;
                }
                try {
                    JSONObject eventJson = new JSONObject();
                    eventJson.put("toUserId", toUserId);
                    eventJson.put("content", giftAskEventObject.code);
                    eventJson.put("timestamp", String.valueOf(com.blankj.utilcode.util.TimeUtils.getNowMills()));
                    // The gift is posted as a GiftEventObject, so onMessageEvent(GiftEventObject)
                    // plays the same animation and chat entry as a gift sent from the gift dialog.
                    GiftDialog.GiftEventObject giftEventObject = new Gson()
                            .fromJson(eventJson.toString(), GiftDialog.GiftEventObject.class);
                    EventBus.getDefault().post(giftEventObject);
                } catch (JSONException e) {
                }
                // Hides the ask layout once the requested gift was sent.
                bottomControlsLayout.setVisibility(View.GONE);
                return;
            }
        }
        // The coin store opens one second after the toast through coinsNotEnoughTask.
        Toast.makeText(getContext(), com.ao.aoboo.R.string.coins_not_enough, Toast.LENGTH_SHORT).show();
        ThreadUtils.postDelayed(coinsNotEnoughTask, 1000L);
    }

    /**
     * Stores the translation on the chat item, then refreshes only that row when the adapter still
     * holds it; if it is missing or the row update throws, the whole list is redrawn.
     */
    private void onTranslated(ChatRecordItem chatRecordItem, String translated) {
        chatRecordItem.setTranslateContent(translated);
        int itemPosition = chatAdapter.getItemPosition(chatRecordItem);
        if (itemPosition >= 0) {
            try {
                chatAdapter.notifyItemChanged(itemPosition);
                return;
            } catch (Exception e) {
            }
        }
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Blocking translation of the incoming text, run on an io thread by the chat handler.
     */
    public static String translateMessage(SocketIoUtils.MessageEventObject messageEventObject) throws Exception {
        return TranslateUtils.translate2(messageEventObject.content);
    }

    /**
     * Blocking send of one unit of the requested gift code to the peer in this channel.
     */
    private CoinAmount requestSendGift(SocketIoUtils.GiftAskEventObject giftAskEventObject) throws Exception {
        return GiftApi.sendGift(this, channelName, giftAskEventObject.code, "", 1, toUserId);
    }

    /**
     * Compares the rear-camera cost with the balance: enough coins turns the camera on through
     * checkLoginStatus, otherwise the coin store opens. For example, a cost of 30 with 50 coins
     * proceeds, while 30 with 20 opens the store.
     */
    private void onOpenConfigLoaded(RearCameraConfigBean rearCameraConfigBean) {
        if (rearCameraConfigBean.getOpenCoins() <= ChatSession.getInstance().userProfile.getAvailableCoins().intValue()) {
            checkLoginStatus();
        } else if (!ActivityTracker.isDestroyed(this)) {
            new CoinStoreDialog(this, toUserId).show();
        }
    }

    /**
     * Debounced at 1000 ms. A second request is refused only while the first is still in flight
     * and less than 30 seconds old: a send at 0 s with no reply blocks a tap at 10 s but allows
     * one at 31 s.
     */
    private void onGiftAskClick(SocketIoUtils.GiftAskEventObject giftAskEventObject, View view) {
        ClickGuard.setInterval(1000L);
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (connected && System.currentTimeMillis() - lastGiftSentTime <= 30000L) {
            ToastUtils2.showToast(getResources().getString(com.ao.aoboo.R.string.gift_sending));
            return;
        }
        // Marks the send and its start time before the request, so a double tap that passes the
        // debounce is still refused.
        connected = true;
        lastGiftSentTime = System.currentTimeMillis();
        Observable.fromCallable(() -> requestSendGift(giftAskEventObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(coinAmount -> onGiftResponse(giftAskEventObject, coinAmount));
    }

    /**
     * Blocking server check that the channel can be joined.
     */
    private Boolean checkChannel(String channel) {
        return ChannelApi.checkChannel(this, channel);
    }

    /**
     * Joins only when the channel check returns true; a false result leaves the page in state 4
     * with the controls disabled.
     */
    private void onChannelChecked(String s, String s1, String s2, Boolean valid) {
        if (valid) {
            callStatus = "Incoming call";
            joinChannel(s, s1, s2);
        }
    }

    /**
     * Shows the follow state on the follow button: setupFollowButton passes follow_gray first and
     * like_color second, so a followed peer shows follow_gray and an unfollowed one like_color.
     */
    private void showPreviewBitmap(Bitmap bitmap, Bitmap greenBitmap, Boolean openFilter) {
        if (!ActivityTracker.isDestroyed(this)) {
            (openFilter.booleanValue() ? Glide.with(getContext()).load(bitmap)
                    : Glide.with(getContext()).load(greenBitmap)).into(avatarImage2);
        }
    }

    /**
     * Blocking check of whether the peer is in the follow list; only the single page requested
     * with PageRequest(1000, 1) is searched.
     */
    private Boolean isTargetUserListed() throws Exception {
        List<UserBrief> list = FollowListApi.fetchFollowList(this, new PageRequest(1000, 1));
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUserId().equals(toUserId)) {
                    return Boolean.TRUE;
                }
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Opens the gift dialog for this channel and peer, with a 500 ms debounce.
     */
    private void onGiftButtonClick(View view) {
        ClickGuard.setInterval(500L);
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (!ActivityTracker.isDestroyed(this)) {
            new GiftDialog(getContext(), channelName, toUserId, "video",
                    ChatSession.getInstance().userProfile.getNickname(), askMessage).show();
        }
    }

    /**
     * Records the self hang-up flag, then exits with the same reason string as the hang-up button.
     */
    private void hangUpBySelf(boolean selfHangUp) {
        this.selfHangUp = selfHangUp;
        handleExit("\u81ea\u5df1\u6302\u65ad");
    }

    public static TextView getRemoteNameText(AgoraVideoActivity activity) {
        return activity.remoteNameText;
    }

    public static int setCallSeconds(AgoraVideoActivity activity, int callSeconds) {
        activity.callSeconds = callSeconds;
        return callSeconds;
    }

    /**
     * Counts seconds while a call rings and exits once the limit passes without an earlier
     * timeout. Interval emits 0 after the first second, so with a limit of 30 the tick carrying 30
     * comes about 31 seconds after the start.
     */
    private void startCallTimeout(long timeoutSeconds) {
        // A new timeout replaces the old one, so setCallState and the server estimate event never
        // run two at once.
        Subscription subscription = timerSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        timerSubscription = Observable.interval(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
            @Override
            public void call(Long elapsedTime) {
                Log.d("AgoraCall", "time: " + elapsedTime);
                // After the first firing hangUpReady is true, so later ticks do nothing until the
                // subscription is dropped.
                if (!AgoraVideoActivity.getHangUpReady(AgoraVideoActivity.this) && elapsedTime >= timeoutSeconds) {
                    AgoraVideoActivity activity;
                    String reason;
                    // isRemoteAnswered returns isOutgoingCall: the caller side records UnAnswered
                    // call and the called side records Missed call.
                    if (AgoraVideoActivity.isRemoteAnswered(AgoraVideoActivity.this)) {
                        activity = AgoraVideoActivity.this;
                        reason = "UnAnswered call";
                    } else {
                        activity = AgoraVideoActivity.this;
                        reason = "Missed call";
                    }
                    AgoraVideoActivity.setCallStatus(activity, reason);
                    // No timeout entry is recorded when the channel name holds the busy code, or
                    // in match mode.
                    if (!AgoraVideoActivity.getChannelName(AgoraVideoActivity.this).equals(String.valueOf(VideoChannelCreateProtocol.CODE_BUSY))
                            && !AgoraVideoActivity.isVirtualCall(AgoraVideoActivity.this)) {
                        AgoraVideoActivity.getCallEventList(AgoraVideoActivity.this)
                                .add(EventReporter.createReportData(AgoraVideoActivity.getChannelName(AgoraVideoActivity.this),
                                        "hangup", "calling", "time_out", Long.valueOf(System.currentTimeMillis())));
                    }
                    ToastUtils2.showToast(AgoraVideoActivity.this.getResources()
                            .getString(com.ao.aoboo.R.string.target_busy_10));
                    // Set before requestExit so that handleExit keeps the timeout status rather
                    // than marking the call cancelled.
                    AgoraVideoActivity.setHangUpReady(AgoraVideoActivity.this, Boolean.TRUE);
                    AgoraVideoActivity.requestExit(AgoraVideoActivity.this, "\u5012\u8ba1\u65f6\u6302\u65ad\u901a\u8bdd");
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
        hangUpBySelf(true);
    }

    public static TimerTask getCallTimeoutTask(AgoraVideoActivity activity) {
        return activity.callTimeoutTask;
    }

    /**
     * Channel creation failed with an error: it clears the pending flag, records the failure
     * outside match mode and closes the page.
     */
    private void onCreateChannelError(Throwable throwable) {
        callConnected2 = false;
        Log.d("AgoraCall", "\u521b\u5efa\u901a\u8bdd\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5: " + throwable.getMessage());
        if (!callAccepted2) {
            callEvents.add(EventReporter.createReportData(channelName, "call_resp", "error",
                    "\u521b\u5efa\u901a\u8bdd\u9891\u9053\u5931\u8d25", Long.valueOf(System.currentTimeMillis())));
        }
        finish();
    }

    public static String getLastAvatarUrl(AgoraVideoActivity activity) {
        return activity.lastAvatarUrl;
    }

    public static TimerTask setAnimationTimerTask(AgoraVideoActivity activity, TimerTask animationTimerTask) {
        activity.animationTimerTask = animationTimerTask;
        return animationTimerTask;
    }

    /**
     * Sets up the input, the emoji pages and the button listeners, then starts the call flow that
     * the intent extras ask for; onCreate calls it after all views are bound.
     */
    public final void init() {
        // The price text is updated only when reviewPkg is known and false; a null status skips it.
        if (ChatSession.getInstance().reviewPkg != null && !ChatSession.getInstance().reviewPkg) {
            updatePriceText();
        }
        // Semi-transparent white rounded background for the chat input, with an 18 dp radius.
        messageInput.setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor("#4dffffff"))
                .setRadius(DensityUtils.dp2px(18.0F)).build());
        setupEmojiPanel();
        // answerButton2 is the hang-up button and backgroundImage2 the pick-up button, whatever
        // the field names say.
        answerButton2.setOnClickListener(this::onHangupClick);
        backgroundImage2.setOnClickListener(this::onCallClick);
        giftButton.setOnClickListener(this::onGiftButtonClick);
        // Order of cases: an accepted call is set up directly; state 0 creates a new channel; a
        // call from the called dialog binds the caller and fetches a token with the given
        // channel; any other state is applied as is.
        if (!callAccepted2) {
            int state = callState2;
            if (state == 0) {
                createChannel();
            } else if (fromCalledDialog) {
                resetCallUi();
                fetchRtcToken(rtcToken, channelName, ChatSession.getInstance().userProfile.getUserId());
            } else {
                setCallState(state);
            }
        } else {
            startMatch();
        }
    }

    /**
     * Opens the recharge page with the peer avatar and nickname and closes the call page.
     */
    public final void openGoodsPage() {
        Intent intent = new Intent(getContext(), GoodsWithAvatarActivity.class);
        intent.putExtra("avatarUrl", avatarUrl);
        intent.putExtra("nickName", askMessage);
        intent.putExtra("whichRecycle", "goods");
        startActivity(intent);
        finish();
    }

    /**
     * Stops the waiting-message rotation; the Timer and its task are both cancelled and cleared,
     * so startMessageTimer can create new ones.
     */
    public final void cancelTimers() {
        Timer callTimer = this.callTimer;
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
        // The current avatar slides from x 1 to x -500 pixels while fading from alpha 1 to 0 over
        // 2 seconds, and fillAfter keeps it hidden at the end.
        TranslateAnimation translateAnimation = new TranslateAnimation(1.0F, -500.0F, 1.0F, 0.0F);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(2000L);
        animationSet.setFillAfter(true);
        // The random-user fetch is a blocking call, so it runs on scheduler2; the first run starts
        // at once and the next starts 5 seconds after the previous one ends.
        scheduler2.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                UserInfo2 user = UserInfoApi.fetchRandomUser();
                if (user != null) {
                    AgoraVideoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // From the second user on, the previous avatar goes into the current
                            // image and slides out, showing the new one in the next image
                            // underneath; the first user only fills both images.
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
                                // The anchor avatar follows the rotation only while it is visible
                                // and no matched peer has been loaded.
                                if (AgoraVideoActivity.getRemoteAvatar(AgoraVideoActivity.this) != null
                                        && AgoraVideoActivity.getRemoteAvatar(AgoraVideoActivity.this).getVisibility() == View.VISIBLE
                                        && AgoraVideoActivity.getRemoteUser(AgoraVideoActivity.this) != null
                                        && AgoraVideoActivity.getMatchedUser(AgoraVideoActivity.this) == null) {
                                    Glide.with(AgoraVideoActivity.this.getContext())
                                            .load(user.getAvatarUrl())
                                            .into(AgoraVideoActivity.getRemoteAvatar(AgoraVideoActivity.this));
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
                            AgoraVideoActivity.setLastAvatarUrl(AgoraVideoActivity.this, user.getAvatarMiddleThumbUrl());
                            // The user last shown is the one the match-failed screen names.
                            AgoraVideoActivity.this.anchorUser = user;
                        }
                    });
                }
            }
        }, 0L, 5L, TimeUnit.SECONDS);
    }

    /**
     * Hands the call to the application floating window with its channel and peer details, then
     * closes this page.
     */
    public final void minimizeCall() {
        ((MyApplication) MyApplication.getInstance()).showFloatingWindow(isVideoCall, channelName, avatarUrl, askMessage);
        finish();
    }

    /**
     * Shows the top bar and the gift-ask layout and restarts the 5-second timer that hides them
     * again.
     */
    public final void showControls() {
        topBarLayout.setVisibility(View.VISIBLE);
        bottomControlsLayout.setVisibility(View.VISIBLE);
        ThreadUtils.removeCallbacks(hideControlsRunnable);
        ThreadUtils.postDelayed(hideControlsRunnable, 5000L);
    }


    public final void showTipLayout() {
        // 如果已隐藏则恢复显示
        if (bottomControlsLayout != null) {
            bottomControlsLayout.setVisibility(View.VISIBLE);
        }

        // 重置自动隐藏定时器
        ThreadUtils.removeCallbacks(autoHideRunnable);
        ThreadUtils.postDelayed(autoHideRunnable, 10000); // 10 秒后再次隐藏
    }


        /**
         * Only the alpha of the chat list changes, never its visibility. Showing with
         * enterFromBottom also schedules the fade-out after 5 seconds, while the other cases fade
         * without scheduling one.
         */
        public final void animateMessageList(boolean show, boolean enterFromBottom) {
            if (show && enterFromBottom) {
                // 透明度渐变
                fadeAnimator = ObjectAnimator.ofFloat(chatRecyclerView, "alpha", 0.5f, 1f);
                fadeAnimator.setDuration(250);
                fadeAnimator.start();
                ThreadUtils.removeCallbacks(fadeOutRunnable);
                ThreadUtils.postDelayed(fadeOutRunnable, 5000); // 5 秒后自动淡出

            } else {
                // 收起或普通动画
                if (show) {
                    fadeAnimator = ObjectAnimator.ofFloat(chatRecyclerView, "alpha", 0.5f, 1f);
                } else {
                    fadeAnimator = ObjectAnimator.ofFloat(chatRecyclerView, "alpha", 1f, 0f);
                }
                fadeAnimator.setDuration(250);
                fadeAnimator.start();
            }
        }


        /**
         * Binds the emoji panel to the popup root, the input, the emoji button and the container
         * that moves with it.
         */
        public void initInputPanel() {
            emojiPanelHelper = EmojiPanelHelper.with(this)
                .bindPanelRoot(localVideoLayout)     // 最外层弹出容器
                .bindEditText(messageInput)        // EditText 输入框
                .bindEmojiButton(cameraSwitchIcon) // 切换表情面板
                .bindContentView(chatContainer)    // 动画移动容器
                .build();
            }

        /**
         * 创建通话频道
         */
        public final void createChannel() {
            Log.d("AgoraCall", "createChannel, mToUserId: " + toUserId);
            // State 0 shows the waiting or preview UI and starts the 30-second ring timeout while
            // the channel request runs.
            setCallState(0);
            // Marks the request as pending; setRequestingChannel clears it when the reply arrives.
            callConnected2 = true;
            Observable.just(toUserId)
                    .subscribeOn(Schedulers.io())
                    .map(s ->
                            responseSocket(s)
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(callObject -> {
                        setRequestingChannel(this, false);
                        Log.d("AgoraCall", "createChannel: " + callObject);
                        if (null != callObject) {
                            // The busy code (CODE_BUSY) comes back in the channelName field to
                            // mean the callee is busy. The busy case is only logged here, and the
                            // code below still stores that value as the channel name and advances
                            // progress to 1.
                            if (callObject.channelName.equals(String.valueOf(VideoChannelCreateProtocol.CODE_BUSY))) {
                                getCallEventList(this).add(EventReporter.createReportData(getChannelName(this), "call_resp", "calling user is busy", "创建通话频道失败", System.currentTimeMillis()));
                            } else {//创建频道成功
                                setRtcToken(this, callObject.rtcToken);
                                Log.d("AgoraCall", "createChannel mRtcToken received");
                                if (!isVirtualCall(this)) {
                                    getCallEventList(this).add(EventReporter.createReportData(getChannelName(this), "call_resp", "ok", "创建通话频道成功", System.currentTimeMillis()));
                                }
                            }
                            // Both a real channel and the busy code move the screen to state 1,
                            // where the ringtone and the timeout run.
                            setChannelName(this, callObject.channelName);
                            updateProgress(this, 1);
                        } else {//创建频道失败
                            if (!isVirtualCall(this)) {
                                getCallEventList(this).add(EventReporter.createReportData(getChannelName(this), "call_resp", "error", "创建通话频道失败", System.currentTimeMillis()));
                            }
                        }
                    }, e -> onCreateChannelError(e));
        }

        /**
         * Colors a price line made of name, suffix and remainder. For example, with name Price  (6
         * characters) and suffix 60, the bold gold spans cover characters 6 to 8, and the
         * remainder span runs from 8 to the end of fullText.
         */
        public final SpannableStringBuilder buildColoredText(String fullText, String name, String suffix) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(fullText);
            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.white, getTheme()));
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.golden_r_1, getTheme()));

            // 白色开头部分
            spannable.setSpan(whiteSpan, 0, name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // 金色部分
            spannable.setSpan(yellowSpan, name.length(), name.length() + suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 加粗金色部分
            spannable.setSpan(new StyleSpan(Typeface.BOLD), name.length(), name.length() + suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 白色剩余部分
            int remainStart = name.length() + suffix.length();
            // The remaining white span starts where the gold span ends and runs to the end of fullText.
            spannable.setSpan(whiteSpan, remainStart, fullText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The spans depend on fullText starting with name followed by suffix, as
            // updatePriceText builds it.
            return spannable;
        }

        /**
         * Loads the matched peer on an io thread and, on the UI thread, makes it the current peer.
         * Only a profile with an avatar URL is accepted, so a profile without one leaves
         * callerBean unset and startTimer keeps waiting.
         */
        public final void loadTargetUser(String targetUserId) {
            try {
                Observable.just(1)
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<Integer, UserInfo2>() {
                            @Override
                            public UserInfo2 call(Integer integer) {
                                return PriceFormatter.fetchUserInfo(AgoraVideoActivity.this, targetUserId);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<UserInfo2>() {
                            @Override
                            public void call(UserInfo2 callObject) {
                                AgoraVideoActivity activity = AgoraVideoActivity.this;
                                if (callObject != null && callObject.getAvatarUrl() != null) {
                                    setCallerInfo(activity, callObject);
                                    // Points toUserId at the matched peer so gifts, chat, follow
                                    // and hangup target this user.
                                    setToUserId(activity, getCallerInfo(activity).getUserId());
                                    setToUserId(activity, getCallerInfo(activity).getUserId());
                                    if (getRemoteAvatar(activity) != null && getRemoteAvatar(activity).getVisibility() == View.VISIBLE) {

                                        if (!ActivityTracker.isDestroyed(activity)) {
                                            Glide.with(activity.getContext())
                                                    .load(getCallerInfo(activity).getAvatarUrl())
                                                    .into(getRemoteAvatar(activity));

                                        }
                                    }
                                    if (getRemoteNameText(activity) != null && getRemoteNameText(activity).getVisibility() == View.VISIBLE) {
                                        getRemoteNameText(activity).setText(String.valueOf(getCallerInfo(activity).getNickname()));
                                    }

                                    if (getCallerInfo(activity) != null) {
                                        setAvatarUrl(activity, getCallerInfo(activity).getAvatarUrl());
                                        setPeerAge(activity, getCallerInfo(activity).getAge());
                                        setGender(activity, getCallerInfo(activity).getGender());
                                        setCountry(activity, getCallerInfo(activity).getCountry());

                                        // VIP users pay the peer VIP price; a null price is stored
                                        // as 0 by setUnitPrice.
                                        setUnitPrice(activity, getCallerInfo(activity).getUnitPrice());
                                        if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getVip() != null && ChatSession.getInstance().userProfile.getVip()) {
                                            setUnitPrice(activity, getCallerInfo(activity).getVipUnitPrice());
                                        }

                                        setPeerNickname(activity, getCallerInfo(activity).getNickname());
                                        // isSpeakerOn reads isOnlineFlag, so the details and the
                                        // follow button are bound only on the first loaded peer.
                                        if (!isSpeakerOn(activity)) {
                                            setSpeakerOn(activity, true);
                                            activity.bindUserInfo();
                                            activity.setupFollowButton();
                                        }
                                    }
                                }
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns true when it has already redirected and finished, so callers stop right away.
         */
        public final boolean checkUserInfo() {
            if (ChatSession.getInstance().userProfile == null
                    || ChatSession.getInstance().reviewPkg == null) {
                // Without a profile or a review-package flag the call cannot go on, so the task is
                // cleared and the app restarts from the splash screen.
                ToastUtils2.showToast(getResources().getString(R.string.user_information_invalid));
                Intent intent = new Intent(this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return true;
            }
            return false;
        }

        /**
         * Acts only when a focused view has a window token: it hides the soft keyboard and closes
         * the emoji panel.
         */
        public void hideKeyboard() {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                if (null != inputMethodManager) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (null != emojiPanelHelper) {
                    emojiPanelHelper.setEmojiPanelVisible(false);
                }
            }
        }

        //      在这里拨打视频
        public final void startCall() {
            callAccepted = true;
            // The channel is joined only when the session reviewPkg flag is false. The check unboxes
            // a Boolean, so a null reviewPkg flag throws here.
            if (!ChatSession.getInstance().reviewPkg) {
                joinChannel(rtcToken, channelName, ChatSession.getInstance().userProfile.getUserId());
            }
        }

        /**
         * Returns true after redirecting to the splash screen when the session lacks balanceInfo
         * or callRecord, which startMatch needs for its price comparison.
         */
        public final boolean checkStrategyInfo() {
            if (ChatSession.getInstance().balanceInfo == null
                    || ChatSession.getInstance().callRecord == null) {
                ToastUtils2.showToast(getResources().getString(R.string.flash_chat_strategy_invalid));
                Intent intent = new Intent(this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return true;
            }
            return false;
        }

        /**
         * Creates the RTC engine, shows the local camera in the draggable view and joins with the
         * user account string. From here on, rtcEventHandler reports the join and the peer.
         */
        public final void joinChannel(String token, String channelName, String keyUsername) {
            try {
                ChatSession.getInstance().muted = true;
                // State 6 stops the ringtone and vibration and shows the answer controls disabled
                // while the join runs.
                setCallState(6);
                rtcEngine = RtcEngine.create(getBaseContext(), ChatSession.getInstance().agoraAppId, rtcEventHandler);
                rtcEngine.enableVideo();
                // This view shows the local camera: setupLocalVideo binds it with uid 0, and the
                // peer gets a separate SurfaceView in setupRemoteVideo.
                TextureView remoteView = RtcEngine.CreateTextureView(getBaseContext());
                remoteView.setOutlineProvider(new RoundedOutlineProvider(10.0F));
                remoteView.setClipToOutline(true);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                dragContainer.contentFrame.addView(remoteView, params);
                rtcEngine.setupLocalVideo(new VideoCanvas(remoteView, Constants.RENDER_MODE_HIDDEN, 0));
                Log.d("AgoraCall", "joinChannel\uff0c channelName\uff1a " + channelName + ", userId: " + keyUsername);
                // joinChannelWithUserAccount takes the user id string as the account; the
                // server-side checks after onJoinChannelSuccess use the numeric uid the engine
                // reports.
                rtcEngine.joinChannelWithUserAccount(token, channelName, keyUsername);
            } catch (Exception e) {
                Log.d("AgoraCall", "joinChannel error\uff1a" + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Fills the emoji pager from page 0 and links its page dots to bottomBar.
         */
        public final void setupEmojiPanel() {
            EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(this);
            emojiPager.setAdapter(emojiPagerAdapter);

            // 设置表情点击监听器
            emojiPagerAdapter.setListener(emoji -> {
                // The del entry sends a KEYCODE_DEL key down to the input, so it deletes like the
                // keyboard backspace; any other entry is appended as text.
                if ("del".equals(emoji)) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    getChatInput(this).onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else {
                    getChatInput(this).append(emoji);
                }
            });
            emojiPager.setCurrentItem(0);
            emojiPagerAdapter.bindIndicator(emojiPager, bottomBar);
        }


        /**
         * Match heartbeat, once per second on scheduler2. It places the call once a peer is loaded
         * after the third tick, or ends the search at tick 30.
         */
        public final void startTimer() {
            scheduler2.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    AgoraVideoActivity activity = AgoraVideoActivity.this;
                    incrementHeartBeat(activity);
                    // Checked after the increment: the first tick gives 1, so a peer loaded at the
                    // start is called on the third tick (count 3); a peer loaded at 10 s is called
                    // on the next tick.
                    if (getHeartBeat(activity) > 2 && !hasCallStarted(activity) && getCallerInfo(activity) != null) {
                        setCallStarted(activity, true);
                        runOnUiThread(() -> activity.startOutgoingCall());
                    } else if (getHeartBeat(activity) >= 30 && !hasCallStarted(activity)) {
                        // 30 秒仍未接通则结束通话
                        setCallStarted(activity, true);
                        // Reached at count 30, or at once after requestQuickMatch or
                        // OnHangUpObject set the count to 30; the next tick then gives 31 and
                        // takes this path.
                        runOnUiThread(() -> {
                            if (!ActivityTracker.isDestroyed(activity)) {
                                if (!getCallEstablished(activity)) {
                                    // Falls back to the channel of the match info when no channel
                                    // name is set yet.
                                    if (getChannelName(activity) == null && getCallRecord(activity) != null) {
                                        setChannelName(activity, getCallRecord(activity).getChannelName());
                                    }
                                    // Reason 4 makes onHangupResult skip its own finish; the
                                    // no-answer dialog closes the page when it is dismissed.
                                    notifyCallFailure(activity, getChannelName(activity), 4, getToUserId(activity));
                                    // 提示未接通，关闭后结束页面
                                    MatchNoAnswerDialog webDialog = new MatchNoAnswerDialog(activity);
                                    webDialog.show();
                                    webDialog.setOnDismissListener(dialogInterface -> finish());
                                    return;
                                }
                                // A call that did get established just closes the page here.
                                finish();
                            } else {
                                finish();
                            }
                        });
                    }
                }
            }, 0, 1, TimeUnit.SECONDS);

        }

    /**
     * Turns a found match into an outgoing call. It switches the match page to the connecting
     * screen, copies channel, token and peer details, starts the 20-second limit and then joins
     * through startCall.
     */
    public final void startOutgoingCall() {

        if (checkUserInfo()) return;
        // State 1 starts the ringtone; because callAccepted is still false here, it also starts
        // the 30-second ring timeout.
        setCallState(1);
        // Stops the waiting-message rotation, which the connecting screen no longer shows.
        cancelTimers();

        lottieAnimView.setVisibility(View.GONE);
        callerAvatarView.setVisibility(View.GONE);

        connectingLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        connectingText.setText(R.string.connecting);
        localNameText.setText(ChatSession.getInstance().userProfile.getNickname());

        // The heart animation needs a live scheduler; after state 2 has shut it down, it is not
        // started.
        if (!scheduler2.isShutdown()) {
            startLoveAnimation();
        }

        if (ActivityTracker.isDestroyed(this)) {
            return;
        }

        // Prefers the matched peer; without one, the last random user from the avatar rotation is
        // shown.
        if (callerBean != null) {
            Glide.with(getContext())
                    .load(callerBean.getAvatarUrl())
                    .into(remoteAvatar);
        } else {
            Glide.with(getContext())
                    .load(anchorUser.getAvatarUrl())
                    .into(remoteAvatar);
        }

        Glide.with(getContext())
                .load(ChatSession.getInstance().userProfile.getAvatarUrl())
                .into(meImage);

        if (callerBean != null) {
            remoteNameText.setText(callerBean.getNickname());
        } else {
            remoteNameText.setText(anchorUser.getNickname());
        }

        // isConnected stops checkConnectFailure from showing the failed screen over the connecting
        // screen.
        isConnected = true;
        callStatus = "Outgoing call";

        // The match info supplies the channel and token that startCall joins with.
        if (callInfo != null) {
            callState2 = 1;
            channelName = callInfo.getChannelName();
            rtcToken = callInfo.getRtcToken();
        }
        // Copies the matched peer into the fields that bindUserInfo, pricing and the call record
        // use, with the VIP price for VIP users.
        if (callerBean != null) {
            avatarUrl = callerBean.getAvatarUrl();
            callType2 = callerBean.getAge();
            gender = callerBean.getGender();
            country = callerBean.getCountry();
            unitPrice2 = callerBean.getUnitPrice();
            if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getVip() != null) {
                if (ChatSession.getInstance().userProfile.getVip()) {
                    unitPrice2 = callerBean.getVipUnitPrice();
                }
            }
            askMessage = callerBean.getNickname();

            if (!isOnlineFlag) {
                isOnlineFlag = true;
                bindUserInfo();
                setupFollowButton();
            }
        }
        // The outgoing match call gets 20 seconds to be accepted before startCallTimer ends it.
        startCallTimer(20);

        // When permissions were not handled yet, a camera permission request is made and both of its
        // callbacks end the call instead of starting it; startCall() runs only once they were.
        if (!ChatSession.getInstance().permissionsHandled) {
            PermissionUtils.requestCameraPermissions(this, new PermissionUtils.ActivityPermissionCallback(this) {
                @Override
                public void onDeniedCanAskAgain() {
                    AgoraVideoActivity.endCall(AgoraVideoActivity.this);
                }
                @Override
                public void onGranted() {
                    AgoraVideoActivity.endCall(AgoraVideoActivity.this);
                }
            });
            return;
        }
        // With permissions already handled it joins at once.
        startCall();
    }

    /**
     * Second step after joining: on an io thread it checks the engine uid and then the channel
     * with the server, and the channel answer becomes isCallEstablished.
     */
    public final void joinChannel(String channelName, String userId) {
        Log.e("vcall通话状态", "加入频道");
        // Observable.just emits on the caller's thread; observeOn moves the blocking map onto an
        // io thread.
        Observable.just(channelName)
                .observeOn(Schedulers.io())
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // Only the channel answer is used; the uid check result is dropped.
                        AgoraUidApi.checkAgoraUid(AgoraVideoActivity.this, userId);
                        return ChannelApi.checkChannel(AgoraVideoActivity.this, s);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        Log.e("vcall通话状态", "加入频道" + aBoolean);
                        setCallEstablished(AgoraVideoActivity.this, aBoolean);
                    }
                });
    }

    /**
     * Shows the rear-camera offer with its config; confirming runs the coin comparison in
     * onOpenConfigLoaded.
     */
    public final void showUserDialog(RearCameraConfigBean data) {
        OpenCameraDialog dialog = OpenCameraDialog.create(this, data);
        dialog.show();

        AgoraVideoActivity act = AgoraVideoActivity.this;

        dialog.setOnConfirmListener(() -> act.onOpenConfigLoaded(data));
    }

    /**
     * Shows the server's waiting messages one by one every 5 seconds, starting at once, on a
     * java.util Timer whose task posts each change to the UI thread.
     */
    public final void startMessageTimer() {
        // A new Timer and task are created on each call; cancelTimers stops them.
        callTimer = new Timer();
        callTimeoutTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The remote-uid field is used as the index into the message list: it is
                        // shown, incremented, and reset to 0 once it equals the list size, so the
                        // messages repeat in order.
                        getWaitingText(AgoraVideoActivity.this).setText((CharSequence) getMessageHistory(AgoraVideoActivity.this).get(getRemoteUid(AgoraVideoActivity.this)));

                        incrementItemIndex(AgoraVideoActivity.this);

                        if (getRemoteUid(AgoraVideoActivity.this) == getMessageHistory(AgoraVideoActivity.this).size()) {
                            setRemoteUid(AgoraVideoActivity.this, 0);
                        }
                    }
                });
            }
        };

        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, List<String>>() {
                    @Override
                    public List<String> call(Integer integer) {
                        List<String> messageList = PageStringApi.fetchStringList();

                        if (messageList != null && !messageList.isEmpty()) {
                            setMessageHistory(AgoraVideoActivity.this, messageList);
                        }

                        // Returns the current list, which may be the earlier one when the server
                        // gave nothing.
                        return getMessageHistory(AgoraVideoActivity.this);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> strings) {
                        // With an empty list the task is never scheduled, so the waiting text does
                        // not change.
                        if (!getMessageHistory(AgoraVideoActivity.this).isEmpty()) {
                            getCallTimer(AgoraVideoActivity.this).schedule(getCallTimeoutTask(AgoraVideoActivity.this), 0, 5000);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils2.showToast(getResources().getString(R.string.Server_error));
                    }
                });
    }

    /**
     * Checks the channel and joins it if free. The first argument reaches joinChannel as the token
     * and the third as the user account, whatever the parameter names say.
     */
    public final void fetchRtcToken(final String callerId, final String channelName, final String rtcToken) {

        // State 4 shows the pick-up and hang-up buttons disabled until the check and the join go
        // on.
        setCallState(4);

        AgoraVideoActivity act = AgoraVideoActivity.this;

        Observable.just(channelName)
                .subscribeOn(Schedulers.io())
                .map(channel -> act.checkChannel(channel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(free -> act.onChannelChecked(callerId, channelName, rtcToken, free));
    }

    /**
     * Flip button of the local view. It switches directly when the rear camera is already allowed;
     * otherwise it asks the server for the rear-camera config and either switches or offers the
     * paid option.
     */
    public final void checkCameraStatus() {

        if (cameraOn && cameraReady) {
            switchCamera();
            return;
        }

        // Disables the camera button while the request runs; onComplete enables it again.
        dragContainer.getCameraButton().setEnabled(false);
        ApiClient.getInstance()
                .createService(ApiService.class)
                .getRearCameraConfig()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(AgoraVideoActivity.this)))
                .subscribe(new ApiObserver<BaseBean<RearCameraConfigBean>>() {
                    @Override public void onSubscribe(Disposable d) {}
                    @Override public void onError(Throwable e) {}

                    @Override
                    public void onNext(BaseBean<RearCameraConfigBean> response) {
                        // The answered flag is set from isOpenCamera before isOk is checked, so a
                        // failed response that carries data still updates it.
                        if (response.getData() != null) {
                            setAnswered(AgoraVideoActivity.this, response.getData().isOpenCamera());
                        }
                        if (response.isOk()) {
                            // An ok reply marks the config as loaded, so the next tap can switch
                            // directly once the camera is allowed.
                            setRemoteJoined(AgoraVideoActivity.this, true);
                            if (response.getData().isOpenCamera()) {
                                resumeCall(AgoraVideoActivity.this);
                                setAnswered(AgoraVideoActivity.this, true);
                                return;
                            }
                            // When the rear camera is not open, it shows the offer dialog with its
                            // price instead of switching.
                            AgoraVideoActivity.onBillingReceived(AgoraVideoActivity.this, response.getData());
                            setAnswered(AgoraVideoActivity.this, false);
                        }
                    }

                    @Override public void onComplete() {
                        getDragView(AgoraVideoActivity.this).getCameraButton().setEnabled(true);
                    }
                });
    }

    /**
     * Moves the screen to a call state. Every state starts from the same baseline, with the local
     * view, both call buttons and the waiting layout hidden and the buttons enabled, and each case
     * then shows its own views. Only cases that break (0, and 1 or 5 before the call is accepted)
     * restart the 30-second ring timeout.
     */
    public final void setCallState(int state) {
        Log.d("vcall", "currentChannelName: " + channelName + ", state: " + state);
        callState2 = state;

        dragContainer.setVisibility(View.GONE);
        backgroundImage2.setVisibility(View.GONE);
        answerButton2.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);

        // Enabling the buttons again here undoes the disabling done by states 4 and 6.
        backgroundImage2.setEnabled(true);
        answerButton2.setEnabled(true);

        switch (callState2) {
            // Before the call: a non-empty media list plays in the preview player, otherwise the
            // waiting layout shows; the peer details are bound once.
            case 0:
                dragContainer.setVisibility(View.GONE);
                backgroundImage2.setVisibility(View.GONE);
                answerButton2.setVisibility(View.GONE);
                if (!mediaItems.isEmpty()) {
                    initPlayerView();
                    contentLayout.setVisibility(View.VISIBLE);
                    hintText.setVisibility(View.VISIBLE);
                    waitingLayout.setVisibility(View.GONE);
                } else {
                    waitingLayout.setVisibility(View.VISIBLE);
                }
                resetCallUi();
                break;
            case 1:
                // The ringtone player is recreated when another state has released it; otherwise
                // it only restarts if stopped.
                if (ringtonePlayer2 == null) {
                    ringtonePlayer2 = MediaPlayer.create(getContext(), R.raw.ringring);
                    ringtonePlayer2.setLooping(true);
                    ringtonePlayer2.start();
                } else if (!ringtonePlayer2.isPlaying()) {
                    ringtonePlayer2.start();
                }
                // Only a call not yet accepted shows the hang-up button and the price and restarts
                // the timeout; an accepted call returns with the ringtone playing.
                if (!callAccepted) {
                    hasCallStarted = true;

                    dragContainer.setVisibility(View.GONE);
                    backgroundImage2.setVisibility(View.GONE);

                    if (mediaItems.isEmpty()) {
                        waitingLayout.setVisibility(View.VISIBLE);
                    }

                    if (ChatSession.getInstance().reviewPkg != null) {
                        if (!ChatSession.getInstance().reviewPkg) {
                            updatePriceText();
                        }
                    }
                    answerButton2.setVisibility(View.VISIBLE);
                    break;
                }
                return;
            // Connected: it stops ringtone and vibration, shows the local view, chat bar, gift
            // button and peer video, and drops the ring timeout.
            case 2:
                if (ringtonePlayer2 != null) {
                    ringtonePlayer2.stop();
                    ringtonePlayer2.release();
                    ringtonePlayer2 = null;
                }
                if (VibratorUtil.getInstance().getVibrator() != null) {
                    VibratorUtil.getInstance().getVibrator().cancel();
                }
                dragContainer.setVisibility(View.VISIBLE);
                bottomActionLayout.setVisibility(View.VISIBLE);
                giftButton.setVisibility(View.VISIBLE);

                backgroundImage2.setVisibility(View.GONE);
                answerButton2.setVisibility(View.GONE);
                waitingLayout.setVisibility(View.GONE);
                remoteContainer.setVisibility(View.VISIBLE);

                if (timerSubscription != null) {
                    timerSubscription.unsubscribe();
                    timerSubscription = null;
                }
                // Only a match call that startCall accepted reaches the free-time setup.
                if (callAccepted) {
                    boolean b = false;

                    if (ChatSession.getInstance().userProfile != null) {
                        if (ChatSession.getInstance().userProfile.getVip() != null) {
                            b = ChatSession.getInstance().userProfile.getVip();
                        }
                    }

                    contentConstraintLayout.setVisibility(View.VISIBLE);

                    // Without a matched peer, lastError keeps its earlier value and the price from
                    // the match info is used when it is empty.
                    if (callerBean != null) {
                        if (b) {
                            lastError = String.valueOf(callerBean.getVipUnitPrice());
                        } else {
                            lastError = String.valueOf(callerBean.getUnitPrice());
                        }
                    }

                    if (lastError.isEmpty()) {
                        if (callInfo.getUnitPrice() != null) {
                            lastError = String.valueOf(callInfo.getUnitPrice());
                        }
                    }
                    matchCallCoin.setText(lastError);

                    // Free seconds come from the pickup event first, then the match info, and 20
                    // otherwise.
                    if (callFreeSeconds == null) {
                        if (callInfo != null) {
                            if (callInfo.getCallFreeSeconds() != null) {
                                callFreeSeconds = callInfo.getCallFreeSeconds();
                            }
                        }
                    }
                    // 取不到免费时长时默认 20 秒
                    if (callFreeSeconds == null) {
                        callFreeSeconds = 20;
                    }

                    // For example, with 20 free seconds the countdown shows 20s down to 1s and
                    // then checks the balance.
                    startFreeRunTimer(callFreeSeconds);

                    if (overlayLayout != null) {
                        overlayLayout.setVisibility(View.GONE);
                    }
                    if (callContainer != null) {
                        callContainer.setVisibility(View.VISIBLE);
                    }
                    // Shutting down scheduler2 ends the avatar rotation, the heartbeat, the heart
                    // animation and the failure checks, which all run on it.
                    if (scheduler2 != null) {
                        scheduler2.shutdown();
                        scheduler2 = null;
                        return;
                    }
                }
                return;
            // Hanging up: it stops ringtone and vibration, hides the call views and the price
            // hint, and keeps the peer details bound.
            case 3:
                if (ringtonePlayer2 != null) {
                    ringtonePlayer2.stop();
                    ringtonePlayer2.release();
                    ringtonePlayer2 = null;
                }
                if (VibratorUtil.getInstance().getVibrator() != null) {
                    VibratorUtil.getInstance().getVibrator().cancel();
                }

                dragContainer.setVisibility(View.GONE);
                backgroundImage2.setVisibility(View.GONE);
                waitingLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.INVISIBLE);
                resetCallUi();

                answerButton2.setVisibility(View.GONE);
                return;
            // Checking the channel (4) or joining (6): before acceptance the pick-up and hang-up
            // buttons stay visible but disabled, so they cannot start a second join.
            case 4:
            case 6:
                if (ringtonePlayer2 != null) {
                    ringtonePlayer2.stop();
                    ringtonePlayer2.release();
                    ringtonePlayer2 = null;
                }
                if (VibratorUtil.getInstance().getVibrator() != null) {
                    VibratorUtil.getInstance().getVibrator().cancel();
                }

                if (!callAccepted) {
                    dragContainer.setVisibility(View.GONE);
                    if (mediaItems.isEmpty()) {
                        waitingLayout.setVisibility(View.VISIBLE);
                    }
                    backgroundImage2.setVisibility(View.VISIBLE);
                    answerButton2.setVisibility(View.VISIBLE);
                    backgroundImage2.setEnabled(false);
                    answerButton2.setEnabled(false);
                }
                return;
            // Ringing with vibration: the ringtone restarts only if the player still exists, and
            // the pattern repeats until another state cancels the vibrator.
            case 5:
                if (ringtonePlayer2 != null && !ringtonePlayer2.isPlaying()) {
                    ringtonePlayer2.start();
                }
                if (VibratorUtil.getInstance().getVibrator() != null) {
                    VibratorUtil.getInstance().getVibrator().cancel();
                    VibratorUtil.getInstance().getVibrator().vibrate(vibratePattern, 1);
                }

                if (!callAccepted) {
                    dragContainer.setVisibility(View.GONE);
                    backgroundImage2.setVisibility(View.VISIBLE);
                    answerButton2.setVisibility(View.VISIBLE);

                    waitingLayout.setVisibility(View.VISIBLE);

                    resetCallUi();

                    if (ChatSession.getInstance().reviewPkg != null) {
                        if (!ChatSession.getInstance().reviewPkg) {
                            updatePriceText();
                        }
                    }
                    break;
                }
                return;
            // An unknown state returns with only the baseline applied and no timeout.
            default:
                return;
        }
        // Reached by states 0, 1 and 5 before acceptance; each restarts the 30-second timeout,
        // which replaces any previous one.
        startCallTimeout(30);
    }

    /**
     * Report dialog for the peer, shown from the report icon.
     */
    public final void showInfoDialog() {
        ReportDialogUtils.createReportDialog(this, toUserId).show();
    }

    /**
     * Despite its name, this asks the server to open the rear camera. A true answer switches the
     * camera, and code 10010003 signs the user out and restarts from the splash screen.
     */
    public final void checkLoginStatus() {
        ApiClient.getInstance()
                .createService(ApiService.class)
                .openRearCamera(ApiClient.toJsonBody(new Object()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(AgoraVideoActivity.this)))
                .subscribe(new ApiObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean response) {
                        if (response.isOk()) {
                            // 成功
                            if (response.getData() instanceof Boolean) {
                                if ((boolean) response.getData()) {
                                    resumeCall(AgoraVideoActivity.this);
                                }
                            }
                        } else {
                            if (response.getCode() != null) {
                                if (response.getCode() == 10010003) {
                                    Intent intent = new Intent(AgoraVideoActivity.this, SplashActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    SpUtils.putBoolean("has_login", false);
                                    finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Alternates the capture direction on each call; the first call selects the front camera
     * because isFinished starts false.
     */
    public final void switchCamera() {
        if (isFinished) {
            rtcEngine.setCameraCapturerConfiguration(new CameraCapturerConfiguration(CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_AUTO, CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_REAR));
            isFinished = false;
        } else {
            rtcEngine.setCameraCapturerConfiguration(new CameraCapturerConfiguration(CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_AUTO, CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT));
            isFinished = true;
        }
    }

    public void resetCallUi() {
        // The target user's details (from the intent) are bound once, as startOutgoingCall and
        // loadTargetUser bind them for a match.
        if (!isOnlineFlag) {
            isOnlineFlag = true;
            bindUserInfo();
            setupFollowButton();
        }
    }

    /**
     * Sends the chat text to the peer over both the socket and a Rong command message, then adds
     * it to the list as an own item (type 1) and clears the input.
     */
    public final void sendChatMessage() {
        // Only the blank check uses the trimmed text; the untrimmed text is the one that is sent
        // and shown.
        String trim = messageInput.getText().toString().trim();
        if (trim.isEmpty()) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        String str = this.toUserId;
        String obj = messageInput.getText().toString();
        String valueOf = String.valueOf(com.blankj.utilcode.util.TimeUtils.getNowMills());
        try {
            jSONObject.put("toUserId", str);
            jSONObject.put("content", obj);
            jSONObject.put("timestamp", valueOf);
        } catch (JSONException e) {
            Log.e("1v1视频聊天页面信息/", "JSONException " + e.getMessage());
        }
        // The same text, timestamp and peer go to both channels, so the peer gets the message
        // through either path.
        SocketIoUtils.getInstance().emit("messageEvent", jSONObject);
        sendChatCommand(obj, valueOf, str);
        List arrayList = new ArrayList<>();
        ChatRecordItem chatRecordItem = new ChatRecordItem();
        chatRecordItem.setContent(messageInput.getText().toString());
        chatRecordItem.setAvatar(ChatSession.getInstance().userProfile.getAvatarUrl());
        // Item types used on this page: 1 for own text, 2 for peer text and 3 for gifts.
        chatRecordItem.setItemType(1);
        arrayList.add(chatRecordItem);
        chatAdapter.addData(arrayList);
        chatRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
        chatAdapter.notifyDataSetChanged();
        messageInput.getText().clear();
        animateMessageList(true, true);
    }

    /**
     * Wraps the chat in an onChat command with code 200 and sends it as a private Rong command
     * message. All send callbacks are empty and any exception is swallowed, so failures stay
     * silent.
     */
    public void sendChatCommand(String content, String timestamp, String toUserId) {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("fromUserId", ChatSession.getInstance().userProfile.getUserId());
            jsonObject.addProperty("content", content);
            jsonObject.addProperty("timestamp", timestamp);

            JsonObject rootJson = new JsonObject();
            rootJson.addProperty("code", "200");
            // The id is rc, the current millis and the incremented index side by side; for
            // example, millis 5000 with index 2 gives rc50002.
            rootJson.addProperty("commandId", "rc" + System.currentTimeMillis() + ++commandIndex);
            rootJson.addProperty("command", "onChat");
            rootJson.add("data", jsonObject);
            Message message = Message.obtain(toUserId, Conversation.ConversationType.PRIVATE,
                    CommandMessage.obtain("messageEvent", rootJson.toString()));

            RongIMClient.getInstance().sendMessage(message, null, null,
                    new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                        }

                        @Override
                        public void onSuccess(Message message) {

                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Places the chat bar above the keyboard. When shown, the margin is the keyboard height minus
     * the navigation bar, for example 900 px minus 120 px gives 780 px; when hidden, the caller
     * passes 30 dp.
     */
    public final void setBottomBarMargin(boolean bottomGap, int margin) {
        if (bottomGap) {
            try {
                // If the navigation bar height cannot be read, the full keyboard height is used.
                margin = margin - BarUtils.getNavBarHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bottomActionLayout != null) {
            // New params each time: full width (-1), wrapped height (-2), pinned to the parent
            // bottom.
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams1.bottomMargin = margin;
            bottomActionLayout.setLayoutParams(layoutParams1);
            bottomActionLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Shows the price in the charge text and the video hint: a free call shows the blue free
     * label, a paid call shows white text with the price highlighted.
     */
    public void updatePriceText() {
        String unitPrice = getResources().getString(R.string.charge_unit_price_1);
        String desc = getResources().getString(R.string.charge_unit_price_2);
        // For example, a price of 60 gives charge_unit_price_1 followed by 60 and then
        // charge_unit_price_2, and buildColoredText highlights the 60.
        String fullText = unitPrice + unitPrice2 + desc;
        if (charmText != null) {
            charmText.setTextColor(ResourcesCompat.getColor(getResources(), isFreeCall ? R.color.color_blue2 : R.color.white, getTheme()));
            charmText.setText(isFreeCall ? getResources().getString(R.string.free_call) : buildColoredText(fullText, unitPrice, String.valueOf(unitPrice2)));
        }
        if (hintText != null) {
            hintText.setTextColor(ResourcesCompat.getColor(getResources(), !isFreeCall ? R.color.white : R.color.color_blue2, getTheme()));
            hintText.setText(isFreeCall ? getResources().getString(R.string.free_call) : buildColoredText(fullText, unitPrice, String.valueOf(unitPrice2)));
        }
    }

    /**
     * Shows the peer video full size in the remote container, replacing the preview player; any
     * exception is swallowed.
     */
    public final void setupRemoteVideo(int uid) {
        try {
            SurfaceView surfaceView = RtcEngine.CreateRendererView(this);
            // When a preview player exists, its view and the watching layout are removed and the
            // player is released before the live video is added.
            if (playerView != null) {
                remoteVideoContainer.removeView(playerView);
                contentLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.INVISIBLE);
                releasePlayer();
            }
            remoteVideoContainer.addView(surfaceView, new FrameLayout.LayoutParams(-1, -1));
            if (rtcEngine != null) {
                // Binding needs the engine; without one the surface stays empty.
                rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows a 60-second recharge countdown in a top floating window. A Timer counts down and
     * dismisses it at 0, and the dismiss callback cancels the Timer.
     */
    public void showCountdownDialog() {
        FloatWindow.with(this)
                .setTag("countdown")
                .setLayout(R.layout.dialog_countdown)
                .setDragEnable(false)
                .setMatchParent(true, false)
                .setGravity(Gravity.TOP)
                .setAnimator(null)
                .registerCallbacks(new FloatCallbacks() {
                    @Override
                    public void onTouchEvent(View rootView, MotionEvent event) {

                    }

                    @Override
                    public void onShow(View view) {

                    }

                    @Override
                    public void onHide(View view) {

                    }

                    @Override
                    public void createdResult(final boolean isFullScreen, String dialogTag, final View rootView) {
                        if (rootView == null) {
                            return;
                        }
                        AgoraVideoActivity.setCountdownText(AgoraVideoActivity.this,
                                (TextView) rootView.findViewById(R.id.time));
                        AgoraVideoActivity.setCountdownLayout(AgoraVideoActivity.this,
                                (RelativeLayout) rootView.findViewById(R.id.dialog_cl));
                        AgoraVideoActivity activity = AgoraVideoActivity.this;
                        ActivityHelper.setTranslucentForView(activity, 0, AgoraVideoActivity.getCountdownLayout(activity));
                        AgoraVideoActivity.setCountdownRechargeButton(AgoraVideoActivity.this,
                                (TextView) rootView.findViewById(R.id.recharge));
                        AgoraVideoActivity.setCloseButton(AgoraVideoActivity.this,
                                (ImageView) rootView.findViewById(R.id.close));
                        // The countdown always restarts at 60 seconds when the window is created.
                        AgoraVideoActivity.setRemainingSeconds(AgoraVideoActivity.this, 60);
                        AgoraVideoActivity.getCountdownText(AgoraVideoActivity.this)
                                .setText(AgoraVideoActivity.getRemainingSeconds(AgoraVideoActivity.this) + "s");
                        AgoraVideoActivity.setCountdownTimer(AgoraVideoActivity.this, new Timer());
                        AgoraVideoActivity.setCountdownTask(AgoraVideoActivity.this, new TimerTask() {
                            @Override
                            public void run() {
                                // The decrement runs on the Timer thread, and each text update is
                                // posted to the UI thread.
                                AgoraVideoActivity.decrementRemainingSeconds(AgoraVideoActivity.this);
                                AgoraVideoActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AgoraVideoActivity.getCountdownText(AgoraVideoActivity.this)
                                                .setText(AgoraVideoActivity.getRemainingSeconds(AgoraVideoActivity.this) + "s");
                                    }
                                });
                                // At 0 the final text is set and the window closes; dismiss then
                                // stops the Timer.
                                if (AgoraVideoActivity.getRemainingSeconds(AgoraVideoActivity.this) == 0) {
                                    AgoraVideoActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AgoraVideoActivity.getCountdownText(AgoraVideoActivity.this)
                                                    .setText(AgoraVideoActivity.getRemainingSeconds(AgoraVideoActivity.this) + "s");
                                            FloatWindow.dismiss(AgoraVideoActivity.this, "countdown");
                                        }
                                    });
                                }
                            }
                        });
                        AgoraVideoActivity.getCountdownTimer(AgoraVideoActivity.this)
                                .schedule(AgoraVideoActivity.getCountdownTask(AgoraVideoActivity.this), 0L, 1000L);
                        AgoraVideoActivity.getCloseButton(AgoraVideoActivity.this).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FloatWindow.dismiss(AgoraVideoActivity.this, "countdown");
                            }
                        });

                        // Recharge opens the coin store 500 ms after the tap, for the signed-in
                        // user, with a 1000 ms debounce.
                        AgoraVideoActivity.getCountdownRechargeButton(AgoraVideoActivity.this).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickGuard.setInterval(1000L);
                                if (ClickGuard.isFastClick()) {
                                    return;
                                }
                                ThreadUtils.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ChatSession.getInstance().userProfile != null) {
                                            new CoinStoreDialog(AgoraVideoActivity.this.getContext(),
                                                    ChatSession.getInstance().userProfile.getUserId()).show();
                                        }
                                    }
                                }, 500L);
                            }
                        });
                    }

                    @Override
                    public void onDragEnd(View rootView) {
                    }

                    @Override
                    public void onDrag(View rootView, MotionEvent event) {

                    }

                    // Cancels and clears both the Timer and its task, so a new countdown starts
                    // clean.
                    @Override
                    public void dismiss() {
                        if (AgoraVideoActivity.getCountdownTimer(AgoraVideoActivity.this) != null) {
                            AgoraVideoActivity.getCountdownTimer(AgoraVideoActivity.this).cancel();
                            AgoraVideoActivity.setCountdownTimer(AgoraVideoActivity.this, null);
                        }
                        if (AgoraVideoActivity.getCountdownTask(AgoraVideoActivity.this) != null) {
                            AgoraVideoActivity.getCountdownTask(AgoraVideoActivity.this).cancel();
                            AgoraVideoActivity.setCountdownTask(AgoraVideoActivity.this, null);
                        }
                    }
                }).show();
    }

    /**
     * Counts down the free seconds of a match call once a second and then checks the balance.
     * Interval emits 0 after one second, so with 20 the text shows 20s at 1 s and reaches 1s at 20
     * s.
     */
    public final void startFreeRunTimer(final long durationSeconds) {
        if (this.callSubscription != null) {
            this.callSubscription.unsubscribe();
        }
        this.callSubscription = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long l) {
                        Log.d("zfr", "call_free_run_time: " + l);
                        // Shows the remaining seconds while time is left and the free-time flag is
                        // not yet set.
                        if (!AgoraVideoActivity.isFreeTimeOver(AgoraVideoActivity.this) && durationSeconds > l) {
                            if (AgoraVideoActivity.getFreeTimeText(AgoraVideoActivity.this) != null) {
                                String str = durationSeconds - l + "s";
                                AgoraVideoActivity.getFreeTimeText(AgoraVideoActivity.this).setText(str);
                            }
                        } else {
                            // The flag makes the end step run once even if one more tick arrives.
                            if (AgoraVideoActivity.isFreeTimeOver(AgoraVideoActivity.this)) {
                                return;
                            }
                            AgoraVideoActivity.setFreeTimeOver(AgoraVideoActivity.this, Boolean.TRUE);
                            AgoraVideoActivity.getFreeTimeLayout(AgoraVideoActivity.this).setVisibility(View.GONE);
                            // Not enough coins left for the paid part of the call
                            if (ChatSession.getInstance().userProfile != null
                                    && ChatSession.getInstance().userProfile.getAvailableCoins() != null
                                    && ChatSession.getInstance().userProfile.getAvailableCoins().intValue()
                                    < AgoraVideoActivity.getCallPrice(AgoraVideoActivity.this)) {
                                // A balance below the price at the end of the free time opens the
                                // recharge countdown.
                                AgoraVideoActivity.this.showCountdownDialog();
                            }
                            if (AgoraVideoActivity.getFreeRunSubscription(AgoraVideoActivity.this) != null) {
                                AgoraVideoActivity.getFreeRunSubscription(AgoraVideoActivity.this).unsubscribe();
                            }
                        }
                    }
                });
    }

    /**
     * Limits how long an outgoing match call may ring. Once startCall accepts the call it
     * unsubscribes itself; otherwise at the tick carrying durationSeconds it hangs up, so with 20
     * that is about 21 seconds after the start.
     */
    public final void startCallTimer(final long durationSeconds) {
        if (this.callRunSubscription != null) {
            this.callRunSubscription.unsubscribe();
        }
        this.callRunSubscription = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    // With match info it hangs up that channel with reason 1; without it, it just
                    // closes the page.
                    private void notifyFailure() {
                        if (AgoraVideoActivity.getCallRecord(AgoraVideoActivity.this) != null) {
                            AgoraVideoActivity activity = AgoraVideoActivity.this;
                            AgoraVideoActivity.notifyCallFailure(activity, AgoraVideoActivity.getCallRecord(activity).getChannelName(), 1,
                                    AgoraVideoActivity.getCallRecord(AgoraVideoActivity.this).getToUserId());
                        } else {
                            AgoraVideoActivity.this.finish();
                        }
                    }

                    @Override
                    public void call(Long l) {
                        Log.d("zfr", "call_free_run_time: " + l);
                        if (AgoraVideoActivity.isCallAccepted(AgoraVideoActivity.this)) {
                            if (AgoraVideoActivity.getCallTimeoutSubscription(AgoraVideoActivity.this) != null) {
                                AgoraVideoActivity.getCallTimeoutSubscription(AgoraVideoActivity.this).unsubscribe();
                            }
                        } else if (durationSeconds <= l) {
                            // Unsubscribes right after posting the hangup, so it fires once.
                            AgoraVideoActivity.this.runOnUiThread(() -> notifyFailure());
                            if (AgoraVideoActivity.getCallTimeoutSubscription(AgoraVideoActivity.this) != null) {
                                AgoraVideoActivity.getCallTimeoutSubscription(AgoraVideoActivity.this).unsubscribe();
                            }
                        }
                    }
                });
    }

    /**
     * 初始化 ExoPlayer 播放器
     * <p>
     * 创建 ExoPlayer 播放器实例，设置视频循环播放，绑定播放器到 playerView，
     * 并添加媒体项、监听播放状态、准备播放。
     */
    public void setupPlayer() {
        // 释放之前的播放器实例
        releasePlayer();

        // 创建 DefaultTrackSelector
        if (player == null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(getContext());
            player = new ExoPlayer.Builder(getContext())
                    .setRenderersFactory(new DefaultRenderersFactory(getContext()))
                    .setTrackSelector(trackSelector)
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(getContext()))
                    .build();
        }

        // Loads all preview videos in order and starts playback as soon as they are ready.
        playerView.setPlayer(player);
        player.addMediaItems(mediaItems);
        player.setPlayWhenReady(true);
        player.prepare();
        // REPEAT_MODE_ALL loops the whole list.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // A playback error skips to the next item instead of stopping the preview.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                getPlayer(AgoraVideoActivity.this).seekToNext();
            }
        });
    }

    /**
     * 开始爱心闪烁动画效果
     * 
     * 该方法每秒更新一次按钮图标状态，形成心跳动画效果。
     * 动画按照固定的模式循环：
     * 1. 第0秒：礼物按钮显示彩色爱心，充值按钮和翻转摄像头按钮显示灰色爱心
     * 2. 第1秒：礼物和充值按钮显示彩色爱心，翻转摄像头按钮显示灰色爱心
     * 3. 第2秒：所有按钮显示彩色爱心
     * 4. 第3秒：所有按钮显示灰色爱心
     * 动画按照固定的模式循环，每4秒一个周期。
     */
    public final void startLoveAnimation() {

        // 使用 scheduler2 每秒更新一次
        scheduler2.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Ticks after the scheduler has been shut down do nothing.
                if (getScheduler(AgoraVideoActivity.this).isShutdown()) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getElapsedSeconds(AgoraVideoActivity.this) == 0) {
                            getGiftButton(AgoraVideoActivity.this).setImageDrawable(getDrawable(R.drawable.ic_love_color));
                            getRechargeButton(AgoraVideoActivity.this).setImageDrawable(getDrawable(R.drawable.ic_love));
                            getFlipCameraButton(AgoraVideoActivity.this).setImageDrawable(getDrawable(R.drawable.ic_love));
                        } else if (getElapsedSeconds(AgoraVideoActivity.this) == 1) {
                            getGiftButton(AgoraVideoActivity.this).setImageDrawable(getDrawable(R.drawable.ic_love_color));
                            getRechargeButton(AgoraVideoActivity.this).setImageDrawable(getDrawable(R.drawable.ic_love_color));
                            getFlipCameraButton(AgoraVideoActivity.this).setImageDrawable(getDrawable(R.drawable.ic_love));
                        } else if (getElapsedSeconds(AgoraVideoActivity.this) == 2) {
                            getGiftButton(AgoraVideoActivity.this).setImageDrawable(getDrawable(R.drawable.ic_love_color));
                            getRechargeButton(AgoraVideoActivity.this).setImageDrawable(getDrawable(R.drawable.ic_love_color));
                            getFlipCameraButton(AgoraVideoActivity.this).setImageDrawable(getDrawable(R.drawable.ic_love_color));
                        } else if (getElapsedSeconds(AgoraVideoActivity.this) == 3) {
                            getGiftButton(AgoraVideoActivity.this).setImageDrawable(getDrawable(R.drawable.ic_love));
                            getRechargeButton(AgoraVideoActivity.this).setImageDrawable(getDrawable(R.drawable.ic_love));
                            getFlipCameraButton(AgoraVideoActivity.this).setImageDrawable(getDrawable(R.drawable.ic_love));
                        }
                        // The step goes 0, 1, 2, 3 and back to 0: after 3 the increment gives 4,
                        // which resets it to 0.
                        incrementRetryCount(AgoraVideoActivity.this);
                        if (getElapsedSeconds(AgoraVideoActivity.this) > 3) {
                            setRetryCount(AgoraVideoActivity.this, 0);
                        }
                    }
                });
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * 绑定用户信息到相关视图组件（无先决条件）
     * <p>
     * - 若 Activity 未被销毁（ActivityTracker.isDestroyed(this) 返回 false），使用 Glide 加载 avatarUrl 到以下组件：
     * 1. closeIcon
     * 2. bottomAvatarView
     * 3. callAvatarView2
     * 4. avatarCircleView
     * - 将文本内容绑定到对应的 TextView：
     * - balanceText2, callTitleText, reconnectText, callStatusText,
     * - likeCountView, ageText, badgeView, cityText, descriptionView
     * - 为 badgeView 设置新的背景（采用 DrawableBuilder 构建并指定圆角及填充色）。
     */
    public final void bindUserInfo() {
        if (!ActivityTracker.isDestroyed(this)) {
            Glide.with(this)
                    .load(avatarUrl)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(closeIcon);

            Glide.with(this)
                    .load(avatarUrl)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(bottomAvatarView);

            Glide.with(this)
                    .load(avatarUrl)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(callAvatarView2);

            Glide.with(this)
                    .load(avatarUrl)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(avatarCircleView);
        }
        // askMessage holds the peer nickname and callType2 the peer age, whatever the field names
        // say.
        balanceText2.setText(askMessage);
        callTitleText.setText(askMessage);
        reconnectText.setText(askMessage);
        // The age is formatted with %d and the default locale.
        callStatusText.setText(String.format("%d", callType2));
        likeCountView.setText(String.format("%d", callType2));
        ageText.setText(String.format("%d", callType2));
        badgeView.setText(country);
        cityText.setText(country);
        descriptionView.setText(country);
        badgeView.setBackground(DrawableBuilder.create()
                .setSolidColor(Color.parseColor("#A747FA"))
                .setRadius(DensityUtils.dp2px(4.0F))
                .build());
    }

    /**
     * 设置关注按钮的响应逻辑
     * <p>
     * - 从资源加载关注与已关注的图标（Bitmap）
     * - 异步检查用户是否已关注（isUserInList），结果在主线程交给 loadAvatar 处理
     * - 为关注按钮设置点击监听器：
     * • 点击后检查当前关注状态（checkIsFollowed）
     * • 已关注则发起取消关注（unfollow），未关注则发起关注（follow）
     * • 根据操作结果在主线程更新按钮图标并提示（onUnfollowResult / onFollowResult）
     */
    public final void setupFollowButton() {
        // The two icons are built once per call and shared by the first load and the click
        // handler.
        Bitmap heartIcon = ImageUtils.drawable2Bitmap(
                ResourcesCompat.getDrawable(
                        getContext().getResources(),
                        R.drawable.follow_gray,
                        getContext().getTheme()
                )
        );

        Bitmap remoteIcon = ImageUtils.drawable2Bitmap(
                ResourcesCompat.getDrawable(
                        getContext().getResources(),
                        R.drawable.like_color,
                        getContext().getTheme()
                )
        );

        // Shows the current follow state as soon as the follow-list check returns.
        Observable.fromCallable(this::isTargetUserListed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isFollowed -> showPreviewBitmap(heartIcon, remoteIcon, isFollowed));

        avatarImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounced with whatever interval ClickGuard currently has.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                Observable.fromCallable(this::checkIsFollowed)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(isFollowed -> onFollowStateChecked(remoteIcon, heartIcon, isFollowed));
            }

            private void onFollowStateChecked(Bitmap likeIcon, Bitmap followIcon, Boolean isFollowed) {
                // Rechecks the list on each tap: a followed peer is unfollowed and then shows
                // like_color, an unfollowed one is followed and then shows follow_gray. A false
                // result changes nothing.
                if (isFollowed) {
                    Observable.fromCallable(this::unfollow)
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(success -> onUnfollowResult(likeIcon, success));
                } else {
                    Observable.fromCallable(this::follow)
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(success -> onFollowResult(followIcon, success));
                }
            }

            private void onUnfollowResult(Bitmap remoteIcon, Boolean success) {
                if (success) {
                    if (!ActivityTracker.isDestroyed(AgoraVideoActivity.this)) {
                        Glide.with(getContext())
                                .load(remoteIcon)
                                .into(getShareButton(AgoraVideoActivity.this));
                    }
                    ToastUtils2.showToast(getResources().getString(R.string.UnFollow_Successfully));
                }
            }

            private void onFollowResult(Bitmap heartIcon, Boolean success) {
                if (success) {
                    if (!ActivityTracker.isDestroyed(AgoraVideoActivity.this)) {
                        Glide.with(getContext())
                                .load(heartIcon)
                                .into(getShareButton(AgoraVideoActivity.this));
                    }
                    ToastUtils2.showToast(getResources().getString(R.string.Follow_Successfully));
                }
            }

            private Boolean checkIsFollowed() throws Exception {
                List<UserBrief> list = FollowListApi.fetchFollowList(
                        AgoraVideoActivity.this,
                        new PageRequest(1000, 1)
                );
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getUserId().equals(getToUserId(AgoraVideoActivity.this))){
                            return true;
                        }
                    }
                }
                return false;
            }

            private Boolean unfollow() throws Exception {
                return UnfollowApi.unfollow(
                        AgoraVideoActivity.this,
                        new UnfollowRequest(getToUserId(AgoraVideoActivity.this))
                );
            }

            private Boolean follow() throws Exception {
                return FollowApi.follow(
                        AgoraVideoActivity.this,
                        new FollowRequest(getToUserId(AgoraVideoActivity.this))
                );
            }
        });
    }

    /**
     * 显示确认对话框，用户确认后以 isFollowed 调用 setSelfHangup
     *
     * @param isFollowed 传给 setSelfHangup 的标识
     */
    public final void showFollowDialog(boolean isFollowed) {
        // Confirming exits the call as a self hang-up.
        ConfirmDialog dialog = ConfirmDialog.create(this);
        dialog.show();
        dialog.setListener(() -> hangUpBySelf(isFollowed));
    }

    /**
     * 释放播放器资源
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Shows the match page and starts matching. While the balance is below the match price,
     * a check runs once a second instead of starting the timers.
     */
    public final void startMatch() {
        // Matching counts as state 1, so handleExit hangs up through the server and does not just
        // finish.
        this.callState2 = 1;
        if (this.scheduler2 == null) {
            // A pool of 4 threads is shared by the avatar rotation, the heartbeat, the heart
            // animation and the failure checks.
            this.scheduler2 = Executors.newScheduledThreadPool(4);
        }
        this.callContainer.setVisibility(View.GONE);
        this.overlayLayout.setVisibility(View.VISIBLE);
        startAvatarRotation();
        this.lottieAnimView.setVisibility(View.VISIBLE);
        this.callerAvatarView.setVisibility(View.VISIBLE);
        this.callerAvatarView.setBorderColor(Color.parseColor("#B553FF"));
        this.callerAvatarView.setBorderWidth(DensityUtils.dp(2.0f));
        this.remoteAvatar.setBorderColor(Color.parseColor("#ffffff"));
        this.remoteAvatar.setBorderWidth(DensityUtils.dp(2.0f));
        this.meImage.setBorderColor(Color.parseColor("#ffffff"));
        this.meImage.setBorderWidth(DensityUtils.dp(2.0f));
        if (!ActivityTracker.isDestroyed(this)) {
            Glide.with(this).load(ChatSession.getInstance().userProfile.getAvatarUrl()).into(this.callerAvatarView);
        }
        // Runs the refresh task at once, dropping any delayed run of the same task first.
        ThreadUtils.removeCallbacks(this.pendingTask);
        ThreadUtils.runOnUiThread(this.pendingTask);
        // Starts a config sync in the background when the balance strategy is missing.
        if (ChatSession.getInstance().balanceInfo == null) {
            ThreadUtils.execute(StrategyConfigApi::syncStrategyConfig);
        }
        // Redirects and stops when the strategy data is still missing.
        if (checkStrategyInfo()) {
            return;
        }
        startMessageTimer();
        // Compares the match price with the balance: for example, a price of 60 with 40 coins
        // takes the low-balance path unless the is_Free extra was set.
        if (!this.isAnimating && ChatSession.getInstance().balanceInfo.getFemaleCoins().intValue()
                > ChatSession.getInstance().userProfile.getAvailableCoins().intValue()) {
            this.callStarted = false;
            // Low balance: no match request; checkConnectFailure shows the failed screen after its
            // third tick.
            this.scheduler2.scheduleAtFixedRate(() -> checkConnectFailure(), 0L, 1L, TimeUnit.SECONDS);
        } else {
            this.callStarted = true;
            // Enough coins: the heartbeat waits for a peer and requestQuickMatch asks the server
            // for one.
            startTimer();
            requestQuickMatch();
        }
    }

    @Override
    public void onBackPressed() {
        if (!this.callAccepted2) {
            // In state 2, back asks about following instead of hanging up. In every other state
            // the call ends right away; only such a call, never connected, is marked rejected.
            if (this.callState2 != 2) {
                this.callStatus = "Rejected call";
                // Closes the emoji container first when the panel is open.
                if (this.emojiPanelHelper.isShowing()) {
                    this.chatContainer.setVisibility(View.GONE);
                }
                handleExit("自己挂断");
                return;
            }
            showFollowDialog(false);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Disables the opening transition before the layout is set.
        overridePendingTransition(0, 0);
        super.onCreate(bundle);
        super.setContentView(R.layout.activity_agora_video);
        // Without a valid session the page redirects before reading any extras.
        if (checkUserInfo()) {
            return;
        }
        // Block screenshots and keep the screen on during the call
        getWindow().addFlags(8192);
        getWindow().addFlags(128);
        // Kept for hideKeyboard.
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The call_state extra chooses the starting state that init() applies.
        this.callState2 = getIntent().getIntExtra("call_state", 0);
        this.channelName = getIntent().getStringExtra("channel_name");
        this.rtcToken = getIntent().getStringExtra("rtc_token");
        Log.d("CallDebug", "begin mRtcToken: " + (this.rtcToken == null ? "null" : "***"));
        this.toUserId = getIntent().getStringExtra("to_user_id");
        this.toUserId2 = getIntent().getStringExtra("to_user_id");
        this.avatarUrl = getIntent().getStringExtra("user_avatar");
        this.callType2 = getIntent().getIntExtra("age", 0);
        // MediaList carries the peer media; only the video entries are played.
        this.chatMessages = (ArrayList) getIntent().getSerializableExtra("MediaList");
        this.gender = getIntent().getIntExtra("gender", 1);
        this.country = getIntent().getStringExtra("country");
        this.unitPrice2 = getIntent().getIntExtra("unit_price", 0);
        this.askMessage = getIntent().getStringExtra("name");
        this.fromCalledDialog = getIntent().getBooleanExtra("isFromCalledDialog", false);
        this.callRetryCount = getIntent().getIntExtra("from_page", 0);
        this.isFreeCall = getIntent().getBooleanExtra("isFree", false);
        this.isCallConnected = getIntent().getBooleanExtra("mCallingIdentity", false);
        // The is_Free extra goes to isAnimating, which lets startMatch skip the balance check;
        // isFree is the separate free-call flag.
        this.isAnimating = getIntent().getBooleanExtra("is_Free", false);
        this.callAccepted2 = getIntent().getBooleanExtra("MatchMode", false);
        // mCallingIdentity true means this side was called, so it is not outgoing and its role is
        // 2.
        this.isOutgoingCall = !this.isCallConnected;
        this.callRole = this.isOutgoingCall ? 1 : 2;
        if (this.chatMessages != null) {
            for (MediaItem2 item : this.chatMessages) {
                if ("video".equals(item.getMediaType())) {
                    this.mediaItems.add(MediaItem.fromUri(item.getMediaUrl()));
                }
            }
        }
        // Views are bound here, and several fields hold views that their names do not describe
        // (for example bottomControlsLayout is the gift-ask layout); later code reads these fields
        // only.
        this.bottomControlsLayout = (LinearLayout) findViewById(R.id.llRequestGift);
        this.durationText = (TextView) findViewById(R.id.tvSend);
        this.askGiftText = (TextView) findViewById(R.id.tvAskGiftAvatar);
        this.askSubtitle = (TextView) findViewById(R.id.tvGiftText);
        this.askGiftIcon = (ImageView) findViewById(R.id.ivSendGift);
        this.sendButton = (ImageView) findViewById(R.id.ivGiftAvatar);
        this.backgroundImage = (ImageView) findViewById(R.id.ivGiftAnimation);
        this.cameraButton = (ImageView) findViewById(R.id.ivGiftGlowAnimation);
        this.giftCountText = (TextView) findViewById(R.id.tvGiftCount);
        this.giftIcon = (ImageView) findViewById(R.id.ivGift);
        this.filterButton = (ImageView) findViewById(R.id.gender);
        this.controlsLayout = (RelativeLayout) findViewById(R.id.rlGiftLayout);
        this.bottomPanel = (LinearLayout) findViewById(R.id.llGiftLayout);
        this.remoteContainer = (ViewGroup) findViewById(R.id.video_layout);
        this.dragContainer = (DragViewGroup) findViewById(R.id.local_video_view_container);
        this.remoteVideoContainer = (FrameLayout) findViewById(R.id.remote_video_view_container);
        this.bgMask = findViewById(R.id.bg_mask);
        this.waitingLayout = (ConstraintLayout) findViewById(R.id.waiting_layout);
        this.waitingLayout.setVisibility(View.GONE);
        this.callAvatarView2 = (ImageView) findViewById(R.id.video_bg);
        this.hintText = (TextView) findViewById(R.id.video_target_charge);
        this.bottomAvatarView = (ImageView) findViewById(R.id.target_avatar);
        this.callTitleText = (TextView) findViewById(R.id.target_name);
        this.callStatusText = (TextView) findViewById(R.id.target_age);
        this.badgeView = (TextView) findViewById(R.id.target_country);
        this.charmText = (TextView) findViewById(R.id.target_charge);
        this.answerButton2 = (TransableImageView) findViewById(R.id.hangup_btn);
        this.backgroundImage2 = (TransableImageView) findViewById(R.id.pick_up_btn);
        this.topBarLayout = (RelativeLayout) findViewById(R.id.user_info_layout);
        this.closeIcon = (ImageView) findViewById(R.id.user_img);
        this.reconnectText = (TextView) findViewById(R.id.user_name);
        this.likeCountView = (TextView) findViewById(R.id.user_age);
        this.descriptionView = (TextView) findViewById(R.id.user_country);
        this.avatarImage2 = (ImageView) findViewById(R.id.user_follow);
        this.contentConstraintLayout = (ConstraintLayout) findViewById(R.id.match_count_down);
        this.contentConstraintLayout.setVisibility(View.GONE);
        this.cl_evaluation = (ConstraintLayout) findViewById(R.id.cl_evaluation);
        this.matchCallFreeSec = (TextView) findViewById(R.id.match_call_free_sec);
        this.matchCallCoin = (TextView) findViewById(R.id.match_call_coin);
        this.minimizeIcon = (ImageView) findViewById(R.id.report);
        this.avatarBackground = (ImageView) findViewById(R.id.close);
        this.giftButton = (ImageView) findViewById(R.id.video_gift);
        this.cameraSwitchIcon = (ImageView) findViewById(R.id.video_expression);
        this.messageInput = (EditText) findViewById(R.id.video_message_edit);
        // Right-to-left locale: align the input to its end
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            this.messageInput.setGravity(Gravity.END);
        }
        this.emojiPager = (ViewPager) findViewById(R.id.vp_emoji);
        this.chatContainer = (ViewGroup) findViewById(R.id.fl_emoji);
        this.bottomBar = (LinearLayout) findViewById(R.id.ll_point);
        this.bottomActionLayout = (LinearLayout) findViewById(R.id.llChat);
        this.localVideoLayout = (ConstraintLayout) findViewById(R.id.cl_video_message);
        this.chatRecyclerView = (RecyclerView) findViewById(R.id.rvChat);
        this.callContainer = (RelativeLayout) findViewById(R.id.video_page);
        this.overlayLayout = (RelativeLayout) findViewById(R.id.match_page);
        this.answerButton = (ImageView) findViewById(R.id.matching_bg1);
        this.cameraSwitchButton = (ImageView) findViewById(R.id.matching_bg2);
        this.callerAvatarView = (TransableCircleImageView) findViewById(R.id.matching_me_img);
        this.remoteAvatar = (TransableCircleImageView) findViewById(R.id.anchor_img);
        this.meImage = (TransableCircleImageView) findViewById(R.id.me_img);
        this.localNameText = (TextView) findViewById(R.id.me_name);
        this.remoteNameText = (TextView) findViewById(R.id.anchor_name);
        this.connectingLayout = (RelativeLayout) findViewById(R.id.matching_image);
        this.connectedLayout = (RelativeLayout) findViewById(R.id.matching_not_enough);
        this.avatarView = (TransableCircleImageView) findViewById(R.id.match_not_enough_anchor_img);
        this.balanceText = (TextView) findViewById(R.id.match_not_enough_anchor_name);
        this.connectingText = (TextView) findViewById(R.id.loading_text);
        this.flashIcon = (ImageView) findViewById(R.id.load1);
        this.hangUpBackgroundIcon = (ImageView) findViewById(R.id.load2);
        this.flipCameraButton = (ImageView) findViewById(R.id.load3);
        this.lottieAnimView = (LottieAnimationView) findViewById(R.id.matching_animation);
        this.backButton = (ImageView) findViewById(R.id.match_close);
        this.infoLayout = (LinearLayout) findViewById(R.id.info_ll);
        this.contentLayout = (ConstraintLayout) findViewById(R.id.video_watching_layout);
        this.avatarCircleView = (TransableCircleImageView) findViewById(R.id.video_anchor_img);
        this.balanceText2 = (TextView) findViewById(R.id.video_name);
        this.backButton2 = (ImageView) findViewById(R.id.video_gender);
        this.ageText = (TextView) findViewById(R.id.video_age);
        this.cityText = (TextView) findViewById(R.id.video_country);
        // The match close button exits as a self hang-up.
        this.backButton.setOnClickListener(view -> onFinishClick(view));
        this.messageInput.setOnClickListener(view -> onChatAreaClick(view));
        this.chatRecyclerView.setOnTouchListener((view, motionEvent) -> onChatTouch(view, motionEvent));
        this.timerText = (TextView) findViewById(R.id.videoSend);
        // The filter rejects input once the text fills 11 lines.
        InputFilter[] filterArr = {(charSequence, i, i2, spanned, i3, i4) -> filterInput(charSequence, i, i2, spanned, i3, i4)};
        // Gender 1 and 2 get their own badge color and icon; any other value keeps the layout
        // defaults.
        if (this.gender.intValue() == 1) {
            this.infoLayout.setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor("#33BBFF")).setRadius(DensityUtils.dp(4.0f)).build());
            this.filterButton.setImageDrawable(getResources().getDrawable(R.drawable.gender_1));
            this.backButton2.setImageDrawable(getResources().getDrawable(R.drawable.gender_1));
        } else if (this.gender.intValue() == 2) {
            this.infoLayout.setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor("#EF347A")).setRadius(DensityUtils.dp(4.0f)).build());
            this.filterButton.setImageDrawable(getResources().getDrawable(R.drawable.gender_2));
            this.backButton2.setImageDrawable(getResources().getDrawable(R.drawable.gender_2));
        }
        // The ringtone is prepared and set to loop here; state 1 starts it.
        this.ringtonePlayer2 = MediaPlayer.create(getContext(), R.raw.ringring);
        this.ringtonePlayer2.setLooping(true);
        this.messageInput.setFilters(filterArr);
        this.chatRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.chatAdapter = new ChatRecordAdapter();
        this.chatRecyclerView.setAdapter(this.chatAdapter);
        this.minimizeIcon.setOnClickListener(view -> showInfoDialog());
        this.avatarBackground.setOnClickListener(view -> onCloseClick(view));
        // videoSend is the chat send button.
        this.timerText.setOnClickListener(view -> onDebouncedClick(view));
        ActivityHelper.setTranslucentForView(this, 0, this.topBarLayout, this.minimizeIcon, this.avatarBackground);
        initInputPanel();
        // init() must run after all views and listeners are bound, since it may change state right
        // away.
        init();
        // The flip button shows only when the strategy enables the rear camera.
        this.dragContainer.setCameraVisible(ChatSession.getInstance().strategyResult.getCallRearCamera());
        this.dragContainer.setHintPosition(SpUtils.getBoolean("CAMERA_TIPS", false));
        // Flip taps run checkCameraStatus when the rear camera is enabled, otherwise they show a
        // toast.
        this.dragContainer.setOnVideoDragListener(new DragViewGroup.VideoDragListener() {
            @Override
            public void onFlipCameraClick() {
                if (ChatSession.getInstance().strategyResult.getCallRearCamera()) {
                    refreshCallState(AgoraVideoActivity.this);
                } else {
                    ToastUtils.showShort(R.string.camera_not_configured);
                }
            }

            @Override
            public void onVideoClick() {
            }
        });
        // Keyboard events move the chat bar up to the keyboard height or back down to 30 dp.
        KeyboardUtils.attach(this).addListener(new KeyboardUtils.OnKeyboardListener() {
            private void showPanel(int height) {
                updateCallState(AgoraVideoActivity.this, true, height);
            }

            private void hidePanel() {
                updateCallState(AgoraVideoActivity.this, false, DensityUtils.dp(30.0f));
            }

            @Override
            public void onKeyboardHidden() {
                runOnUiThread(() -> hidePanel());
            }

            @Override
            public void onKeyboardShown(int height) {
                runOnUiThread(() -> showPanel(height));
            }
        });
        // A fresh list for this page; the enter entry records whether the page opened to be called
        // or to call, and match mode records none.
        callEvents = new ArrayList<>();
        if (isCallConnected) {
            if (callAccepted2) {
                return;
            }
            callEvents.add(EventReporter.createReportData(channelName, "enter", "chatting", "被呼叫进入通话界面", System.currentTimeMillis()));
            return;
        }
        if (callAccepted2) {
            return;
        }
        callEvents.add(EventReporter.createReportData(channelName, "enter", "calling", "进入通话页面", System.currentTimeMillis()));
    }

    @Override
    public void onDestroy() {
        // Clears the keep-screen-on flag set in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        releasePlayer();

        if(VibratorUtil.getInstance().getVibrator()!=null){
            VibratorUtil.getInstance().getVibrator().cancel();
        }
        // Set before the rest of teardown so isPageClosed reports true for any task that still
        // runs.
        destroyed = true;
        MyApplication application = (MyApplication)MyApplication.getInstance();
        // The application keeps this list after the page is gone.
        application.setDataBeanList(callEvents);
        super.onDestroy();
        // Leaves the channel and destroys the shared engine so that a later call can create a new
        // one.
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
            rtcEngine = null;
        }
        if (callSubscription != null) {
            callSubscription.unsubscribe();
            callSubscription = null;
        }
        if (callRunSubscription != null) {
            callRunSubscription.unsubscribe();
            callRunSubscription = null;
        }
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
        if (showRightOrderImage != null) {
            ThreadUtils.removeCallbacks(showRightOrderImage);
        }
        if (startShowApprariseView != null) {
            ThreadUtils.removeCallbacks(startShowApprariseView);
        }
        if (pendingTask != null) {
            ThreadUtils.removeCallbacks(pendingTask);
        }
        // Shutdown lets a running task finish but stops all later periodic runs.
        if (scheduler2 != null) {
            scheduler2.shutdown();
        }
         // Also stops the waiting-message Timer.
         cancelTimers();
    }

    // 发送礼物
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GiftDialog.GiftEventObject event) {

        // The built object is not sent anywhere by this method.
        JSONObject chatMessage = new JSONObject();
        try {
            chatMessage.put("toUserId", toUserId);
            chatMessage.put("content", event.content);
            chatMessage.put("timestamp", String.valueOf(com.blankj.utilcode.util.TimeUtils.getNowMills()));
        } catch (JSONException e) {
            Log.e("1v1视频聊天页面信息/", "JSONException " + e.getMessage());
        }

        // Shows the top bar and the gift layout for 5 seconds.
        showControls();

        // The gift code is looked up in the emoji resource map for its image.
        giftIcon.setImageResource((Integer) EmojiResources.getEmojiResMap().get(event.content));

        // 3 秒内连续送出同一礼物时累计连击数
        if (lastGiftId.equals(event.content) && System.currentTimeMillis() - lastGiftTime < 3 * 1000) {
            // For example, the same gift at 0 s, 2 s and 4 s gives x1, x2, x3, because each gift
            // is compared with the previous one; at 0 s and then 4 s it gives x1 twice.
            giftComboCount++;
        } else {
            giftComboCount = 1;
        }
        SpanUtils.with(giftCountText).append("x").setFontSize(SizeUtils.dp2px(23f))
                .append(String.valueOf(giftComboCount)).setFontSize(SizeUtils.dp2px(38f)).create();
        // Time and id are stored after the check, so the next gift compares against this one.
        lastGiftTime = System.currentTimeMillis();

        lastGiftId = event.content;
        backgroundImage.setImageResource((Integer) EmojiResources.getEmojiResMap().get(event.content));
        // The gift image fades from 0.3 up to 1 and out to 0 over 5 seconds.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundImage, "alpha", 0.3f, 1f, 0f);
        animator.setDuration(5000);
        // The GIF overlay shows while the fade runs, plays once and is stopped and hidden at the
        // end.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(getCallGifDrawable(AgoraVideoActivity.this)!=null){
                    getCallGifDrawable(AgoraVideoActivity.this).stop();
                }
                getGiftGifView(AgoraVideoActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                getGiftGifView(AgoraVideoActivity.this).setVisibility(View.VISIBLE);
                if (!ActivityTracker.isDestroyed(AgoraVideoActivity.this)) {
                    Glide.with(AgoraVideoActivity.this)
                            .asGif()
                            .load(R.drawable.gift_g_anim)
                            .listener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // setLoopCount(1) makes the overlay play once per gift.
                                    setCallGifDrawable(AgoraVideoActivity.this, resource);
                                    getCallGifDrawable(AgoraVideoActivity.this).setLoopCount(1);
                                    return false;
                                }
                            }).into(getGiftGifView(AgoraVideoActivity.this));
                }
            }
        });
        animator.start();
//把礼物另存为消息
        List list1 =new ArrayList();
        // A sent gift is also added to the chat as an own gift item (type 3), and the list is
        // shown.
        ChatRecordItem item1 = new ChatRecordItem();
        item1.setContent(event.content);
        item1.setAvatar(ChatSession.getInstance().userProfile.getAvatarUrl());
        item1.setItemType(3);
        list1.add(item1);
        chatAdapter.addData(list1);
        chatRecyclerView.scrollToPosition(chatAdapter.getItemCount()-1);
        chatAdapter.notifyDataSetChanged();
        messageInput.getText().clear();
        animateMessageList(true, true);
    }

    // 余额不足
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketIoUtils.AvailableCoinsObject event) {
        Log.d("dev", "onMessageEvent AvailableCoinsObject: " + event.coins);

        // For example, with a price of 60, a balance of 30 opens the recharge countdown unless it
        // is already showing or the evaluation view is visible, while 80 closes it.
        if (event.coins < unitPrice2) {
            if (!FloatWindow.isShowing(this, "countdown") && cl_evaluation.getVisibility()!=View.VISIBLE)
                showCountdownDialog();
            // Negative values are never stored.
            if(event.coins>=0)
                ChatSession.getInstance().userProfile.setAvailableCoins(event.coins);
        } else {
            if (FloatWindow.isShowing(this, "countdown")) {
                FloatWindow.dismiss(this, "countdown");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketIoUtils.EstimatedHangUpTimeObject event) {
        // Only the estimate for the current channel restarts the ring timeout.
        if(!event.channelName.equals(channelName)){
            return;
        }
        Log.d("dev", "EstimatedHangUpTimeObject: " + event.estimateTime);
        startCallTimeout(event.estimateTime);//启动超时
    }

    // 对方请求赠送礼物
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketIoUtils.GiftAskEventObject event) {
        Log.e("onGiftAsk","EventBus onMessageEvent event ===> "+event.toString());
        // Shows the gift-ask layout for 10 seconds.
        showTipLayout();
        if(!isFinishing()){
            Glide.with(this).load(avatarUrl).into(sendButton);
        }
        askGiftText.setText(askMessage);
        askSubtitle.setText(getString(R.string.ask_send_gift));
        askGiftIcon.setImageResource((Integer) EmojiResources.getEmojiResMap().get(event.code));
        // Each ask replaces the send listener, so the button always sends the latest requested
        // gift.
        durationText.setOnClickListener(view -> onGiftAskClick(event, view));
        Log.e("onGiftAsk","EventBus onMessageEvent event finish");
    }

    // 接受到消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketIoUtils.MessageEventObject event) {
        // Replies go to the last sender, because this overwrites the peer id.
        toUserId = event.fromUserId;
        LogUtils.iTag("1v1视频聊天页面信息/", "对方发送消息为： " + event.content+ "、id为："+event.fromUserId);
        List list =new ArrayList();
        ChatRecordItem item = new ChatRecordItem();
        Log.v("1v1视频聊天页面信息/", event.command != null? "消息类型"+event.command:"消息类型为空");
        // A gift command plays the gift animation without combo counting and adds a gift item; any
        // other command is shown as text.
        if (event.command !=null&&event.command.equals("gift")) {
            Log.v("1v1视频聊天页面信息/", "对方发送消息为礼物");
            //把礼物显示在主播端
            giftIcon.setImageResource((Integer) EmojiResources.getEmojiResMap().get(event.content));

            // Records time and id, so a gift sent right after compares with this one.
            lastGiftTime = System.currentTimeMillis();

            lastGiftId = event.content;
            backgroundImage.setImageResource((Integer) EmojiResources.getEmojiResMap().get(event.content));
            final ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundImage, "alpha", 0.3f, 1f, 0f);
            animator.setDuration(5000);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(getCallGifDrawable(AgoraVideoActivity.this)!=null){
                        getCallGifDrawable(AgoraVideoActivity.this).stop();
                    }
                    getGiftGifView(AgoraVideoActivity.this).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    getGiftGifView(AgoraVideoActivity.this).setVisibility(View.VISIBLE);
                    if (!ActivityTracker.isDestroyed(AgoraVideoActivity.this)) {
                        Glide.with(AgoraVideoActivity.this)
                                .asGif()
                                .load(R.drawable.gift_g_anim)
                                .listener(new RequestListener<GifDrawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                        return true;
                                    }

                                    @Override
                                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                        setCallGifDrawable(AgoraVideoActivity.this, resource);
                                        getCallGifDrawable(AgoraVideoActivity.this).setLoopCount(1);
                                        return false;
                                    }
                                }).into(getGiftGifView(AgoraVideoActivity.this));
                    }
                }
            });
            animator.start();
            // The gift item takes the peer avatar and, unlike own gifts, gets no content.
            item.setAvatar(avatarUrl);
            item.setItemType(3);
            list.add(item);
            chatAdapter.addData(list);
            chatRecyclerView.scrollToPosition(chatAdapter.getItemCount()-1);
            chatAdapter.notifyDataSetChanged();
        } else {
            Log.v("1v1视频聊天页面信息/", "普通消息");
            try {
                // Peer text is added at once with an empty translation, and onTranslated fills it
                // in when the translation returns.
                item.setAvatar(avatarUrl);
                item.setContent(event.content);
                //添加翻译内容
                item.setTranslateContent("");
                item.setItemType(2);
                list.add(item);
                chatAdapter.addData(list);
                chatRecyclerView.scrollToPosition(chatAdapter.getItemCount()-1);
                chatAdapter.notifyDataSetChanged();
                // The translation runs on an io thread.
                Observable.fromCallable(() -> translateMessage(event))

                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(content -> onTranslated(item, content));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        animateMessageList(true, true);
    }

    // 挂断
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketIoUtils.OnHangUpObject event) {
        Log.d("dev", "OnHangUpObject : " + event.toString());
        // Ignores hangups meant for another user or another channel.
        if (!event.toUserId.equals(ChatSession.getInstance().userProfile.getUserId())) return;
        if(!event.channelName.equals(channelName)){
            return;
        }
        // Fills an empty status by role: the caller (1) records UnAnswered call and the called
        // side Missed call.
        if(callStatus==null){
            callStatus = callRole==1? "UnAnswered call": "Missed call";
        }
        if(!callAccepted2){
            callEvents.add(EventReporter.createReportData(channelName, "hangup", "chatting",
                    "后台挂断长链", System.currentTimeMillis()));
        }
        // In match mode a connected match hangs up with reason 1; one still searching sets the
        // heartbeat to 30 so startTimer ends it on its next tick.
        if(callAccepted2){
            if(isConnected){
                hangup(channelName,1,toUserId);
            }else {
                heartBeatCount = 30;
            }

        }else {
            // A direct call hangs up with the reason and ids from the event.
            hangup(event.channelName, event.reason, event.toUserId);//对方挂断
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketIoUtils.OnPickupObject event) {
        // Pickup only concerns the caller side or match mode; it stores the channel, token and
        // free flag from the event.
        if(callRole==1||callAccepted2){
             channelName = event.channelName;
             rtcToken = event.rtcToken;
             isFreeCall = event.isFree;
            callStatus = "Outgoing call";
            Log.d("dev", "OnPickupObject mRtcToken: " + rtcToken);
            // Match mode loads the peer so that the heartbeat can place the call; a direct call
            // joins now.
            if(callAccepted2){
                callFreeSeconds = event.callFreeSeconds;
                String fromUserId = event.fromUserId;
                if(fromUserId!=null && !fromUserId.isEmpty()){
                    loadTargetUser(fromUserId);
                }
            }else {//直接加入频道
                joinChannel(rtcToken,channelName,ChatSession.getInstance().userProfile.getUserId());
            }
            Log.d("calltype", callStatus);
        }

    }

    /**
     * Rechecks the session, then turns local video and audio off and on again so capture restarts
     * each time the page comes back; any engine error is ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkUserInfo();
        try {
            if (rtcEngine != null) {
                rtcEngine.enableLocalVideo(false);
                rtcEngine.enableLocalAudio(false);
                rtcEngine.enableLocalAudio(true);
                rtcEngine.enableLocalVideo(true);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch-down alternates between hiding and showing the chat list and always hides the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (inputContentFraming) {
                inputContentFraming = false;
                animateMessageList(false, true);
            } else {
                inputContentFraming = true;
                animateMessageList(true, false);
            }
            hideKeyboard();
        }
        return super.onTouchEvent(event);
    }

     /**
      * Adds a full-size preview player with all controls disabled behind the call UI and starts
      * the media list; setupRemoteVideo removes it once the peer video arrives.
      */
     public final void initPlayerView() {
         playerView = new StyledPlayerView(getApplication());
         playerView.hideController();
         playerView.setUseController(false);
         playerView.setClickable(false);
         playerView.setShowShuffleButton( true);
         playerView.setControllerAutoShow(false);
         remoteVideoContainer.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         setupPlayer();
     }

    // 快速匹配：请求可拨通的用户
         public final void requestQuickMatch() {
        // Builds the match request: a batch id, a call source, a fresh client session id and the
        // list of supported video SDKs.
        CallSessionInfo callSessionInfo = new CallSessionInfo();
        long time = System.currentTimeMillis();
        String timeString = "" + time;
         int length = timeString.length();
        // The batch id is the last three digits of the current millis followed by a six-digit
        // number.
        String lastThreeCharacters = timeString.substring(length - 3);
        // Math.random() * 9 + 1 lies in [1, 10), so the value is 100000 to 999999; for example,
        // millis ending in 123 and 456789 give 123456789.
        int randomNumber = (int) ((Math.random() * 9 + 1) * 100000);
        callSessionInfo.setBatchId(lastThreeCharacters + randomNumber);
        callSessionInfo.setCallSource(12);
        callSessionInfo.setClientSessionId(UUID.randomUUID().toString());
        List<Integer> stringHashSet = new ArrayList();
        stringHashSet.add(1);
        callSessionInfo.setSupportVideoSdks(stringHashSet);
        ApiClient.getInstance().createService(ApiService.class)
                .quickMatch(ApiClient.toJsonBody(callSessionInfo))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<BaseBean<VideoCallInfo>>() {

                    @Override
                    public void onNext(BaseBean<VideoCallInfo> baseBean) {
                         Log.e("dev", "快速匹配返回数据: " + baseBean);
                         // Any missing part of the reply counts as no match.
                         if (!baseBean.isOk() || null == baseBean.getData()
                                || null == baseBean.getData().getFromUserId()
                                || null == baseBean.getData().getToUserId()
                                || null == baseBean.getData().getRtcToken()
                                || null == baseBean.getData().getChannelName()) {
                            // 90001为未找到
                             if ((baseBean.getCode() != null && baseBean.getCode() == 90001) ||
                                    (baseBean.getKey() != null && baseBean.getKey().equals("not_match_user")) ||
                                     (baseBean.getMsg()!=null && baseBean.getMsg().contains("not match user"))
                            ) {
                                 // Not found sets the heartbeat to 30, so startTimer ends the
                                 // search on its next tick.
                                 setMatchCountdown(AgoraVideoActivity.this, 30);
                             } else if (baseBean.getCode() != null && baseBean.getCode() == 10010003) {//Token 无效
                                 Intent intent = new Intent(AgoraVideoActivity.this, SplashActivity.class);
                                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                 AgoraVideoActivity.this.startActivity(intent);
                                 SpUtils.put("has_login", false);
                                 if (ActivityUtils.isActivityAlive(AgoraVideoActivity.this)) {
                                     ActivityUtils.finishActivity(AgoraVideoActivity.class);
                                 }
                            }
                            return;
                        }
                        // Stores the match so startOutgoingCall can use its channel and token.
                        setCallInfo(AgoraVideoActivity.this,baseBean.getData());
                        // An empty or 0 peer id loads nobody, so startTimer keeps waiting for a
                        // peer.
                        if(baseBean.getData().getToUserId()!=null && !baseBean.getData().getToUserId().isEmpty()&&!baseBean.getData().getToUserId().equals("0")){
                            loadTargetUser(getCallRecord(AgoraVideoActivity.this).getToUserId());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                });
    }

    /**
     * Members the parts call but none of them wrote. The accessors read and write the one field
     * that holds each value (the parts named several of them differently).
     */
    public static Runnable getTimeoutRunnable(AgoraVideoActivity activity) {
        // Returns callTimeoutRunnable, the coin store runnable.
        return activity.callTimeoutRunnable;
    }

    /**
     * True once onDestroy has run or the page is finishing.
     */
    public static boolean isPageClosed(AgoraVideoActivity activity) {
        return activity.destroyed || activity.isFinishing();
    }

    /**
     * Returns tipText for hideTipRunnable.
     */
    public static TextView getTipLayout(AgoraVideoActivity activity) {
        return activity.tipText;
    }

    /**
     * Replaces pendingTask, which startMatch and onDestroy use for their removeCallbacks.
     */
    public static Runnable setRefreshTask(AgoraVideoActivity activity, Runnable task) {
        activity.pendingTask = task;
        return task;
    }

    public static String getOppositeAvatar(AgoraVideoActivity activity) {
        return activity.avatarUrl;
    }

    /**
     * Returns isOutgoingCall; startCallTimeout chooses UnAnswered call when it is true.
     */
    public static boolean isRemoteAnswered(AgoraVideoActivity activity) {
        return activity.isOutgoingCall;
    }

    public static String setLastAvatarUrl(AgoraVideoActivity activity, String lastAvatarUrl) {
        activity.lastAvatarUrl = lastAvatarUrl;
        return lastAvatarUrl;
    }

    /**
     * Backed by isCallActive.
     */
    public static boolean isAvatarRotationStarted(AgoraVideoActivity activity) {
        return activity.isCallActive;
    }

    public static boolean setAvatarRotationStarted(AgoraVideoActivity activity, boolean started) {
        activity.isCallActive = started;
        return started;
    }

    /**
     * The current and next avatar images are matching_bg1 and matching_bg2.
     */
    public static ImageView getCurrentAvatarImage(AgoraVideoActivity activity) {
        return activity.answerButton;
    }

    public static ImageView getNextAvatarImage(AgoraVideoActivity activity) {
        return activity.cameraSwitchButton;
    }

    public static UserInfo2 getRemoteUser(AgoraVideoActivity activity) {
        return activity.remoteUser;
    }

    /**
     * Backed by callerBean, the same field getCallerInfo returns.
     */
    public static UserInfo2 getMatchedUser(AgoraVideoActivity activity) {
        return activity.callerBean;
    }

    public static UserInfo2 getCallerInfo(AgoraVideoActivity activity) {
        return activity.callerBean;
    }

    public static UserInfo2 setCallerInfo(AgoraVideoActivity activity, UserInfo2 callerInfo) {
        activity.callerBean = callerInfo;
        return callerInfo;
    }

    /**
     * A null age is stored as 0 in callType2.
     */
    public static Integer setPeerAge(AgoraVideoActivity activity, Integer age) {
        activity.callType2 = age == null ? 0 : age;
        return age;
    }

    /**
     * A null price is stored as 0, so checkBalanceAndInitSocket then joins without a balance
     * check.
     */
    public static Integer setUnitPrice(AgoraVideoActivity activity, Integer unitPrice) {
        activity.unitPrice2 = unitPrice == null ? 0 : unitPrice;
        return unitPrice;
    }

    public static int getCallPrice(AgoraVideoActivity activity) {
        return activity.unitPrice2;
    }

    public static String setPeerNickname(AgoraVideoActivity activity, String nickname) {
        activity.askMessage = nickname;
        return nickname;
    }

    /**
     * isSpeakerOn and setSpeakerOn read and write isOnlineFlag, the bound-once flag.
     */
    public static boolean isSpeakerOn(AgoraVideoActivity activity) {
        return activity.isOnlineFlag;
    }

    public static boolean setSpeakerOn(AgoraVideoActivity activity, boolean on) {
        activity.isOnlineFlag = on;
        return on;
    }

    /**
     * Writes callConnected2, the pending flag of createChannel.
     */
    public static boolean setRequestingChannel(AgoraVideoActivity activity, boolean requesting) {
        activity.callConnected2 = requesting;
        return requesting;
    }

    // Returns the value before incrementing
    public static int incrementHeartBeat(AgoraVideoActivity activity) {
        return activity.heartBeatCount++;
    }

    public static int getHeartBeat(AgoraVideoActivity activity) {
        return activity.heartBeatCount;
    }

    /**
     * Sets the heartbeat count itself; 30 makes the next startTimer tick end the search.
     */
    public static int setMatchCountdown(AgoraVideoActivity activity, int count) {
        activity.heartBeatCount = count;
        return count;
    }

    public static boolean hasCallStarted(AgoraVideoActivity activity) {
        return activity.hasCallStarted;
    }

    public static boolean setCallStarted(AgoraVideoActivity activity, boolean started) {
        activity.hasCallStarted = started;
        return started;
    }

    /**
     * getRemoteUid and setRemoteUid use itemIndex, the waiting-message index.
     */
    public static int getRemoteUid(AgoraVideoActivity activity) {
        return activity.itemIndex;
    }

    public static int setRemoteUid(AgoraVideoActivity activity, int index) {
        activity.itemIndex = index;
        return index;
    }

    /**
     * Looks up the text view inside waitingLayout on each call.
     */
    public static TextView getWaitingText(AgoraVideoActivity activity) {
        return (TextView) activity.waitingLayout.findViewById(R.id.waiting_text);
    }

    public static Timer getCallTimer(AgoraVideoActivity activity) {
        return activity.callTimer;
    }

    /**
     * setAnswered writes cameraOn and setRemoteJoined writes cameraReady, the two rear-camera
     * flags.
     */
    public static boolean setAnswered(AgoraVideoActivity activity, boolean cameraOn) {
        activity.cameraOn = cameraOn;
        return cameraOn;
    }

    public static boolean setRemoteJoined(AgoraVideoActivity activity, boolean cameraReady) {
        activity.cameraReady = cameraReady;
        return cameraReady;
    }

    /**
     * Switches the camera.
     */
    public static void resumeCall(AgoraVideoActivity activity) {
        activity.switchCamera();
    }

    /**
     * Shows the rear-camera offer dialog.
     */
    public static void onBillingReceived(AgoraVideoActivity activity, RearCameraConfigBean config) {
        activity.showUserDialog(config);
    }

    // The permission answer (given or refused) goes on with the call, as the pick-up button does.
    public static void endCall(AgoraVideoActivity activity) {
        activity.startCall();
    }

    /**
     * Backed by hasFreeCall; unboxes the Boolean.
     */
    public static boolean isFreeTimeOver(AgoraVideoActivity activity) {
        return activity.hasFreeCall;
    }

    public static Boolean setFreeTimeOver(AgoraVideoActivity activity, Boolean over) {
        activity.hasFreeCall = over;
        return over;
    }

    /**
     * The free-seconds text and the match countdown layout that startFreeRunTimer updates and
     * hides.
     */
    public static TextView getFreeTimeText(AgoraVideoActivity activity) {
        return activity.matchCallFreeSec;
    }

    public static ConstraintLayout getFreeTimeLayout(AgoraVideoActivity activity) {
        return activity.contentConstraintLayout;
    }

    /**
     * getFreeRunSubscription returns callSubscription and getCallTimeoutSubscription returns
     * callRunSubscription.
     */
    public static Subscription getFreeRunSubscription(AgoraVideoActivity activity) {
        return activity.callSubscription;
    }

    public static boolean isCallAccepted(AgoraVideoActivity activity) {
        return activity.callAccepted;
    }

    public static Subscription getCallTimeoutSubscription(AgoraVideoActivity activity) {
        return activity.callRunSubscription;
    }

    public static TextView setCountdownText(AgoraVideoActivity activity, TextView countdownText) {
        activity.countdownText = countdownText;
        return countdownText;
    }

    public static TextView getCountdownText(AgoraVideoActivity activity) {
        return activity.countdownText;
    }

    public static RelativeLayout setCountdownLayout(AgoraVideoActivity activity, RelativeLayout countdownLayout) {
        activity.countdownLayout = countdownLayout;
        return countdownLayout;
    }

    public static RelativeLayout getCountdownLayout(AgoraVideoActivity activity) {
        return activity.countdownLayout;
    }

    public static TextView setCountdownRechargeButton(AgoraVideoActivity activity, TextView button) {
        activity.countdownRechargeButton = button;
        return button;
    }

    public static TextView getCountdownRechargeButton(AgoraVideoActivity activity) {
        return activity.countdownRechargeButton;
    }

    public static ImageView setCloseButton(AgoraVideoActivity activity, ImageView closeButton) {
        activity.closeButton = closeButton;
        return closeButton;
    }

    public static ImageView getCloseButton(AgoraVideoActivity activity) {
        return activity.closeButton;
    }

    public static TimerTask setCountdownTask(AgoraVideoActivity activity, TimerTask countdownTask) {
        activity.countdownTask = countdownTask;
        return countdownTask;
    }

    public static TimerTask getCountdownTask(AgoraVideoActivity activity) {
        return activity.countdownTask;
    }

    /**
     * The three heart icons of startLoveAnimation are the load1, load2 and load3 images.
     */
    public static ImageView getGiftButton(AgoraVideoActivity activity) {
        return activity.flashIcon;
    }

    public static ImageView getRechargeButton(AgoraVideoActivity activity) {
        return activity.hangUpBackgroundIcon;
    }

    public static ImageView getFlipCameraButton(AgoraVideoActivity activity) {
        return activity.flipCameraButton;
    }

    public static GifDrawable getCallGifDrawable(AgoraVideoActivity activity) {
        return activity.callGifDrawable;
    }

    public static GifDrawable setCallGifDrawable(AgoraVideoActivity activity, GifDrawable gifDrawable) {
        activity.callGifDrawable = gifDrawable;
        return gifDrawable;
    }

    /**
     * The GIF overlay is cameraButton, bound to the gift glow view.
     */
    public static ImageView getGiftGifView(AgoraVideoActivity activity) {
        return activity.cameraButton;
    }

    /**
     * Join-success step (reached through doOnMessageReceived): the local side is in the channel,
     * so the uid and the channel are checked with the server, which marks the call established.
     */
    public void onMessageReceived(String channel, String uid) {
        // isJoined records that the engine joined; the server checks run afterwards.
        isJoined = true;
        joinChannel(channel, uid);
    }

    /**
     * After a paid call by a user who has recharged: the evaluation dialog, and the page closes
     * once it is dismissed.
     */
    public final void reportAndFinish() {
        // The dialog takes the channel and peer details, and dismissing it closes the page.
        Dialog dialog = EvaluationDialogHelper.showEvaluationDialog(this, channelName, avatarUrl, askMessage);
        dialog.setOnDismissListener(dialogInterface -> finish());
        dialog.show();
    }

    /**
     * Redraws the whole chat list.
     */
    public final void refreshChatList() {
        chatAdapter.notifyDataSetChanged();
    }

    // The send button of the in-call chat.
    private void onDebouncedClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        sendChatMessage();
    }
}
