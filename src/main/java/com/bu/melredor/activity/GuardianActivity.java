/*
 * Shows a ViewPager with three pages, each a GuardianFragment built from a period key ("week",
 * "month", "all") and the user id taken from the launching intent. Tapping a tab only moves the
 * pager to the matching index. The pager's page-selected callback then restyles the tabs through
 * selectTab and updateTabStyles, so the highlight follows the pager whether a tap or a swipe
 * changed the page. The order of the three tabs, the fragment list and the indexes 0 to 2 used in
 * onClick and updateTabStyles must stay aligned.
 */
package com.bu.melredor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ao.aoboo.R;
import com.bu.melredor.base.BaseActivity;
import com.bu.melredor.mvpview.TitleView;

import java.util.ArrayList;

import app.util.ActivityHelper;
import emoji.EmojiFragmentPagerAdapter;
import emoji.PageChangeAdapter;

/**
 * 守护界面
 */
public class GuardianActivity extends BaseActivity implements View.OnClickListener {

    public TitleView titleView;

    /**
     * Read from the "user_id" intent extra. It is null when the extra is absent and is passed
     * unchanged to every fragment.
     */
    public String userId;

    public TextView weekTab;
    public TextView monthTab;
    public TextView allTab;

    public ViewPager viewPager;

    public boolean loaded = false;
    /**
     * Insertion order defines the page index of each fragment, and the tab handlers depend on it.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guardian);
        // titleView is assigned inside this call, so it must stay before the back listener and
        // title text below use it.
        ActivityHelper.setTranslucentForView(this, 0, titleView = findViewById(R.id.title_view));
        userId = getIntent().getStringExtra("user_id");
        weekTab = findViewById(R.id.tab1);
        monthTab = findViewById(R.id.tab2);
        allTab = findViewById(R.id.tab3);
        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        allTab.setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.getTitle().setText(getResources().getString(R.string.guardian_knight_this_week));
        // The add order gives index 0 = week, 1 = month and 2 = all, matching tab1, tab2 and tab3.
        fragments.add(new GuardianFragment("week", userId));
        fragments.add(new GuardianFragment("month", userId));
        fragments.add(new GuardianFragment("all", userId));
        EmojiFragmentPagerAdapter adapter = new EmojiFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // The week tab is styled by hand, mirroring case 0 of updateTabStyles. The page-change
        // listener is added only afterwards, so it does not style the initial page.
        weekTab.setBackground(getResources().getDrawable(R.drawable.shape_purple_red_33));
        weekTab.setTextSize(14);
        weekTab.setTextColor(getResources().getColor(R.color.white));
        // Registered after the initial setCurrentItem(0), so it reacts only to later page changes
        // from taps or swipes.
        viewPager.addOnPageChangeListener(new PageChangeAdapter() {
            @Override
            public void onPageSelected(int position) {
                GuardianActivity.selectTab(GuardianActivity.this, position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only changes the pager page. The tab styling happens in the page-change listener.
        switch (view.getId()) {
            case R.id.tab1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tab3:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Static entry point used by the anonymous listener. It just forwards to the instance method.
     */
    public static void selectTab(GuardianActivity activity, int position) {
        activity.updateTabStyles(position);
    }

    /**
     * The selected tab gets the shape_purple_red_33 background, 14sp text and white colour. The
     * other two get no background, 12sp text and gray_787. Any pos outside 0 to 2 leaves all three
     * tabs unchanged.
     */
    public final void updateTabStyles(int pos) {
        switch (pos) {
            case 0:
                weekTab.setBackground(getResources().getDrawable(R.drawable.shape_purple_red_33));
                monthTab.setBackground(null);
                allTab.setBackground(null);
                weekTab.setTextSize(14);
                monthTab.setTextSize(12);
                allTab.setTextSize(12);
                weekTab.setTextColor(getResources().getColor(R.color.white));
                monthTab.setTextColor(getResources().getColor(R.color.gray_787));
                allTab.setTextColor(getResources().getColor(R.color.gray_787));
                break;
            case 1:
                monthTab.setBackground(getResources().getDrawable(R.drawable.shape_purple_red_33));
                weekTab.setBackground(null);
                allTab.setBackground(null);
                monthTab.setTextSize(14);
                weekTab.setTextSize(12);
                allTab.setTextSize(12);
                monthTab.setTextColor(getResources().getColor(R.color.white));
                weekTab.setTextColor(getResources().getColor(R.color.gray_787));
                allTab.setTextColor(getResources().getColor(R.color.gray_787));
                break;
            case 2:
                allTab.setBackground(getResources().getDrawable(R.drawable.shape_purple_red_33));
                monthTab.setBackground(null);
                weekTab.setBackground(null);
                allTab.setTextSize(14);
                monthTab.setTextSize(12);
                weekTab.setTextSize(12);
                allTab.setTextColor(getResources().getColor(R.color.white));
                monthTab.setTextColor(getResources().getColor(R.color.gray_787));
                weekTab.setTextColor(getResources().getColor(R.color.gray_787));
                break;
        }
    }
}
