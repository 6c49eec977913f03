package popupcallback;

import android.view.MotionEvent;
import android.view.View;

/**
 * Another name the callers use for EasyFloat's OnFloatCallbacks (EasyFloat is not served here; see
 * floatwindow.FloatWindow): onBind = createdResult, onCreate = show, onDestroy = hide, onHide =
 * dragEnd, onTouch = touchEvent, onDrag = drag, dismiss = dismiss.
 */
public interface DialogListener {
    void onTouch(View view, MotionEvent event);

    void onCreate(View view);

    void onDestroy(View view);

    void onBind(boolean isCreated, String msg, View view);

    void onHide(View view);

    void onDrag(View view, MotionEvent event);

    void dismiss();
}
