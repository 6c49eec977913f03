package floatcallback;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stands in for EasyFloat's com.lzf.easyfloat.interfaces.OnFloatCallbacks (EasyFloat is not served
 * here), with the member names the callers use: createdResult after the layout is inflated and
 * added, onShow once shown, onHide when hidden, dismiss after removal, onTouchEvent for every touch,
 * onDrag/onDragEnd while a draggable float is moved.
 */
public interface FloatCallbacks {
    void createdResult(boolean isCreated, String msg, View view);

    void onShow(View view);

    void onHide(View view);

    void dismiss();

    void onTouchEvent(View view, MotionEvent event);

    void onDrag(View view, MotionEvent event);

    void onDragEnd(View view);
}
