package com.bu.melredor.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import callbacks.Callback2;
import callbacks.Func;
import com.ao.aoboo.R;
import com.bu.melredor.adapter.ChatRecordAdapter;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.UserInfo2;
import com.bu.melredor.view.DragViewGroup;
import com.bu.melredor.view.TransableCircleImageView;
import com.bumptech.glide.Glide;
import app.util.ActivityTracker;
import common.EmojiPanelHelper;
import app.util.EventReporter;
import app.util.MainScheduler;
import app.util.ThreadUtils;
import app.util.ToastUtils2;
import compat.ColorCompat;
import app.dialog.MatchNoAnswerDialog;

import emoji.EmojiPagerAdapter;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import outline.RoundedOutlineProvider;
import reactive.Observables;
import schedulers.IoScheduler;
import app.session.ChatSession;

    public class AgoraVideoActivity extends BaseActivity {
        public boolean callConnected2;
        public String channelName3;
        public String rtcToken;
        public String toUserId;
        public TimerTask callTimerTask;
        public TextView matchCallCoin;
        public ImageView cameraSwitchIcon;
        public ViewPager emojiPager;
        public ViewGroup chatContainer;
        public EmojiPanelHelper emojiPanelHelper;
        public LinearLayout bottomBar;
        public RecyclerView chatRecyclerView;
        public InputMethodManager inputMethodManager;
        public boolean isJoined;
        public ChatRecordAdapter chatAdapter;
        public ImageView avatarBackground;
        public LinearLayout bottomControlsLayout;
        public TextView connectingText2;
        public TextView durationText;
        public EditText messageInput;
        public ImageView filterButton;
        public ObjectAnimator fadeAnimator;
        public ImageView cameraButton;
        public TransableCircleImageView avatarView;
        public ImageView backButton;
        public UserInfo2 callerInfo;
        public ScheduledExecutorService scheduler2;
        public Timer callTimer;
        public ImageView sendButton;
        public TextView askGiftText;
        public RtcEngine rtcEngine;
        public ViewGroup inputPanelRoot;
        public DragViewGroup dragContainer;
        public TextView hintText;// 提示信息
        public ImageView askGiftIcon;
        public Boolean callAccepted;
        public boolean online;
        public int callState;
        public boolean messagesShown;
        public int heartBeatCount;
        public final IRtcEngineEventHandler rtcEventHandler;
        public final Runnable fadeOutRunnable;
        public final Runnable autoHideRunnable;


    public final void showTipLayout() {
        // 如果已隐藏则恢复显示
        if (bottomControlsLayout != null) {
            bottomControlsLayout.setVisibility(View.VISIBLE);
        }

        // 重置自动隐藏定时器
        ThreadUtils.removeCallbacks(autoHideRunnable);
        ThreadUtils.postDelayed(autoHideRunnable, 10000); // 10 秒后再次隐藏
    }


        public final void animateMessageList(boolean show, boolean enterFromBottom) {
            if (show && enterFromBottom) {
                // 透明度渐变
                fadeAnimator = ObjectAnimator.ofFloat(chatRecyclerView, "alpha", 0.5f, 1f);
                fadeAnimator.setDuration(250);
                fadeAnimator.start();
                // Removing before posting leaves only one pending fade-out, so repeated shows push
                // the deadline back instead of stacking.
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


        public void initInputPanel() {
            emojiPanelHelper = EmojiPanelHelper.with(this)
                .bindPanelRoot(inputPanelRoot)     // 最外层弹出容器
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
            setCallState(0);
            // This flag is set before the request goes out, while the reply is handled later on
            // the main thread.
            callConnected2 = true;
            Observables.just(toUserId)
                    .subscribeOn(IoScheduler.io())
                    .map(s ->
                            requestChannelCreation(s)
                    )
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(callObject -> {
                        // The requesting flag is cleared on every successful emission, including a
                        // null result. The error path is handed entirely to onCreateChannelFailed.
                        setRequestingChannel(this, false);
                        Log.d("AgoraCall", "createChannel: " + callObject);
                        if (null != callObject) {
                            // The numeric value 20010024 comes back in the channelName field to
                            // mean the callee is busy. The busy case is only logged here, and the
                            // code below still stores that value as the channel name and advances
                            // progress to 1.
                            if (callObject.channelName.equals(String.valueOf(20010024))) {
                                getCallEventList(this).add(EventReporter.createEvent(getChannelName(this), "call_resp", "calling user is busy", "创建通话频道失败", System.currentTimeMillis()));
                            } else {//创建频道成功
                                setRtcToken(this, callObject.rtcToken);
                                Log.d("AgoraCall", "createChannel mRtcToken received");
                                // Success is recorded only while the call is still active, because
                                // the user may have hung up before the reply arrived.
                                if (!isCallEnded(this)) {
                                    getCallEventList(this).add(EventReporter.createEvent(getChannelName(this), "call_resp", "ok", "创建通话频道成功", System.currentTimeMillis()));
                                }
                            }
                            setChannelName(this, callObject.channelName);
                            // The channel name is stored and progress moves to 1 for every
                            // non-null reply, busy or not.
                            updateProgress(this, 1);
                        } else {//创建频道失败
                            if (!isCallEnded(this)) {
                                getCallEventList(this).add(EventReporter.createEvent(getChannelName(this), "call_resp", "error", "创建通话频道失败", System.currentTimeMillis()));
                            }
                        }
                    }, e -> onCreateChannelFailed(e));
        }

        public final SpannableStringBuilder buildColoredText(String fullText, String name, String suffix) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(fullText);
            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(ColorCompat.getColor(getResources(), R.color.white, getTheme()));
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(ColorCompat.getColor(getResources(), R.color.golden_r_1, getTheme()));

            // 白色开头部分
            spannable.setSpan(whiteSpan, 0, name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // 金色部分
            spannable.setSpan(yellowSpan, name.length(), name.length() + suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 加粗金色部分
            spannable.setSpan(new StyleSpan(Typeface.BOLD), name.length(), name.length() + suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 白色剩余部分
            int remainStart = name.length() + suffix.length() + 1 + suffix.length();
            // The gold span ends at name.length() + suffix.length(), but the remaining white span
            // starts suffix.length() + 1 characters later. Those skipped characters carry no white
            // span, and this span stops one character before the end of fullText. The text must be
            // at least name.length() + 2 * suffix.length() + 2 characters long, or setSpan throws.
            spannable.setSpan(whiteSpan, remainStart, fullText.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return spannable;
        }

        public final void loadTargetUser(String targetUserId) {
            try {
                Observables.just(1)
                        .subscribeOn(IoScheduler.background())
                        .map(new Func<Integer, UserInfo2>() {
                            @Override
                            public UserInfo2 call(Integer integer) {
                                return PriceFormatter.fetchUserInfo(AgoraVideoActivity.this, targetUserId);
                            }
                        })
                        .observeOn(MainScheduler.mainThread())
                        .subscribe(new Callback2<UserInfo2>() {
                            @Override
                            public void call(UserInfo2 callObject) {
                                AgoraVideoActivity activity = AgoraVideoActivity.this;
                                // The result is used only when both the user info and its avatar
                                // URL are present, so a user without an avatar leaves the page
                                // unchanged.
                                if (callObject != null && callObject.getAvatarUrl() != null) {
                                    setCallerInfo(activity, callObject);
                                    setAnchorNickname(activity, getCallerInfo(activity).getUserId());
                                    setKeyUserName(activity, getCallerInfo(activity).getUserId());
                                    if (getRemoteAvatar(activity) != null && getRemoteAvatar(activity).getVisibility() == View.VISIBLE) {

                                        // Glide must not load into a destroyed activity, since the
                                        // request would be tied to a dead lifecycle.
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
                                        setPeerAvatarUrl(activity, getCallerInfo(activity).getAvatarUrl());
                                        setPeerAge(activity, getCallerInfo(activity).getAge());
                                        setPeerGender(activity, getCallerInfo(activity).getGender());
                                        setPeerCountry(activity, getCallerInfo(activity).getCountry());

                                        setUnitPrice(activity, getCallerInfo(activity).getUnitPrice());
                                        if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getVip() != null && ChatSession.getInstance().userProfile.getVip()) {
                                            // VIP users are charged the VIP unit price, which
                                            // overrides the normal price set just above. A null
                                            // VIP flag counts as non-VIP.
                                            setUnitPrice(activity, getCallerInfo(activity).getVipUnitPrice());
                                        }

                                        setPeerNickname(activity, getCallerInfo(activity).getNickname());
                                        // Speaker setup and the call UI reset run only the first
                                        // time user info arrives, which guards against repeat
                                        // emissions.
                                        if (!isSpeakerOn(activity)) {
                                            setSpeakerOn(activity, true);
                                            resetCallUi(activity);
                                            showCallUi(activity);
                                        }
                                    }
                                }
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final boolean checkUserInfo() {
            if (ChatSession.getInstance().userProfile == null
                    || ChatSession.getInstance().online == null) {
                // Without a profile or an online state the call cannot go on, so the task is
                // cleared and the app restarts from the splash screen.
                ToastUtils2.showToast(getResources().getString(R.string.user_information_invalid));
                Intent intent = new Intent(this, SplashActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK; the two together drop this
                // activity and everything beneath it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                // A true result means the page is finishing, and callers should stop any further
                // setup.
                return true;
            }
            return false;
        }

        public void hideKeyboard() {
            // Without a focused window there is no token to hide the keyboard with, so the emoji
            // panel also stays untouched in that case.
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
            // The channel is joined only when the session online flag is false. The check unboxes
            // a Boolean, so a null online flag throws here.
            if (!ChatSession.getInstance().online) {
                joinChannel(rtcToken, channelName3, ChatSession.getInstance().userProfile.getUserId());
            }
        }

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

        public final void joinChannel(String token, String channelName, String keyUsername) {
            try {
                // The session mute flag is set before the engine exists, so it is already in place
                // when the first engine callbacks arrive.
                ChatSession.getInstance().muted = true;
                setCallState(6);
                // A new engine is created on every join, and the event handler passed here
                // receives all RTC callbacks. The view added below takes up the whole drag
                // container frame.
                rtcEngine = RtcEngine.create(getBaseContext(), ChatSession.getInstance().agoraAppId, rtcEventHandler);
                rtcEngine.enableVideo();
                TextureView remoteView = RtcEngine.CreateTextureView(getBaseContext());
                remoteView.setOutlineProvider(new RoundedOutlineProvider(10.0F));
                remoteView.setClipToOutline(true);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                dragContainer.contentFrame.addView(remoteView, params);
                // The created TextureView is bound as the local preview with uid 0 and hidden
                // render mode, meaning it is cropped to fill the view.
                rtcEngine.setupLocalVideo(new VideoCanvas(remoteView, Constants.RENDER_MODE_HIDDEN, 0));
                Log.d("AgoraCall", "joinChannel\uff0c channelName\uff1a " + channelName + ", userId: " + keyUsername);
                // The channel is joined by user account string rather than a numeric uid. A
                // failure here is only logged and leaves the call state at 6.
                rtcEngine.joinChannelWithUserAccount(token, channelName, keyUsername);
            } catch (Exception e) {
                Log.d("AgoraCall", "joinChannel error\uff1a" + e.getMessage());
                e.printStackTrace();
            }
        }

        public final void setupEmojiPanel() {
            EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(this);
            emojiPager.setAdapter(emojiPagerAdapter);

            // 设置表情点击监听器
            emojiPagerAdapter.setListener(emoji -> {
                if ("del".equals(emoji)) {
                    // A DEL key event is sent so the input field deletes by its own rules, rather
                    // than trimming the text by hand.
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    getChatInput(this).onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else {
                    getChatInput(this).append(emoji);
                }
            });
            // The indicator is bound after the first page is selected, so it starts in step with
            // page 0.
            emojiPager.setCurrentItem(0);
            emojiPagerAdapter.bindIndicator(emojiPager, bottomBar);
        }


        public final void startTimer() {
            scheduler2.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    AgoraVideoActivity activity = AgoraVideoActivity.this;
                    incrementHeartBeat(activity);
                    // This runs on the scheduler thread once a second, starting at once, so the
                    // heartbeat count is roughly the number of elapsed seconds. The call starts
                    // from the third tick onward, and only after caller info has loaded.
                    if (getHeartBeat(activity) > 2 && !hasCallStarted(activity) && getCallerInfo(activity) != null) {
                        setCallStarted(activity, true);
                        runOnUiThread(() -> processCallStart(activity));
                    } else if (getHeartBeat(activity) >= 30 && !hasCallStarted(activity)) {
                        // 30 秒仍未接通则结束通话
                        setCallStarted(activity, true);
                        runOnUiThread(() -> {
                            if (!ActivityTracker.isDestroyed(activity)) {
                                if (!isCallEstablished(activity)) {
                                    // If no channel name came back from channel creation, the name
                                    // falls back to the one on the call record, so the failure
                                    // report still names a channel.
                                    if (getChannelName(activity) == null && getCallRecord(activity) != null) {
                                        setChannelName(activity, getCallRecord(activity).getChannelName());
                                    }
                                    notifyCallFailure(activity, getChannelName(activity), 4, getAnchorNickname(activity));
                                    // 提示未接通，关闭后结束页面
                                    MatchNoAnswerDialog webDialog = new MatchNoAnswerDialog(activity);
                                    webDialog.show();
                                    // The dismiss listener is attached after show(). The page
                                    // closes only once the user dismisses the no-answer dialog,
                                    // and the return skips the immediate finish below.
                                    webDialog.setOnDismissListener(dialogInterface -> finish());
                                    return;
                                }
                                finish();
                            } else {
                                finish();
                            }
                        });
                    }
                }
            }, 0, 1, TimeUnit.SECONDS);

        }
    }
