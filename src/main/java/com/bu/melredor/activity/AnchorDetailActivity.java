/*
 * Shows the profile screen of another user, whose id comes from the user_id intent extra: avatar,
 * name, age, country, call price, photos, videos, gifts, impression labels and a guardian entry,
 * plus buttons to chat, follow and start a video call. onCreate binds the views and listeners.
 * initData then fills the header from intent extras. loadAnchor takes the profile from
 * ChatSession.conversationCache or fetches it on a worker thread, and refreshView redraws the
 * screen from the userInfo and userExtraInfo fields that the inner adapters also read. photoList,
 * videoMediaList and bigPicUrls are changed on the main thread, and each change is followed by a
 * notify or a new adapter. Network helpers run inside RxJava callables on background threads, and
 * their results come back on the main thread.
 */
package com.bu.melredor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ao.aoboo.R;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.UserExtraInfoRepository;
import com.bu.melredor.api.UnfollowApi;
import com.bu.melredor.api.FollowListApi;
import com.bu.melredor.api.FollowApi;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.api.OnlineStatusApi;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.FollowRequest;
import com.melredor.bean.GuardianContribution;
import com.melredor.bean.GuardianCycleInfo;
import com.melredor.bean.MediaItem2;
import com.melredor.bean.PageRequest;
import com.melredor.bean.UnfollowRequest;
import com.melredor.bean.UserBrief;
import com.melredor.bean.UserExtraInfo;
import com.melredor.bean.UserInfo2;
import com.melredor.bean.UserProfile3;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.bu.melredor.dialog.SubscribeDialog;
import com.bu.melredor.mvpview.TitleView;
import com.bu.melredor.util.DialogUtil;
import com.bu.melredor.view.AutoWrapLineLayout;
import com.bu.melredor.view.RoundImageView;
import com.bu.melredor.view.TransableCircleImageView;
import com.bu.melredor.view.TransableImageView;
import com.bu.melredor.view.TransableTextView;
import com.bumptech.glide.Glide;
import com.blankj.utilcode.util.ImageUtils;
import com.google.gson.Gson;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import app.session.ChatSession;
import app.session.EmojiResources;
import app.util.ActivityHelper;
import app.util.ActivityTracker;
import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.DrawableBuilder;
import app.util.ImageLoader;
import app.util.PermissionUtils;
import app.util.SpUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils2;

import com.uber.autodispose.AutoDispose;

import io.reactivex.disposables.Disposable;
import observer.ApiObserver;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Work happens on the main thread, except the bodies of the fromCallable and map blocks, which
 * call the synchronous API helpers and hand their results to main-thread subscribers.
 */
public class AnchorDetailActivity extends BaseActivity {

    public ImageView anchorImage;
    public ImageView statusDot;
    public TextView statusText;
    public LinearLayout statusLayout;

    public TextView anchorName;
    public ImageView subscribeUp;
    public TextView discountCallPay;
    public TextView anchorAge;
    public TextView anchorCountry;
    public LinearLayoutCompat anchorPayLayout;
    public AppCompatTextView payText;
    public TextView anchorDesc;
    public ViewPager picViewPager;
    public LinearLayout dotsLayout;
    public TransableImageView chatButton;
    public TransableTextView videoCallButton;
    public ImageView followButton;
    public RecyclerView giftList;
    public AutoWrapLineLayout impressionLayout;
    public TitleView titleView;
    public RecyclerView videoRecyclerView;
    public View impressTitleView;
    public View giftTitleView;
    public View videoTitleView;
    public LinearLayout impressionGiftLayout;


    public FrameLayout guardianUserInfo;
    public ImageView guardianUserHead;
    public TransableCircleImageView guardianUserImage;
    public RelativeLayout guardianLayout;
    public RelativeLayout subscribeEntry;
    /**
     * Id of the shown user, read once from the user_id extra and used for the follow, guardian,
     * chat, call and status requests. loadAnchor does nothing when it is null.
     */
    public String userId;

    /**
     * Status from the status extra. refreshView compares it with Online, Available and Live to
     * style and enable the call button. The string fetched by loadStatusStyle does not change it.
     */
    public String status;

    /**
     * Rebuilt by refreshView from the profile's media list. ThumbPagerAdapter and the thumbnail
     * dots read photoList, and VideoAdapter reads videoMediaList.
     */
    public ArrayList<MediaItem2> photoList = new ArrayList<>();
    public ArrayList<MediaItem2> videoMediaList = new ArrayList<>();


    /**
     * Stays null until loadAnchor delivers a profile. refreshView returns early while it is null,
     * so the intent-extra values from initData stay on screen until then.
     */
    public UserInfo2 userInfo;
    /**
     * Holds the gift list and labels. It can be null even when userInfo is set, and GiftAdapter
     * and showImpressions treat that as empty.
     */
    public UserExtraInfo userExtraInfo;
    public ThumbPagerAdapter thumbAdapter;
    public VideoAdapter videoAdapter;
    public GiftAdapter giftAdapter;

    public Dialog moreDialog;

    // 主页图片
    public FrameLayout bigPicLayout;
    public ViewPager bigPicPager;
    public TitleView bigPicTitle;
    public LinearLayout bigPicDots;
    public View bigPicEmpty;
    public int currentPicIndex = 0;    // 主页图片 当前显示图片的位置

