package com.bu.melredor.activity;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ao.aoboo.R;
import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ToastUtils;
import com.bu.melredor.adapter.ChatRecordAdapter;
import com.bu.melredor.api.StrategyConfigApi;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.CallLog;
import com.melredor.bean.MediaItem2;
import com.bu.melredor.view.DragViewGroup;
import com.bu.melredor.view.TransableCircleImageView;
import com.bu.melredor.view.TransableImageView;
import com.bumptech.glide.Glide;
import keyboard.KeyboardUtils;
import locale.LocaleDirection;
import app.session.ChatSession;
import app.util.ActivityHelper;
import app.util.ActivityTracker;
import app.util.DensityUtils;
import app.util.DrawableBuilder;
import util.EmojiPanelHelper;
import app.util.EventReporter;
import util.PreferenceHelper;
import app.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AgoraVideoActivity extends BaseActivity {
    public String country;
    public String avatarUrl;
    public int callType2;
    public int unitPrice2;
    public int callRetryCount;
    public String channelName3;
    public String rtcToken;
    public String toUserId;
    public ConstraintLayout waitingLayout;
    public ImageView callAvatarView2;
    public View bgMask;
    public TextView callTitleText;
    public ImageView bottomAvatarView;
    public TextView callStatusText;
    public TextView badgeView;
    public TextView matchCallFreeSec;
    public ConstraintLayout contentConstraintLayout;
    public TextView matchCallCoin;
    public ImageView cameraSwitchIcon;
    public LinearLayout bottomActionLayout;
    public ConstraintLayout localVideoLayout;
    public TextView timerText;
    public ImageView giftButton;
    public ViewPager emojiPager;
    public ViewGroup chatContainer;
    public EmojiPanelHelper emojiPanelHelper;
    public LinearLayout bottomBar;
    public RecyclerView chatRecyclerView;
    public InputMethodManager inputMethodManager;
    public ChatRecordAdapter chatAdapter;
    public boolean isFreeCall;
    public String callStatus;
    public ImageView backgroundImage;
    public ImageView giftIcon;
    public ImageView askGiftIcon;
    public LinearLayout bottomControlsLayout;
    public RelativeLayout controlsLayout;
    public TextView askGiftText;
    public TextView askSubtitle;
    public TextView durationText;
    public EditText messageInput;
    public ImageView sendButton;
    public MediaPlayer ringtonePlayer2;
    public TextView giftCountText;
    public List<CallLog.DataBean> billingRecords;
    public boolean isCallConnected;
    public ImageView cameraButton;
    public LinearLayout bottomPanel;
    public boolean fromCalledDialog;
    public ImageView cameraSwitchButton;
    public ImageView answerButton;
    public TransableCircleImageView callerAvatarView;
    public TransableCircleImageView remoteAvatar;
    public TextView remoteNameText;
    public TextView localNameText;
    public RelativeLayout connectingLayout;
    public RelativeLayout connectedLayout;
    public TextView balanceText;
    public TransableCircleImageView avatarView;
    public String askMessage;
    public boolean callAccepted2;
    public ImageView flipCameraButton;
    public TextView connectingText;
    public ImageView flashIcon;
    public ImageView hangUpBackgroundIcon;
    public ImageView backButton;
    public ScheduledExecutorService scheduler2;
    public ImageView backButton2;
    public RelativeLayout callContainer;
    public ImageView filterButton;
    public LinearLayout infoLayout;
    public ConstraintLayout contentLayout;
    public TransableCircleImageView avatarCircleView;
    public TransableImageView backgroundImage2;
    public TextView videoChargeText;
    public TextView ageText;
    public TextView cityText;
    public ViewGroup remoteContainer;
    public DragViewGroup dragContainer;
    public FrameLayout remoteVideoContainer;
    public TextView reconnectText;
    public ImageView avatarImage2;
    public RelativeLayout overlayLayout;
    public RelativeLayout topBarLayout;
    public LottieAnimationView lottieAnimView;
    public ImageView minimizeIcon;
    public TextView charmText;
    public TextView likeCountView;
    public TextView descriptionView;
    public ImageView avatarBackground;
    public Integer gender;
    public ImageView closeIcon;
    public TextView balanceText2;
    public TransableImageView answerButton2;
    public TransableCircleImageView meImage;
    public int callState2;
    public boolean callStarted;
    public String toUserId2;
    public ArrayList<MediaItem2> chatMessages;
    public boolean isAnimating;
    public Runnable pendingTask;

    /**
     * Shows the match page and starts matching. While the balance is below the match price,
     * a check runs once a second instead of starting the timers.
     */
    public final void startMatch() {
        // State 1 marks the match page. onBackPressed treats state 2 differently from every other
        // state.
        this.callState2 = 1;
        // The scheduler is created once and reused on later calls, so repeated matches share its
        // four threads instead of creating new pools.
        if (this.scheduler2 == null) {
            this.scheduler2 = Executors.newScheduledThreadPool(4);
        }
        this.callContainer.setVisibility(View.GONE);
        this.overlayLayout.setVisibility(View.VISIBLE);
        startAvatarAnimation();
        this.lottieAnimView.setVisibility(View.VISIBLE);
        this.callerAvatarView.setVisibility(View.VISIBLE);
        this.callerAvatarView.setBorderColor(Color.parseColor("#B553FF"));
        this.callerAvatarView.setBorderWidth(DensityUtils.dp(2.0f));
        this.remoteAvatar.setBorderColor(Color.parseColor("#ffffff"));
        this.remoteAvatar.setBorderWidth(DensityUtils.dp(2.0f));
        this.meImage.setBorderColor(Color.parseColor("#ffffff"));
        this.meImage.setBorderWidth(DensityUtils.dp(2.0f));
        // Skips the avatar load once the activity is destroyed, because Glide.with on a destroyed
        // activity fails.
        if (!ActivityTracker.isDestroyed(this)) {
            Glide.with(this).load(ChatSession.getInstance().userInfo.getAvatarUrl()).into(this.callerAvatarView);
        }
        // Removing before posting keeps at most one queued copy of pendingTask, even when
        // startMatch is called again.
        ThreadUtils.removeCallbacks(this.pendingTask);
        ThreadUtils.post(this.pendingTask);
        if (ChatSession.getInstance().strategyConfig == null) {
            StrategyConfigApi.request();
        }
        // A true result stops before any timer or match request starts. The strategy config
        // requested just above is not awaited, so this check runs against whatever config is
        // already in the session.
        if (checkStrategyInfo()) {
            return;
        }
        startMessageTimer();
        // The free-match flag skips the balance check entirely. Reaching this line needs both
        // getFemaleCoins() and getAvailableCoins() to be non-null, because intValue() is called on
        // each.
        if (!this.isAnimating && ChatSession.getInstance().strategyConfig.getFemaleCoins().intValue()
                > ChatSession.getInstance().userInfo.getAvailableCoins().intValue()) {
            this.callStarted = false;
            // Matching waits here instead of starting: this runs only when the "is_Free" extra is
            // false and the match price is above the available coins. For example, a price of 60
            // with 40 coins takes this path, while 60 coins is enough and goes to the else branch.
            // checkConnectTimeout runs at once and then every second on the shared scheduler.
            // Nothing in this method cancels it.
            this.scheduler2.scheduleAtFixedRate(() -> checkConnectTimeout(), 0L, 1L, TimeUnit.SECONDS);
        } else {
            // callStarted records which path was taken: true means the timers and quick match were
            // started directly.
            this.callStarted = true;
            startTimer();
            requestQuickMatch();
        }
    }

    @Override
    public void onBackPressed() {
        // In match mode (the "MatchMode" extra), back does nothing, and super is never called, so
        // the activity cannot be left this way.
        if (!this.callAccepted2) {
            this.callStatus = "Rejected call";
            // In state 2, back asks about following instead of hanging up. In every other state
            // the call ends right away.
            if (this.callState2 != 2) {
                // The emoji panel is hidden first so it is not left visible while the call ends.
                if (this.emojiPanelHelper.isShowing()) {
                    this.chatContainer.setVisibility(View.GONE);
                }
                endCallWithReason("自己挂断");
                return;
            }
            showFollowDialog(false);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Called before super.onCreate so the activity opens with no transition animation.
        overridePendingTransition(0, 0);
        super.onCreate(bundle);
        super.setContentView(R.layout.activity_agora_video);
        // On a true result the method stops before any view lookup. Every view field then stays
        // null, so later code must not run on this activity.
        if (checkUserInfo()) {
            return;
        }
        // Block screenshots and keep the screen on during the call
        getWindow().addFlags(8192);
        getWindow().addFlags(128);
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.callState2 = getIntent().getIntExtra("call_state", 0);
        this.channelName3 = getIntent().getStringExtra("channel_name");
        this.rtcToken = getIntent().getStringExtra("rtc_token");
        // Only whether the token is present is logged, never its value.
        Log.d("CallDebug", "begin mRtcToken: " + (this.rtcToken == null ? "null" : "***"));
        this.toUserId = getIntent().getStringExtra("to_user_id");
        // Both user-id fields start from the same extra. Later code may change one without the
        // other.
        this.toUserId2 = getIntent().getStringExtra("to_user_id");
        this.avatarUrl = getIntent().getStringExtra("user_avatar");
        // callType2 is filled from the "age" extra.
        this.callType2 = getIntent().getIntExtra("age", 0);
        this.chatMessages = (ArrayList) getIntent().getSerializableExtra("MediaList");
        // Defaults to 1 when the extra is absent, so the styling below then uses the first branch.
        this.gender = getIntent().getIntExtra("gender", 1);
        this.country = getIntent().getStringExtra("country");
        this.unitPrice2 = getIntent().getIntExtra("unit_price", 0);
        this.askMessage = getIntent().getStringExtra("name");
        this.fromCalledDialog = getIntent().getBooleanExtra("isFromCalledDialog", false);
        this.callRetryCount = getIntent().getIntExtra("from_page", 0);
        this.isFreeCall = getIntent().getBooleanExtra("isFree", false);
        this.isCallConnected = getIntent().getBooleanExtra("mCallingIdentity", false);
        // isAnimating comes from "is_Free", which differs from "isFree" read two lines above. The
        // two are separate flags.
        this.isAnimating = getIntent().getBooleanExtra("is_Free", false);
        this.callAccepted2 = getIntent().getBooleanExtra("MatchMode", false);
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
        this.videoChargeText = (TextView) findViewById(R.id.video_target_charge);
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
        this.matchCallFreeSec = (TextView) findViewById(R.id.match_call_free_sec);
        this.matchCallCoin = (TextView) findViewById(R.id.match_call_coin);
        this.minimizeIcon = (ImageView) findViewById(R.id.report);
        this.avatarBackground = (ImageView) findViewById(R.id.close);
        this.giftButton = (ImageView) findViewById(R.id.video_gift);
        this.cameraSwitchIcon = (ImageView) findViewById(R.id.video_expression);
        this.messageInput = (EditText) findViewById(R.id.video_message_edit);
        // Right-to-left locale: align the input to its end
        if (LocaleDirection.getDirection(Locale.getDefault()) == 1) {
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
        this.backButton.setOnClickListener(view -> onHangupClick2(view));
        this.messageInput.setOnClickListener(view -> onClickShowControls(view));
        this.chatRecyclerView.setOnTouchListener((view, motionEvent) -> onTouchControls(view, motionEvent));
        this.timerText = (TextView) findViewById(R.id.videoSend);
        // The filter is built here but only attached to the input after the ringtone setup below.
        InputFilter[] filterArr = {(charSequence, i, i2, spanned, i3, i4) -> filterInput(charSequence, i, i2, spanned, i3, i4)};
        // Only 1 and 2 are styled. Any other value keeps the layout's default background and
        // icons.
        if (this.gender.intValue() == 1) {
            this.infoLayout.setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor("#33BBFF")).setRadius(DensityUtils.dp(4.0f)).build());
            this.filterButton.setImageDrawable(getResources().getDrawable(R.drawable.gender_1));
            this.backButton2.setImageDrawable(getResources().getDrawable(R.drawable.gender_1));
        } else if (this.gender.intValue() == 2) {
            this.infoLayout.setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor("#EF347A")).setRadius(DensityUtils.dp(4.0f)).build());
            this.filterButton.setImageDrawable(getResources().getDrawable(R.drawable.gender_2));
            this.backButton2.setImageDrawable(getResources().getDrawable(R.drawable.gender_2));
        }
        // The ringtone is prepared and set to loop but not started here. Whoever starts it has to
        // stop it, or it plays forever.
        this.ringtonePlayer2 = MediaPlayer.create(getContext(), R.raw.ringring);
        this.ringtonePlayer2.setLooping(true);
        this.messageInput.setFilters(filterArr);
        this.chatRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.chatAdapter = new ChatRecordAdapter();
        this.chatRecyclerView.setAdapter(this.chatAdapter);
        this.minimizeIcon.setOnClickListener(view -> onCloseClick(view));
        this.avatarBackground.setOnClickListener(view -> onAcceptClick(view));
        this.timerText.setOnClickListener(view -> onDebouncedClick(view));
        // Needs topBarLayout, minimizeIcon and avatarBackground already looked up, which is why it
        // comes after the findViewById calls.
        ActivityHelper.bindHeader(this, 0, this.topBarLayout, this.minimizeIcon, this.avatarBackground);
        initInputPanel();
        init();
        // Both calls need strategyResult in the session to be non-null.
        this.dragContainer.setCameraVisible(ChatSession.getInstance().strategyResult.getCallRearCamera());
        this.dragContainer.setHintPosition(PreferenceHelper.getString("CAMERA_TIPS"));
        this.dragContainer.setOnVideoDragListener(new DragViewGroup.VideoDragListener() {
            @Override
            public void onFlipCameraClick() {
                // The rear-camera setting is checked again on every tap, so a change to
                // strategyResult takes effect without rebuilding the view.
                if (ChatSession.getInstance().strategyResult.getCallRearCamera()) {
                    refreshCallState(AgoraVideoActivity.this);
                } else {
                    ToastUtils.OooOOo(R.string.camera_not_configured);
                }
            }

            @Override
            public void onVideoClick() {
            }
        });
        KeyboardUtils.attach(this).addListener(new KeyboardUtils.OnKeyboardListener() {
            private void showPanel(int height) {
                updateCallState(AgoraVideoActivity.this, true, height);
            }

            private void hidePanel() {
                // When hidden, the panel keeps a 30dp offset instead of the keyboard height.
                updateCallState(AgoraVideoActivity.this, false, DensityUtils.dp(30.0f));
            }

            @Override
            public void onKeyboardHidden() {
                // Keyboard callbacks may not come on the main thread, so view updates are posted
                // to it.
                runOnUiThread(() -> hidePanel());
            }

            @Override
            public void onKeyboardShown(int height) {
                runOnUiThread(() -> showPanel(height));
            }
        });
        // One entry-report record at most is added. Match mode adds none. A connected call adds
        // "chatting" and any other call adds "calling", each stamped with the creation time.
        billingRecords = new ArrayList<>();
        if (isCallConnected) {
            if (callAccepted2) {
                return;
            }
            billingRecords.add(EventReporter.createReportData(channelName3, "enter", "chatting", "被呼叫进入通话界面", System.currentTimeMillis()));
            return;
        }
        if (callAccepted2) {
            return;
        }
        billingRecords.add(EventReporter.createReportData(channelName3, "enter", "calling", "进入通话页面", System.currentTimeMillis()));
    }
}
