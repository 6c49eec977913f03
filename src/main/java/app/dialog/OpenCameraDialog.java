/*
 * Asks the user to confirm turning on the rear camera and shows the coin price per day period from
 * a RearCameraConfigBean. The object is itself a Dialog, but the dialog actually displayed is a
 * second Dialog built in the constructor with R.style.dialog and the dialog_open_camera layout.
 * The overridden show() and dismiss() forward to that inner dialog, and views are looked up on it.
 * A listener set through setOnConfirmListener receives the confirm tap, and the inner dialog is
 * dismissed after it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.SpanUtils;
import com.melredor.bean.RearCameraConfigBean;

public class OpenCameraDialog extends Dialog {

    public OnConfirmListener listener;
    public Dialog dialog;

    public RearCameraConfigBean config;


    public OpenCameraDialog(Context context, RearCameraConfigBean configBean) {
        super(context);
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_open_camera);
        dialog.setCancelable(false);
        // config must be assigned before initViews runs, because initViews reads it to build the
        // hint text; a null configBean fails there.
        this.config = configBean;
        this.initViews();
    }

    public static OpenCameraDialog create(Context context, RearCameraConfigBean data) {
        return new OpenCameraDialog(context, data);
    }

    /**
     * With no listener set, a confirm tap does nothing and the dialog stays open.
     */
    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onConfirm();
            dialog.dismiss();
        }
    }

    /**
     * Goes through the overridden dismiss, so it closes the inner dialog.
     */
    private void onCancelClick(View v) {
        this.dismiss();
    }

    public final void initViews() {
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {

            WindowManager.LayoutParams params = dialogWindow.getAttributes();

            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(params);

        }
        // The views come from the inner dialog, whose content was set in the constructor; this
        // outer dialog has no content view.
        TextView tvHintText = dialog.findViewById(R.id.tvHintText);
        TextView tvNo = dialog.findViewById(R.id.tvNo);
        TextView tvYes = dialog.findViewById(R.id.tvYes);
        tvNo.setOnClickListener(this::onCancelClick);
        tvYes.setOnClickListener(this::onConfirmClick);

        // The color applies only to the append just before it. For openCoins 100 and openDay 30,
        // the text reads the prompt, then "(", then 100 with the coins string, "/30" and the days
        // string in orange, then ")".
        SpanUtils.with(tvHintText)
                .append(getContext().getResources().getString(R.string.are_you_sure_to_turn_on_the_rear_camera)) // 追加文字
                .append("(") // 追加文字
                .append(config.getOpenCoins() + getContext().getResources().getString(R.string.coins) + "/" + config.getOpenDay() + getContext().getResources().getString(R.string.days))
                .setForegroundColor(Color.parseColor("#FFB03C"))
                .append(")") // 追加文字
                .create();


    }


    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {

        dialog.dismiss();

    }

    @Override
    public void show() {

        dialog.show();

    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
