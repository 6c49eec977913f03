/*
 * Lays children out in rows that wrap when the next child no longer fits the width. onMeasure
 * measures each child, splits the children greedily into rows and stores each row's child count in
 * lineCounts. onLayout then places the rows top to bottom from those counts, so it relies on the
 * preceding measure pass. With fillMode 0, each row is stretched to the full width by giving every
 * child in it the same left and right padding; any other fillMode packs children from the left
 * with horizontalGap between them.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bu.melredor.R;

import java.util.ArrayList;
import java.util.List;

public class AutoWrapLineLayout extends ViewGroup {
    public int verticalGap = 0;
    public int horizontalGap = 0;
    public int fillMode = 0;
    /**
     * Number of children in each row, rebuilt on every onMeasure; rows take children in
     * child-index order.
     */
    public List<Integer> lineCounts;

    /**
     * Width of each child by index in fillMode 0, recorded before layoutWithPadding widens it.
     */
    public List<Integer> childWidths = new ArrayList<>();

    /**
     * The child that each cached width belongs to, compared by reference to detect a different
     * child at that index.
     */
    private List<View> measuredChildren = new ArrayList<>();

    public AutoWrapLineLayout(Context context) {
        super(context);
    }

    public AutoWrapLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.autoWrapLineLayout);

        // Attributes are read by their index within the styleable array, and each one defaults to
        // 0.
        horizontalGap = a.getDimensionPixelSize(1, 0);
        verticalGap = a.getDimensionPixelSize(2, 0);
        fillMode = a.getInteger(0, 0);

        a.recycle();
    }

    public AutoWrapLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.autoWrapLineLayout);

        horizontalGap = a.getDimensionPixelSize(1, 0);
        verticalGap = a.getDimensionPixelSize(2, 0);
        fillMode = a.getInteger(0, 0);

        a.recycle();
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    public void setVerticalGap(int verticalGap) {
        this.verticalGap = verticalGap;
    }

    public void setHorizontalGap(int horizontalGap) {
        this.horizontalGap = horizontalGap;
    }

    public final void layoutWithPadding() {
        int measuredWith = getMeasuredWidth();
        int i = 0;
        int top = 0;
        for (int row = 0; row < lineCounts.size(); row++) {
            int col = lineCounts.get(row);
            int colWidth = 0;
            for (int c = 0; c < col; c++) {
                View child = getChildAt(c + i);
                colWidth += child.getMeasuredWidth();
            }
            // Spare row width is split equally over both sides of each child. Width 300, children
            // 100 and 100 and gap 10 give (300 - 200 - 10) / 2 / 2 = 22 with integer division, so
            // each child grows by 44 and the row spans 298.
            int padding = (measuredWith - colWidth - (col - 1) * horizontalGap) / col / 2;

            int c = i;
            i += col;
            int left = 0;
            int maxHeight = 0;
            for (; c < i; c++) {
                View child = getChildAt(c);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());

                // Replaces the child's own left and right padding, then re-measures the child at
                // the wider exact size so that layout uses the new width.
                child.setPadding(padding, child.getPaddingTop(), padding, child.getPaddingBottom());
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth() + 2 * padding, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());

                left += child.getMeasuredWidth() + horizontalGap;
            }
            top += maxHeight + verticalGap;
        }
    }

    /**
     * 根据lineCounts从左至右依次布局
     */
    public final void layoutPacked() {
        int i = 0;

        int top = 0;
        for (int row = 0; row < lineCounts.size(); row++) {
            int col = lineCounts.get(row);
            int c = i;
            i += col;
            // Rows start at x 0 and y 0, so the layout's own padding is not applied.
            int left = 0;
            int maxHeight = 0;
            for (; c < i; c++) {
                View child = getChildAt(c);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + horizontalGap;
            }
            top += maxHeight + verticalGap;
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // fillMode 0 selects the padded layout; every other value selects the packed one.
        if (fillMode == 0) {
            layoutWithPadding();

        } else {
            layoutPacked();
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 根据子控件个数，及其宽度，计算容器需要的高来
        lineCounts = new ArrayList<>();
        int count = getChildCount();
        int totalWith = MeasureSpec.getSize(widthMeasureSpec);

        int currentWidth = 0;// 累加每行的宽度

        int maxColCount = 0;// 累加每行的列数

        int totalHeight = 0; // 累加所有行的高度

        int currentMaxHeight = 0; //累计当前行的最大高度

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            // In fillMode 0 a child keeps the width it had before layoutWithPadding padded it, so
            // repeated measure passes do not keep widening it; only its height is re-measured at
            // that width.
            if (fillMode == 0) {
                //等间距模式下，需要等宽
                if (childWidths.size() <= i || measuredChildren.size() <= i || measuredChildren.get(i) != child) {
                    // Reached when no width is cached for index i or a different child object now
                    // sits there; both caches are cut back to i so they stay aligned index for
                    // index.
                    childWidths.subList(Math.min(i, childWidths.size()), childWidths.size()).clear();
                    measuredChildren.subList(Math.min(i, measuredChildren.size()), measuredChildren.size()).clear();
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                    measuredChildren.add(child);
                    // 记录测量的宽度
                    childWidths.add(child.getMeasuredWidth());
                } else {
                    // 修复高度
                    child.measure(MeasureSpec.makeMeasureSpec(childWidths.get(i), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();

            currentWidth += childWidth;
            // A child wraps when the row width plus one gap per child already in the row exceeds
            // the width. Width 300, gap 10 and children 100, 100, 100 give 100, then 200 + 10,
            // then 300 + 20 > 300, so lineCounts becomes [2, 1].
            if (currentWidth + horizontalGap * maxColCount > totalWith) {
                // 这行无法存放，换行
                currentWidth = childWidth;
                // 记录上次计算的行最大列数
                lineCounts.add(maxColCount);
                // The wrapped child starts the new row, so the row's count restarts at 1 and its
                // maximum height at that child's height.
                maxColCount = 1;

                // 记录上次计算的行最大高度
                totalHeight += currentMaxHeight;
                currentMaxHeight = childHeight;
            } else {
                currentMaxHeight = Math.max(childHeight, currentMaxHeight);
                maxColCount++;
            }
        }

        // 记录最后一行的列数
        lineCounts.add(maxColCount);


        //剔除空行
        for (int i = 0; i < lineCounts.size(); i++) {
            // Only the first entry can be 0, since counts restart at 1 after a wrap; it is 0 when
            // the first child alone is wider than the layout or there are no children. remove(i)
            // removes by index here.
            if (lineCounts.get(i) == 0) {
                lineCounts.remove(i);
            }

        }


        int rowCount = lineCounts.size();

        // Row heights plus one verticalGap between each pair of rows: rows 40 and 60 tall with gap
        // 8 give 40 + 60 + 8 = 108.
        totalHeight += currentMaxHeight + (rowCount - 1) * verticalGap;

        // The width is always the offered size, whatever the spec mode.
        setMeasuredDimension(totalWith, totalHeight);
    }
}
