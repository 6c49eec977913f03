/*
 * Each public step makes a depth-first walk from the given view to collect every MvpLifecycleView,
 * then calls that step on each in tree order, parents before children. The walk runs fresh on
 * every step, so views added since the previous step are included and removed ones are skipped.
 */
package ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mvp.MvpLifecycleView;

/**
 * Lifecycle hooks BaseActivity passes its decor view to at each step: each step goes to every
 * MvpLifecycleView (the BaseMvp*Layout views) under the decor view, which pass it to their presenters.
 */
public class ConfirmDialog {
    public static void onStart(View decorView) {
        for (MvpLifecycleView view : lifecycleViews(decorView, new ArrayList<>())) view.onStart();
    }

    public static void onResume(View decorView) {
        for (MvpLifecycleView view : lifecycleViews(decorView, new ArrayList<>())) view.onResume();
    }

    public static void onPause(View decorView) {
        for (MvpLifecycleView view : lifecycleViews(decorView, new ArrayList<>())) view.onPause();
    }

    public static void onStop(View decorView) {
        for (MvpLifecycleView view : lifecycleViews(decorView, new ArrayList<>())) view.onStop();
    }

    public static void onDestroy(View decorView) {
        for (MvpLifecycleView view : lifecycleViews(decorView, new ArrayList<>())) view.onDestroy();
    }

    // Collected before any call, so a view that changes the tree in its hook does not upset the walk.
    private static List<MvpLifecycleView> lifecycleViews(View view, List<MvpLifecycleView> found) {
        // A view that is both a MvpLifecycleView and a ViewGroup is added and its children are
        // still searched, so nested lifecycle views also get the step, after their ancestor.
        if (view instanceof MvpLifecycleView) found.add((MvpLifecycleView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) lifecycleViews(group.getChildAt(i), found);
        }
        return found;
    }
}
