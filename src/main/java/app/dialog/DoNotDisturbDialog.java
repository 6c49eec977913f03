/*
 * Shows a non-cancelable prompt with a hint text and confirm and cancel buttons. The views live in
 * a separate inner Dialog built from a layout, and show and dismiss on this object are forwarded
 * to that inner dialog. A caller creates the dialog, optionally sets a ConfirmListener, then calls
 * show. Confirm runs the listener and closes the dialog, and cancel only closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ao.aoboo.R;

/**
 * 勿扰模式Dialog
 */
public class DoNotDisturbDialog extends Dialog {

    /**
     * This is the dialog that is actually displayed; the outer instance only wraps it, so every
     * view lookup goes through this field.
     */
    public Dialog innerDialog;
    public String hintText;
    public ConfirmListener confirmListener;

    public DoNotDisturbDialog(Context context, String hintText) {
        super(context);
        innerDialog = new Dialog(context, R.style.dialog);
        innerDialog.setContentView(R.layout.dialog_do_not_disturb);
        if (innerDialog.getWindow() != null) {
            innerDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // The back key cannot close the prompt, so only the two buttons end it.
        innerDialog.setCancelable(false);
        this.hintText = hintText;
        // Must run after setContentView, since initViews looks up the hint and button views inside
        // innerDialog.
        this.initViews();
    }

    public static DoNotDisturbDialog create(Context context, String hintText) {
        return new DoNotDisturbDialog(context, hintText);
    }

    private void onConfirmClick(View view) {
        // With no listener set, a confirm tap does nothing and the dialog stays open.
        if (null != this.confirmListener) {
            this.confirmListener.onConfirm();
            this.innerDialog.dismiss();
        }
    }

    private void onCancelClick(View view) {
        this.dismiss();
    }

    public final void initViews() {
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = width;
            params.height = height;
            dialogWindow.setAttributes(params);
        }
        TextView tvHint = this.innerDialog.findViewById(R.id.tvHintText);
        TextView tvCancel = this.innerDialog.findViewById(R.id.tvCancel);
        TextView tvConfirm = this.innerDialog.findViewById(R.id.tvConfirm);
        tvHint.setText(this.hintText);
        tvCancel.setOnClickListener(this::onCancelClick);
        tvConfirm.setOnClickListener(this::onConfirmClick);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void dismiss() {
        // Forwarded so that the cancel button and any outside caller close the visible inner
        // dialog.
        this.innerDialog.dismiss();
    }

    @Override
    public void show() {
        this.innerDialog.show();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
