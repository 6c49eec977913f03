/*
 * Shows a two-column, paged grid of anchor profiles under an optional image carousel, inside a
 * pull-to-refresh scroll container. A pull-down resets to page 1 and reloads both the carousel and
 * the list. Reaching the bottom of the scroll view requests the next page, and each page result is
 * merged with what is loaded and de-duplicated by user id. While the view is on the selected tab
 * and the session's vipFlag is not set to false, a delayed task polls the online status of the
 * visible items and updates changed items with a partial-bind payload. Tapping an item opens its
 * detail screen, an available anchor's video button starts a call after a coin check, and a
 * carousel image opens a link or a dialog; setup must supply the activity, tag and subtag before
 * data loads.
 */
package com.bu.melredor.mvpview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.ao.aoboo.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.bu.melredor.activity.AgoraVideoActivity;
import com.bu.melredor.activity.AnchorDetailActivity;
import com.bu.melredor.activity.MainActivity;
import com.bu.melredor.activity.SplashActivity;
import com.bu.melredor.activity.WebViewActivity;
import com.bu.melredor.api.CategoryApi;
import com.bu.melredor.api.MapRepository;
import com.bu.melredor.api.PriceFormatter;
import com.bu.melredor.api.RoomListApi;
import com.bu.melredor.api.WallApi;
import com.bu.melredor.base.BaseActivity;
import com.bu.melredor.base.BaseMvpFrameLayout;
import com.melredor.bean.BaseBean;
import com.melredor.bean.LotteryActivityInfo;
import com.melredor.bean.MediaItem2;
import com.melredor.bean.PayChannelConfig;
import com.melredor.bean.UserInfo2;
import com.melredor.bean.UserProfile;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.bu.melredor.dialog.SubscribeDialog;
import com.bu.melredor.view.MyNestedScrollView;
import com.bu.melredor.view.RoundCornerLayout;
import com.bu.melredor.view.RoundImageView;
import com.bu.melredor.view.TransableImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;

import io.rong.imkit.picture.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import decoration.GridSpacingItemDecoration;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import rx.functions.Action1;
import rx.functions.Func1;
import app.dialog.StrongGuideDialog;
import mvp.MvpPresenter;
import mvp.MvpView;
import com.bumptech.glide.request.RequestOptions;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;
import app.session.ChatSession;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.DrawableBuilder;
import rx.android.schedulers.AndroidSchedulers;
import app.util.PermissionUtils;
import app.util.SpUtils;
import app.util.ThreadUtils;
import app.util.ToastUtils2;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The presenter type is the empty AnchorWallPresenter, so loading, paging, polling and navigation
 * all run inside this view.
 */
public class AnchorWallView extends BaseMvpFrameLayout<AnchorWallView.AnchorWallPresenter> implements MvpView {
    /**
     * Host activity from setup; carousel clicks start activities on it and the camera-permission
     * request casts it to BaseActivity.
     */
    private FragmentActivity activity;
    /**
     * Tag and subtag from setup; both fetch methods send them, and loadBanners calls equals on
     * them, so setup must run before any load.
     */
    private String wallTag;
    private String subTag;
    /**
     * The one list the grid adapter reads; page observers rebuild it in place rather than
     * replacing it, so the adapter keeps seeing the same object.
     */
    private List<UserProfile> anchors = new ArrayList<>();
    /**
     * Replaced by loadBanners with each fetch result, so adapters built earlier still hold the
     * previous list object.
     */
    private List<LotteryActivityInfo> banners = new ArrayList<>();

    /**
     * Page last requested; reset to 1 on pull-down and pre-incremented by onLoadMore, so it
     * advances even when that page's request fails.
     */
    private volatile int pageIndex;

    //重试次数
    private int maxRetry = 10;
    /**
     * Shared by both observers and every page; each failure raises it and the retry delay grows
     * from it, and once it reaches maxRetry (10) no further retry is queued.
     */
    private int retryCount = 0;
    //重试间隔
    private int retryDelay = 0;
    /**
     * Static, so shared by every wall: the server-error toast shows only while it is 1, it is
     * raised to 2 after showing, and a completed request sets it back to 1, which limits the toast
     * to one per run of failures.
     */
    public static int requestCount =1;

    /**
     * Set by setRefreshing so that a second unforced refresh is ignored while it is true.
     */
    private volatile boolean loading;
    private MyNestedScrollView scrollView;
    private XRefreshView refreshView;
    private ImageView emptyView;
    /**
     * Last link built for a bizType 1 carousel click, with the source and uuid parameters
     * appended.
     */
    private String jumpUrl;
    /**
     * One entry per user id met among visible items in fetchVisibleOnlineStatus; entries are added
     * there and not removed.
     */
    private ConcurrentHashMap<String, AnchorStatusCache> statusCache = new ConcurrentHashMap<>();
    /**
     * Holds the status request in flight; while it is still subscribed, fetchVisibleOnlineStatus
     * returns at once so polls do not overlap.
     */
    private Subscription onlineStatusSubscription;

    private AnchorListAdapter adapter;
    private BannerImageAdapter bannerAdapter;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Visible range, clamped into the bounds of anchors by fetchVisibleOnlineStatus before it
     * indexes the list.
     */
    private int lastVisiblePos;
    private int firstVisiblePos;
    private Banner banner;


    private LinearLayout dotsLayout;
    public AnchorWallView(Context context) {
        super(context);
        initParamsNow();

    }

    public AnchorWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createView(Context context) {
        // Inflating with this view as root attaches the layout to it, and the returned view is
        // this view itself.
        return LayoutInflater.from(context).inflate(R.layout.view_anchor_wall, this);
    }

    /**
     * Receives one page from loadPage on the main thread and merges it into anchors; the page
     * number is kept so a retry asks again for the same page.
     */
    private class PageLoadObserver implements Observer<BaseBean<List<UserProfile>>> {
        private final int page;

