/*
 * Shows a cancelable luck-reward dialog with the coin count from the chat session, and tells the
 * rest of the app when it closes through a package-scoped "DISMISS_OK" broadcast. The constructor
 * builds an inner Dialog that show and dismiss act on, then initViews fills it from ChatSession's
 * versionInfo. Closing through the claim button runs the overridden dismiss, which always
 * broadcasts. Closing by cancel goes through the inner dialog's cancel listener, which broadcasts
 * only while the session's vibrate flag is set.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.SpanUtils;
import com.bu.melredor.MyApplication;
import com.melredor.bean.RechargeDialogInfo;

import app.session.ChatSession;

public class LuckRewardDialog extends ValueDialog {
    public Context context;
    public Dialog dialog;
    public RechargeDialogInfo coinInfo;

    public LuckRewardDialog(Context context) {
        super(context);
        this.context = context;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.layout_luck_reward);
        dialog.setCancelable(true);
        // Cancel closes the inner dialog directly and does not pass through the overridden
        // dismiss, so this listener is the only place a broadcast can come from on that path.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (ChatSession.getInstance().vibrate) {
                    Intent intent = new Intent("DISMISS_OK");
                    // Setting the package limits delivery to receivers inside this app.
                    intent.setPackage(MyApplication.getInstance().getPackageName());
                    context.sendBroadcast(intent);
                }
            }
        });

        initViews();
    }

    public static LuckRewardDialog create(Context context) {
        return new LuckRewardDialog(context);
    }

    public final void initViews() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        TextView tv_count = dialog.findViewById(R.id.tv_coinCount);
        TextView claim = dialog.findViewById(R.id.claim);
        TextView luckRecharge = dialog.findViewById(R.id.title);
        // versionInfo and its coin value must already be set in the session before construction;
        // if either is null, this line or the next fails.
        coinInfo = ChatSession.getInstance().versionInfo;
        tv_count.setText(coinInfo.getCoins().toString());
        // The second setFontSize argument true makes 33 a dp size, and typeface style 3 is
        // Typeface.BOLD_ITALIC; the claim label below uses the same style at 23 dp.
        SpanUtils.with(luckRecharge)
                .append(context.getResources().getString(R.string.lucky))
                .setFontSize(33, true)
                .setTypeface(Typeface.defaultFromStyle(3))
                .create();
        SpanUtils.with(claim)
                .append(context.getResources().getString(R.string.claim))
                .setFontSize(23, true)
                .setTypeface(Typeface.defaultFromStyle(3))
                .create();

        claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        Intent intent = new Intent("DISMISS_OK");
        intent.setPackage(MyApplication.getInstance().getPackageName());
        context.sendBroadcast(intent);
        dialog.dismiss();
    }

    @Override
    public void show() {
        dialog.show();
    }


}
