/*
 * Builds a monthly ranking screen of three LeaderboardFragment pages held in a NoScrollViewPager,
 * so pages change only through the tab strip. onCreate fills pages and the tab items in the same
 * order. TabAdapter.bind then links the tab list to rankPager, so tab i shows page i. The pager
 * adapter serves fragments straight from the pages list, and setMonthLabel is the one way the
 * header month text is changed.
 */
package com.bu.melredor.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ao.aoboo.R;
import com.bu.melredor.adapter.TabAdapter;
import com.bu.melredor.base.BaseActivity;
import com.bu.melredor.mvpview.TitleView;
import com.melredor.bean.TabItem;

import java.util.ArrayList;
import java.util.List;

// 月度排行榜：富豪榜、CP 榜、主播榜三页，月份由各页加载结果回填
public class LeaderboardActivity extends BaseActivity {
    public TitleView titleView;
    public TextView monthLabel;
    public RecyclerView tabList;
    public TabAdapter tabAdapter;
    public NoScrollViewPager rankPager;
    public List<Fragment> pages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        titleView = findViewById(R.id.leaderboard_title);
        monthLabel = findViewById(R.id.leaderboard_month);
        tabList = findViewById(R.id.leaderboard_tabs);
        rankPager = findViewById(R.id.leaderboard_pager);
        titleView.getTitle().setText(R.string.leaderboard);
        titleView.setBackListener(v -> finish());

        // The keys "Rich", "Couple" and "Anchor" must stay in the same order as the three tab
        // items below, because a tab's index is the page index it selects.
        pages.add(LeaderboardFragment.newInstance("Rich"));
        pages.add(LeaderboardFragment.newInstance("Couple"));
        pages.add(LeaderboardFragment.newInstance("Anchor"));
        List<TabItem> tabItems = new ArrayList<>();
        tabItems.add(new TabItem(getString(R.string.leaderboard_rich), true));
        tabItems.add(new TabItem(getString(R.string.leaderboard_couple), false));
        tabItems.add(new TabItem(getString(R.string.leaderboard_anchor), false));
        tabAdapter = new TabAdapter();
        tabAdapter.bind(tabList, rankPager, tabItems);

        // With scrolling off, a swipe cannot move the pager away from the selected tab, so the tab
        // highlight and the visible page stay in step.
        rankPager.setCanScroll(false);
        // A limit equal to the page count keeps every created page attached, so switching tabs
        // does not rebuild a page. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible
        // page is resumed.
        rankPager.setOffscreenPageLimit(pages.size());
        rankPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
    }

    /**
     * Replaces the whole label with the given string; a null month leaves the label empty.
     */
    public void setMonthLabel(String month) {
        monthLabel.setText(month);
    }
}
