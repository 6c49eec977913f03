/*
 * Builds a separate non-cancelable Dialog from the rating layout, centred and full width, and
 * connects its three buttons to this class as the click handler. Negative and cancel only close
 * the dialog. Praise closes it and calls the listener, but only when a listener has been set;
 * otherwise the tap does nothing. setPraiseListener returns the inner Dialog, which is the object
 * the caller shows.
 */
package com.bu.melredor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ao.aoboo.R;

import app.dialog.ValueDialog;

public class StoreRatingDialog extends ValueDialog implements View.OnClickListener {
    public TextView praiseView, cancelView, negativeView;
    public Dialog dialog;
    public interface PraiseListener {
        void onPraise();
    }

    public PraiseListener praiseListener;

    public StoreRatingDialog(Context context) {
        super(context);
        // The visible dialog is this inner Dialog, not the ValueDialog this class extends.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_store_rating);
        // Back presses cannot close it, so it can only be closed from one of its buttons.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        bindButtons();
    }

    public static StoreRatingDialog create(Context context) {
        return new StoreRatingDialog(context);
    }


    /**
     * Must run after setContentView in the constructor, because the views are looked up in the
     * inner dialog's layout.
     */
    public final void bindButtons() {
        praiseView = dialog.findViewById(R.id.tvPraise);
        praiseView.setOnClickListener(this);
        negativeView = dialog.findViewById(R.id.tvNegative);
        negativeView.setOnClickListener(this);
        cancelView = dialog.findViewById(R.id.tvCancel);
        cancelView.setOnClickListener(this);
    }


    /**
     * Returns the inner Dialog and not this object, so a chained call can go on to show it.
     */
    public Dialog setPraiseListener(PraiseListener praiseListener) {
        this.praiseListener = praiseListener;
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNegative:
            case R.id.tvCancel: {
                dialog.dismiss();
                break;
            }
            case R.id.tvPraise: {
                // Without a listener the dialog stays open, which leaves negative or cancel as the
                // only way to close it.
                if (praiseListener != null) {
                    dialog.dismiss();
                    praiseListener.onPraise();
                }
                break;
            }
        }
    }
}