        private final AnchorWallView wall;

        /**
         * Each request gets its own observer, so the page it carries cannot be changed by later
         * calls to loadPage.
         */
        public PageLoadObserver(int page) {

            this.page = page;
            this.wall = AnchorWallView.this;

        }

        @Override
        public void onCompleted() {
            // A completed request reopens the static toast gate so the next failure shows the
            // toast again.
            requestCount=1;
            Log.e("当前执行的网络请求次数为",String.valueOf(retryCount));

            // The empty image is shown only when nothing is loaded, e.g. after a first page that
            // came back empty.
            if (emptyView != null) {
                emptyView.setVisibility(wall.anchors == null || wall.anchors.isEmpty() ? View.VISIBLE : View.GONE);
            }

        }

        @Override
        public void onError(Throwable e) {
            // Both refresh states are ended first so the header and footer stop spinning while the
            // retry waits.
            wall.refreshView.stopRefresh(false);
            wall.refreshView.stopLoadMore();

            if (retryCount < maxRetry) {
                retryCount++;
                // The delay grows by one second per attempt: the first retry waits 2000 ms, the
                // tenth 11000 ms.
                retryDelay = 1000 + (retryCount * 1000);
                // The retry re-requests the same page number through loadPage with a new observer.
                ThreadUtils.postDelayed(new PageLoadErrorRetry(PageLoadObserver.this), retryDelay);
            }

            //ALert user of Error Message!!!!! --------------- ******************** 提示用户
            if (requestCount==1){
                // The toast is skipped for later errors until a request completes and resets
                // requestCount.
                ToastUtils2.showToast(getResources().getString(R.string.Server_error));
                requestCount++;
            }
        }

        @Override
        public void onNext(BaseBean<List<UserProfile>> resultListBaseBean) {

            // isOk separates a usable body from a failure code; only a usable, non-empty list
            // changes anchors.
            if (resultListBaseBean.isOk()) {
                //返回正常数据

                if (resultListBaseBean.getData() != null && !resultListBaseBean.getData().isEmpty()) {
                    List<UserProfile> anchors = new ArrayList<>();
                    // For page 1 the old list is dropped so a pull-down replaces it; later pages
                    // are appended after what is already loaded.
                    if (page != 1) {
                        anchors.addAll(wall.anchors);
                    }
                    anchors.addAll(resultListBaseBean.getData());

                    wall.anchors.clear();
                    //已经加入去重逻辑
                    Map<String, Boolean> visited = new HashMap<>();
                    for (UserProfile anchor : anchors) {
                        if (visited.get(anchor.getUserId()) == null) {
                            visited.put(anchor.getUserId(), true);
                            wall.anchors.add(anchor);
                        }
                    }

                    // The whole grid is redrawn because items may both shift and be added by the
                    // merge.
                    if (wall.adapter != null) {
                        wall.adapter.notifyDataSetChanged();
                    }
                    // Starts status polling one second after fresh data is shown.
                    scheduleRefresh(1000);

                    wall.refreshView.stopRefresh(true);
                } else {
                    // An empty or null page leaves anchors as they are and ends the refresh as not
                    // successful.
                    wall.refreshView.stopRefresh(false);
                }

                wall.refreshView.stopLoadMore();
            } else {
                //请求数据失败处理
                //重试
                if (retryCount < maxRetry && (resultListBaseBean.getCode() == null || resultListBaseBean.getCode().intValue() != 10010003)) {
                    retryCount++;
                    retryDelay = 1000 + (retryCount * 1000);
                    ThreadUtils.postDelayed(new PageLoadNextRetry(PageLoadObserver.this), retryDelay);
                }

                // For code 10010003 the app restarts at SplashActivity in a fresh task, clears the
                // stored login flag and finishes MainActivity when the context's activity is still
                // alive.
                if (resultListBaseBean.getCode() != null && resultListBaseBean.getCode().intValue() == 10010003) {
                    //强制跳转到登录界面
                    Intent intent = new Intent(getContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ActivityUtils.startActivity(intent);
                    //更新登陆标志为false
                    SpUtils.putBoolean("has_login", false);
                    if (ActivityUtils.isActivityAlive(getContext())) {
                        ActivityUtils.finishActivity(MainActivity.class);
                    }
                }
            }


        }
    }

    /**
     * Posted after onError; re-runs loadPage for the failed observer's page.
     */
    private class PageLoadErrorRetry implements Runnable {
        private final PageLoadObserver observer;

        public PageLoadErrorRetry(PageLoadObserver observable) {
            this.observer = observable;
        }

        @Override
        public void run() {
            observer.wall.loadPage(observer.page);
        }
    }

    /**
     * Posted after a failure response; does the same as PageLoadErrorRetry.
     */
    private class PageLoadNextRetry implements Runnable {
        private final PageLoadObserver observer;

        public PageLoadNextRetry(PageLoadObserver observable) {
            this.observer = observable;
        }

        @Override
        public void run() {
            observer.wall.loadPage(observer.page);
        }
    }

    @Override
    public void initData() {
        // 设置一个监听器
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                Log.d("wallTrace", "onRefresh: " + wallTag + ", tag: " + subTag + ", isPullDown: " + isPullDown);
                Log.d("wallTrace", "当前页数: " + pageIndex);
                // Reset before the request so the next onLoadMore continues from page 2.
                pageIndex = 1;

                // Chooses the endpoint: loadFirstPage uses fetchRegionPage only when selected tab
                // is 0, pollInterval is 0 and selectedRegionIndex is non-zero; otherwise loadPage.
                // onLoadMore uses the same test inverted.
                if (ChatSession.getInstance().giftInfo.getSelectedPos()!=0 || ChatSession.getInstance().pollInterval!=0 || ChatSession.getInstance().selectedRegionIndex==0){
                    loadPage(pageIndex);
                }else {
                    loadFirstPage(pageIndex);
                }

                // loadBanners runs in the background and replaces banners later; the adapter
                // rebuilt below uses the list held now, and loadBanners rebuilds it again once the
                // new list arrives.
                loadBanners();
                banner.setCurrentItem(0);
                // bannerAdapter is set in initView, so this check passes once the view is
                // initialised.
                if (bannerAdapter!=null){
                    bannerAdapter = new BannerImageAdapter(banners);
                    banner.setAdapter(bannerAdapter);
                }

            }

