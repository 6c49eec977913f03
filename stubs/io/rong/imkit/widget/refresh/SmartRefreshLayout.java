/* Stand-in for RongCloud io.rong.imkit.widget.refresh.SmartRefreshLayout (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.rong.imkit.widget.refresh.api.RefreshFooter;

/** Holds the message list; the stand-in has no pull-to-load footer. */
public class SmartRefreshLayout extends FrameLayout {
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshFooter getRefreshFooter() {
        return null;
    }
}
