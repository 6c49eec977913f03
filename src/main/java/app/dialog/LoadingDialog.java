/*
 * Shows a non-cancelable loading dialog whose image spins while it is up. The constructor inflates
 * the loading layout, and initViews starts the spin at once, before show is called. dismiss closes
 * the inner dialog and then stops the spin, and isShowing reports the inner dialog's state.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aoboo.R;

/*********************************
 * 文件说明:加载中的dialog
 ********************************/
public class LoadingDialog {

    public Dialog dialog;
    public ImageView imageView;
    public TextView messageView;

    /**
     * 构造方法
     */
    public LoadingDialog(Context context) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.layout_loading_view);
        dialog.setCancelable(false);

        initViews();
    }

    /**
     * 创建LoadingDialog
     *
     * @param context 上下文
     * @return 返回LoadingDialog
     */
    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    /**
     * 判断是Dialog显示
     * boolean true:显示 false:隐藏
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * 显示Dialog
     */
    public void show() {
        dialog.show();
    }

    /**
     * 关闭Dialog
     */
    public void dismiss() {
        dialog.dismiss();
        // Clears the spin started in initViews; nothing restarts it, so an instance shown again
        // after dismiss has a still image.
        imageView.clearAnimation();
    }

    public final void initViews() {
        // Rotates from 0 to 360 degrees about the image's center, at 0.5f of its own width and
        // height.
        Animation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000);
        // A repeat count of 50 gives 51 turns of 3000 ms each, about 153 seconds, after which the
        // image stops; fillAfter holds the final 360-degree pose, which looks the same as the
        // start.
        rotateAnimation.setRepeatCount(50);
        rotateAnimation.setFillAfter(true);
        messageView = (TextView) dialog.findViewById(R.id.tvMessage);
        imageView = (ImageView) dialog.findViewById(R.id.ivImage);

        imageView.startAnimation(rotateAnimation);
    }
}
