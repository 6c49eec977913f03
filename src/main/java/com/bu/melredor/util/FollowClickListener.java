/*
 * Handles a tap on the dialog's follow button by running FollowAction on an io thread through a
 * one-item RxJava 1 stream, then closing the menu dialog.
 */
package com.bu.melredor.util;

import android.content.Context;
import android.view.View;

import dialog.LoadingDialog;
import rx.functions.Action1;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowClickListener implements View.OnClickListener {
    /**
     * The follow state at dialog creation; FollowAction uses it to choose between follow and
     * unfollow.
     */
    public final Boolean following;
    public final Context context;
    public final String userId;
    public final LoadingDialog dialog;

    public FollowClickListener(Boolean following, Context context, String userId, LoadingDialog dialog) {
        this.following = following;
        this.context = context;
        this.userId = userId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The subscriber has no error action, so a failure in FollowAction is not handled here.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(new FollowAction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {

                    }
                });
        // The dialog closes right away, before the server call returns.
        dialog.dismiss();
    }
}
