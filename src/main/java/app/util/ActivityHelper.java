/*
 * Adjusts an activity's window so the status bar shows either a solid colour or a black tint of
 * chosen alpha over content drawn beneath it. In the see-through case each given view is pushed
 * down by the status bar height, through its top margin when its layout params allow that and
 * through top padding otherwise. offsetViews remembers every view already pushed, so repeated
 * calls never stack the offset.
 */
package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Status-bar helper: colours the status bar, or makes it see-through over the screen and pushes the
 * given views down by the status bar's height so they are not covered.
 */
public class ActivityHelper {
    /**
     * Weak keys let pushed views be garbage-collected with their activity; the set only records
     * that a view has already been offset.
     */
    private static final Set<View> offsetViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) return;
        Window window = activity.getWindow();
        // The translucent flag is cleared and the bar-background flag set because
        // setStatusBarColor takes effect only with the latter and without the former.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * alpha 0 = fully see-through bar. Each view is moved down once, however often this is called.
     */
    public static void setTranslucentForView(Activity activity, int alpha, View... needOffsetViews) {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Alpha 128 gives a half-black bar, 255 a solid black one.
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        // Lets content lay out under the status bar, which is why the views below need the offset.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        int statusBarHeight = getStatusBarHeight(activity);
        for (View view : needOffsetViews) {
            // Null entries are skipped, as are views offset by an earlier call.
            if (view == null || offsetViews.contains(view)) continue;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // A view with no layout params yet fails this check and gets padding instead. Example:
            // a 63 px status bar turns a 10 px top margin into 73 px.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.topMargin += statusBarHeight;
                // Setting the params again makes the view lay out with the new margin.
                view.setLayoutParams(margins);
            } else {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
            }
            offsetViews.add(view);
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform dimension by name; getIdentifier returns 0 when it is absent, and
        // the height is then 0, so no view moves.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
