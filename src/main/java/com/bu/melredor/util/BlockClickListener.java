/*
 * Handles a tap on the dialog's block button by running BlockAction on an io thread through a
 * one-item RxJava 1 stream, then closing the menu dialog. The success and error actions are empty,
 * so the outcome shows only through the toasts and state changes made by the callbacks.
 */
package com.bu.melredor.util;

import android.content.Context;
import android.view.View;

import dialog.LoadingDialog;
import rx.functions.Action1;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Block-button handler. BlockAction decides between block and unblock from ChatSession's
 * userBlocked flag.
 */
public class BlockClickListener implements View.OnClickListener {
    public final Context context;
    public final String userId;
    public final LoadingDialog dialog;

    public BlockClickListener(Context context, String userId, LoadingDialog dialog) {
        this.context = context;
        this.userId = userId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The emitted 1 only triggers the stream; BlockAction ignores it and does the blocking
        // work on the io scheduler.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(new BlockAction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {

                    }
                }, new Action1<Throwable>() {
                    // Exceptions from BlockAction, such as an id that fails to parse, end here and
                    // are dropped.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        // This runs right after subscribe returns, so the dialog closes before the server call
        // finishes.
        dialog.dismiss();
    }
}
