/*
 * Shows a centered dialog after a failed match, with a close button and an action text, and back
 * presses cannot close it. The close button only dismisses. The action text first posts a
 * MatchFailTarget event on the default EventBus and then dismisses, so subscribers to that event
 * type decide what happens next.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.SizeUtils;

import org.greenrobot.eventbus.EventBus;

public class MatchFailDialog extends Dialog {
    public ImageView closeButton;
    public TextView actionText;

    public MatchFailDialog(Context context) {
        super(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The vertical offset is 120 dp converted to pixels for the screen density, for
            // example 360 px at density 3.
            params.y = SizeUtils.dp2px((float) 120);
        }
        setCancelable(false);
        View view = View.inflate(getContext(), R.layout.dialog_match_fail, null);
        setContentView(view);
        closeButton = view.findViewById(R.id.dialog_close);
        actionText = view.findViewById(R.id.get_coin);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MatchFailTarget());
                dismiss();
            }
        });
    }

    /**
     * Carries no data; its type alone tells subscribers that the action text was tapped.
     */
    public class MatchFailTarget {
    }

}
