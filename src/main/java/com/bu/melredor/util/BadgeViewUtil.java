/*
 * A TextView that inserts itself beside a target view when constructed and starts hidden. The
 * setters only store position, margins and colour. show() reads them, builds new FrameLayout
 * params and a new rounded background, then makes the badge visible, so setter calls take effect
 * at the next show(). Text is set with the usual TextView methods.
 */
package com.bu.melredor.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

// 角标：贴在目标控件一角的小圆角文字（目标的父布局为 FrameLayout 时直接叠加，否则先包一层 FrameLayout）
public class BadgeViewUtil extends TextView {
    /**
     * Values for setBadgePosition; show() maps any other value to the top-right default.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    public View target;
    public int badgePosition = POSITION_TOP_RIGHT;
    public int horizontalMargin;
    public int verticalMargin;
    /**
     * Opaque red in ARGB, used until setBadgeBackgroundColor changes it.
     */
    public int badgeColor = 0xFFFF0000;

    public BadgeViewUtil(Context context, View target) {
        super(context);
        this.target = target;
        setGravity(Gravity.CENTER);
        // 4dp converted for the screen density, e.g. 8px at xhdpi (density 2). Only the sides are
        // padded, so the badge height follows the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        // GONE rather than INVISIBLE, so the badge takes no layout space until show().
        setVisibility(View.GONE);
        // Runs in the constructor, so the target must already have a parent; otherwise the badge
        // is never added and show() makes it visible nowhere.
        attachToTarget();
    }

    private void attachToTarget() {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) return;
        FrameLayout container;
        if (parent instanceof FrameLayout) {
            container = (FrameLayout) parent;
        } else {
            // The index and params are taken before removal so the wrapper takes the target's
            // exact slot and size; without them it would be appended at the end with default
            // params.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            container = new FrameLayout(getContext());
            parent.addView(container, index, params);
            // The target fills the wrapper, so the wrapper keeps the size the target had.
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Added after the target, so the FrameLayout draws the badge on top of it.
        container.addView(this);
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
    }

    public void setBadgeBackgroundColor(int color) {
        badgeColor = color;
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
    }

    public void show() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.START | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.END | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.END | Gravity.TOP;
                break;
        }
        // Both pairs of margins are set, but only those on the gravity edges move the badge: at
        // top-right, horizontal shifts it left and vertical shifts it down.
        lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        setLayoutParams(lp);
        GradientDrawable background = new GradientDrawable();
        // 8dp radius; the drawable is rebuilt on every show() so it picks up the current
        // badgeColor.
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        background.setColor(badgeColor);
        setBackground(background);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
