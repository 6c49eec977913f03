/*
 * Shows a centered, untitled dialog from the dialog_match_no_answer layout on a transparent window
 * background. The back key and outside taps cannot close it, so a click on the confirm view, which
 * dismisses it, is the built-in way to close it.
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
import android.widget.TextView;

import com.ao.aoboo.R;

public class MatchNoAnswerDialog extends Dialog {


    public TextView confirmButton;




    public MatchNoAnswerDialog(Context context) {

        super(context);

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);




        Window dialogWindow = getWindow();

        if (dialogWindow != null) {

            // Window features must be requested before setContentView below, because Android
            // throws if a feature is requested after content is set.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

            dialogWindow.setGravity(Gravity.CENTER);

            dialogWindow.setBackgroundDrawableResource(R.color.transparent);

            WindowManager.LayoutParams params = dialogWindow.getAttributes();

            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        }




        // Keeps the back key and outside taps from dismissing the dialog.
        setCancelable(false);




        View view = View.inflate(getContext(), R.layout.dialog_match_no_answer, null);

        setContentView(view);




        // The field stays null until onCreate runs, which happens on the first show().
        confirmButton = view.findViewById(R.id.confirm);

        confirmButton.setOnClickListener(this::onConfirmClick);




    }




    private void onConfirmClick(View v) {

        dismiss();

    }

}
