/*
 * A horizontal row of page dots: the selected dot is a wide purple bar and the others are small
 * white dots. setPageCount rebuilds the row and selects the first page. setSelectedPage then
 * restyles every dot by index, so setPageCount must have run first.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ao.aoboo.R;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

/**
 * 自定义页码显示器
 */

public class PageIndicatorView extends LinearLayout {

    public Context context = null;
    //圆点的大小
    public int dotSize = 5;
    //圆点的外边距
    public int dotSpacing = 3;
    //页码圆点
    public List<View> dots = null;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        this.setGravity(Gravity.CENTER);
        this.setOrientation(HORIZONTAL);
        // The dp defaults become pixels here, before setPageCount uses them.
        dotSize = DensityUtils.dp2px(context, dotSize);
        dotSpacing = DensityUtils.dp2px(context, dotSpacing);
    }

    public void setPageCount(int count) {
        if (dots == null) {
            dots = new ArrayList<>();
        } else {
            // Calling again replaces every dot; a count of 0 leaves an empty row.
            dots.clear();
            removeAllViews();
        }
        //加点亮形状的圆圈个数
        LinearLayout.LayoutParams layoutParams = new LayoutParams(dotSize, dotSize);
        layoutParams.setMargins(dotSpacing, dotSpacing, dotSpacing, dotSpacing);
        for (int i = 0; i < count; i++) {
            View dot = new View(context);

            LayoutParams lp = new LayoutParams(DensityUtils.dp2px(5), DensityUtils.dp2px(5));
            lp.setMarginEnd(DensityUtils.dp2px(3));
            dot.setLayoutParams(lp);
            dot.setBackgroundResource(R.drawable.shape_round33_white);
            // addView with explicit params replaces those set on the dot just above, so each dot
            // starts dotSize square with dotSpacing margins on every side.
            this.addView(dot, layoutParams);
            dots.add(dot);
        }
        //默认选中第一个页码
        if (dots.size() > 0) {
            LayoutParams lp = new LayoutParams(DensityUtils.dp2px(18), DensityUtils.dp2px(5));
            lp.setMarginEnd(DensityUtils.dp2px(3));
            // This replaces the first dot's params with an 18 by 5 dp bar that carries only a 3 dp
            // end margin.
            dots.get(0).setLayoutParams(lp);
            dots.get(0).setBackgroundResource(R.drawable.shape_round33_purple);
        }
    }

    //设置位置页码背景
    public void setSelectedPage(int position) {
        // dots is null until setPageCount runs, so calling this earlier throws; a position outside
        // the range leaves every dot white.
        for (int i = 0; i < dots.size(); i++) {
            if (i == position) {
                // Each call rebuilds the params for all dots, replacing the margins from
                // setPageCount with a 3 dp end margin only.
                LayoutParams lp = new LayoutParams(DensityUtils.dp2px(18), DensityUtils.dp2px(5));
                lp.setMarginEnd(DensityUtils.dp2px(3));
                dots.get(i).setLayoutParams(lp);
                dots.get(i).setBackgroundResource(R.drawable.shape_round33_purple);
            } else {
                LayoutParams lp = new LayoutParams(DensityUtils.dp2px(5), DensityUtils.dp2px(5));
                lp.setMarginEnd(DensityUtils.dp2px(3));
                dots.get(i).setLayoutParams(lp);
                dots.get(i).setBackgroundResource(R.drawable.shape_round33_white);
            }
        }
    }
}
