package com.bu.melredor.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.ao.aoboo.R;
import com.bu.melredor.api.ImLoginApi;
import com.bu.melredor.api.ListQueryApi;
import com.bu.melredor.api.LoginChecker;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.FollowRequest;
import com.melredor.bean.PageRequest;
import com.melredor.bean.UnfollowRequest;
import com.melredor.bean.UserBrief;
import com.bu.melredor.view.TransableCircleImageView;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.util.ActivityTracker;
import app.util.BitmapUtils;
import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.DrawableBuilder;
import app.util.MainScheduler;
import app.util.ToastUtils2;

import compat.ResourceHelper;
import reactive.Observables;
import schedulers.IoScheduler;
import app.dialog.ConfirmDialog;

public class AgoraVideoActivity extends BaseActivity {

    public String country;
    public String avatarUrl;
    public int callType2;
    public ImageView callAvatarView2;
    public TextView callTitleText;
    public ImageView bottomAvatarView;
    public TextView callStatusText;
    public TextView badgeView;
    public String askMessage;
    public ScheduledExecutorService scheduler2;
    public ExoPlayer player;
    public StyledPlayerView playerView;
    public TransableCircleImageView avatarCircleView;
    public TextView ageText;
    public TextView cityText;
    public RtcEngine rtcEngine;
    public TextView reconnectText;
    public ImageView avatarImage2;
    public TextView likeCountView;
    public TextView descriptionView;
    public ImageView avatarBackground;
    public ImageView closeIcon;
    public TextView balanceText2;
    public ArrayList<MediaItem> mediaItems;
    public int retryCount;

    // RTC 引擎事件回调
    public final IRtcEngineEventHandler rtcEventHandler;

    public final Runnable coinsNotEnoughTask;
    public final Runnable autoHideRunnable;
    public final Runnable fadeOutRunnable;
    public final Runnable hideBackgroundRunnable;

    public class FlagHolder {
        public boolean flag;

        public FlagHolder(boolean flag) {
            this.flag = flag;
        }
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

        playerView.setPlayer(player);
        // Loads the whole list at once; with REPEAT_MODE_ALL set below, playback wraps from the
        // last item back to the first.
        player.addMediaItems(mediaItems);
        player.setPlayWhenReady(true);
        player.prepare();
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // On a playback error it skips to the next item instead of stopping. Because of
        // repeat-all, a list where every item fails keeps cycling.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                getVideoPlayer(AgoraVideoActivity.this).seekToNext();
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
                // Checked on every tick so a tick already queued when the heartbeat executor is
                // shut down does no UI work; anything that stops the animation has to shut that
                // executor down.
                if (getHeartbeatExecutor(AgoraVideoActivity.this).isShutdown()) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each branch reads the counter again, which is consistent only because
                        // this whole block runs on the UI thread between increments.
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
                        // The counter advances after the icons are set and is reset to 0 once it
                        // passes 3, so the frames run 0, 1, 2, 3, 0 and so on; a count of 4 is
                        // never drawn. The counter is only touched on the UI thread.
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
        // Only the Glide loads are guarded; the text fields below are set even after the activity
        // is destroyed.
        if (!ActivityTracker.isDestroyed(this)) {
            Glide.with(this)
                    .load(avatarUrl)
                    .OoooOO0(R.mipmap.ic_launcher)
                    .into(closeIcon);

            Glide.with(this)
                    .load(avatarUrl)
                    .OoooOO0(R.mipmap.ic_launcher)
                    .into(bottomAvatarView);

            Glide.with(this)
                    .load(avatarUrl)
                    .OoooOO0(R.mipmap.ic_launcher)
                    .into(callAvatarView2);

            Glide.with(this)
                    .load(avatarUrl)
                    .OoooOO0(R.mipmap.ic_launcher)
                    .into(avatarCircleView);
        }
        balanceText2.setText(askMessage);
        callTitleText.setText(askMessage);
        reconnectText.setText(askMessage);
        // The same integer is written to three views; %d follows the default locale, so the digits
        // shown can vary with the device language.
        callStatusText.setText(String.format("%d", callType2));
        likeCountView.setText(String.format("%d", callType2));
        ageText.setText(String.format("%d", callType2));
        badgeView.setText(country);
        cityText.setText(country);
        descriptionView.setText(country);
        // A new background is built on every call, with a fixed color and a 4 dp radius converted
        // to pixels for the current screen density.
        badgeView.setBackground(DrawableBuilder.create()
                .solidColor(Color.parseColor("#A747FA"))
                .cornerRadius(DensityUtils.dp2px(4.0F))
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
        // Both bitmaps are decoded once here and shared by the initial load and every later click,
        // so clicking adds no decoding work.
        Bitmap heartIcon = BitmapUtils.drawableToBitmap(
                ResourceHelper.getDrawable(
                        getContext().getResources(),
                        R.drawable.follow_gray,
                        getContext().getTheme()
                )
        );

        Bitmap remoteIcon = BitmapUtils.drawableToBitmap(
                ResourceHelper.getDrawable(
                        getContext().getResources(),
                        R.drawable.like_color,
                        getContext().getTheme()
                )
        );

        // The first follow-state query runs off the main thread, and the icon is updated only once
        // the result arrives on the main thread.
        Observables.fromCallable(this::isUserInList)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(isFollowed -> loadAvatar(heartIcon, remoteIcon, isFollowed));

        avatarImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttles rapid taps so that two follow or unfollow requests are not sent for
                // the same state.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // The state is queried again on every click rather than cached, so the action
                // always matches the current list and not the one seen at setup.
                Observables.fromCallable(this::checkIsFollowed)
                        .subscribeOn(IoScheduler.io())
                        .observeOn(MainScheduler.mainThread())
                        .subscribe(isFollowed -> onFollowStateChecked(remoteIcon, heartIcon, isFollowed));
            }