            @Override
            public void onRefresh() {
                Log.d("wallTrace", "onRefresh ");
                // Hides the empty image while a refresh runs; onCompleted decides again whether to
                // show it.
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                Log.v("anchorWall", "加载更多");
                // Delegates to the outer onLoadMore, which picks the endpoint and advances
                // pageIndex.
                AnchorWallView.this.onLoadMore();
            }

            @Override
            public void onHeaderMove(double fraction, int moveYDistance) {
                Log.d("wallTrace", "onHeaderMove ");
            }
        });

        //滑动监听
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Maximum scroll offset is content height minus viewport height, e.g. 3000 - 1200
                // = 1800; only an exact match at the bottom asks the refresh view to load more.
                int i = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();
                if (scrollY == i) {
                    Log.d("wallTrace", "onScrollChange load more");
                    refreshView.notifyLoadMore();
                }
            }
        });
    }

    @Override
    public void initView(View inflate) {
        // dotsLayout is only cleared in loadBanners; the carousel draws its own CircleIndicator.
        dotsLayout = (LinearLayout) inflate.findViewById(R.id.ll_dots);

        banner = (Banner) inflate.findViewById(R.id.rl_banner);
        scrollView = (MyNestedScrollView) inflate.findViewById(R.id.nested_scrollView);
        refreshView = (XRefreshView) inflate.findViewById(R.id.anchor_refresh_view);


        //刷新轮播图
        bannerAdapter = new BannerImageAdapter(banners);
        banner.setAdapter(bannerAdapter);
        banner.setTouchSlop(0);//0滑动

        banner.setFocusable(true);
        banner.setIntercept(true);
        banner.setIndicator(new CircleIndicator(getContext()));

        // Looked up on this view rather than on inflate; both are the same tree because createView
        // attaches the layout to this view.
        emptyView = (ImageView) findViewById(R.id.iv_empty);
        //订阅
        EventBus.getDefault().register(this);
        //解决上下滑冲突
        refreshView.setMoveForHorizontal(true);

        recyclerView = (RecyclerView) inflate.findViewById(R.id.anchor_recyclerview);
        // Two columns; the item decoration gets the same column count and a 14 dp spacing.
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dp2px(14.0F), true));

        // The adapter reads anchors directly, so observers only need to notify it after changing
        // that list.
        adapter = new AnchorListAdapter();
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onPaused() {
        // Stops the pending status poll while the host is paused.
        cancelScheduledRefresh();
    }

    @Override
    public void onResumed() {
        // Restarts status polling two seconds after resume, subject to the tab and VIP checks in
        // scheduleRefresh.
        scheduleRefresh(2000);
    }


    /**
     * Loads the anchor's full profile on an IO thread, then on the main thread startVideoCall
     * fills mediaList with its videos and either opens the coin store or starts the call screen.
     */
    public final void startAnchorCall(UserProfile anchorProfile) {
        ArrayList mediaList = new ArrayList<MediaItem2>();

        Observable.just(1).subscribeOn(Schedulers.io())
                .map(integer -> fetchAnchorDetail(anchorProfile, integer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfo -> startVideoCall(mediaList, anchorProfile, userInfo));


    }

    private UserInfo2 fetchAnchorDetail(UserProfile anchorProfile, Integer integer) {
        return PriceFormatter.fetchUserInfo(getContext(), anchorProfile.getUserId());
    }


    /**
     * userInfo may be null when the lookup yields nothing; the call then proceeds with an empty
     * media list.
     */
    private void startVideoCall(ArrayList mediaList, UserProfile anchorProfile, UserInfo2 userInfo) {
        if (userInfo != null && userInfo.getMediaList() != null) {
            for (MediaItem2 mediaItem2 : userInfo.getMediaList()) {
                // Only items whose media type is exactly "video" are passed to the call screen.
                if (mediaItem2.getMediaType().equals("video")) {
                    mediaList.add(mediaItem2);
                }
            }
        }

        // Blocks the call only when price and balance are both known: needing 60 coins with 40
        // available opens the coin store, while a review build, a free anchor or an unknown
        // balance all pass straight through.
        if (!ChatSession.getInstance().reviewPkg &&
                anchorProfile.getCallCoins() > 0 &&
                ChatSession.getInstance().userProfile != null &&
                ChatSession.getInstance().userProfile.getAvailableCoins() != null &&
                ChatSession.getInstance().userProfile.getAvailableCoins() < anchorProfile.getCallCoins()) {
            ToastUtils2.showToast(getResources().getString(R.string.coins_not_enough));
            new CoinStoreDialog(getContext(), anchorProfile.getUserId()).show();
            return;
        }

        // The intent carries the anchor's card data, its price and the collected video media to
        // the call screen.
        Intent intent = new Intent(getContext(), AgoraVideoActivity.class);
        intent.putExtra("call_state", 0);
        intent.putExtra("to_user_id", anchorProfile.getUserId());
        intent.putExtra("user_avatar", anchorProfile.getAvatar());
        intent.putExtra("age", anchorProfile.getAge());
        intent.putExtra("country", anchorProfile.getCountry());
        intent.putExtra("unit_price", anchorProfile.getCallCoins());
        intent.putExtra("name", anchorProfile.getNickname());
        intent.putExtra("MediaList", mediaList);
        intent.putExtra("from_page", 4);
        getContext().startActivity(intent);

    }

    /**
     * Does nothing when the session's vipFlag is set to false; otherwise removes any pending
     * refreshTask through cancelScheduledRefresh and posts it again after delay.
     */
    public void scheduleRefresh(long delay) {
        if (ChatSession.getInstance().giftInfo.getSelectedPos()!=tabIndex && ChatSession.getInstance().vipFlag!=null &&!ChatSession.getInstance().vipFlag) {
            //如果不属于激活的TAB返回, 则也取消重试
            Log.d("wallTrace", "not current tab. cancel refresh");
            return;
        }

        if (ChatSession.getInstance().vipFlag!=null && !ChatSession.getInstance().vipFlag) {
            //非VIP用户不查询是否在线
            return;
        }
        cancelScheduledRefresh();
        ThreadUtils.postDelayed(refreshTask, delay);
    }

    //查询的Task
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The views must be set up (initParams ran), and the tab is re-checked at run time
            // because it may have changed during the delay.
            if (paramsInitialized && ChatSession.getInstance().giftInfo.getSelectedPos()==tabIndex) {
                AnchorWallView.this.fetchVisibleOnlineStatus();
            }
        }
    };

    /**
     * Called on pause and before each reschedule.
     */
    public void cancelScheduledRefresh() {
        ThreadUtils.removeCallbacks(refreshTask);
    }

    /**
     * Position of this wall's tab; compared with the session's selected position before each
     * status query.
     */
    private int tabIndex;

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }


    /**
     * Fetches the carousel entries on an IO thread, replacing banners, and maps the result to
     * whether a list came back.
     */
    public final void loadBanners() {
        Observable.just(1).subscribeOn(Schedulers.io())
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        banners = CategoryApi.fetchCategories();
                        return banners != null ? true : false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Dots are cleared on every result, success or not.
                        if (dotsLayout != null) {
                            dotsLayout.removeAllViews();
                        }

                        if (aBoolean) {
                            Log.v("wallTrace", "banner不为null");
                            // An empty list hides the carousel; more than one entry turns on
                            // looping every 5000 ms.
                            if (banners.size() == 0) {
                                Log.v("wallTrace", "banner数据为空");
                                banner.setVisibility(View.GONE);
                            }
                            if (banners.size() > 1) {
                                banner.isAutoLoop(true);
                                banner.setLoopTime(5000);
                                banner.start();
                            }


                            //如果广告位不属于此TAB显示则隐藏
                            if (!wallTag.equals(ChatSession.getInstance().strategyResult.getBroadcasterWallTagList().get(0).getTagName()) ||
                                    !subTag.equals(ChatSession.getInstance().strategyResult.getBroadcasterWallTagList().get(0).getSubTagList().get(0)) ||
                                    !(banners.size()>0)) {
                                banner.setVisibility(View.GONE);
                            } else {
                                banner.setVisibility(View.VISIBLE);
                            }


                        } else {
                            Log.v("wallTrace", "banner数据为空");
                            banner.setVisibility(View.GONE);
                        }


                        // Rebuilt over the new list object because banners was replaced, not
                        // updated in place.
                        if (bannerAdapter != null) {
                            bannerAdapter = new BannerImageAdapter(banners);
                            banner.setAdapter(bannerAdapter);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Failures are swallowed, so the carousel keeps its previous state.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    //标题图片轮播
    public class BannerImageAdapter extends BannerAdapter<LotteryActivityInfo, BannerViewHolder> {

        public BannerImageAdapter(List<LotteryActivityInfo> mModels) {
            //设置适配器的数据
            super(mModels);
        }

        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Each page is a full-size ImageView stretched to the slot (FIT_XY), held directly by
            // BannerViewHolder.
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            //通过适配器把布局传都ViewHolder
            return new BannerViewHolder(imageView);
        }

        @Override
        public void onBindView(BannerViewHolder holder, LotteryActivityInfo data, int position, int size) {


            Glide.with(getContext())
                    .load(data.getPic())
                    .into(holder.image);

            // Touching a carousel image turns pull-to-refresh off, and touching an anchor card
            // turns it back on, so pull-down works again only after the grid is touched; returning
            // false lets the click still fire.
            holder.image.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    refreshView.setPullRefreshEnable(false);
                    refreshView.setMoveHeadWhenDisablePullRefresh(false);

                    return false;
                }
            });

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击跳转
                    Log.e("bannerClick", "业务类型 = " + data.getBizType() + " 位置：" + position);
                    Log.e("bannerClick", "打开方式 = " + data.getType() + " 位置：" + position);
                    // A second click within 500 ms is dropped.
                    ClickGuard.setInterval(500L);
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    // bizType picks the action: 1 opens the link with source and uuid parameters,
                    // 3 may show a dialog, anything else opens the link unchanged; in both link
                    // cases type 1 uses the in-app web screen and 4 an external viewer, and any
                    // other type does nothing.
                    switch (data.getBizType()) {
                        case "1":
                            //轮播图类型
                            Intent intent;
                            ChatSession.getInstance().paused = false;
                            switch (data.getType()) {
                                case "1":
                                    //内部浏览器
                                    intent = new Intent(activity, WebViewActivity.class);
                                    // The parameters are joined with "&", which assumes the stored
                                    // link already has a query string; a new random UUID is added
                                    // on each click.
                                    jumpUrl = data.getJumpUrl() + "&source=banner&uuid=" + UUID.randomUUID().toString();

                                    Log.v("click", "来源：banner打开方式：内部浏览器1");

                                    intent.putExtra("urlPath", jumpUrl);
                                    Log.d("bannerClick", "case1JionUrl==: "+jumpUrl);

                                    intent.putExtra("orderNo", "");
                                    intent.putExtra("mResultPage", "MainActivity");

                                    // Started for a result with request code 1000 on the activity
                                    // supplied by setup.
                                    activity.startActivityForResult(intent, 1000);
                                    break;
                                case "4":
                                    //外部浏览器
                                    jumpUrl = data.getJumpUrl() + "&source=banner&uuid=" + UUID.randomUUID().toString();
                                    Uri uri = Uri.parse(jumpUrl);
                                    Log.d("bannerClick", "case1JionUr4==: "+jumpUrl);
                                    Log.v("click", "来源：banner打开方式：外部浏览器4");
                                    // ACTION_VIEW hands the link to whatever app handles it on the
                                    // device.
                                    intent = new Intent(Intent.ACTION_VIEW, uri);
                                    getContext().startActivity(intent);
                                    break;
                            }


                            break;
                        case "3":
                            //跳转充值页面
                            if (ChatSession.getInstance().appConfig != null &&
                                    ChatSession.getInstance().strategyResult != null &&
                                    ChatSession.getInstance().strategyResult.getSwitchStrongGuide() != null &&
                                    ChatSession.getInstance().strategyResult.getSwitchStrongGuide() == true
                            ) {
                                StrongGuideDialog.create(getContext(), ChatSession.getInstance().userProfile.getAvailableCoins().toString()).show();

                            }
                            return;
                        default:
                            switch (data.getType()) {
                                case "1":
                                    //内部浏览器
                                    intent = new Intent(activity, WebViewActivity.class);
                                    intent.putExtra("urlPath", data.getJumpUrl());
                                    intent.putExtra("orderNo", "");
                                    intent.putExtra("mResultPage", "MainActivity");
                                    activity.startActivity(intent);
                                    break;
                                case "4":
                                    //外部浏览器
                                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getJumpUrl()));
                                    getContext().startActivity(intent);
                                    break;
                            }
                            return;
                    }


                }
            });
        }


    }

    /**
     * Holds the single ImageView created by onCreateHolder.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public BannerViewHolder(ImageView imageView) {
            //设置holder的参数
            super(imageView);
            image = imageView;
        }
    }

    /**
     * Unless forced, a call is ignored while loading is true; loading is set before the refresh
     * starts.
     */
    public void setRefreshing(boolean force) {
        //下拉刷新  或者  第一次自动加载
        if (force || !this.loading) {
            loading = true;
            refreshView.startRefresh();
        }

    }

    /**
     * fromCallable runs the fetch on an IO thread and sends any thrown exception to
     * PageLoadObserver.onError.
     */
    public void loadPage(int page) {
        Observable.fromCallable(() -> fetchAnchorPage(page)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageLoadObserver(page));
    }

    private BaseBean<List<UserProfile>> fetchAnchorPage(int page) throws Exception {
        // A blocking call, which is why it only runs on the IO scheduler.
        BaseBean<List<UserProfile>> resultListBaseBean = WallApi.fetchPage(this.wallTag, this.subTag, page);
        return resultListBaseBean;
    }

    //--刷新---
    public void loadFirstPage(int page) {
        // Page 1 empties anchors at once, before the request returns; the adapter is not told
        // here.
        if (page == 1) {
            anchors.clear();
        }
        Observable.fromCallable(() -> fetchAnchorPageFiltered(page)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageRefreshObserver(page));
    }

    /**
     * Handles results from the region endpoint like PageLoadObserver, with two differences: an
     * empty list clears the grid, and a retry is queued for every failure code, 10010003 included.
     */
    private class PageRefreshObserver implements Observer<BaseBean<List<UserProfile>>> {
        private final int page;
        private final AnchorWallView wall;

        public PageRefreshObserver(int page) {

            this.page = page;
            this.wall = AnchorWallView.this;

        }

        @Override
        public void onCompleted() {
            requestCount=1;
            Log.e("当前执行的网络请求次数为",String.valueOf(retryCount));
            if (emptyView != null) {
                emptyView.setVisibility(wall.anchors == null || wall.anchors.isEmpty() ? View.VISIBLE : View.GONE);
            }

        }

        @Override
        public void onError(Throwable e) {
            wall.refreshView.stopRefresh(false);
            wall.refreshView.stopLoadMore();

            if (retryCount < maxRetry) {
                retryCount++;
                retryDelay = 1000 + (retryCount * 1000);
                // The retry goes through loadPage, not loadFirstPage, with the same page number.
                ThreadUtils.postDelayed(new PageRefreshErrorRetry(PageRefreshObserver.this), retryDelay);
            }

            //ALert user of Error Message!!!!! --------------- ******************** 提示用户---
            if (requestCount==1){
                ToastUtils2.showToast(getResources().getString(R.string.Server_error));
                requestCount++;
            }
        }

        @Override
        public void onNext(BaseBean<List<UserProfile>> resultListBaseBean) {

            if (resultListBaseBean.isOk()) {
                //返回正常数据,判断不为空
                if (resultListBaseBean.getData() != null && !resultListBaseBean.getData().isEmpty()) {
                    List<UserProfile> anchors = new ArrayList<>();
                    if (page != 1) {
                        anchors.addAll(wall.anchors);
                    }
                    anchors.addAll(resultListBaseBean.getData());

                    wall.anchors.clear();
                    //已经加入去重逻辑
                    Map<String, Boolean> visited = new HashMap<>();
                    for (UserProfile anchor : anchors) {
                        if (visited.get(anchor.getUserId()) == null) {
                            visited.put(anchor.getUserId(), true);
                            wall.anchors.add(anchor);
                        }
                    }

                    if (wall.adapter != null) {
                        wall.adapter.notifyDataSetChanged();
                    }
                    scheduleRefresh(1000);

                    wall.refreshView.stopRefresh(true);

                    //返回为空
                } else if (resultListBaseBean.getData() == null) {
                    wall.refreshView.stopRefresh(false);
                } else {
                    wall.anchors.clear();
                    if (wall.adapter != null) {
                        wall.adapter.notifyDataSetChanged();
                    }
                    // Polling still restarts so an empty grid keeps the timer running.
                    scheduleRefresh(1000);

                    wall.refreshView.stopRefresh(true);
                }

                wall.refreshView.stopLoadMore();
            } else {
                //retry
                if (retryCount < maxRetry) {
                    retryCount++;
                    retryDelay = 1000 + (retryCount * 1000);
                    ThreadUtils.postDelayed(new PageRefreshNextRetry(PageRefreshObserver.this), retryDelay);
                }

                if (resultListBaseBean.getCode() != null && resultListBaseBean.getCode().intValue() == 10010003) {
                    //强制跳转到登录界面
                    Intent intent = new Intent(getContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ActivityUtils.startActivity(intent);
                    //更新登陆标志为false
                    SpUtils.putBoolean("has_login", false);
                    if (ActivityUtils.isActivityAlive(getContext())) {
                        ActivityUtils.finishActivity(MainActivity.class);
                    }
                }
            }


        }
    }

    /**
     * Both retry runnables here re-request the page with loadPage rather than loadFirstPage.
     */
    private class PageRefreshErrorRetry implements Runnable {
        private final PageRefreshObserver observer;

        public PageRefreshErrorRetry(PageRefreshObserver observable) {
            this.observer = observable;
        }

        @Override
        public void run() {
            observer.wall.loadPage(observer.page);
        }
    }

    private class PageRefreshNextRetry implements Runnable {
        private final PageRefreshObserver observer;

        public PageRefreshNextRetry(PageRefreshObserver observable) {
            this.observer = observable;
        }

        @Override
        public void run() {
            observer.wall.loadPage(observer.page);
        }
    }

    public  void onLoadMore() {
        //加载更多数据  这里去分页数据---
        if (ChatSession.getInstance().giftInfo.getSelectedPos()==0 && ChatSession.getInstance().pollInterval==0 && ChatSession.getInstance().selectedRegionIndex!=0){
            // pageIndex is pre-incremented, e.g. from 1 to 2, before the request is built.
            loadFirstPage(++pageIndex);
        }else {
            loadPage(++pageIndex);
        }
        Log.v("anchorWall", "刷新页数" + pageIndex);

    }

    private BaseBean<List<UserProfile>> fetchAnchorPageFiltered(int page) throws Exception {
        // Region endpoint, called with the same tag, subtag and page as fetchAnchorPage.
        BaseBean<List<UserProfile>> page1 = WallApi.fetchRegionPage(this.wallTag, this.subTag, page);
        return page1;
    }

    //查询在线状态
    public final void fetchVisibleOnlineStatus() {
        // A request still in flight makes this return; RxJava unsubscribes after completion or
        // error, which lets the next poll through.
        if (onlineStatusSubscription != null && !onlineStatusSubscription.isUnsubscribed()) {
            return;
        }
        //用户信息
        if (anchors == null) {
            return;
        }
        //取得当前页面可见的Items
        firstVisiblePos = layoutManager.findFirstVisibleItemPosition();

        lastVisiblePos = layoutManager.findLastVisibleItemPosition();


        //总之不要让返回值小于0或者大于总ITEM数
        if (firstVisiblePos < 0) {
            firstVisiblePos = 0;
        }
        // Example: with 6 anchors and a reported last position of 9 or -1 the range ends at 5;
        // with no anchors it becomes -1 and the loop below does not run.
        if (lastVisiblePos > anchors.size() - 1 || lastVisiblePos < 0) {
            lastVisiblePos = anchors.size() - 1;
        }

        //刷新状态请求列表
        final ArrayList<String> userIds = new ArrayList<>();

        for (int pos = firstVisiblePos; pos <= lastVisiblePos; pos++) {
            UserProfile anchor = anchors.get(pos);
            // Items without an id are skipped, so they never enter the status query.
            if (anchor == null || anchor.getUserId() == null) {
                continue;
            }

            String uid = anchor.getUserId();
            AnchorStatusCache anchorCache = statusCache.get(uid);
            if (anchorCache == null) {
                anchorCache = new AnchorStatusCache(anchor);
                statusCache.put(uid, anchorCache);
            }
            userIds.add(uid);
        }


        // Re-arms the poll every ten seconds whether or not any ids were collected; the tab and
        // VIP checks in scheduleRefresh still apply.
        scheduleRefresh(10 * 1000);
        if (!userIds.isEmpty()) {
            //userIds，请求在线状态的接口
            onlineStatusSubscription = Observable.just(userIds).subscribeOn(Schedulers.io())
                    .map(new Func1<ArrayList<String>, Map<String, String>>() {
                        @Override
                        //查询是否为在线状态---
                        public Map<String, String> call(ArrayList<String> testUserIds) {
                            Log.d("wallTrace", "调用userListOnlineStatus接口");
                            // The lookup uses the captured userIds list; the mapped parameter
                            // holds the same list.
                            return MapRepository.fetchMap(getContext(), userIds);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Map<String, String>>() {
                        @Override
                        public void call(Map<String, String> stringStringMap) {
                            if (stringStringMap != null) {
                                for (Map.Entry<String, String> entry : stringStringMap.entrySet()) {
                                    String userId = entry.getKey();
                                    String status2 = entry.getValue();
                                    //判断接口返回状态是否跟匹配进来的状态相同
                                    for (int pos = 0; pos < anchors.size(); pos++) {
                                        UserProfile anchor = anchors.get(pos);

                                        if (anchor != null && anchor.getUserId().equals(userId)) {
                                            //不相等则刷新数据
                                            if (!anchor.getStatus().equals(status2)) {
                                                anchor.setStatus(status2);

                                                if (adapter != null && pos < anchors.size()) {
                                                    // The payload Bundle carries the item as JSON so the
                                                    // payload bind can redraw just the status parts.
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("anchorInfo", new Gson().toJson(anchor));
                                                    adapter.notifyItemChanged(pos, bundle);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }

                                // Once the stored VIP flag is set and the current time passes the
                                // profile's expiry time (epoch milliseconds, compared with
                                // currentTimeMillis), the current page is reloaded and the flag
                                // cleared, so this runs once per expiry.
                                if (SpUtils.getBoolean("isvip", false) && ChatSession.getInstance().userProfile != null && System.currentTimeMillis() > Long.parseLong(ChatSession.getInstance().userProfile.getVipExpiryTime())) {
                                    // Here the region endpoint is chosen from the strategy's
                                    // region list and selectedRegionIndex alone, not from the test
                                    // used by onRefresh.
                                    if (ChatSession.getInstance().strategyResult != null && ChatSession.getInstance().strategyResult.getBroadcasterWallRegions() != null && ChatSession.getInstance().selectedRegionIndex>0 ){
                                        loadFirstPage(pageIndex);
                                    }else {
                                        loadPage(pageIndex);
                                    }
                                    SpUtils.putBoolean("isvip", false);
                                    // This chain is built but never subscribed to, so
                                    // load does not run.
                                    Observable.just(1).subscribeOn(Schedulers.io())
                                            .map(new Func1<Integer, Boolean>() {
                                                @Override
                                                public Boolean call(Integer integer) {
                                                    return RoomListApi.load(getContext(), new PayChannelConfig()) != null ? true : false;
                                                }
                                            });

                                }


                            }


                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed lookup is only logged; the statuses shown stay as they
                            // were.
                            Log.d("wallTrace", "调用userListOnlineStatus接口 Throwable ===> " + throwable.getMessage());
                        }
                    });
        }


    }

    //将滚动条滚到顶部
    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    public AnchorWallPresenter createPresenter() {
        // Called by the base class to build this view's presenter.
        return new AnchorWallPresenter(this);
    }

    /**
     * Holds only the view reference passed to MvpPresenter.
     */
    public static class AnchorWallPresenter extends MvpPresenter<AnchorWallView> {
        public AnchorWallPresenter(AnchorWallView mvpView) {
            super(mvpView);
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible restarts polling after two seconds; hiding does not cancel it, but
        // refreshTask re-checks the tab before querying.
        if (visibility == VISIBLE) {
            scheduleRefresh(2000);
        }
    }

    public class AnchorListAdapter extends RecyclerView.Adapter<AnchorViewHolder> {

        @Override
        public void onBindViewHolder(AnchorViewHolder holder, int position, List<Object> payloads) {
            // Only the first payload is read, expected to be the Bundle from the status poll; a
            // missing or unreadable payload, or JSON that yields null, falls back to the full
            // bind, since the base three-argument method calls the two-argument one.
            if (payloads != null && !payloads.isEmpty()) {
                try {
                    Bundle bundle = (Bundle) payloads.get(0);
                    String anchorInfo = bundle.getString("anchorInfo");

                    Gson gson = new Gson();
                    UserProfile profile = gson.fromJson(anchorInfo, UserProfile.class);
                    if (profile != null) {
                        bindAnchorItem(holder, profile);
                    } else {
                        super.onBindViewHolder(holder, position, payloads);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    super.onBindViewHolder(holder, position, payloads);
                }
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public void onBindViewHolder(AnchorViewHolder holder, int position) {
            // Full bind: the anchor is read by position from the shared anchors list.
            UserProfile anchorProfile = anchors.get(position);

            RoundCornerLayout cornerLayout = holder.cornerLayout;
            cornerLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    refreshView.setPullRefreshEnable(true);
                    refreshView.setMoveHeadWhenDisablePullRefresh(true);
                    return false;
                }
            });
            holder.nameText.setText(anchorProfile.getNickname());
            // Subtitle in the form "country / age", e.g. "Spain / 25".
            holder.descText.setText(String.format("%s / %d", anchorProfile.getCountry(), anchorProfile.getAge()));

            // The avatar is center-cropped with 8 px rounded corners; setResource ignores a null
            // bitmap instead of clearing the image.
            Glide.with(context)
                    .asBitmap()
                    .load(anchorProfile.getAvatar())
                    // 设置 Glide 图片缓存策略
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(8)))
                    .into(new BitmapImageViewTarget(holder.avatarImage) {
                        @Override
                        public void setResource(Bitmap resource) {
                            if (resource != null) {
                                holder.avatarImage.setImageBitmap(resource);
                            }
                        }
                    });



            // The price text is hidden in both branches; review builds also hide the status area,
            // the dot and the video button.
            if (!ChatSession.getInstance().reviewPkg) {
                holder.priceText.setVisibility(View.GONE);
                holder.priceText.setBackgroundResource(R.drawable.anchor_friendly_tag_bg);
                holder.priceText.setText(String.format("%d / %s ", anchorProfile.getCallCoins(), holder.priceText.getContext().getResources().getString(R.string.minutes)));
            }else {
                holder.priceText.setVisibility(View.GONE);
                holder.statusLayout.setVisibility(View.GONE);
                holder.statusDot.setVisibility(View.GONE);
                holder.videoButton.setVisibility(View.GONE);
            }

            //生成圆角背景
            Drawable statusDescBg = DrawableBuilder.create()
                    .setSolidColor(Color.parseColor("#667B7E8E"))
                    .setRadius(DensityUtils.dp2px(13.0F))
                    .build();

            // A new rounded translucent background is built on every bind.
            holder.statusDescLayout.setBackground(statusDescBg);
            // Status text, dot and video button are set by bindAnchorItem, which the payload bind
            // shares.
            bindAnchorItem(holder, anchorProfile);

            // The detail screen gets the anchor's card data, including the status shown at bind
            // time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到主播详情页
                    Intent intent = new Intent(getContext(), AnchorDetailActivity.class);
                    intent.putExtra("user_id", anchorProfile.getUserId());
                    intent.putExtra("status", anchorProfile.getStatus());
                    intent.putExtra("user_avatar", anchorProfile.getAvatar());
                    intent.putExtra("age", anchorProfile.getAge());
                    intent.putExtra("country", anchorProfile.getCountry());
                    intent.putExtra("unit_price", anchorProfile.getCallCoins());
                    intent.putExtra("name", anchorProfile.getNickname());
                    getContext().startActivity(intent);
                }
            });
        }

        @Override
        public AnchorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout params set on the item's root in XML are not
            // applied.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_wall, null);
            return new AnchorViewHolder(inflate);
        }

        @Override
        public int getItemCount() {
            // The count follows anchors, so the grid must be notified after every change to that
            // list.
            return anchors.size();
        }


    }

    /**
     * Called on every bind, so the button image and listener are reset first; a recycled holder
     * would otherwise keep the previous anchor's click action.
     */
    public final void bindAnchorItem(AnchorViewHolder holder, UserProfile anchorProfile) {
        //重置图片
        holder.videoButton.setImageResource(R.drawable.video_gray);
        holder.videoButton.setOnClickListener(null);
        String status = anchorProfile.getStatus();
        holder.statusText.setText(status);

        int color = Color.parseColor("#9496A1");//灰色
        // Online, Available and Live get a colored dot and a working call button, Live with its
        // own color; Busy and InCall only change the dot color; Offline keeps gray and shows a
        // toast on tap; any other status keeps gray with no action.
        if ("Online".equals(status) || "Available".equals(status) || "Live".equals(status)) {
            color = Color.parseColor("Live".equals(status) ? "#B553FF" : "#34EFEC");
            holder.videoButton.setImageResource(R.drawable.video_color);
            holder.videoButton.setOnClickListener((view) -> onAnchorVideoClick(anchorProfile, view));
        } else if ("Busy".equals(status)) {
            color = Color.parseColor("#FFF12A");//黄色
        } else if ("InCall".equals(status)) {
            color = Color.parseColor("#EF347A");//红色
        } else if ("Offline".equals(status)) {
            holder.videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils2.showToast(getContext().getString(R.string.not_online));
                }
            });
        }

        //生成圆形背景
        Drawable bgColor = DrawableBuilder.create()
                .setRadius(DensityUtils.dp2px(4.0F))
                .setSolidColor(color)
                .build();
        // The dot is a solid shape with a 4 dp radius in the chosen color.
        holder.statusDot.setBackground(bgColor);
    }

    private void onAnchorVideoClick(UserProfile anchorProfile, View view) {
        // A call cannot start while a call is in progress.
        if (ChatSession.getInstance().callInProgress) {
            return;
        }

        //FastClick
        ClickGuard.setInterval(500L);
        if (ClickGuard.isFastClick()) {
            return;
        }

        // When permissionsHandled is false, camera permission is requested first; the call starts once it is
        // granted, and also when it is denied but may still be asked for again. The activity
        // must be a BaseActivity or the cast throws.
        if (ChatSession.getInstance().permissionsHandled) {
            startAnchorCall(anchorProfile);
        } else {
            //没有相机权限
            PermissionUtils.requestCameraPermissions((BaseActivity) this.activity, new PermissionUtils.ActivityPermissionCallback((BaseActivity) AnchorWallView.this.activity) {
                @Override
                public void onDeniedCanAskAgain() {
                    startAnchorCall(anchorProfile);
                }

                @Override
                public void onGranted() {
                    startAnchorCall(anchorProfile);
                }
            });
        }
    }

    /**
     * Caches the item's views and sizes the avatar once, when the holder is created.
     */
    public class AnchorViewHolder extends RecyclerView.ViewHolder {
        //主播楼层
        private ViewGroup statusLayout;
        private ViewGroup statusDescLayout;
        private RoundImageView avatarImage;
        private TextView statusText;
        private TextView nameText;
        private TextView descText;
        private TextView priceText;
        private TransableImageView videoButton;
        private ImageView statusDot;
        private RoundCornerLayout cornerLayout;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            statusLayout = (ViewGroup) itemView.findViewById(R.id.status_layout);
            statusDescLayout = (ViewGroup) itemView.findViewById(R.id.status_desc_layout);
            avatarImage = (RoundImageView) itemView.findViewById(R.id.anchor_img);
            statusText = (TextView) itemView.findViewById(R.id.status);
            nameText = (TextView) itemView.findViewById(R.id.name);
            descText = (TextView) itemView.findViewById(R.id.desc);
            priceText = (TextView) itemView.findViewById(R.id.price_unit);
            videoButton = (TransableImageView) itemView.findViewById(R.id.video_button);
            statusDot = (ImageView) itemView.findViewById(R.id.status_dot);
            cornerLayout = (RoundCornerLayout) itemView.findViewById(R.id.rl);

            // Half of the screen width after 18 dp on each side and a 13 dp gap: on a 1080 px
            // screen at density 3 this is (1080 - 108 - 39) / 2 = 466 px with integer division.
            int willWidth = (ScreenUtils.getScreenWidth(getContext())- DensityUtils.dp2px(18.0F)*2-DensityUtils.dp2px(13.0F))/2;
            // The ratio is 155/155, so height equals width and the avatar is square.
            int willHeight = (int) (willWidth*155F/155F);
            avatarImage.setLayoutParams(new FrameLayout.LayoutParams(willWidth,willHeight));

        }

    }

    /**
     * Pairs an anchor with a timestamp; only the constructor sets fields, and lastUpdated starts
     * at 0.
     */
    public class AnchorStatusCache {
        private UserProfile anchor;
        private long lastUpdated = 0;

        public AnchorStatusCache(UserProfile anchor) {
            this.anchor = anchor;
        }
    }

    /**
     * Must run before loading: it supplies the activity used for clicks and permissions and the
     * tag pair sent with every page request.
     */
    public void setup(FragmentActivity activity, String wallTag, String subTag) {
        this.activity = activity;
        this.wallTag = wallTag;
        this.subTag = subTag;
    }

    /**
     * Runs on the main thread for each SubscribeDialog message and reloads the current page
     * through loadPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SubscribeDialog.SucribeMessage message) {
        loadPage(pageIndex);
    }

}
