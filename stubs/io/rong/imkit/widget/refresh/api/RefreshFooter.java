/* Stand-in for RongCloud io.rong.imkit.widget.refresh.api.RefreshFooter (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.widget.refresh.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}
