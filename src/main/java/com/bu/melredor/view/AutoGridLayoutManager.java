/*
 * Sizes a RecyclerView grid from its first item alone. Once there are items, the height is that
 * item's height times the span count, the width is the offered width, and that size is kept for
 * every later measure pass; with no items, normal grid measuring applies.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoGridLayoutManager extends GridLayoutManager {
    public int measuredWidth = 0;
    public int measuredHeight = 0;

    public AutoGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AutoGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // 获取内容区高度
        if (state.getItemCount() > 0) {
            // The size is measured only while the cached height is 0. For example, an item 48
            // pixels tall with 3 spans gives 144, and that height is kept even if the items or the
            // width change later.
            if (measuredHeight <= 0) {
                View view = recycler.getViewForPosition(0);
                measureChild(view, 0, 0);
                measuredWidth = View.MeasureSpec.getSize(widthSpec);
                measuredHeight = view.getMeasuredHeight() * getSpanCount();
            }
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }
}
