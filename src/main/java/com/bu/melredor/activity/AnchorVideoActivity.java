/*
 * Shows a swipeable full-screen player for one user's media list, with an overlay of that user's
 * name, age, country and avatar plus follow, report and video-call buttons. The user and media
 * come in as intent extras and are read in initData. One ExoPlayer is shared by every page,
 * rebuilt by playVideo for each selected page, and released on pause, on destroy and before a call
 * starts. Follow state, the call-button state and follow/unfollow actions each run on a background
 * scheduler and update views on the main thread, after checking the activity is not destroyed.
 */
package com.bu.melredor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ao.aoboo.R;
import com.bu.melredor.api.UnfollowApi;
import com.bu.melredor.api.FollowListApi;
import com.bu.melredor.api.FollowApi;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.base.BaseActivity;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.melredor.bean.FollowRequest;
import com.melredor.bean.MediaItem2;
import com.melredor.bean.PageRequest;
import com.melredor.bean.UnfollowRequest;
import com.melredor.bean.UserBrief;
import com.melredor.bean.UserInfo2;
import com.bu.melredor.view.TransableTextView;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ReportHelper;
import app.session.ChatSession;
import app.util.ActivityHelper;
import app.util.ActivityTracker;
import com.blankj.utilcode.util.ImageUtils;
import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.DrawableBuilder;
import app.util.PermissionUtils;
import app.util.ToastUtils2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class AnchorVideoActivity extends BaseActivity {

    /**
     * Application context, set in onCreate; playVideo builds the player and track selector from it
     * rather than from the activity.
     */
    public Context context;

    public ImageView backButton;
    public String userId;
    public String status;


    public RelativeLayout userInfoLayout;

    public ImageView userAvatar;
    public TextView userNameView;
    public TextView userAgeView;
    public TextView userCountryView;
    public ImageView followButton;
    public ImageView reportButton;
    public TransableTextView videoCallButton;
    /**
     * The single player shared by all pages; null whenever released, which is how playVideo and
     * releasePlayer know whether one exists.
     */
    public ExoPlayer player;
    public ViewPager viewPager;
    public LinearLayout dotsLayout;
    /**
     * Read from the "MediaList" extra and also forwarded unchanged to the call screen in
     * startCall.
     */
    public ArrayList<MediaItem2> mediaList;
    /**
     * Parallel to mediaList: entry i is built from mediaList entry i, so playVideo can use the
     * page index directly.
     */
    public ArrayList<MediaItem> mediaItems = new ArrayList<>();
    public VideoPagerAdapter pagerAdapter;
    /**
     * One pre-built player view per media entry, indexed like mediaList; the pager adapter hands
     * these out instead of inflating views.
     */
    public ArrayList<StyledPlayerView> playerViews = new ArrayList<>();
    /**
     * Index of the page that is playing; playVideo sets it and the end-of-playback listener
     * advances it.
     */
    public int currentIndex;
    public RelativeLayout backLayout;

    /**
     * Runs on a new thread from initData; the result goes to updateCallButton on the main thread.
     */
    private UserInfo2 fetchAnchorInfo() throws Exception {
        return PriceFormatter.fetchUserInfo(this, userId);
    }

    private void onReportClick(View v) {
        showReportDialog();
    }

    public final void showReportDialog() {

        ReportHelper.createBlockDialog(getContext(), userId).show();
    }

    /**
     * Closes this screen before opening the detail screen, passing the same user id and status it
     * was opened with.
     */
    private void onAvatarClick(View v) {
        finish();
        Intent intent = new Intent(getContext(), AnchorDetailActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("status", status);
        startActivity(intent);

    }

    /**
     * True shows the first bitmap (follow_gray, as passed from initData) and false the second
     * (like_color); nothing is loaded once the activity is destroyed.
     */
    private void updateFollowIcon(Bitmap bitmap, Bitmap bitmap1, Boolean aBoolean) {
        if (!ActivityTracker.isDestroyed(this)) {
            (aBoolean ? Glide.with(getContext()).load(bitmap) : Glide.with(getContext()).load(bitmap1))
                    .into(followButton);
        }
    }

    /**
     * The player is released before either path so playback stops even if the call is later
     * refused for lack of coins.
     */
    private void onVideoCallClick(UserInfo2 userInfo, View v) {
        // Calls are ignored while the session is marked as in a call. Otherwise, taps within 500 ms
        // of the previous one are dropped.
        if (ChatSession.getInstance().callInProgress) {
            return;
        }
        ClickGuard.setInterval(500L);
        if (ClickGuard.isFastClick()) {
            return;
        }
        releasePlayer();
        // When permissions were already handled, the call starts without asking for permissions.
        // Otherwise it starts once permissions are granted, and also when they are denied but
        // may still be asked for again.
        if (ChatSession.getInstance().permissionsHandled) {
            startCall(userInfo);
            return;
        }

        PermissionUtils.requestCameraPermissions(this, new PermissionUtils.ActivityPermissionCallback(this) {
            @Override
            public void onGranted() {
                startCall(userInfo);
            }

            @Override
            public void onDeniedCanAskAgain() {
                startCall(userInfo);
            }
        });
    }

    /**
     * Called from onPause, onDestroy, playVideo and the call button; the null check lets repeated
     * calls do nothing, and clearing the field lets playVideo build a fresh player.
     */
    public void releasePlayer() {
        try {
            if (player != null) {
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ever disables the button, never re-enables it; the initial enabled state comes from the
     * status extra, and this narrows it when the fetched profile has the do-not-disturb switch on.
     */
    private void updateCallButton(UserInfo2 userInfo) {
        if (userInfo != null &&
                userInfo.getSwitchNotDisturbCall() &&
                videoCallButton.isEnabled()) {
            videoCallButton.setEnabled(false);
        }
    }

    /**
     * Example: unit price 60 and 40 available coins shows the not-enough-coins toast and the coin
     * store dialog, and no call screen opens; with 60 or more coins the call screen starts.
     */
    public final void startCall(UserInfo2 userInfo) {
        // The balance check only applies when reviewPkg is explicitly false and the price, profile
        // and coin count are all present. If any of them is null, the call proceeds without a
        // check.
        if (ChatSession.getInstance().reviewPkg != null && !ChatSession.getInstance().reviewPkg && userInfo.getUnitPrice() != null &&
                userInfo.getUnitPrice() > 0 &&
                ChatSession.getInstance().userProfile != null &&
                ChatSession.getInstance().userProfile.getAvailableCoins() != null &&
                ChatSession.getInstance().userProfile.getAvailableCoins() < userInfo.getUnitPrice()) {
            ToastUtils2.showToast(getResources().getString(R.string.coins_not_enough));
            new CoinStoreDialog(getContext(), userInfo.getUserId()).show();
            return;
        }
        Intent intent = new Intent(getContext(), AgoraVideoActivity.class);
        intent.putExtra("call_state", 0);
        intent.putExtra("to_user_id", userId);
        intent.putExtra("user_avatar", userInfo.getAvatarUrl());
        intent.putExtra("age", userInfo.getAge());
        intent.putExtra("country", userInfo.getCountry());
        intent.putExtra("MediaList", mediaList);
        // The VIP price is sent only if the profile is VIP and its expiry, parsed as epoch
        // milliseconds, is later than now; otherwise the regular unit price is sent. A non-numeric
        // expiry string makes Long.parseLong throw here.
        intent.putExtra("unit_price",
                ChatSession.getInstance().userProfile != null &&
                        ChatSession.getInstance().userProfile.getVip() &&
                        Long.parseLong(ChatSession.getInstance().userProfile.getVipExpiryTime()) > System.currentTimeMillis() ?
                        userInfo.getVipUnitPrice() : userInfo.getUnitPrice());
        intent.putExtra("name", userInfo.getNickname());
        intent.putExtra("from_page", 10);
        startActivity(intent);
    }

    /**
     * Called on an io thread from initData; returns true when the given follow list holds an entry
     * with this userId, and false when the list is null or has no match.
     */
    private Boolean isFollowed() throws Exception {
        List<UserBrief> userBriefList = FollowListApi.fetchFollowList(this, new PageRequest(1000, 1));
        boolean isFollowed = false;
        if (userBriefList != null) {
            for (int i = 0; i < userBriefList.size(); i++) {
                if (userBriefList.get(i).getUserId().equals(userId)) {
                    isFollowed = true;
                    break;
                }
            }
        }
        return isFollowed;
    }

    /**
     * initView must run before initData, because initData sets listeners and text on the views it
     * finds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_video);
        context = this.getApplication();
        initView();
        initData();
    }

    private void initView() {
        backButton = findViewById(R.id.back);
        userInfoLayout = findViewById(R.id.user_info_layout);
        userAvatar = findViewById(R.id.user_img);
        userNameView = findViewById(R.id.user_name);
        userAgeView = findViewById(R.id.user_age);
        userCountryView = findViewById(R.id.user_country);
        backLayout = findViewById(R.id.rl_back);
        followButton = findViewById(R.id.user_follow);
        reportButton = findViewById(R.id.report);
        videoCallButton = findViewById(R.id.video_call);
        dotsLayout = findViewById(R.id.ll_dots);

    }

    /**
     * Expects the "anchorInfo" JSON extra and the "MediaList" extra; if either is missing, the
     * anchorInfo dereference or the loop over mediaList throws here.
     */
    private void initData() {
        int padding = DensityUtils.dp2px(8);
        backButton.setPadding(padding, padding, padding, padding);
        backButton.setBackground(DrawableBuilder.create()
                .setSolidColor(Color.parseColor("#80ffffff"))
                .setShape(1)
                .build());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ActivityHelper.setTranslucentForView(this, 0, backLayout, reportButton, userInfoLayout);

        Intent intent = getIntent();
        // Page to open on, defaulting to the first one.
        currentIndex = intent.getIntExtra("position", 0);
        mediaList = (ArrayList<MediaItem2>) intent.getSerializableExtra("MediaList");
        UserInfo2 anchorInfo = new Gson().fromJson(intent.getStringExtra("anchorInfo"), UserInfo2.class);
        status = intent.getStringExtra("status");
        userId = anchorInfo.getUserId();

        // Cleared before refilling so the list holds exactly one item per mediaList entry.
        if (mediaItems != null) {
            mediaItems.clear();
        }
        for (MediaItem2 mediaItem2 : mediaList) {
            MediaItem mediaItem = MediaItem.fromUri(mediaItem2.getMediaUrl());
            mediaItems.add(mediaItem);
        }
        // All views are created up front, so the adapter's getCount and playVideo both index into
        // this list with page positions.
        for (int i = 0; i < mediaList.size(); i++) {
            StyledPlayerView styledPlayerView = new StyledPlayerView(getApplication());
            styledPlayerView.setClickable(true);
            styledPlayerView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_ALWAYS);
            styledPlayerView.setShowShuffleButton(false);
            styledPlayerView.setShowNextButton(false);
            styledPlayerView.setShowFastForwardButton(false);
            styledPlayerView.setShowPreviousButton(false);
            styledPlayerView.setShowRewindButton(false);

            // The controller does not pop up by itself; a tap instead reaches the click listener
            // set in instantiateItem, which toggles play and pause.
            styledPlayerView.setControllerAutoShow(false);
            playerViews.add(styledPlayerView);
        }

        reportButton.setOnClickListener(this::onReportClick);
        int[] colors = {Color.parseColor("#88272738"), Color.parseColor("#88272739")}; // 渐变起始和结束颜色
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(colors);
        gradientDrawable.setCornerRadius(DensityUtils.dp2px(19));
        userInfoLayout.setBackground(gradientDrawable);
        if (!ActivityTracker.isDestroyed(this)) {
            Glide.with(this)
                    .load(anchorInfo.getAvatarUrl())
                    .placeholder(R.mipmap.ic_launcher)
                    .into(userAvatar);
        }
        userAvatar.setOnClickListener(this::onAvatarClick);
        userNameView.setText(anchorInfo.getNickname());
        userCountryView.setText(anchorInfo.getCountry());
        userAgeView.setText(anchorInfo.getAge() + " ");

        // Converted once here and captured by the follow lambdas below, which reuse them on every
        // click.
        Bitmap bitmap = ImageUtils.drawable2Bitmap(getContext().getResources().getDrawable(R.drawable.follow_gray));
        Bitmap bitmap1 = ImageUtils.drawable2Bitmap(getContext().getResources().getDrawable(R.drawable.like_color));
        // Sets the initial follow icon: the list is fetched on an io thread and the icon is set on
        // the main thread; errors are only printed, leaving the icon as laid out.
        Observable.fromCallable(this::isFollowed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    updateFollowIcon(bitmap, bitmap1, aBoolean);
                }, Throwable::printStackTrace);
        // Each click re-reads the follow list from the server rather than trusting the icon, then
        // follows or unfollows based on that fresh answer.
        followButton.setOnClickListener(new View.OnClickListener() {

            private Boolean unfollowUser() throws Exception {
                return UnfollowApi.unfollow(AnchorVideoActivity.this, new UnfollowRequest(userId));
            }

            // The icon and toast change only when the request returned true; a false result leaves
            // the icon unchanged.
            private void showUnfollowResult(Bitmap notFollowedBitmap, Boolean result) {
                if (result && !ActivityTracker.isDestroyed(AnchorVideoActivity.this)) {
                    Glide.with(getContext())
                            .load(notFollowedBitmap)
                            .into(followButton);
                    ToastUtils2.showToast(getResources().getString(R.string.UnFollow_Successfully));
                }
            }

            private Boolean followUser() throws Exception {
                return FollowApi.follow(AnchorVideoActivity.this, new FollowRequest(userId));
            }

            private void showFollowResult(Bitmap followedBitmap, Boolean result) {
                if (result && !ActivityTracker.isDestroyed(AnchorVideoActivity.this)) {
                    Glide.with(getContext())
                            .load(followedBitmap)
                            .into(followButton);
                    ToastUtils2.showToast(getResources().getString(R.string.Follow_Successfully));
                }
            }

            // aBoolean is the freshly checked follow state: true means already followed, so it
            // unfollows; false means it follows.
            private void toggleFollow(Bitmap notFollowedBitmap, Bitmap followedBitmap, Boolean aBoolean) {
                if (aBoolean) {
                    Observable.fromCallable(this::unfollowUser)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> showUnfollowResult(notFollowedBitmap, result), Throwable::printStackTrace);
                } else {
                    Observable.fromCallable(this::followUser)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> showFollowResult(followedBitmap, result), Throwable::printStackTrace);
                }
            }

            // Same lookup as the activity's isFollowed: a null list or no matching userId reads as
            // not followed.
            private Boolean checkFollowed() throws Exception {
                List<UserBrief> list = FollowListApi.fetchFollowList(AnchorVideoActivity.this, new PageRequest(1000, 1));
                Boolean isFollowed = false;
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getUserId().equals(userId)) {
                            isFollowed = true;
                            break;
                        }
                    }
                }
                return isFollowed;
            }

            @Override
            public void onClick(View view) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                Observable.fromCallable(this::checkFollowed)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                            toggleFollow(bitmap1, bitmap, aBoolean);
                        }, Throwable::printStackTrace);
            }
        });

        // Statuses "Online", "Available" and "Live" give the solid button and an enabled state;
        // any other value, including null, gives the same colour with partial alpha and a disabled
        // button.
        videoCallButton.setBackground(("Online".equals(status) || "Available".equals(status) || "Live".equals(status)) ?
                DrawableBuilder.create()
                        .setSolidColor(Color.parseColor("#B553FF"))
                        .setRadius(DensityUtils.dp2px(25))
                        .build() :
                DrawableBuilder.create()
                        .setSolidColor(Color.parseColor("#80B553FF"))
                        .setRadius(DensityUtils.dp2px(25))
                        .build());
        videoCallButton.setOnClickListener(view -> onVideoCallClick(anchorInfo, view));
        videoCallButton.setEnabled("Online".equals(status) || "Available".equals(status) || "Live".equals(status));

        // Refreshes the user's profile so updateCallButton can disable calling when do-not-disturb
        // is on.
        Observable.fromCallable(this::fetchAnchorInfo)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateCallButton, Throwable::printStackTrace);

        viewPager = findViewById(R.id.viewpager);
        // Starts playback before the adapter is attached; this works because the target view
        // already exists in playerViews.
        playVideo(currentIndex);
        pagerAdapter = new VideoPagerAdapter();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                playVideo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Dots are added after the adapter so their page listener sees the same page positions.
        setupDots(viewPager, dotsLayout, currentIndex);
        pagerAdapter.notifyDataSetChanged();
        // For a start index above 0 this fires onPageSelected, so playVideo runs again for that
        // index and the dots update; for index 0 the page does not change and no event fires.
        viewPager.setCurrentItem(currentIndex);
    }

    // 初始化 ViewPager 的适配器
    public class VideoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Every page toggles the one shared player, whichever page it is on; when the player
            // has been released the tap only logs.
            playerViews.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.pause();
                        } else {
                            player.play();
                        }
                        Log.v("xqv", "播放器bu为空");
                    } else {
                        Log.v("xqv", "播放器为空");
                    }
                }
            });
            // The view is re-added each time the page is created, and destroyItem removes it, so
            // it never has two parents.
            container.addView(playerViews.get(position));

            return playerViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    // 初始化圆点
    public void setupDots(final ViewPager viewPager, final LinearLayout dotsContainer, int indexCount) {
        // 添加圆点
        int itemCount = mediaList.size();

        // With zero or one item no dots are added, and the page listener below then finds no
        // children and does nothing.
        if (itemCount > 1) {
            for (int i = 0; i < itemCount; i++) {
                ImageView dot = new ImageView(getContext());
                dot.setImageResource(R.drawable.shape_vp_dot);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                params.setMargins(0, 0, 10, 0);
                if (i == indexCount) {
                    params = new LinearLayout.LayoutParams(36, 15);
                    params.setMargins(0, 0, 10, 0);
                }
                dotsContainer.addView(dot, params);
            }
        }
        // 添加页面变化监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot to the narrow size, then widens only the dot for the new page.
                if (dotsContainer != null && dotsContainer.getChildCount() > 0) {
                    for (int i = 0; i < dotsContainer.getChildCount(); i++) {
                        ImageView dot = (ImageView) dotsContainer.getChildAt(i);
                        dot.setImageResource(R.drawable.shape_vp_dot);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                        params.setMargins(0, 0, 10, 0);
                        dot.setLayoutParams(params);  // 重置为默认LayoutParams
                    }
                    // 根据当前位置设置选中的圆点
                    View selectedDot = dotsContainer.getChildAt(position);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(36, 15);
                    params.setMargins(0, 0, 10, 0);
                    selectedDot.setLayoutParams(params);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * releasePlayer clears the field, so unless release threw, a new player is built for each
     * call; this is also reached from the pager listener, onResume and the end-of-playback
     * listener.
     */
    public void playVideo(int index) {
        try {
            releasePlayer();
            if (player == null) {
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
                // 初始化 ExoPlayer
                player = new ExoPlayer.Builder(context)
                        .setRenderersFactory(new DefaultRenderersFactory(context))
                        .setTrackSelector(trackSelector)
                        .setMediaSourceFactory(new DefaultMediaSourceFactory(context))
                        .build();
                player.addAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int state) {
                        // When a video ends, replay a single one or move the pager on to the next
                        if (state == Player.STATE_ENDED && mediaList != null) {
                            if (mediaList.size() == 1) {
                                playVideo(0);
                            } else {
                                // Example: with 3 items and currentIndex 2 the index becomes 3,
                                // wraps to 0, and setCurrentItem(0) fires onPageSelected, which
                                // calls playVideo(0). A single item replays directly, because
                                // selecting the same page fires no event.
                                currentIndex++;
                                if (currentIndex >= mediaList.size()) {
                                    currentIndex = 0;
                                }
                                viewPager.setCurrentItem(currentIndex);
                            }

                        }
                    }
                });
            }
            // Attaches the new player to this page's view so its surface shows this video.
            playerViews.get(index).setPlayer(player);
            player.setMediaItem(mediaItems.get(index));
            // Recorded here so the end-of-playback listener advances from the page actually
            // playing.
            currentIndex = index;
            // Playback starts as soon as prepare has buffered enough, without a separate play
            // call.
            player.setPlayWhenReady(true);
            player.prepare();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager != null) {
            playVideo(viewPager.getCurrentItem());
        }
    }

}
