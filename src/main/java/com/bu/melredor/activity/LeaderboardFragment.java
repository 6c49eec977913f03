/*
 * Shows one monthly leaderboard, chosen by the "param" argument that newInstance stores and
 * onCreate copies into rankType. "Rich" loads the user ranking plus a card for the signed-in user,
 * "Couple" loads user–broadcaster pairs plus a pair card, and any other value loads the
 * broadcaster ranking with no card. initView finds the views; initData then requests 50 entries on
 * an IO thread, fills the list on the main thread and sets the host activity's month label.
 * bindRankView and bindCoupleView style the user's own card by rank tier, and broadcaster avatar
 * taps go through openAnchorDetail. CoupleRankAdapter and LeaderboardViewHolder draw the couple
 * rows.
 */
package com.bu.melredor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bu.melredor.MyApplication;
import com.bu.melredor.adapter.LeaderboardAdapter;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.OnlineStatusApi;
import com.melredor.bean.OptionalIntValue;
import com.melredor.bean.BaseBean;
import com.melredor.bean.MonthRankBean;
import com.melredor.bean.MonthlyRank;
import com.melredor.bean.CountInfo;
import com.bu.melredor.view.LRecyclerView;
import com.renmeren.fpshadowlayout.FpShadowLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import observer.ApiObserver;
import com.bu.melredor.base.BaseFragment;



import rx.functions.Action1;
import rx.functions.Func1;

import rx.Observable;





import app.session.ChatSession;



import app.util.ActivityTracker;
import app.util.ClickGuard;
import app.util.ImageLoader;
import app.util.TextWidthUtils;
import app.util.ToastUtils2;

/**
 * Every field is filled in initView or by the response handlers in initData, so none of them may
 * be used before initView has run.
 */
public class LeaderboardFragment extends BaseFragment {

    /**
     * Shared list for all three modes; initData swaps its adapter according to rankType.
     */
    public LRecyclerView rankRecyclerView;
    public ApiService leaderboardApi;
    /**
     * Built anew on each successful Rich or broadcaster response, then attached in onComplete, so
     * it is null until the first successful onNext.
     */
    public LeaderboardAdapter leaderboardAdapter;
    /**
     * Built and attached straight away in the Couple response handler.
     */
    public CoupleRankAdapter coupleAdapter;
    /**
     * Defaults to the empty string, which falls through to the broadcaster branch in initData;
     * onCreate overwrites it with the "param" argument when arguments exist.
     */
    public String rankType = "";
    /**
     * Host activity; initData calls setMonthLabel on it, so the fragment must sit inside a
     * LeaderboardActivity.
     */
    public LeaderboardActivity leaderboardActivity;
    public ImageView avatarView;
    /**
     * userName and anchorName belong to the couple card, while tvName and rankText belong to the
     * signed-in user's rank card.
     */
    public TextView userName,anchorName,rankText,tvName,coupleRankText;
    /**
     * rankCard is shown only in Rich mode and coupleCard only in Couple mode.
     */
    public FpShadowLayout coupleCard,rankCard;
    public ImageView coupleAvatarHead, coupleIcon,userAvatarCp,anchorAvatarCp,rankAvatarHead;



    @Override
    public int getLayoutId() {
        return R.layout.fragment_leaderboard;
    }

    /**
     * Looks up every view used later by initData, bindRankView and bindCoupleView, and caches the
     * host activity.
     */
    @Override
    public void initView(View view) {

        //Ranking
        rankRecyclerView = view.findViewById(R.id.rvLeaderboard);

        //CP
        coupleCard = view.findViewById(R.id.cardView2);



        // The cast throws ClassCastException if the fragment is attached to any other activity.
        leaderboardActivity = (LeaderboardActivity) getActivity();
        //CP
        coupleRankText = view.findViewById(R.id.tvLeaderboard_cp);
        // The rank number on the couple card is drawn bold italic, the same as the rank card's
        // number below.
        coupleRankText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        coupleAvatarHead = view.findViewById(R.id.tvAvatarHead_cp);//cp
        rankRecyclerView = view.findViewById(R.id.rvLeaderboard);
        rankCard = view.findViewById(R.id.cardView);
        coupleCard = view.findViewById(R.id.cardView2);//cp
        userAvatarCp = view.findViewById(R.id.user_cp);//cp用户
        userName = view.findViewById(R.id.user_name);// cp用户
        anchorAvatarCp = view.findViewById(R.id.avatar_cp); // cp 主播头像
        anchorName = view.findViewById(R.id.anchor_name); // cp 主播名称
        tvName = view.findViewById(R.id.tvName);//头像名称
        rankText = view.findViewById(R.id.tvLeaderboard);
        rankText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        rankAvatarHead = view.findViewById(R.id.tvAvatarHead);
        // Signed-in user's avatar on the rank card; the no-rank path of bindCoupleView hides it.
        avatarView = view.findViewById(R.id.tvAvatar);//当前用户rank
        coupleIcon = view.findViewById(R.id.cp_icon);



        leaderboardActivity = (LeaderboardActivity) getActivity();

    }

