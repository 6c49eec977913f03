/*
 * Shows a swipeable guide whose pages come from EmojiResources.getGuideImages(), with a row of dot
 * indicators. That one list drives the adapter's page count, the number of dots and the last-page
 * check, so these agree only while its size stays the same during the screen's life. On the last
 * page the start button replaces the logo. Pressing it records "shown_guide" through SpUtils,
 * opens SplashActivity and finishes this activity. initView must run before initData, which uses
 * the views it looks up.
 */
package com.bu.melredor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ao.aoboo.R;
import com.bu.melredor.base.BaseActivity;
import com.bu.melredor.view.TransableTextView;

import app.util.ActivityHelper;
import app.util.DensityUtils;
import app.util.SpUtils;

import app.session.EmojiResources;

public class GuideActivity extends BaseActivity {
    public ViewPager guidePager;

    public LinearLayout dotsLayout;

    public TransableTextView startButton;

    public ImageView logoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        initData();
    }

    public final void initView() {
        guidePager = findViewById(R.id.vp_guide);
        dotsLayout = findViewById(R.id.ll_dots);
        startButton = findViewById(R.id.start);
        logoView = findViewById(R.id.aoboo_logo);
        ActivityHelper.setTranslucentForView(this, 0, startButton);
    }

    /**
     * The adapter is set before setupDots, which attaches its page-change listener to this same
     * pager.
     */
    public final void initData() {
        GuideActivity.GuideAdapter adapter = new GuideActivity.GuideAdapter();
        guidePager.setAdapter(adapter);
        setupDots(guidePager, dotsLayout);
        adapter.notifyDataSetChanged();
        startButton.setBackground(getDrawable(R.drawable.shape_guide_start));
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remember that the guide was shown
                SpUtils.putBoolean("shown_guide", true);
                // Calling finish right after starting SplashActivity removes the guide from the
                // back stack, so Back does not return to it.
                startActivity(new Intent(getContext(), SplashActivity.class));
                finish();
            }
        });
    }

    /**
     * Builds one dot per guide image and keeps them in step with the pager. For example, 3 images
     * give 3 dots. Dot 0 is shape_purple_dot at 20x10 dp and dots 1 and 2 are shape_purple_200_dot
     * at 10x10 dp, each with an 8 dp right margin.
     */
    public void setupDots(ViewPager viewpager, LinearLayout dotsLayout) {
        int dotCount = EmojiResources.getGuideImages().size();
        for (int i = 0; i < dotCount; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.shape_purple_200_dot);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                    DensityUtils.dp2px(10f), DensityUtils.dp2px(10f));
            dotParams.setMargins(0, 0, DensityUtils.dp2px(8f), 0);
            // The first dot starts in the active style because the pager opens on page 0, and the
            // listener added below is not called for that initial page.
            if (i == 0) {
                dot.setImageResource(R.drawable.shape_purple_dot);
                dotParams = new LinearLayout.LayoutParams(
                        DensityUtils.dp2px(20f), DensityUtils.dp2px(10f));
                dotParams.setMargins(0, 0, DensityUtils.dp2px(8f), 0);
            }
            dotsLayout.addView(dot, dotParams);
        }
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The last index is size minus 1. With 3 images, only page 2 shows the start
                // button and hides the logo; every other page does the reverse.
                if (position == EmojiResources.getGuideImages().size() - 1) {
                    getStartButton(GuideActivity.this).setVisibility(View.VISIBLE);
                    getLogoView(GuideActivity.this).setVisibility(View.GONE);
                } else {
                    getStartButton(GuideActivity.this).setVisibility(View.GONE);
                    getLogoView(GuideActivity.this).setVisibility(View.VISIBLE);
                }
                // Every dot is first reset to the small inactive style, then the one at position
                // is widened. getChildAt(position) stays in range because one dot exists per page.
                if (dotsLayout != null && dotsLayout.getChildCount() > 0) {
                    for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                        ((ImageView)dotsLayout.getChildAt(i)).setImageResource(R.drawable.shape_purple_200_dot);
                        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                                DensityUtils.dp2px(10f), DensityUtils.dp2px(10f));
                        dotParams.setMargins(0, 0, DensityUtils.dp2px(8f), 0);
                        dotsLayout.getChildAt(i).setLayoutParams(dotParams);
                    }
                    ((ImageView)dotsLayout.getChildAt(position)).setImageResource(R.drawable.shape_purple_dot);
                    LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                            DensityUtils.dp2px(20f), DensityUtils.dp2px(10f));
                    dotParams.setMargins(0, 0, DensityUtils.dp2px(8f), 0);
                    dotsLayout.getChildAt(position).setLayoutParams(dotParams);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each page is a fresh ImageView that is added to the container and also returned as its key.
     * That is why isViewFromObject compares by identity and destroyItem removes the key itself as
     * a view.
     */
    public class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return EmojiResources.getGuideImages().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            // position indexes the image list directly, so the list must still hold at least
            // getCount() entries.
            imageView.setImageResource(EmojiResources.getGuideImages().get(position));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            return imageView;
        }
    }

    /**
     * Static accessors that the anonymous page listener in setupDots uses to reach the logo and
     * start button.
     */
    public static ImageView getLogoView(GuideActivity activity) {
        return activity.logoView;
    }

    public static TransableTextView getStartButton(GuideActivity activity) {
        return activity.startButton;
    }
}
