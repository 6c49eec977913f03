package com.bu.melredor.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.OooO00o_2;
import com.blankj.utilcode.util.OooOO0O_2;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.o000000O_2;
import com.blankj.utilcode.util.o0OoOo0_2;
import com.bu.melredor.MyApplication;
import com.bu.melredor.adapter.ChatRecordAdapter;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.CallLog;
import com.melredor.bean.CallSessionInfo;
import com.melredor.bean.ChatRecordItem;
import com.melredor.bean.VideoCallInfo;
import com.bu.melredor.dialog.GiftDialog;
import com.bu.melredor.util.SocketIoUtils;
import com.bu.melredor.view.TransableImageView;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import io.agora.rtc.RtcEngine;

import app.util.ActivityTracker;
import utils.AnimationListener;
import utils.AvatarLoader;
import app.util.EventReporter;
import app.util.SpUtils;
import app.util.ThreadUtils;
import utils.UiScheduler;
import app.util.VibratorUtil;
import app.session.ChatSession;
import app.session.EmojiResources;
import helper.CountdownHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;

import autodispose.AutoDisposeUtils;
import disposables.Disposable;
import engine.GlideException;
import events.Subscribe;
import gif.GifDrawable;
import load.DataSource;
import mainthread.MainScheduler;
import observer.ApiObserver;
import request.RequestListener;
import rx.Observables;
import rx.Subscription;
import rxschedulers.IoScheduler;
import schedulers.BackgroundSchedulers;
import target.Target;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 1v1 video call screen: chat messages, gifts, hang-ups, the player view and quick matching.
 */
public class AgoraVideoActivity extends BaseActivity {
    public String anchorAvatar;
    public int callPrice;
    public String channelName;
    public String rtcToken;
    public String remoteUserId;
    public ConstraintLayout cl_evaluation;
    public Subscription callingTime;
    public Integer callFreeSeconds;
    public TextView tv_1v1_tip;
    public Subscription videoCall;
    public RecyclerView recyclerViewChat;
    public boolean inputContentFraming;
    public ChatRecordAdapter chatRecordAdapter;
    public boolean isFreeCall;
    public String callType;
    public long lastGiftTime;
    public ImageView giftAnimImage;
    public ImageView giftIconView;
    public ImageView iv_1v1_ask_gift;
    public TextView tv_1v1_ask_gift_callername;
    public TextView tv_1v1_send_this_gift_hint;
    public TextView btn_1v1_ask_send_gift;
    public EditText editText1v1Content;
    public ImageView bg_anchorHeadPhotoGiftInfo;
    public boolean giftAnimating;
    public GifDrawable callGifDrawable;
    public ObjectAnimator systemHeadPhotoAnimator;
    public TextView giftCountText;
    public List<CallLog.DataBean> reportDataList;
    public String anchorNickname;
    public boolean isMatchCall;
    public boolean isConnected;
    public ScheduledExecutorService scheduledExecutorService;
    public StyledPlayerView playerView;
    public RtcEngine mRtcEngine;
    public FrameLayout playerContainer;
    public ImageView giftGifView;
    public Timer callTimer;
    public TransableImageView bg_anchorHeadPhoto;
    public int callRole;
    public Boolean timeCount;
    public String chatUserId;
    public boolean callEnd;
    public boolean soundRecording;
    public int giftComboCount;
    public String lastGiftId;
    public boolean destroyed;
    public int matchCountdown;
    public final Runnable showRightOrderImage;
    public final Runnable startShowApprariseView;
    public Runnable delayedTask;

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        releasePlayer();