    /**
     * Chooses one of three requests by rankType; each asks for 50 entries, runs on Schedulers.io
     * and delivers on the main thread, and AutoDispose cancels it when this fragment's lifecycle
     * ends.
     */
    @Override
    public void initData() {
        rankRecyclerView.setNotProhibitSlideShow(true);
        // The layout manager takes the activity as context, so leaderboardActivity must already be
        // set by initView.
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(leaderboardActivity));

        leaderboardApi = ApiClient.getInstance().createService(ApiService.class);
        // Exact, case-sensitive match; any other string, including the default "", goes to the
        // broadcaster branch.
        if (rankType.equals("Rich")){
            rankCard.setVisibility(View.VISIBLE);
            // Rich ranking: limit 50 with no second value, answered as MonthRankBean.
            leaderboardApi.getRichRank(ApiClient.toJsonBody(new OptionalIntValue(50, null)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new ApiObserver<BaseBean<MonthRankBean>>() {
                        @Override
                        public void onSubscribe(Disposable bean) {

                        }

                        // On success it flags the signed-in user's own row, builds the adapter,
                        // sets the month label and styles the rank card; the adapter is attached
                        // later in onComplete.
                        @Override
                        public void onNext(BaseBean<MonthRankBean> bean) {
                            if (bean.isOk()) {//成功
                                // hasRankData is false when data is null or sortNo is empty,
                                // meaning the user is not ranked, so no row is flagged.
                                if (hasRankData(bean)) {
                                    String sortNo = bean.getData().getSortNo();
                                    // sortNo is a 1-based rank sent as text; a non-numeric value
                                    // throws NumberFormatException here.
                                    int localSort = Integer.parseInt(sortNo);
                                    for (int i = 0; i < bean.getData().getRankData().size(); i++) {
                                        MonthRankBean.RankDataBean rankDataBean = bean.getData().getRankData().get(i);
                                        // Only the row at index sortNo − 1 is flagged; for sortNo
                                        // "3" row index 2 gets true and every other row gets
                                        // false.
                                        if (i == localSort - 1) {
                                            rankDataBean.setShowLeaderboard(true);
                                        }else {
                                            rankDataBean.setShowLeaderboard(false);
                                        }
                                    }
                                }
                                // In the Rich list an avatar tap does nothing; only the
                                // broadcaster list opens a detail page.
                                leaderboardAdapter = new LeaderboardAdapter(new LeaderboardAdapter.OnAvatarClickListener() {
                                    @Override
                                    public void onAvatarClick(String userId) {

                                    }
                                });
                                leaderboardAdapter.setNewInstance(bean.getData().getRankData());

                                leaderboardActivity.setMonthLabel(bean.getData().getMonthName());
                               // Styles the card with the same response, covering both the ranked
                               // and the unranked case.
                               bindRankView(bean);
                            } else {
                                // On a failed response with code 10010003 the app restarts at
                                // SplashActivity in a cleared task and LeaderboardActivity is
                                // finished; every other failure code leaves the screen unchanged.
                                if (bean.getCode() != null && bean.getCode() == 10010003){
                                    Intent intent = new Intent(getContext(), SplashActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    if(ActivityUtils.isActivityAlive(getContext())){
                                        ActivityUtils.finishActivity(LeaderboardActivity.class);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only the Rich request reports a failure to the base class; the
                            // Couple handler ignores errors and the broadcaster handler shows a
                            // toast.
                            LeaderboardFragment.this.onLoadFailed();
                        }

                        @Override
                        public void onComplete() {
                            // Runs after onNext; if onNext built no adapter because the response
                            // failed, this attaches null and the list stays empty.
                            rankRecyclerView.setAdapter(leaderboardAdapter);
                        }
                    });
        } else if (rankType.equals("Couple")){
            // Couple mode swaps the rank card for the couple card.
            coupleCard.setVisibility(View.VISIBLE);
            rankCard.setVisibility(View.GONE);
            // Couple ranking: CountInfo(50) asks for 50 pairs, answered as MonthlyRank.
            leaderboardApi.getCoupleRank(ApiClient.toJsonBody(new CountInfo(50)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new ApiObserver<BaseBean<MonthlyRank>>() {
                        @Override
                        public void onSubscribe(Disposable bean) {

                        }

                        @Override
                        public void onNext(BaseBean<MonthlyRank> bean) {
                            // Unlike the other two branches, the adapter is built and attached
                            // right here inside onNext, so onComplete has nothing to do.
                            if (bean.isOk()) {
                                coupleAdapter = new CoupleRankAdapter(bean.getData().getRankData());
                                rankRecyclerView.setAdapter(coupleAdapter);
                                leaderboardActivity.setMonthLabel(bean.getData().getMonthName());
                               // Fills the couple card, which shows either the user's own pair or
                               // a not-ranked placeholder.
                               bindCoupleView(bean);

                            } else {
                                if (bean.getCode() != null && bean.getCode() == 10010003){
                                    Intent intent = new Intent(getContext(), SplashActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    if(ActivityUtils.isActivityAlive(getContext())){
                                        ActivityUtils.finishActivity(LeaderboardActivity.class);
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
                    });
        }else {
            // Broadcaster mode shows neither card; it only fills the list.
            rankCard.setVisibility(View.GONE);
            // Broadcaster ranking: same request shape as Rich, answered as MonthRankBean.
            leaderboardApi.getBroadcasterRank(ApiClient.toJsonBody(new OptionalIntValue(50, null)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new ApiObserver<BaseBean<MonthRankBean>>() {
                        @Override
                        public void onSubscribe(Disposable bean) {

                        }

                        @Override
                        public void onNext(BaseBean<MonthRankBean> bean) {
                            if (bean.isOk()) {//成功
                                // Here an avatar tap passes the tapped broadcaster's id to
                                // openAnchorDetail.
                                leaderboardAdapter = new LeaderboardAdapter(new LeaderboardAdapter.OnAvatarClickListener() {
                                    @Override
                                    public void onAvatarClick(String bunboId) {
                                        openAnchorDetail(bunboId);
                                    }
                                });
                                // No own row is flagged in this branch and no card is bound.
                                leaderboardAdapter.setNewInstance(bean.getData().getRankData());
                                leaderboardActivity.setMonthLabel(bean.getData().getMonthName());
                            } else {
                                if (bean.getCode() != null && bean.getCode() == 10010003){
                                    Intent intent = new Intent(getContext(), SplashActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    if(ActivityUtils.isActivityAlive(getContext())){
                                        ActivityUtils.finishActivity(LeaderboardActivity.class);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Transport errors show the server-error string; responses that arrive
                            // but fail go through the code check in onNext.
                            ToastUtils2.showToast(getResources().getString(R.string.Server_error));
                        }

                        @Override
                        public void onComplete() {
                            // Attaches the adapter built in onNext, or null if the response
                            // failed.
                            rankRecyclerView.setAdapter(leaderboardAdapter);
                        }
                    });
        }
    }
    // 后台线程查询状态，再在主线程打开主播详情
    public void openAnchorDetail(String bunboId){
        // Uses RxJava 1 types, unlike the RxJava 2 chains in initData: the single value 1 only
        // starts the chain, and map swaps it for the status string fetched on the IO thread.
        Observable.just(1).subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<Integer, String>() {
                    @Override
                    public String call(Integer integer) {
                        // Network or disk work belongs on the IO thread; the result may be null,
                        // which the subscriber then ignores.
                        return OnlineStatusApi.fetchStatus(getContext(), bunboId);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String status) {
                        // Opens the page only when a status came back and the fragment still has a
                        // live activity, since the user may have left while the fetch was running.
                        if (status != null && getActivity()!= null && !ActivityTracker.isDestroyed(getActivity())) {
                            Intent intent = new Intent(getActivity(), AnchorDetailActivity.class);
                            // The detail screen reads the broadcaster id from "user_id" and the
                            // fetched status from "status".
                            intent.putExtra("user_id", bunboId);
                            intent.putExtra("status", status);
                            startActivity(intent);
                        }
                    }
                });
    }
    /**
     * True when the couple response has data and a non-empty sortNo; false means the signed-in
     * user has no pair in the ranking.
     */
    public final Boolean hasCoupleData(BaseBean<MonthlyRank> bean) {
        return bean.getData() != null && !StringUtils.isEmpty(bean.getData().getSortNo());
    }

    /**
     * Same test as hasCoupleData for the single-user ranking; it drives both the row flagging in
     * initData and the card styling in bindRankView.
     */
    public final Boolean hasRankData(BaseBean<MonthRankBean> bean) {
        return bean.getData() != null && !StringUtils.isEmpty(bean.getData().getSortNo());
    }
    /**
     * Fills the couple card: with a rank it shows the pair at rankData index sortNo − 1 in tier
     * styling, and without one it shows only the signed-in user under a not-ranked text.
     */
    public final void bindCoupleView(BaseBean<MonthlyRank> bean) {
        if (hasCoupleData(bean)) {
            String sortNo = bean.getData().getSortNo();
            coupleIcon.setVisibility(View.VISIBLE);
            anchorName.setVisibility(View.VISIBLE);
            anchorAvatarCp.setVisibility(View.VISIBLE);
            // The listener reparses sortNo on each tap and opens the broadcaster of the user's own
            // pair; for sortNo "4" it reads rankData index 3.
            anchorAvatarCp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt(sortNo) - 1;
                    String bunoId = bean.getData().getRankData().get(index).broadcastetModel.getUserId();
                    openAnchorDetail(bunoId);

                }
            });

            // Nicknames longer than 10 characters are shortened by TextWidthUtils.ellipsize with a
            // limit of 10; names of 10 or fewer are shown unchanged.
            if (bean.getData().getRankData().get(Integer.parseInt(sortNo) - 1).broadcastetModel.getNickname().length() > 10) {
                anchorName.setText(TextWidthUtils.ellipsize(bean.getData().getRankData().get(Integer.parseInt(sortNo) - 1).broadcastetModel.getNickname(), 10));
            } else {
                anchorName.setText(bean.getData().getRankData().get(Integer.parseInt(sortNo) - 1).broadcastetModel.getNickname());
            }
            if (bean.getData().getRankData().get(Integer.parseInt(sortNo) - 1).userModel.getNickname().length() > 10) {
                userName.setText(TextWidthUtils.ellipsize(bean.getData().getRankData().get(Integer.parseInt(sortNo) - 1).userModel.getNickname(), 10));
            } else {
                userName.setText(bean.getData().getRankData().get(Integer.parseInt(sortNo) - 1).userModel.getNickname());
            }

            // The switch assigns this in every case, and the value is then passed with both
            // avatars to ImageLoader.load below.
            int color = -1;
            // Ranks 1 to 3 get a medal image and a tier colour; every other rank hides the medal.
            switch (bean.getData().getSortNo()) {
                case "1":
                    color = getResources().getColor(R.color.golden_r_1);
                    coupleAvatarHead.setVisibility(View.VISIBLE);
                    coupleAvatarHead.setImageResource(R.drawable.rank_champion);
                    coupleRankText.setTextColor(color);
                    coupleRankText.setText(R.string.num_1);
                    anchorName.setTextColor(color);
                    userName.setTextColor(color);
                    break;
                case "2":
                    color = getResources().getColor(R.color.purple);
                    coupleAvatarHead.setVisibility(View.VISIBLE);
                    coupleAvatarHead.setImageResource(R.drawable.rank_second);
                    coupleRankText.setTextColor(color);
                    coupleRankText.setText(R.string.num_2);
                    anchorName.setTextColor(color);
                    userName.setTextColor(color);
                    // For rank 2 the texts keep the purple colour, while the value handed to
                    // ImageLoader below is silver.
                    color = getResources().getColor(R.color.silver);
                    break;
                case "3":
                    color = getResources().getColor(R.color.coppery);
                    coupleAvatarHead.setVisibility(View.VISIBLE);
                    coupleAvatarHead.setImageResource(R.drawable.rank_bronze);
                    coupleRankText.setTextColor(color);
                    coupleRankText.setText(R.string.num_3);
                    anchorName.setTextColor(color);
                    userName.setTextColor(color);
                    break;
                default:
                    color = getResources().getColor(R.color.white);
                    coupleAvatarHead.setVisibility(View.GONE);
                    coupleRankText.setBackground(null);
                    // Single-digit ranks get a leading zero: "7" becomes "07", while "12" stays
                    // "12"; unlike bindRankView, no period is added.
                    String ranks = sortNo;
                    if (sortNo.length() <= 1) {
                        ranks = "0" + sortNo;
                    }
                    coupleRankText.setTextColor(getResources().getColor(R.color.gray_A9));
                    coupleRankText.setText(ranks);
                    anchorName.setTextColor(color);
                    userName.setTextColor(color);
                    break;
            }
            // Avatar loads are skipped once the activity is destroyed, since the response may
            // arrive after the user has left.
            if (!ActivityTracker.isDestroyed(getActivity())) {
                ImageLoader.load(getActivity(), bean.getData().getRankData().get(Integer.parseInt(sortNo) - 1).userModel.getAvatar(), userAvatarCp, color);
                ImageLoader.load(getActivity(), bean.getData().getRankData().get(Integer.parseInt(sortNo) - 1).broadcastetModel.getAvatar(), anchorAvatarCp, color);
            }
        } else {
            // Not-ranked path: the pair pieces are hidden and the card shows the signed-in user
            // alone.
            int color = getResources().getColor(R.color.white);
            coupleAvatarHead.setVisibility(View.GONE);
            coupleIcon.setVisibility(View.GONE);
            coupleRankText.setBackground(null);
            coupleRankText.setTextColor(getResources().getColor(R.color.white));
            coupleRankText.setText(R.string.num_above2_50);
            anchorName.setVisibility(View.GONE);
            anchorAvatarCp.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
            userName.setTextColor(getResources().getColor(R.color.white));
            // This path keeps the first 9 characters and adds "...", so a 12-character nickname
            // shows as 9 characters plus the dots.
            if (ChatSession.getInstance().userProfile.getNickname().length() > 10) {
                userName.setText(ChatSession.getInstance().userProfile.getNickname().substring(0, 9) + "...");
            } else {
                userName.setText(ChatSession.getInstance().userProfile.getNickname());
            }
            if (!ActivityTracker.isDestroyed(getActivity())) {
                ImageLoader.load(getActivity(), ChatSession.getInstance().userProfile.getAvatarUrl(), userAvatarCp, color);
            }

        }
    }
    /**
     * Styles the rank card for the signed-in user: medal image and tier colour for ranks 1 to 3, a
     * zero-padded number for other ranks, and the not-ranked text when hasRankData is false.
     */
    public final void bindRankView(BaseBean<MonthRankBean> bean) {
        // Only the first three cases change this value, so other ranks and the not-ranked path
        // load the avatar without a colour, as the check below shows.
        int color = -1;
        if (hasRankData(bean)) {
            String sortNo = bean.getData().getSortNo();
            switch (bean.getData().getSortNo()) {
                case "1":
                    color = getResources().getColor(R.color.golden_r_1);
                    rankAvatarHead.setVisibility(View.VISIBLE);
                    rankAvatarHead.setImageResource(R.drawable.rank_champion);
                    rankText.setTextColor(color);
                    rankText.setText(R.string.num_01);
                    tvName.setTextColor(color);
                    break;
                case "2":
                    color = getResources().getColor(R.color.purple);
                    rankAvatarHead.setVisibility(View.VISIBLE);
                    rankAvatarHead.setImageResource(R.drawable.rank_second);
                    rankText.setTextColor(color);
                    rankText.setText(R.string.num_02);
                    tvName.setTextColor(color);
                    // Text stays purple for rank 2, but the avatar is loaded with silver.
                    color = getResources().getColor(R.color.silver);
                    break;
                case "3":
                    color = getResources().getColor(R.color.coppery);
                    rankAvatarHead.setVisibility(View.VISIBLE);
                    rankAvatarHead.setImageResource(R.drawable.rank_bronze);
                    rankText.setTextColor(color);
                    rankText.setText(R.string.num_03);
                    tvName.setTextColor(color);
                    break;
                default:
                    rankAvatarHead.setVisibility(View.GONE);
                    rankText.setBackground(null);
                    // Other ranks show as two digits plus a period: "5" becomes "05." and "23"
                    // becomes "23.".
                    String ranks = sortNo;
                    if (sortNo.length() <= 1) {
                        ranks = "0" + sortNo;
                    }
                    ranks = ranks + ".";
                    rankText.setTextColor(getResources().getColor(R.color.gray_A9));
                    rankText.setText(ranks);
                    tvName.setTextColor(getResources().getColor(R.color.white));
                    break;
            }
        } else {
            rankAvatarHead.setVisibility(View.GONE);
            rankText.setBackground(null);
            rankText.setTextColor(getResources().getColor(R.color.gray_A9));
            rankText.setText(R.string.num_above_50);
            tvName.setTextColor(getResources().getColor(R.color.white));
        }
        // The nickname is set in every case and is never shortened on this card.
        tvName.setText(ChatSession.getInstance().userProfile.getNickname());
        if (!ActivityTracker.isDestroyed(getActivity())){
            // -1 = no medal colour was picked above.
            if (color == -1) {
                ImageLoader.load(getActivity(), ChatSession.getInstance().userProfile.getAvatarUrl(), avatarView);
            } else {
                ImageLoader.load(getActivity(), ChatSession.getInstance().userProfile.getAvatarUrl(), avatarView, color);
            }
        }
    }
    /**
     * Stores the mode string under "param" in the arguments Bundle, where onCreate reads it back.
     */
    public static LeaderboardFragment newInstance(String type) {
        LeaderboardFragment fragment = new LeaderboardFragment();
        Bundle args = new Bundle();
        args.putString("param", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies "param" into rankType before the view exists, so initData sees the chosen mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rankType = getArguments().getString("param");
        }
    }
//情侣
    public class CoupleRankAdapter extends RecyclerView.Adapter<LeaderboardViewHolder> {

        /**
         * Holds the list passed to the constructor, not a copy, and it must be non-null because
         * getItemCount reads its size.
         */
        public List<MonthlyRank.RankDataBean> rankList = new ArrayList<>();
        public CoupleRankAdapter(List<MonthlyRank.RankDataBean> rankList) {
            this.rankList = rankList;
        }

        /**
         * Inflates the couple row layout, whose view ids LeaderboardViewHolder looks up.
         */
        @Override
        public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_cp_leaderboard, parent, false);//情侣item
            return new LeaderboardViewHolder(view);
        }

        /**
         * Binds one pair: avatar tap, own-row highlight, shortened names, and rank styling taken
         * from getSort rather than from the position.
         */
        @Override
        public void onBindViewHolder(LeaderboardViewHolder holder, int position) {
            holder.avatarCp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeat taps within 500 ms are ignored so one tap cannot open the detail page
                    // twice.
                    ClickGuard.setInterval(500L);
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    // Reads the row from the position given at bind time, which can point to the
                    // wrong item if the list changes without a rebind.
                    String bunoId = rankList.get(position).broadcastetModel.getUserId();
                    openAnchorDetail(bunoId);
                }
            });
            // Rows whose user id equals the signed-in user's id get a different background from
            // the other rows.
            if (ChatSession.getInstance().userProfile != null && ChatSession.getInstance().userProfile.getUserId().equals(rankList.get(position).userModel.getUserId())) {
                holder.itemLayout.setBackgroundColor(Color.parseColor("#292838"));
            } else {
                holder.itemLayout.setBackgroundColor(Color.parseColor("#1E1D2D"));
            }
            // Rows use a limit of 5 for nicknames longer than 10 characters, tighter than the 10
            // used on the couple card.
            if (rankList.get(position).userModel.getNickname().length() > 10) {
                holder.userName.setText(TextWidthUtils.ellipsize(rankList.get(position).userModel.getNickname(), 5));
            } else {
                holder.userName.setText(rankList.get(position).userModel.getNickname());
            }
            if (rankList.get(position).broadcastetModel.getNickname().length() > 10) {
                holder.anchorName.setText(TextWidthUtils.ellipsize(rankList.get(position).broadcastetModel.getNickname(), 5));
            } else {
                holder.anchorName.setText(rankList.get(position).broadcastetModel.getNickname());
            }

            // The typeface is set on every bind because holders are recycled between rows.
            holder.rankText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
            int color;
            // getSort is the row's rank as an int; ranks 1 to 3 get a medal and tier colour, as on
            // the couple card.
            if (rankList.get(position).getSort() == 1) {
                color = MyApplication.getInstance().getColor(R.color.golden_r_1);
                holder.avatarHead.setVisibility(View.VISIBLE);
                holder.avatarHead.setImageResource(R.drawable.rank_champion);
                holder.rankText.setTextColor(color);
                holder.rankText.setText(R.string.num_1);
                holder.userName.setTextColor(color);
                holder.anchorName.setTextColor(color);
            } else if (rankList.get(position).getSort() == 2) {
                color = MyApplication.getInstance().getResources().getColor(R.color.purple);
                holder.avatarHead.setVisibility(View.VISIBLE);
                holder.avatarHead.setImageResource(R.drawable.rank_second);
                holder.rankText.setTextColor(color);
                holder.rankText.setText(R.string.num_2);
                holder.userName.setTextColor(color);
                holder.anchorName.setTextColor(color);
                // The row texts stay purple while silver is the colour passed to ImageLoader
                // below.
                color = MyApplication.getInstance().getResources().getColor(R.color.silver);
            } else if (rankList.get(position).getSort() == 3) {
                color = MyApplication.getInstance().getResources().getColor(R.color.coppery);
                holder.avatarHead.setVisibility(View.VISIBLE);
                holder.avatarHead.setImageResource(R.drawable.rank_bronze);
                holder.rankText.setTextColor(color);
                holder.rankText.setText(R.string.num_3);
                holder.userName.setTextColor(color);
                holder.anchorName.setTextColor(color);
            } else {
                // Default branch clears the medal, pads single digits ("9" → "09") and resets the
                // text colours, undoing any tier styling left on a recycled holder.
                color = MyApplication.getInstance().getResources().getColor(R.color.white);
                holder.rankText.setBackground(null);
                String ranks = String.valueOf(rankList.get(position).getSort());

                if (ranks.length() <= 1) {
                    ranks = "0" + ranks;
                }
                holder.rankText.setText(ranks);
                holder.rankText.setTextColor(getContext().getResources().getColor(R.color.gray_A9));
                holder.avatarHead.setVisibility(View.GONE);
                holder.avatarHead.setBackground(null);
                holder.userName.setTextColor(getContext().getResources().getColor(R.color.white));
                holder.anchorName.setTextColor(getContext().getResources().getColor(R.color.white));
            }
            // Both avatars take the tier colour chosen above and are skipped once the activity is
            // destroyed.
            if (!ActivityTracker.isDestroyed(getActivity())) {
                ImageLoader.load(getContext(), rankList.get(position).broadcastetModel.getAvatar(), holder.avatarCp, color);
                ImageLoader.load(getContext(), rankList.get(position).userModel.getAvatar(), holder.userAvatarCp, color);
            }
        }

        @Override
        public int getItemCount() {
            // One row per pair in the list handed to the constructor.
            return rankList.size();
        }
    }
    /**
     * Caches the views of one couple row, matching the ids in the couple row layout.
     */
    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        public TextView anchorName,userName;
        public ImageView avatarCp,userAvatarCp;
        public LinearLayout itemLayout;
        public TextView rankText;
        public ImageView avatarHead;

        public LeaderboardViewHolder(View itemView) {
            super(itemView);
            // Root of the row, whose background marks the signed-in user's own pair.
            itemLayout = itemView.findViewById(R.id.llItem);//单个Rank根布局

            rankText = itemView.findViewById(R.id.tvLeaderboard);//名次
            avatarCp = itemView.findViewById(R.id.tvAvatar_cp);//主播头像
            userAvatarCp = itemView.findViewById(R.id.user_cp);//用户头像
            avatarHead = itemView.findViewById(R.id.tvAvatarHead_cp);//头像框
            anchorName = itemView.findViewById(R.id.anchor_name);//主播名称
            userName = itemView.findViewById(R.id.user_name);//用户名称
        }
    }
}
