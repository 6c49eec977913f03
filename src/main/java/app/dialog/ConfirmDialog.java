/*
 * Wraps an inner Dialog, built with the dialog style and the whether-close layout, and sends show
 * and dismiss to that inner dialog rather than to the inherited one. The constructor builds the
 * inner dialog and then initViews wires its cancel and confirm views. The confirm action reaches
 * the caller through the ConfirmListener passed to setListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ao.aoboo.R;

public class ConfirmDialog extends Dialog {

    /**
     * This is the dialog the user sees, so views must be looked up here and not through the
     * inherited Dialog.
     */
    public Dialog dialog;
    public ConfirmListener listener;

    /**
     * 构造方法
     */
    public ConfirmDialog(Context context) {
        super(context);
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.layout_whether_close);
        // With cancel disabled the back key does not close it; only the two buttons do.
        dialog.setCancelable(false);

        // Must run after setContentView, because it looks up tvCancel and tvConfirm in the inner
        // dialog's layout.
        initViews();
    }

    /**
     * 创建ConfirmDialog
     *
     * @param context 上下文
     * @return 返回ConfirmDialog
     */
    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    /**
     * 显示Dialog
     */
    @Override
    public void show() {
        dialog.show();
    }

    /**
     * 关闭Dialog
     */
    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    public final void initViews() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        TextView tvConfirm1 = dialog.findViewById(R.id.tvConfirm);
        tvCancel.setOnClickListener(v -> onCancelClick(v));
        tvConfirm1.setOnClickListener(v -> onConfirmClick(v));
    }

    private void onConfirmClick(View v) {
        // With no listener set, a confirm tap does nothing and the dialog stays open, so set the
        // listener before showing.
        if (listener != null) {
            listener.onConfirm();
            dialog.dismiss();
        }
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
