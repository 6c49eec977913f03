/*
 * Shows a centered, title-less message dialog whose text is built from two string resources placed
 * around the digits of a phone number. The digits are colored golden and the rest is white.
 * onCreate inflates the layout, finds the two text views and then calls showCallMessage, which
 * needs contentText to be set, so it must run after the views are bound. Tapping the coin text
 * only dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.SpanUtils;

import java.util.regex.Pattern;

public class CallExceptionDialog extends Dialog {
    public TextView coinText;
    public TextView contentText;
    public String phoneNumber;

    public CallExceptionDialog(Context context, String phoneNumber) {
        super(context);
        this.phoneNumber = phoneNumber;
    }


    /**
     * Strips every non-digit from phoneNumber, so "+1 (555) 0100" becomes "15550100", and writes
     * the styled message into contentText. When phoneNumber is null, the text view keeps whatever
     * the layout gave it.
     */
    public final void showCallMessage() {
        if (phoneNumber != null) {
            String regEx = "[^0-9]";
            Pattern p = Pattern.compile(regEx);
            SpanUtils.with(contentText)
                    .append(getContext().getResources().getString(R.string.call_exception_up))
                    .setForegroundColor(getContext().getResources().getColor(R.color.white))
                    .append(" ")
                    .append(p.matcher(phoneNumber).replaceAll("").trim())
                    .setForegroundColor(getContext().getResources().getColor(R.color.golden))
                    .append(" ")
                    .append(getContext().getResources().getString(R.string.call_exception_bottom))
                    .setForegroundColor(getContext().getResources().getColor(R.color.white))
                    .create();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.CENTER);
            setCancelable(true);
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        View view = View.inflate(getContext(), R.layout.dialog_call_exception, null);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The dialog is full width but only as tall as its content, and the gravity set above
        // keeps it vertically centered.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A dim amount of zero leaves the content behind the dialog undimmed.
        lp.dimAmount = 0.0f; // dim
        getWindow().setAttributes(lp);
        setContentView(view);
        Log.i("lmzyyds", "callsuccess");
        coinText = view.findViewById(R.id.get_coin);
        contentText = view.findViewById(R.id.content);
        coinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        showCallMessage();
    }
}
