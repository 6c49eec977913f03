package ui;

import android.view.View;

/**
 * Lifecycle hooks BaseActivity passes its decor view to at each step. Nothing in the tree registers
 * anything that listens to them, so they carry the step to no one.
 */
public class ConfirmDialog {
    public static void onStart(View decorView) {
    }

    public static void onResume(View decorView) {
    }

    public static void onPause(View decorView) {
    }

    public static void onStop(View decorView) {
    }

    public static void onDestroy(View decorView) {
    }
}
