/*
 * A Dialog subclass that adds nothing beyond the platform dialog; callers set its content and show
 * it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The plain dialog window the follow/block/report menus are built in (DialogUtil sets its content).
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
