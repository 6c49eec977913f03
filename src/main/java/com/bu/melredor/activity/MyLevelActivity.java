/*
 * Shows the user's level screen: the profile avatar, the recharged and still-needed coin counts, a
 * list of level thresholds and an arc progress bar. onCreate binds the views, wires the top-up and
 * back buttons and then calls initData. initData requests the level info and, on the main thread,
 * fills the views, replaces userLevels and converts the recharged total into arc progress. The
 * adapter reads the shared userLevels field on every bind. Closing the coin store dialog opened by
 * the top-up button calls initData again, so the data is fetched afresh.
 */
package com.bu.melredor.activity;

import androidx.core.text.TextUtilsCompat;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.base.BaseActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.UserLevelInfo;
import com.bu.melredor.dialog.CoinStoreDialog;
import com.bu.melredor.mvpview.TitleView;
import com.bu.melredor.view.ArcProgressBar;
import com.bu.melredor.view.TransableCircleImageView;
import com.bumptech.glide.Glide;

import app.session.ChatSession;
import app.util.ActivityHelper;
import app.util.ActivityTracker;
import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.ThreadUtils;

import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;
import observer.ApiObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyLevelActivity extends BaseActivity {
    public TitleView titleView;
    public RecyclerView levelRecyclerView;
    public TextView needCoinsView;
    public TextView rechargedCoinsView;
    public TransableCircleImageView avatarImage;
    public TextView topUpButton;
    public ArcProgressBar progressBar;
    /**
     * Level thresholds in ascending order as the arc math assumes; the list is swapped wholesale
     * by each successful response, and the adapter reads this field directly.
     */
    public List<UserLevelInfo.UserLevel> userLevels = new ArrayList<>();
    public LevelAdapter adapter = new LevelAdapter();
    /**
     * Number of level circles to fill on the arc; starts at 1 before any data arrives.
     */
    public int circleNum = 1;
    /**
     * Arc progress on a scale where the top threshold spans the whole arc and each level segment
     * is one tenth of it.
     */
    public long currentLevelCoins;

    public final void initData() {
        // Also reached from the dialog dismiss listener, so the activity may already be gone.
        if (ActivityTracker.isDestroyed(this)) {
            return;
        }
        if (ChatSession.getInstance().userProfile != null
                && ChatSession.getInstance().userProfile.getAvatarUrl() != null) {
            Glide.with(this)
                    .load(ChatSession.getInstance().userProfile.getAvatarUrl())
                    .placeholder(getDrawable(R.mipmap.ic_launcher))
                    .into(avatarImage);
        }
        // Fetched on an IO thread and delivered on the main thread, so onNext may touch views;
        // AutoDispose ends the subscription at the lifecycle event matching the one where it
        // subscribed.
        ApiClient.getInstance()
                .createService(ApiService.class)
                .getUserLevel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<BaseBean<UserLevelInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<UserLevelInfo> baseBean) {
                        // Both counts are parsed as longs below, so a missing value leaves every
                        // view as it was.
                        if (baseBean.getData() == null
                                || baseBean.getData().getNeedRechargeCoins() == null
                                || baseBean.getData().getRechargedCoins() == null) {
                            return;
                        }
                        needCoinsView.setText(String.format("%,d", Long.parseLong(baseBean.getData().getNeedRechargeCoins())));
                        rechargedCoinsView.setText(String.format("%,d", Long.parseLong(baseBean.getData().getRechargedCoins())));
                        // With no levels the counts are still shown, but the list and arc keep
                        // their previous state.
                        if (baseBean.getData().getUserLevelList() == null
                                || baseBean.getData().getUserLevelList().isEmpty()) {
                            return;
                        }
                        // The reference is replaced rather than copied into, which works because
                        // the adapter reads userLevels on every bind.
                        userLevels = baseBean.getData().getUserLevelList();
                        adapter.notifyDataSetChanged();
                        long rechargedCoins = Long.parseLong(baseBean.getData().getRechargedCoins());
                        // Above the top threshold every circle counts as filled, as when the top
                        // threshold is reached exactly.
                        circleNum = userLevels.size();
                        // Default for a total above the top threshold: all segments full, e.g.
                        // with thresholds 0, 100, 500 and 1000 it is 3 * 100 = 300.
                        currentLevelCoins = (userLevels.size() - 1)
                                * (Long.parseLong(userLevels.get(userLevels.size() - 1).getRechargedCoins()) / 10);
                        // Each level occupies a tenth of the top level's coins on the progress arc
                        for (int i = 1; i < userLevels.size(); i++) {
                            // Finds the first threshold at or above the total; index 0 only serves
                            // as the lower bound of the first segment.
                            if (rechargedCoins <= Long.parseLong(userLevels.get(i).getRechargedCoins())) {
                                long coins = rechargedCoins - Long.parseLong(userLevels.get(i - 1).getRechargedCoins());
                                long avgCoins = Long.parseLong(userLevels.get(userLevels.size() - 1).getRechargedCoins())
                                        / 10;
                                // Scales the coins gained within this level onto a segment of
                                // avgCoins. With thresholds 0, 100, 500 and 1000 and 300
                                // recharged: i = 2, coins = 200, avgCoins = 100, curCoins = 200 *
                                // 100 / 400 = 50, progress = 100 + 50 = 150.
                                long curCoins = coins * avgCoins
                                        / (Long.parseLong(userLevels.get(i).getRechargedCoins()) - Long.parseLong(userLevels.get(i - 1).getRechargedCoins()));
                                currentLevelCoins = (i - 1) * avgCoins + curCoins;
                                // Reaching a threshold exactly fills its circle too, e.g. 500
                                // recharged at i = 2 gives 3 circles, while 300 gives 2.
                                circleNum = rechargedCoins == Long.parseLong(userLevels.get(i).getRechargedCoins()) ? i + 1 : i;
                                break;
                            }
                        }
                        // The level comes as a string and is parsed as an int; the arc needs all
                        // its values set before refresh redraws it.
                        progressBar.setCurrentLevel(Integer.parseInt(baseBean.getData().getLevel()));
                        progressBar.setCircleNum(circleNum);
                        progressBar.setMaxProgress(Long.parseLong(userLevels.get(userLevels.size() - 1).getRechargedCoins()));
                        progressBar.setCurrentProgress(currentLevelCoins);
                        progressBar.refresh();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_level);
        titleView = findViewById(R.id.title_view);
        avatarImage = findViewById(R.id.my_img);
        // A 1 dp border in a gold tone frames the avatar.
        avatarImage.setBorderWidth(DensityUtils.dp2px(1.0F));
        avatarImage.setBorderColor(Color.parseColor("#F4D7AF"));
        rechargedCoinsView = findViewById(R.id.rechared_coins);
        needCoinsView = findViewById(R.id.need_coins);
        levelRecyclerView = findViewById(R.id.level_rc);
        ActivityHelper.setTranslucentForView(this, 0, titleView);
        topUpButton = findViewById(R.id.top_up);
        progressBar = findViewById(R.id.progressBar);
        topUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interval is set before each check, so taps within 1000 ms of the previous
                // one are dropped.
                ClickGuard.setInterval(1000L);
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // The dialog opens after 500 ms, so the activity is checked again because it may
                // have been destroyed in the meantime.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityTracker.isDestroyed(MyLevelActivity.this)) {
                            return;
                        }
                        Dialog dialog = new CoinStoreDialog(MyLevelActivity.this, ChatSession.getInstance().userProfile.getUserId());
                        // Closing the store reloads the level data so the counts and arc match the
                        // new recharge total.
                        dialog.setOnDismissListener(dialogInterface -> {
                            MyLevelActivity.this.initData();
                        });
                        dialog.show();
                    }
                }, 500L);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        levelRecyclerView.setLayoutManager(linearLayoutManager);
        levelRecyclerView.setAdapter(adapter);
        // Turned off so the list does not run its own nested scrolling inside its parent.
        levelRecyclerView.setNestedScrollingEnabled(false);
        titleView.getTitle().setText(getResources().getString(R.string.my_level));
        titleView.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs last, once every view initData touches has been found.
        this.initData();
    }

    public class LevelAdapter extends RecyclerView.Adapter<LevelViewHolder> {
        @Override
        public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LevelViewHolder(LayoutInflater.from(MyLevelActivity.this).inflate(R.layout.item_level, parent, false));
        }

        @Override
        public void onBindViewHolder(LevelViewHolder holder, int position) {
            // Rows alternate between two dark shades by even and odd position.
            holder.backgroundLayout.setBackgroundColor(Color.parseColor(position % 2 == 0 ? "#292838" : "#35344D"));
            // Thresholds are shown with grouping separators, e.g. 1000 as "1,000".
            holder.topUpAmountView.setText(String.format("%,d", Long.parseLong(userLevels.get(position).getRechargedCoins())));
            holder.levelRuleView.setText("LV." + userLevels.get(position).getLevel());
        }

        @Override
        public int getItemCount() {
            return userLevels.size();
        }
    }

    public class LevelViewHolder extends RecyclerView.ViewHolder {
        public TextView levelRuleView;
        public TextView topUpAmountView;
        public LinearLayout backgroundLayout;
        public LevelViewHolder(View itemView) {
            super(itemView);
            levelRuleView = itemView.findViewById(R.id.level_rule);
            topUpAmountView = itemView.findViewById(R.id.top_up_amout);
            backgroundLayout = itemView.findViewById(R.id.ll_bg);
            // In right-to-left locales both texts are aligned to the right.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())

                    == View.LAYOUT_DIRECTION_RTL) {
                topUpAmountView.setGravity(Gravity.RIGHT);
                levelRuleView.setGravity(Gravity.RIGHT);
            }
        }
    }

}
