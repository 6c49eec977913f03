/*
 * Every dialog built on this class shares the R.style.dialog theme passed to the Dialog
 * constructor.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;

import com.ao.aoboo.R;

/**
 * Plain dialog on the app's transparent dialog style; callers set its content and window.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.dialog);
    }
}