            private void onFollowStateChecked(Bitmap likeIcon, Bitmap followIcon, Boolean isFollowed) {
                // Followed leads to unfollow and not followed leads to follow, so each click
                // toggles the state once.
                if (isFollowed) {
                    Observables.fromCallable(this::unfollow)
                            .subscribeOn(IoScheduler.computation())
                            .observeOn(MainScheduler.mainThread())
                            .subscribe(success -> onUnfollowResult(likeIcon, success));
                } else {
                    Observables.fromCallable(this::follow)
                            .subscribeOn(IoScheduler.computation())
                            .observeOn(MainScheduler.mainThread())
                            .subscribe(success -> onFollowResult(followIcon, success));
                }
            }

            private void onUnfollowResult(Bitmap remoteIcon, Boolean success) {
                // A false result leaves the icon as it is and shows no message.
                if (success) {
                    // The request may finish after the activity is gone. Glide is skipped then
                    // because it cannot bind to a destroyed activity, but the toast is still
                    // shown.
                    if (!ActivityTracker.isDestroyed(AgoraVideoActivity.this)) {
                        Glide.with(getContext())
                                .load(remoteIcon)
                                .into(getShareButton(AgoraVideoActivity.this));
                    }
                    ToastUtils2.show(getResources().getString(R.string.UnFollow_Successfully));
                }
            }

            private void onFollowResult(Bitmap heartIcon, Boolean success) {
                if (success) {
                    if (!ActivityTracker.isDestroyed(AgoraVideoActivity.this)) {
                        Glide.with(getContext())
                                .load(heartIcon)
                                .into(getShareButton(AgoraVideoActivity.this));
                    }
                    ToastUtils2.show(getResources().getString(R.string.Follow_Successfully));
                }
            }

            private Boolean checkIsFollowed() throws Exception {
                // Only the first page of up to 1000 entries is searched, so a match beyond that
                // page is reported as not followed.
                List<UserBrief> list = ListQueryApi.queryList(
                        AgoraVideoActivity.this,
                        new PageRequest(1000, 1)
                );
                // A null list counts as not followed.
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        // The anchor value is the argument of equals, so a null anchor value just
                        // fails to match; a null user id in the list, however, would throw.
                        if (list.get(i).getUserId().equals(getAnchorNickname(AgoraVideoActivity.this))){
                            return true;
                        }
                    }
                }
                return false;
            }

            private Boolean unfollow() throws Exception {
                return ImLoginApi.imLogin(
                        AgoraVideoActivity.this,
                        new UnfollowRequest(getAnchorNickname(AgoraVideoActivity.this))
                );
            }

            private Boolean follow() throws Exception {
                return LoginChecker.checkLogin(
                        AgoraVideoActivity.this,
                        new FollowRequest(getAnchorNickname(AgoraVideoActivity.this))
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
        ConfirmDialog dialog = ConfirmDialog.create(this);
        // The listener is attached after show(); it fires only when the user confirms and passes
        // along the flag captured here.
        dialog.show();
        dialog.setListener(() -> setSelfHangup(isFollowed));
    }

    /**
     * 释放播放器资源
     */
    public void releasePlayer() {
        // Clearing the field after release makes repeated calls harmless and lets setupPlayer know
        // it must build a new instance.
        if (player != null) {
            player.release();
            player = null;
        }
    }

}