    /**
     * URLs for the full-screen pager. They are copied from photoList only when a thumbnail is
     * tapped, so the call to setupBigPic in onCreate builds an empty pager.
     */
    public ArrayList<String> bigPicUrls = new ArrayList<>();

    /**
     * Colour of the status dot, kept between calls to applyStatusStyle. A status outside the known
     * values keeps the previous colour, starting from this initial one.
     */
    public int statusColor = Color.parseColor("#9496A1");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_detail);
        userId = getIntent().getStringExtra("user_id");
        status = getIntent().getStringExtra("status");
        guardianLayout = findViewById(R.id.guardian_rl);
        guardianUserHead = findViewById(R.id.guardian_user_head);
        guardianUserInfo = findViewById(R.id.guardian_user_info);
        guardianUserImage = findViewById(R.id.guardian_user_img);
        subscribeEntry = findViewById(R.id.subscribe_dialog_entry);

        anchorImage = findViewById(R.id.anchor_img);
        statusDot = findViewById(R.id.status_dot);
        statusText = findViewById(R.id.status);
        statusLayout = findViewById(R.id.status_layout);
        anchorName = findViewById(R.id.anchor_name);
        subscribeUp = findViewById(R.id.susbscribe_up);
        discountCallPay = findViewById(R.id.discount_call_pay);
        anchorAge = findViewById(R.id.anchor_age);
        anchorCountry = findViewById(R.id.anchor_country);
        anchorPayLayout = findViewById(R.id.anchor_pay);
        payText = findViewById(R.id.pay);
        anchorDesc = findViewById(R.id.anchor_desc);
        picViewPager = findViewById(R.id.pic_viewpager);
        chatButton = findViewById(R.id.chat);
        videoCallButton = findViewById(R.id.video_call);
        followButton = findViewById(R.id.follow_btn);
        impressionLayout = findViewById(R.id.impression_layout);
        videoTitleView = findViewById(R.id.ll_video_title);
        impressTitleView = findViewById(R.id.ll_impress_title);
        giftTitleView = findViewById(R.id.ll_gift_title);
        impressionGiftLayout = findViewById(R.id.impression_gift);
        dotsLayout = findViewById(R.id.ll_dots);
        giftList = findViewById(R.id.gift_list);
        giftAdapter = new GiftAdapter();
        // Gifts are laid out four to a row.
        giftList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        giftList.setAdapter(giftAdapter);

        titleView = findViewById(R.id.title_view);
        titleView.setVisibility(View.VISIBLE);
        // 8dp padding lets the circular translucent backgrounds behind the back and more icons
        // extend past the icon glyphs.
        int padding = DensityUtils.dp2px(8);

        // The guardian entry is shown only when reviewPkg is non-null and false. Both null and true
        // hide it and disable clicks on it.
        if (!(ChatSession.getInstance().reviewPkg != null && !ChatSession.getInstance().reviewPkg)) {
            guardianLayout.setVisibility(View.GONE);
            guardianLayout.setEnabled(false);
        }else {
            guardianLayout.setVisibility(View.VISIBLE);
            guardianLayout.setEnabled(true);
        }
        guardianLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnchorDetailActivity.this, GuardianActivity.class);
                intent.putExtra("user_id", userId);
                startActivity(intent);
            }
        });
        // The guardian request is made even when the guardian entry is hidden, so its views are
        // filled either way.
        loadGuardian();

        subscribeEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null session profile makes the tap do nothing. VIP counts as active only when
                // the flag is set and the expiry, parsed as epoch milliseconds, is later than now.
                // For example, an expiry of 5000 with the clock at 6000 opens SubscribeDialog
                // rather than the toast.
                if(ChatSession.getInstance().userProfile != null){
                    if(ChatSession.getInstance().userProfile.getVip()&&(ChatSession.getInstance().userProfile.getVipExpiryTime() != null)&&(System.currentTimeMillis() < Long.parseLong(ChatSession.getInstance().userProfile.getVipExpiryTime())))
                    {
                        ToastUtils2.showToast(getResources().getString(R.string.you_are_already_VIP));
                    }
                    else {
                        SubscribeDialog dialog = new SubscribeDialog(getContext());
                        dialog.show();
                    }
                }
            }
        });

        // The same rule applies here: the subscribe entry and its badge stay visible only when
        // reviewPkg is explicitly false.
        if(!(ChatSession.getInstance().reviewPkg != null && !ChatSession.getInstance().reviewPkg)) {
            subscribeEntry.setVisibility(View.GONE);
            subscribeUp.setVisibility(View.GONE);
        }

        titleView.setBackgroundColor(this.getResources().getColor(R.color.Transparent));
        titleView.getBack().setPadding(padding, padding, padding, padding);
        titleView.getBack().setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor("#33ffffff")).setShape(1).build());

        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.getRightIcon().setImageResource(R.drawable.more_black);
        titleView.getRightIcon().setVisibility(View.VISIBLE);
        titleView.getRightIcon().setPadding(padding, padding, padding, padding);
        titleView.getRightIcon().setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor("#33ffffff")).setShape(1).build());

        titleView.setRightListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // The block dialog is built 200 ms after the tap. It receives the follow flag
                // stored in SpUtils under "follow_" plus userId, which the follow button updates
                // after each successful follow or unfollow.
                if(moreDialog == null)
                {
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moreDialog = DialogUtil.showBlockDialog(getContext(), userId, SpUtils.getBoolean("follow_"+userId, false));
                            moreDialog.show();
                        }
                    }, 200);
                }
                moreDialog = null;
            }
        });

        ActivityHelper.setTranslucentForView(this, 0, titleView);

        bigPicLayout = findViewById(R.id.big_pic_layout);
        // The full-screen photo overlay starts hidden. A thumbnail tap shows it and hides the
        // title bar, and the back button, the empty area or a tap on a photo reverses that.
        bigPicLayout.setVisibility(View.GONE);
        bigPicPager = findViewById(R.id.viewPagerPic);
        bigPicDots = findViewById(R.id.ll_bp_dots);
        bigPicTitle = findViewById(R.id.Pic_title);
        bigPicEmpty = findViewById(R.id.big_pic_empty);

        bigPicTitle.setBackground(null);

        bigPicTitle.getBack().setPadding(padding, padding, padding, padding);
        bigPicTitle.getBack().setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor("#33ffffff")).setShape(1).build());
        bigPicTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigPicLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
            }
        });

        ActivityHelper.setTranslucentForView(this, 0, bigPicTitle);

        bigPicEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigPicLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
            }
        });

        setupBigPic();

        thumbAdapter = new ThumbPagerAdapter();
        // A thumbnail tap copies every photo URL into bigPicUrls, stores the tapped position and
        // rebuilds the full-screen pager at that position. For example, tapping the third of five
        // thumbnails opens page 2 with five dots, and the third dot is wide.
        thumbAdapter.setListener(new TabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                ArrayList<String> urls = new ArrayList<>();
                for (int i = 0; i < photoList.size(); i++) {
                    urls.add(photoList.get(i).getMediaUrl());
                }
                currentPicIndex = position;

                bigPicUrls.clear();
                bigPicUrls.addAll(urls);
                // bigPicLayout is bound earlier in onCreate, so this check only matters if the
                // layout lacks that view.
                if(bigPicLayout != null){
                    bigPicLayout.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                    setupBigPic();
                }
            }
        });
        picViewPager.setAdapter(thumbAdapter);
        videoRecyclerView = findViewById(R.id.video_list);
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        videoAdapter = new VideoAdapter();
        videoRecyclerView.setAdapter(videoAdapter);

        // initData shows the intent values straight away. loadCurrentUserInfo refreshes the
        // signed-in user's VIP and coin data used by startCall, and loadAnchor then replaces the
        // header with server data.
        initData();
        loadCurrentUserInfo();
        loadAnchor(userId);

        // The status style is loaded under the same reviewPkg-is-false rule. The value passed in is
        // userId, not the status extra.
        if(ChatSession.getInstance().reviewPkg != null && !ChatSession.getInstance().reviewPkg)
        {
            loadStatusStyle(userId);
        }
    }

    /**
     * EventBus calls this on the main thread when a follow event is posted. It re-reads the follow
     * list on a new thread and shows follow_gray when following and like_color when not, the same
     * mapping updateFollowIcon uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DialogUtil.FollowEventObject eventObject) {
        // The bitmap is decoded on the main thread before the request starts, and the lambda
        // captures it.
        Bitmap followDrawable = ImageUtils.drawable2Bitmap(getContext().getResources().getDrawable(R.drawable.follow_gray));
        Observable.fromCallable(() -> isFollowing())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> followButton.setImageBitmap(!aBoolean
                        ? ImageUtils.drawable2Bitmap(getContext().getResources().getDrawable(R.drawable.like_color))
                        : followDrawable));
    }

    /**
     * The screen is redrawn on every resume, for example after returning from a call or the video
     * screen. Before a profile has arrived, refreshView returns at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * Fills the header from the user_avatar, name, age, country and unit_price extras. A missing
     * age or price shows 0. refreshView later overwrites the same views with server values.
     */
    public final void initData() {
        if (destroyed) {
            return;
        }
        ImageLoader.load(getContext(), getIntent().getStringExtra("user_avatar"), anchorImage, getContext().getResources().getColor(R.color.purple));
        anchorName.setText(getIntent().getStringExtra("name"));
        anchorAge.setText(getIntent().getIntExtra("age", 0)+"");
        anchorCountry.setText(getIntent().getStringExtra("country"));
        int unitPrice = getIntent().getIntExtra("unit_price", 0);
        // A unit price of 60, for example, shows as "60 / " followed by the localized minutes
        // string.
        payText.setText(String.format("%d / %s", unitPrice, getString(R.string.minutes)));
        payText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        anchorPayLayout.setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor("#EF347A")).setRadius(DensityUtils.dp2px(9)).build());
        // When reviewPkg is explicitly true, the price block and the impression/gift section are
        // hidden.
        if((ChatSession.getInstance().reviewPkg != null) && ChatSession.getInstance().reviewPkg )
        {
            anchorPayLayout.setVisibility(View.GONE);
            impressionGiftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Re-fetches the signed-in user's profile on an io thread and stores it in ChatSession, so
     * later VIP and coin checks use current values. It is skipped when there is no session, no
     * profile or no user id.
     */
    public final void loadCurrentUserInfo() {
        if(ChatSession.getInstance() == null || ChatSession.getInstance().userProfile == null || ChatSession.getInstance().userProfile.getUserId() == null) return;
        Observable.fromCallable(() -> fetchCurrentUser3())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(az -> setCurrentUser(az))
        ;
    }
    private UserInfo2 fetchCurrentUser3() throws Exception
    {
        return PriceFormatter.fetchUserInfo(this, ChatSession.getInstance().userProfile.getUserId());
    }

    /**
     * A null result keeps the existing session profile, so a failed fetch does not clear it.
     */
    public static void setCurrentUser(UserInfo2 az) {
        if (null != az) {
            ChatSession.getInstance().userProfile = az;
        }
    }


    /**
     * The lookup runs on an io thread. The returned string is shown in statusText unchanged, and
     * applyStatusStyle picks the colours from it.
     */
    public void loadStatusStyle(String status) {
        Observable.fromCallable(() -> loadStatus(status))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s1 -> applyStatusStyle(s1));
    }

    private String loadStatus(String status) throws Exception {
        return OnlineStatusApi.fetchStatus(this, status);
    }

    /**
     * Online and Available share one dot colour, and Live, InCall and Busy each have their own.
     * Any other value, including null, keeps the previous statusColor. The call button background
     * follows the same three statuses as refreshView, but its enabled state is set only in
     * refreshView from the status extra.
     */
    private void applyStatusStyle(String status) {
        String sColorStr = "#34EFEC";
        String lColorStr = "#B553FF";
        String bColorStr = "#FFF12A";
        String c0ColorStr = "#667B7E8E";
        String c1ColorStr = "#80B553FF";

        Drawable bg = DrawableBuilder.create().setSolidColor(Color.parseColor(c0ColorStr)).setRadius(DensityUtils.dp2px(13)).build();

        statusLayout.setBackground(bg);
        statusText.setText(status);

        // The literal is on the left of equals, so a null status falls through every branch
        // without throwing.
        if ("Online".equals(status) || "Available".equals(status)) {
            statusColor = Color.parseColor(sColorStr);
        } else if ("Live".equals(status)) {
            statusColor = Color.parseColor(lColorStr);
        } else if ("InCall".equals(status)) {
            statusColor = Color.parseColor("#EF347A");
        } else if ("Busy".equals(status)) {
            statusColor = Color.parseColor(bColorStr);
        }

        statusDot.setBackground(DrawableBuilder.create()
                .setRadius(DensityUtils.dp2px(4))
                .setSolidColor(statusColor)
                .build());


        if ("Online".equals(status) || "Available".equals(status) || "Live".equals(status)) {
            videoCallButton.setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor(lColorStr)).setRadius(DensityUtils.dp2px(25)).build());

        } else {
            videoCallButton.setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor(c1ColorStr)).setRadius(DensityUtils.dp2px(25)).build());

        }
    }

    /**
     * Re-fetches the anchor profile only so that applyNotDisturb can read its do-not-disturb
     * switches.
     */
    private UserInfo2 loadAnchor2() throws Exception
    {
        return PriceFormatter.fetchUserInfo(this, userId);
    }

    /**
     * Disables the call button when the anchor blocks calls, and the chat button when the anchor
     * blocks messages. A null profile leaves both buttons as they are.
     */
    private void applyNotDisturb(UserInfo2 az)
    {
        if(az != null){
            if(az.getSwitchNotDisturbCall()&&videoCallButton.isEnabled()){
                videoCallButton.setEnabled(false);
            }
            if(az.getSwitchNotDisturbIm()&&chatButton.isEnabled()){
                chatButton.setEnabled(false);
            }
        }
    }

    /**
     * A new adapter is created each time so the pager reads the current bigPicUrls, then jumps to
     * currentPicIndex. The dots are cleared first because addDotIndicator only appends.
     */
    public final void setupBigPic() {

        BigPicPagerAdapter bigPicPagerAdapter = new BigPicPagerAdapter();

        bigPicPager.setAdapter(bigPicPagerAdapter);
        bigPicPager.setCurrentItem(currentPicIndex);

        bigPicDots.removeAllViews();
        addDotIndicator(bigPicPager, bigPicDots, currentPicIndex);

        bigPicPagerAdapter.notifyDataSetChanged();
    }


    /**
     * Uses the cached profile when there is one and refreshes synchronously. Otherwise it loads
     * the profile on an io thread and refreshes when the result arrives.
     */
    public final void loadAnchor(String anchorId) {
        if (anchorId == null) return;

        // use the cached profile when present, otherwise fetch it in the background
        UserProfile3 cached = ChatSession.getInstance().conversationCache.get(anchorId);
        if (cached != null) {
            userInfo = cached.userInfo;
            userExtraInfo = cached.userExtraInfo;
            refreshView();
            return;
        }

        // just(1) only starts the chain. The integer is ignored, and the map body runs both
        // fetches in turn on the io thread.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, UserProfile3>() {
                    @Override
                    public UserProfile3 call(Integer integer) {
                        UserInfo2 userInfo = PriceFormatter.fetchUserInfo(AnchorDetailActivity.this, anchorId);
                        UserExtraInfo ci = UserExtraInfoRepository.fetchUserExtraInfo(AnchorDetailActivity.this, anchorId);
                        UserProfile3 result = new UserProfile3(userInfo, ci);
                        // The result is cached only when the main profile loaded. The subscriber
                        // still receives a result with a null userInfo, and refreshView then
                        // returns early.
                        if (userInfo != null) {
                            ChatSession.getInstance().conversationCache.put(userInfo.getUserId(), result);
                        }
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserProfile3>() {
                    @Override
                    public void call(UserProfile3 up) {
                        userInfo = up.userInfo;
                        userExtraInfo = up.userExtraInfo;
                        refreshView();
                    }
                });
    }

    /**
     * Can run many times, from onResume and loadAnchor. Each run clears and refills the media
     * lists, sets the listeners again, and starts two more background requests: the follow-list
     * check and the do-not-disturb refetch.
     */
    public final void refreshView() {
        if (destroyed) {
            return;
        }

        if (userInfo == null) {
            return;
        }

        // The lists are cleared before they are refilled so that repeated refreshes do not
        // duplicate items. The adapters are notified further down in this method.
        photoList.clear();
        videoMediaList.clear();
        if (anchorImage != null) {
            if (!ActivityTracker.isDestroyed(this)) {
                ImageLoader.load(getContext(), userInfo.getAvatarUrl(), anchorImage,
                        getContext().getResources().getColor(R.color.purple));
            }
        }
        if (userInfo != null)
        {
            // A null VIP price shows as 0. A price of 40 shows as "40/" followed by the minutes
            // string.
            if(userInfo.getVipUnitPrice() == null)
            {
                discountCallPay.setText(String.format("0/%s", getString(R.string.minutes)));
            }
            else{
                discountCallPay.setText(String.format("%d/%s", userInfo.getVipUnitPrice(), getString(R.string.minutes)));
            }
            discountCallPay.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            // The current pair is re-cached on every refresh, so reopening this profile shows the
            // extra info without a fetch.
            ChatSession.getInstance().conversationCache.put(userInfo.getUserId(), new UserProfile3(userInfo, userExtraInfo));

            if(userInfo.getMediaList() != null)
            {
                for (MediaItem2 item : userInfo.getMediaList()) {
                    // Only the media types photo and video are kept. Any other type is dropped.
                    if(item.getMediaType().equals("photo"))
                    {
                        photoList.add(item);
                        continue;
                    }
                    if(item.getMediaType().equals("video"))
                    {
                        videoMediaList.add(item);
                    }
                }
            }
        }

        dotsLayout.removeAllViews();
        // Dots for the thumbnail pager. addDotIndicator picks photoList because this container has
        // the ll_dots id.
        addDotIndicator(picViewPager, dotsLayout, picViewPager.getCurrentItem());
        if(userExtraInfo != null && userExtraInfo.getGiftList() != null){
            giftTitleView.setVisibility(View.VISIBLE);
        }
        if(!videoMediaList.isEmpty())
        {
            videoTitleView.setVisibility(View.VISIBLE);
        }
        chatButton.setImageResource(R.drawable.chat_pink);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The whole profile is sent to the conversation screen as JSON under anchorInfo,
                // and the conversation opens as a private chat keyed by the anchor's user id.
                String anchorInfo = new Gson().toJson(userInfo);
                bundle.putString("anchorInfo", anchorInfo);
                Log.v("anchorInfo", anchorInfo);
                RouteUtils.routeToConversationActivity(getContext(), Conversation.ConversationType.PRIVATE, userInfo.getUserId(), bundle);
            }
        });
        Bitmap followDrawable = ImageUtils.drawable2Bitmap(getContext().getResources().getDrawable(R.drawable.follow_gray));
        Bitmap unfollowDrawable = ImageUtils.drawable2Bitmap(getContext().getResources().getDrawable(R.drawable.like_color));

        // Sets the first follow icon from the server's follow list rather than from the SpUtils
        // flag.
        Observable.fromCallable(() -> isFollowing())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> updateFollowIcon(followDrawable, unfollowDrawable, aBoolean));


        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the follow list on each tap instead of trusting the icon, then follows
                // or unfollows. Only a TRUE response updates the SpUtils flag and the icon. A
                // false or null response changes nothing.
                if (ClickGuard.isFastClick()) return;
                Observable.fromCallable(() -> isFollowing())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {
                            if (!aBoolean) {
                                Observable.fromCallable(() -> loginFollow())
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(aboolean -> {
                                            if (!Boolean.TRUE.equals(aboolean)) {
                                                return;
                                            }
                                            // After a follow the icon becomes follow_gray, and
                                            // after an unfollow it becomes like_color, matching
                                            // updateFollowIcon.
                                            SpUtils.putBoolean("follow_" + userId, true);
                                            ToastUtils2.showToast(getResources().getString(R.string.Follow_Successfully));
                                            Bitmap unfollowDrawable2 = ImageUtils.drawable2Bitmap(getContext().getResources().getDrawable(R.drawable.follow_gray));
                                            followButton.setImageBitmap(unfollowDrawable2);
                                        });
                            } else {
                                Observable.fromCallable(() -> loginUnFollow())
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(aboolean -> {
                                            if (!Boolean.TRUE.equals(aboolean)) {
                                                return;
                                            }
                                            ToastUtils2.showToast(getResources().getString(R.string.UnFollow_Successfully));
                                            SpUtils.putBoolean("follow_" + userId, false);
                                            Bitmap unfollowDrawable2 = ImageUtils.drawable2Bitmap(getContext().getResources().getDrawable(R.drawable.like_color));
                                            followButton.setImageBitmap(unfollowDrawable2);
                                        });
                            }
                        });
            }
        });

        String lColorStr = "#B553FF";
        String c1ColorStr = "#80B553FF";
        // The background uses the status extra, so it can differ from the style that
        // applyStatusStyle set from the fetched status.
        if ("Online".equals(status) || "Available".equals(status) || "Live".equals(status)) {
            videoCallButton.setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor(lColorStr)).setRadius(DensityUtils.dp2px(25)).build());

        } else {
            videoCallButton.setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor(c1ColorStr)).setRadius(DensityUtils.dp2px(25)).build());

        }

        videoCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls are refused while ChatSession reports a call in progress. Otherwise
                // ClickGuard uses a 500 ms interval, so a second tap inside that window returns
                // early.
                if(!ChatSession.getInstance().callInProgress) {
                    ClickGuard.setInterval(500);
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    // Once permissions are marked as handled in the session, the call starts
                    // without a new permission request.
                    if (ChatSession.getInstance().permissionsHandled) {
                        startCall();
                    } else {
                        // startCall runs once the permission is granted, and also when it is
                        // denied but may still be asked for again.
                        PermissionUtils.requestCameraPermissions(AnchorDetailActivity.this, new PermissionUtils.ActivityPermissionCallback(AnchorDetailActivity.this) {
                            @Override
                            public void onDeniedCanAskAgain() {
                                startCall();
                            }

                            @Override
                            public void onGranted() {
                                startCall();
                            }
                        });
                    }
                }else {
                    ToastUtils2.showToast("Calling in progress, please dial again later");
                }
            }
        });
        // Only Online, Available and Live enable the button. A status of Busy, InCall or a missing
        // extra leaves it disabled.
        boolean canCall = "Online".equals(status) || "Available".equals(status) || "Live".equals(status);
        videoCallButton.setEnabled(canCall);


        // This refetch is started after setEnabled above, so a do-not-disturb result can still
        // disable the call button when it arrives.
        Observable.fromCallable(() -> loadAnchor2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(az -> applyNotDisturb(az))
        ;

        // The adapters are notified only after the lists are refilled, so their counts match the
        // lists again.
        thumbAdapter.notifyDataSetChanged();
        videoAdapter.notifyDataSetChanged();
        giftAdapter.notifyDataSetChanged();

        showImpressions();


        anchorName.setText(userInfo.getNickname());
        anchorAge.setText(userInfo.getAge() + "");
        anchorCountry.setText(userInfo.getCountry());
        // A null unit price shows "0 / " followed by the minutes string. Unlike discountCallPay,
        // this text is built by concatenation.
        payText.setText((userInfo.getUnitPrice() == null ? "0" : userInfo.getUnitPrice())+" / "+getContext().getString(R.string.minutes));
        payText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        payText.setBackground(DrawableBuilder.create().setSolidColor(Color.parseColor("#EF347A")).setRadius(DensityUtils.dp2px(9)).build());

        anchorDesc.setText(userInfo.getAbout());
    }

    /**
     * The coin check runs only when reviewPkg is explicitly false. An active VIP is checked against
     * the VIP price, and everyone else against the normal price. A null or zero price skips the
     * check.
     */
    public final void startCall() {
        // when the balance is below the applicable price, open the coin store instead of calling
        if (ChatSession.getInstance().reviewPkg != null && !ChatSession.getInstance().reviewPkg) {
            Dialog dialog;
            // VIP is active when the flag is set and the expiry in epoch milliseconds is later
            // than now.
            if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getVip()
                    && Long.parseLong(ChatSession.getInstance().userProfile.getVipExpiryTime()) > System.currentTimeMillis()) {
                // With a VIP price of 30 and 20 coins, the user sees the coin toast and
                // CoinStoreDialog, and no call starts. A null coin balance skips the check.
                if (userInfo.getVipUnitPrice() != null && userInfo.getVipUnitPrice().intValue() > 0
                        && ChatSession.getInstance().userProfile != null
                        && ChatSession.getInstance().userProfile.getAvailableCoins() != null
                        && ChatSession.getInstance().userProfile.getAvailableCoins().intValue() < userInfo.getVipUnitPrice().intValue()) {
                    ToastUtils2.showToast(getResources().getString(R.string.coins_not_enough));
                    dialog = new CoinStoreDialog(getContext(), userInfo.getUserId());
                    dialog.show();
                    return;
                }
            } else if (userInfo.getUnitPrice() != null && userInfo.getUnitPrice().intValue() > 0
                    && ChatSession.getInstance().userProfile != null
                    && ChatSession.getInstance().userProfile.getAvailableCoins() != null
                    && ChatSession.getInstance().userProfile.getAvailableCoins().intValue() < userInfo.getUnitPrice().intValue()) {
                ToastUtils2.showToast(getResources().getString(R.string.coins_not_enough));
                dialog = new CoinStoreDialog(getContext(), userInfo.getUserId());
                dialog.show();
                return;
            }
        }
        if (userInfo != null) {
            new Intent(getContext(), AgoraVideoActivity.class).putExtra("unit_price",
                    ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getVip().booleanValue()
                            && Long.parseLong(ChatSession.getInstance().userProfile.getVipExpiryTime()) > System.currentTimeMillis()
                            ? userInfo.getVipUnitPrice() : userInfo.getUnitPrice());
            // Builds the call screen request with the anchor's id, avatar, videos, age, country,
            // gender and name. Here unit_price takes the VIP price whenever the session profile's
            // VIP flag is set.
            Intent intent = new Intent(getContext(), AgoraVideoActivity.class);
            intent.putExtra("call_state", 0);
            intent.putExtra("to_user_id", userId);
            intent.putExtra("user_avatar", userInfo.getAvatarUrl());
            // The ArrayList goes through the Serializable putExtra overload, so its items must be
            // serializable for the intent to be delivered.
            intent.putExtra("MediaList", videoMediaList);
            intent.putExtra("age", userInfo.getAge());
            intent.putExtra("country", userInfo.getCountry());
            intent.putExtra("unit_price",
                    ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getVip().booleanValue()
                            ? userInfo.getVipUnitPrice() : userInfo.getUnitPrice());
            intent.putExtra("gender", userInfo.getGender());
            intent.putExtra("name", userInfo.getNickname());
            intent.putExtra("from_page", 6);
            startActivity(intent);
        }
    }

    /**
     * Each label has the form name:count. For example, "Sweet:3" becomes a chip with "Sweet" in
     * 14sp text and "x3" in bold 16sp. Old chips are removed first so that repeated refreshes do
     * not stack them.
     */
    public final void showImpressions() {
        if (impressionLayout.getChildCount() > 0) {
            impressionLayout.removeAllViews();
        }

        // Missing extra info or a missing label list hides the title. An empty list shows the
        // title with no chips.
        if (userExtraInfo == null || userExtraInfo.getLabelsList() == null) {
            impressTitleView.setVisibility(View.GONE);
            return;
        }

        impressTitleView.setVisibility(View.VISIBLE);
        impressionLayout.setFillMode(1);
        for (String tag : userExtraInfo.getLabelsList()) {
            String[] sp = tag.split(":");
            LinearLayout ll = new LinearLayout(getContext());
            ll.setPadding(DensityUtils.dp2px(12), DensityUtils.dp2px(5),
                    DensityUtils.dp2px(12), DensityUtils.dp2px(5));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            // Each chip gets a top-to-bottom gradient between the two colours and 14dp corners.
            gradientDrawable.setColors(new int[] {Color.parseColor("#B553FF"), Color.parseColor("#EF347A")});
            gradientDrawable.setCornerRadius(DensityUtils.dp2px(14));
            ll.setBackground(gradientDrawable);
            TextView key = new TextView(getContext());
            ll.addView(key);
            TextView value = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtils.dp2px(8);
            ll.addView(value, params);
            key.setTextColor(Color.WHITE);
            value.setTextColor(Color.WHITE);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            key.setText(sp[0]);
            value.setText(String.format("x%s", sp[1]));
            value.getPaint().setFakeBoldText(true);
            impressionLayout.addView(ll);
        }
    }

    /**
     * Pages over bigPicUrls, with Glide loading each URL. The page's ImageView is both the view
     * and the key object, which is why isViewFromObject compares them by identity.
     */
    public class BigPicPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bigPicUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            // Tapping a photo closes the overlay and shows the title bar again, and ClickGuard
            // drops rapid repeat taps.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.isFastClick()) return;
                    if (bigPicLayout != null) {
                        bigPicLayout.setVisibility(View.GONE);
                    }
                    if (titleView != null) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                }
            });
            Glide.with(getContext()).
                    load(bigPicUrls.get(position)).
                    into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Pages over photoList with center-cropped images. Each page passes its own position to the
     * listener set in onCreate, which opens the full-screen pager.
     */
    public class ThumbPagerAdapter extends PagerAdapter {

        public TabSelectListener listener;

        public void setListener(TabSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // The count follows photoList, so thumbAdapter must be notified after refreshView
            // changes that list.
            return photoList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MediaItem2 item = photoList.get(position);

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).
                    load(item.getMediaUrl()).placeholder(R.mipmap.ic_launcher).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onTabSelected(position);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * A horizontal list over videoMediaList. Tapping an item opens AnchorVideoActivity with the
     * whole list, the status extra, the profile as JSON and the tapped position.
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_info_video, null);
            return new VideoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
            MediaItem2 item = videoMediaList.get(position);
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            Glide.with(getContext()).
                    load(item.getMediaUrl()).placeholder(R.mipmap.ic_launcher).into(holder.icon);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AnchorDetailActivity.this, AnchorVideoActivity.class);
                    intent.putExtra("MediaList", videoMediaList);
                    intent.putExtra("status", status);
                    String anchorInfo = new Gson().toJson(userInfo);
                    intent.putExtra("anchorInfo", anchorInfo);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return videoMediaList.size();
        }
    }

    /**
     * Holds the rounded thumbnail ImageView for one video item.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public RoundImageView icon;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
        }

    }

    /**
     * Each gift has the form key:count. For example, "5:12" shows "x12" with the icon that
     * EmojiResources maps to key 5. An unknown key leaves the icon unchanged, and an entry without
     * a colon leaves the holder untouched.
     */
    public class GiftAdapter extends RecyclerView.Adapter<GiftViewHolder> {
        @NonNull
        @Override
        public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_info_gift, null);
            return new GiftViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
            if (userExtraInfo != null)
            {
                String gift = userExtraInfo.getGiftList().get(position);
                String[] sp = gift.split(":");
                if(sp.length>1){
                    String emojiIndex=sp[0];
                    holder.num.setText("x"+sp[1]);
                    if(EmojiResources.getEmojiResMap().get(emojiIndex)!= null)
                        holder.icon.setImageResource(EmojiResources.getEmojiResMap().get(emojiIndex));
                }
            }

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            // A missing extra info or gift list gives zero items, so nothing is bound.
            return (userExtraInfo == null || userExtraInfo.getGiftList() == null) ? 0 : userExtraInfo.getGiftList().size();
        }
    }

    /**
     * Holds the gift icon and the count text for one grid cell.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView num;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            num = itemView.findViewById(R.id.num);
        }

    }

    /**
     * The source list depends on the container id: ll_dots uses photoList, and any other container
     * uses bigPicUrls. Dots appear only for two or more items. Each dot is 15x15 px and the
     * current one is 36x15 px, all with a 10 px right margin. For 3 photos at item 0, the widths
     * are 36, 15 and 15.
     */
    public void addDotIndicator(ViewPager viewPager, LinearLayout container, int currentItem) {
        List<?> mediaList = (container.getId() == R.id.ll_dots) ? photoList : bigPicUrls;
        int size = mediaList.size();
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.shape_vp_dot);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
                layoutParams.setMargins(0, 0, 10, 0);
                if (i == currentItem) {
                    layoutParams = new LinearLayout.LayoutParams(36, 15);
                    layoutParams.setMargins(0, 0, 10, 0);
                }
                container.addView(imageView, layoutParams);
            }
        }
        // When a page is selected, every dot is reset to the small size and the selected dot is
        // widened, so the wide dot follows swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With one item or none, no dots were added, so the child-count check skips the
                // update and getChildAt is never reached.
                if (container != null && container.getChildCount() > 0) {
                    for (int i = 0; i < container.getChildCount(); i++) {
                        ImageView imageView = (ImageView) container.getChildAt(i);
                        imageView.setImageResource(R.drawable.shape_vp_dot);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
                        layoutParams.setMargins(0, 0, 10, 0);
                        container.getChildAt(i).setLayoutParams(layoutParams);
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(36, 15);
                    lp.setMargins(0, 0, 10, 0);
                    container.getChildAt(position).setLayoutParams(lp);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Returns the API's Boolean. The caller treats anything other than TRUE, including null, as a
     * failed follow.
     */
    private Boolean loginFollow() throws Exception {
        return FollowApi.follow(this, new FollowRequest(userId));
    }

    /**
     * Returns the API's Boolean. As with loginFollow, only TRUE counts as success.
     */
    private Boolean loginUnFollow() throws Exception {
        return UnfollowApi.unfollow(this, new UnfollowRequest(userId));
    }

    /**
     * Looks for userId in the single page of the follow list that this request returns. A null
     * list or no match counts as not following.
     */
    private Boolean isFollowing() throws Exception {
        List<UserBrief> list = FollowListApi.fetchFollowList(this, new PageRequest(1000, 1));
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUserId().equals(userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * TRUE means following and shows the first bitmap, follow_gray. Otherwise the second bitmap,
     * like_color, is shown.
     */
    private void updateFollowIcon(Bitmap followDrawable, Bitmap unfollowDrawable, Boolean aBoolean) {
        if (aBoolean) {
            followButton.setImageBitmap(followDrawable);
            return;
        }
        followButton.setImageBitmap(unfollowDrawable);
    }

    /**
     * Requests guardian data for this user with cycle 1 through the RxJava 2 ApiService.
     * AutoDispose ties the subscription to the activity lifecycle so the callbacks stop when it
     * ends. An empty result shows the launcher icon and hides the head frame. Otherwise the first
     * guardian's avatar is loaded with a 1dp golden border. Errors are only logged.
     */
    public final void loadGuardian(){
        GuardianCycleInfo info = new GuardianCycleInfo();
        info.setGuardianCycle(1);
        info.setBroadcasterId(userId);
        info.setRemoteImageUrl(true);
        ApiClient.getInstance().createService(ApiService.class).searchGuardian(ApiClient.toJsonBody(info))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe( new ApiObserver<BaseBean<GuardianContribution>>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(BaseBean<GuardianContribution> bean) {
                        if(bean.getData() == null|| bean.getData().getGuardianData() == null || bean.getData().getGuardianData().isEmpty())
                        {
                            guardianUserImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
                            guardianUserHead.setVisibility(View.GONE);
                            return;
                        }
                        guardianUserHead.setVisibility(View.VISIBLE);
                        guardianUserImage.setBorderColor(getResources().getColor(R.color.golden_2A));
                        guardianUserImage.setBorderWidth(DensityUtils.dp2px(1));
                        // Glide.with on a destroyed activity throws, so the avatar load is skipped
                        // when the activity has already gone.
                        if(!ActivityTracker.isDestroyed(AnchorDetailActivity.this))
                        Glide.with(AnchorDetailActivity.this).
                                load(bean.getData().getGuardianData().get(0).getAvatar()).
                                placeholder(getResources().getDrawable(R.mipmap.ic_launcher)).
                                into(guardianUserImage);
                    }

                    @Override public void onError(Throwable e) { Log.i("searchGuardian", "Error"); }
                    @Override public void onComplete() {}
                });
    }
}