        if(VibratorUtil.getInstance().getVibrator()!=null){
            VibratorUtil.getInstance().getVibrator().cancel();
        }
        // The flag is set before super.onDestroy() so callbacks that run during teardown can see
        // that the screen is going away.
        destroyed = true;
        MyApplication application = (MyApplication)MyApplication.getInstance();
        // The collected report entries are handed to the application so they remain available
        // after this activity is gone.
        application.setDataBeanList(reportDataList);
        super.onDestroy();
        // The engine leaves the channel before the shared RtcEngine is destroyed. The field is
        // nulled so onResume and other checks skip it afterwards.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            RtcEngine.destroy();
            mRtcEngine = null;
        }
        if (videoCall != null) {
            videoCall.unsubscribe();
            videoCall = null;
        }
        if (callingTime != null) {
            callingTime.unsubscribe();
            callingTime = null;
        }
        if (showRightOrderImage != null) {
            ThreadUtils.removeCallbacks(showRightOrderImage);
        }
        if (startShowApprariseView != null) {
            ThreadUtils.removeCallbacks(startShowApprariseView);
        }
        if (delayedTask != null) {
            ThreadUtils.removeCallbacks(delayedTask);
        }
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
         cancelTimers();
    }

    // 发送礼物
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GiftDialog.GiftEventObject event) {

        JSONObject chatMessage = new JSONObject();
        try {
            chatMessage.put("toUserId", chatUserId);
            chatMessage.put("content", event.content);
            chatMessage.put("timestamp", String.valueOf(o000000O_2.OooO00o()));
        } catch (JSONException e) {
            Log.e("1v1视频聊天页面信息/", "JSONException " + e.getMessage());
        }

        showControls();

        giftIconView.setImageResource((Integer) EmojiResources.getEmojiResMap().get(event.content));

        // 3 秒内连续送出同一礼物时累计连击数
        if (lastGiftId.equals(event.content) && System.currentTimeMillis() - lastGiftTime < 3 * 1000) {
            giftComboCount++;
        } else {
            giftComboCount = 1;
        }
        SpanUtils.with(giftCountText).OooO00o("x").OooO0oO(OooOO0O_2.OooO00o(23f))
                .OooO00o(String.valueOf(giftComboCount)).OooO0oO(OooOO0O_2.OooO00o(38f)).OooO0Oo();
        // The time is stored only after the comparison above, so the next gift is measured against
        // this one and not against the first gift of the combo.
        lastGiftTime = System.currentTimeMillis();

        lastGiftId = event.content;
        giftAnimImage.setImageResource((Integer) EmojiResources.getEmojiResMap().get(event.content));
        // Alpha goes 0.3 → 1 → 0 over 5 s. The GIF view is shown at the start and hidden at the
        // end, and the GIF is stopped if it loaded.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(giftAnimImage, "alpha", 0.3f, 1f, 0f);
        animator.setDuration(5000);
        animator.addListener(new AnimationListener() {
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
                // Glide is not started for a destroyed activity, because loading with a dead
                // context would fail.
                if (!ActivityTracker.isDestroyed(AgoraVideoActivity.this)) {
                    Glide.with(AgoraVideoActivity.this)
                            .OooO0o0()
                            .o000OOo(R.drawable.gift_g_anim)
                            .ooOO(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    // Returning true tells Glide the failure was handled, so
                                    // nothing is set on the target and the view stays as it is.
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    setCallGifDrawable(AgoraVideoActivity.this, resource);
                                    getCallGifDrawable(AgoraVideoActivity.this).OooOOO(1);
                                    // Returning false lets Glide put the drawable into the view.
                                    return false;
                                }
                            }).into(getGiftGifView(AgoraVideoActivity.this));
                }
            }
        });
        animator.start();
