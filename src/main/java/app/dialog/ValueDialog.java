/*
 * A plain dialog holding one int, written by setValue and read back by getValue2.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

public class ValueDialog extends Dialog {
    public int value;

    public ValueDialog(Context context) {
        super(context);
    }

    public int getValue2() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;

    }
}