//把礼物另存为消息
        List list1 =new ArrayList();
        // The sent gift is also stored as a chat row of type 3 with the user's own avatar. The
        // input box is then cleared.
        ChatRecordItem item1 = new ChatRecordItem();
        item1.setContent(event.content);
        item1.setAvatar(ChatSession.getInstance().userProfile.getAvatarUrl());
        item1.setItemType(3);
        list1.add(item1);
        chatRecordAdapter.addData(list1);
        // The list scrolls to the last index so the new row is visible.
        recyclerViewChat.scrollToPosition(chatRecordAdapter.getItemCount()-1);
        chatRecordAdapter.notifyDataSetChanged();
        editText1v1Content.getText().clear();
        animateMessageList(true, true);
    }

    // 余额不足
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketIoUtils.AvailableCoinsObject event) {
        Log.d("dev", "onMessageEvent AvailableCoinsObject: " + event.coins);

        // When the balance drops below one call's price, the countdown opens only if it is not
        // already running and the evaluation panel is hidden. This prevents stacked dialogs.
        if (event.coins < callPrice) {
            if (!CountdownHelper.isRunning(this, "countdown") && cl_evaluation.getVisibility()!=View.VISIBLE)
                showCountdownDialog();
            // Negative coin values are not stored in the profile.
            if(event.coins>=0)
                ChatSession.getInstance().userProfile.setAvailableCoins(event.coins);
        } else {
            // Once the balance covers the price again, a running countdown is cleared.
            if (CountdownHelper.isRunning(this, "countdown")) {
                CountdownHelper.clear(this, "countdown");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketIoUtils.EstimatedHangUpTimeObject event) {
        // Estimates for other channels are ignored, so only this call's hang-up time starts the
        // timeout.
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
        showTipLayout();
        if(!isFinishing()){
            AvatarLoader.load(this, anchorAvatar, bg_anchorHeadPhotoGiftInfo);
        }
        tv_1v1_ask_gift_callername.setText(anchorNickname);
        tv_1v1_send_this_gift_hint.setText(getString(R.string.ask_send_gift));
        iv_1v1_ask_gift.setImageResource((Integer) EmojiResources.getEmojiResMap().get(event.code));
        btn_1v1_ask_send_gift.setOnClickListener(view -> onSendGiftClick(event, view));
        Log.e("onGiftAsk","EventBus onMessageEvent event finish");
    }

    // 接受到消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketIoUtils.MessageEventObject event) {
        // The sender becomes the target for later outgoing messages and gifts.
        chatUserId = event.fromUserId;
        o0OoOo0_2.OooOO0("1v1视频聊天页面信息/", "对方发送消息为： " + event.content+ "、id为："+event.fromUserId);
        List list =new ArrayList();
        ChatRecordItem item = new ChatRecordItem();
        Log.v("1v1视频聊天页面信息/", event.command != null? "消息类型"+event.command:"消息类型为空");
        // Gift messages become item type 3 and also play the gift animation. Anything else,
        // including a null command, becomes text item type 2.
        if (event.command !=null&&event.command.equals("gift")) {
            Log.v("1v1视频聊天页面信息/", "对方发送消息为礼物");
            //把礼物显示在主播端
            giftIconView.setImageResource((Integer) EmojiResources.getEmojiResMap().get(event.content));

            lastGiftTime = System.currentTimeMillis();

            lastGiftId = event.content;
            giftAnimImage.setImageResource((Integer) EmojiResources.getEmojiResMap().get(event.content));
            final ObjectAnimator animator = ObjectAnimator.ofFloat(giftAnimImage, "alpha", 0.3f, 1f, 0f);
            animator.setDuration(5000);
            animator.addListener(new AnimationListener() {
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
                                .OooO0o0()
                                .o000OOo(R.drawable.gift_g_anim)
                                .ooOO(new RequestListener<GifDrawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                        return true;
                                    }

                                    @Override
                                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                        setCallGifDrawable(AgoraVideoActivity.this, resource);
                                        getCallGifDrawable(AgoraVideoActivity.this).OooOOO(1);
                                        return false;
                                    }
                                }).into(getGiftGifView(AgoraVideoActivity.this));
                    }
                }
            });
            animator.start();
            item.setAvatar(anchorAvatar);
            item.setItemType(3);
            list.add(item);
            chatRecordAdapter.addData(list);
            recyclerViewChat.scrollToPosition(chatRecordAdapter.getItemCount()-1);
            chatRecordAdapter.notifyDataSetChanged();
        } else {
            Log.v("1v1视频聊天页面信息/", "普通消息");
            try {
                item.setAvatar(anchorAvatar);
                item.setContent(event.content);
                //添加翻译内容
                item.setTranslateContent("");
                item.setItemType(2);
                list.add(item);
                chatRecordAdapter.addData(list);
                recyclerViewChat.scrollToPosition(chatRecordAdapter.getItemCount()-1);
                chatRecordAdapter.notifyDataSetChanged();
                // The content is extracted on the IO scheduler and the row is updated on the main
                // thread, because the adapter must only change on the UI thread.
                Observables.fromCallable(() -> extractContent(event))

                        .subscribeOn(IoScheduler.io())
                        .observeOn(UiScheduler.main())
                        .subscribe(content -> updateTranslation(item, content))
                        .bind();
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
        // Hang-up events for another user or another channel are ignored, so a late event from an
        // earlier call cannot end this one.
        if (!event.toUserId.equals(ChatSession.getInstance().userProfile.getUserId())) return;
        if(!event.channelName.equals(channelName)){
            return;
        }
        if(callType==null){
            // This is set only if no earlier step gave a type. Role 1 becomes "UnAnswered call"
            // and any other role becomes "Missed call".
            callType = callRole==1? "UnAnswered call": "Missed call";
        }
        if(!isMatchCall){
            reportDataList.add(EventReporter.createReportData(channelName, "hangup", "chatting",
                    "后台挂断长链", System.currentTimeMillis()));
        }
        if(isMatchCall){
            if(isConnected){
                hangupChannel(channelName,1,remoteUserId);
            }else {
                // A match call that has not connected yet is not hung up. Resetting the countdown
                // to 30 makes matching wait again instead of leaving the screen.
                matchCountdown = 30;
            }

        }else {
            hangupChannel(event.channelName, event.reason, event.toUserId);//对方挂断
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketIoUtils.OnPickupObject event) {
        // Pickup is handled only for role 1 or a match call. Other roles ignore it and keep the
        // current channel and token.
        if(callRole==1||isMatchCall){
             channelName = event.channelName;
             rtcToken = event.rtcToken;
             isFreeCall = event.isFree;
            callType = "Outgoing call";
            Log.d("dev", "OnPickupObject mRtcToken: " + rtcToken);
            // A match call first loads the peer from fromUserId and skips it when fromUserId is
            // null or empty. Other calls join the channel at once with the new token.
            if(isMatchCall){
                callFreeSeconds = event.callFreeSeconds;
                String fromUserId = event.fromUserId;
                if(fromUserId!=null && !fromUserId.isEmpty()){
                    loadTargetUser(fromUserId);
                }
            }else {//直接加入频道
                joinChannel(rtcToken,channelName,ChatSession.getInstance().userProfile.getUserId());
            }
            Log.d("calltype", callType);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        checkUserInfo();
        try {
            // Local video and audio are switched off and then on again after returning to the
            // foreground. Any failure from the engine is ignored so resuming cannot crash.
            if (mRtcEngine != null) {
                mRtcEngine.enableLocalVideo(false);
                mRtcEngine.enableLocalAudio(false);
                mRtcEngine.enableLocalAudio(true);
                mRtcEngine.enableLocalVideo(true);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch down toggles whether the input is shown and moves the message list to match.
        // The keyboard is always hidden.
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

     public final void initPlayerView() {
         playerView = new StyledPlayerView(getApplication());
         playerView.hideController();
         playerView.setUseController(false);
         playerView.setClickable(false);
         playerView.setShowShuffleButton( true);
         playerView.setControllerAutoShow(false);
         playerContainer.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         setupPlayer();
     }

    // 快速匹配：请求可拨通的用户
         public final void requestQuickMatch() {
        CallSessionInfo callSessionInfo = new CallSessionInfo();
        long time = System.currentTimeMillis();
        String timeString = "" + time;
         int length = timeString.length();
        // The batch id is the last three digits of the current millisecond time followed by a
        // six-digit random number from 100000 to 999999. For example, time 1700000000567 with
        // random 412345 gives "567412345", always nine characters.
        String lastThreeCharacters = timeString.substring(length - 3);
        int randomNumber = (int) ((Math.random() * 9 + 1) * 100000);
        callSessionInfo.setBatchId(lastThreeCharacters + randomNumber);
        callSessionInfo.setCallSource(12);
        callSessionInfo.setClientSessionId(UUID.randomUUID().toString());
        // Only one video SDK value, 1, is advertised.
        List<Integer> stringHashSet = new ArrayList();
        stringHashSet.add(1);
        callSessionInfo.setSupportVideoSdks(stringHashSet);
        ApiClient.getInstance().createService(ApiService.class)
                .quickMatch(ApiClient.toJsonBody(callSessionInfo))
                .subscribeOn(BackgroundSchedulers.io())
                .observeOn(MainScheduler.main())
                .as(AutoDisposeUtils.bindLifecycle(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<BaseBean<VideoCallInfo>>() {

                    @Override
                    public void onNext(BaseBean<VideoCallInfo> baseBean) {
                         Log.e("dev", "快速匹配返回数据: " + baseBean);
                         // A response counts as a match only if it is ok and has the data, both
                         // user ids, a token and a channel name. Otherwise it is treated as one of
                         // the failures below.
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
                                 setMatchCountdown(AgoraVideoActivity.this, 30);
                             } else if (baseBean.getCode() != null && baseBean.getCode() == 10010003) {//Token 无效
                                 // An invalid token clears the task, returns to the splash screen
                                 // and marks the user as logged out.
                                 Intent intent = new Intent(AgoraVideoActivity.this, SplashActivity.class);
                                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                 AgoraVideoActivity.this.startActivity(intent);
                                 SpUtils.put("has_login", false);
                                 if (OooO00o_2.OooO0oo(AgoraVideoActivity.this)) {
                                     OooO00o_2.OooO00o(AgoraVideoActivity.class);
                                 }
                            }
                            return;
                        }
                        setCallRecord(AgoraVideoActivity.this,baseBean.getData());
                        // Call status is applied only for a real peer id: not null, not empty and
                        // not "0".
                        if(baseBean.getData().getToUserId()!=null && !baseBean.getData().getToUserId().isEmpty()&&!baseBean.getData().getToUserId().equals("0")){
                            applyCallStatus(AgoraVideoActivity.this,getCallRecordBean(AgoraVideoActivity.this).getToUserId());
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
     * This is a mutable boolean wrapper, useful where a lambda or inner class must change a flag,
     * since captured locals cannot be reassigned.
     */
    public class BooleanHolder {
        public boolean value;

        public BooleanHolder(boolean value){
            this.value = value;
        }
    }

}
