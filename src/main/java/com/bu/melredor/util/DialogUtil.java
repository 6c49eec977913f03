/*
 * Builds the per-user action menu (follow, block, report, cancel) and the report-reason dialog.
 * While the menu is built, showBlockDialog fetches the server block list. Its onNext sets
 * ChatSession's userBlocked and copies the matching profile into the static currentUser. Its
 * onComplete then labels the block button and, if the server reported an expired login, restarts
 * at the splash screen. The block and follow buttons hand off to BlockClickListener and
 * FollowClickListener. The block action is chosen from userBlocked, which is refreshed only once
 * onNext runs. The static fields are shared by every dialog and by the block callbacks.
 */
package com.bu.melredor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.bu.melredor.activity.AnchorDetailActivity;
import com.bu.melredor.activity.ConversationActivity;
import com.bu.melredor.activity.SplashActivity;
import com.bu.melredor.api.ActionApi;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.melredor.bean.BaseBean;
import com.melredor.bean.BlockListRequest;
import com.melredor.bean.BroadcasterProfile;
import com.melredor.bean.ComplaintRequest;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import dialog.LoadingDialog;
import io.reactivex.disposables.Disposable;
import rx.functions.Action1;
import rx.functions.Func1;
import io.reactivex.schedulers.Schedulers;
import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;
import observer.ApiObserver;
import rx.Observable;
import app.session.ChatSession;
import app.util.ActivityTracker;
import app.util.AppContextHolder;
import app.util.SpUtils;
import app.util.ToastUtils2;

public class DialogUtil {
    /**
     * Cleared when each block-list fetch subscribes and set in onNext on the one response code
     * checked there. onComplete reads it to decide whether to leave for the splash screen.
     */
    public static boolean loginExpired;
    /**
     * One shared profile for the whole app, overwritten only when a fetch finds the user in the
     * block list. If there is no match, it keeps the profile from an earlier dialog.
     * BlockSubscriber and UnblockCallback add and remove exactly this object in the cached
     * BLOCKLIST.
     */
    public static BroadcasterProfile currentUser = new BroadcasterProfile();

    public static BroadcasterProfile getCurrentUser() {
        return currentUser;
    }

    /**
     * Delegates straight to sendReport.
     */
    public static void reportUser(Context context, String userId, LoadingDialog dialog, String content) {
        sendReport(context, userId, dialog, content);
    }

    /**
     * context must be a LifecycleOwner because of the cast in the fetch below. following picks
     * both the follow label and the action FollowAction takes. The dialog is returned unshown, so
     * the caller must show it.
     */
    public static Dialog showBlockDialog(final Context context, final String userId, final Boolean following) {
        // loadingHelper is the spinner shown during the fetch; dialog is the menu itself.
        final app.dialog.LoadingDialog loadingHelper = app.dialog.LoadingDialog.create(context);
        final LoadingDialog dialog = new LoadingDialog(context);
        // requestFeature must come before setContentView, which Android enforces by throwing once
        // content has been added.
        if (dialog.getWindow() != null) dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View view = View.inflate(context, R.layout.dialog_block_first, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        final TextView follow = view.findViewById(R.id.dialog_block_first_Follow);
        final TextView block = view.findViewById(R.id.dialog_block_first_Block);
        TextView report = view.findViewById(R.id.dialog_block_first_Report);
        TextView cancel = view.findViewById(R.id.dialog_block_first_Cancel);

        //获取是否拉黑的状态
        BlockListRequest blockListRequest = new BlockListRequest();
        // The fetch starts as soon as the dialog is built, not when it is shown. AutoDispose ends
        // the subscription with the context's lifecycle, so none of these callbacks run on a
        // torn-down screen.
        ApiClient.getInstance()
                .createService(ApiService.class)
                .observeBlockList(ApiClient.toJsonBody(blockListRequest))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))
                .subscribe(new ApiObserver<BaseBean<List<BroadcasterProfile>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The reset makes sure an expiry from an earlier fetch does not trigger
                        // the splash redirect for this one.
                        loginExpired = false;
                        if (!ActivityTracker.isDestroyed(AppContextHolder.getActivity(context)))
                            loadingHelper.show();
                    }

                    @Override
                    public void onNext(BaseBean<List<BroadcasterProfile>> bean) {
                        if (!ActivityTracker.isDestroyed(AppContextHolder.getActivity(context)))
                            loadingHelper.dismiss();
                        // The flag is reset before parsing, so a response that is not ok leaves
                        // the user treated as not blocked.
                        ChatSession.getInstance().userBlocked = false;
                        if (bean.isOk()) {
                            // On an empty list userBlocked stays false.
                            if (bean.getData().size() > 0) {
                                for (int i = 0; i < bean.getData().size(); i++) {
                                    //判断当前userId是否在返回的黑名单中
                                    Log.e("编辑的内容为1", userId);
                                    Log.e("编辑的内容为2", bean.getData().get(i).getBroadcasterId());
                                    // Every entry before the match sets userBlocked to false. The
                                    // loop stops at the first match, so the match alone decides
                                    // the final value.
                                    if (userId.equals(bean.getData().get(i).getBroadcasterId())) {
                                        //获得黑名单列表中是否包含当前用户
                                        ChatSession.getInstance().userBlocked = userId.equals(bean.getData().get(i).getBroadcasterId());

                                        // The match is stored so the block and unblock callbacks
                                        // can cache or remove this profile.
                                        currentUser.setRegisterCountry(bean.getData().get(i).getRegisterCountry());
                                        currentUser.setBroadcasterId(bean.getData().get(i).getBroadcasterId());
                                        currentUser.setAge(bean.getData().get(i).getAge());
                                        currentUser.setGender(bean.getData().get(i).getGender());
                                        currentUser.setAvatar(bean.getData().get(i).getAvatar());
                                        currentUser.setNickName(bean.getData().get(i).getNickName());
                                        break;
                                    } else
                                        ChatSession.getInstance().userBlocked = false;
                                }
                            }
                        } else if (bean.getCode() != null && bean.getCode() == 10010003) {
                            // Only flagged here; the redirect waits for onComplete.
                            DialogUtil.loginExpired = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If an error arrives without onNext, userBlocked is not reset, and the
                        // block label keeps its layout text.
                        if (!ActivityTracker.isDestroyed(AppContextHolder.getActivity(context)))
                            loadingHelper.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        if (!ActivityTracker.isDestroyed(AppContextHolder.getActivity(context)))
                            loadingHelper.dismiss();
                        // The label is set only here, after onNext has settled userBlocked.
                        block.setText(ChatSession.getInstance().userBlocked ? R.string.unblock : R.string.block);
                        // On expiry, the app opens the splash screen in a fresh task, marks
                        // has_login as false, and closes the detail and conversation screens while
                        // the context is still alive.
                        if (DialogUtil.loginExpired) {
                            final Intent intent = new Intent(context, SplashActivity.class);
                            // CLEAR_TASK with NEW_TASK empties the back stack, so back navigation
                            // cannot return to the logged-out screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ActivityUtils.startActivity(intent);
                            SpUtils.putBoolean("has_login", false);
                            if (ActivityUtils.isActivityAlive(context)) {
                                ActivityUtils.finishActivity(AnchorDetailActivity.class);
                                ActivityUtils.finishActivity(ConversationActivity.class);
                            }
                        }
                    }
                });

        // The follow label comes from the caller's flag, not from a server fetch.
        follow.setText(following ? R.string.unfollow : R.string.follow);

        // following is captured now, so FollowAction acts on the state the dialog was opened with.
        follow.setOnClickListener(new FollowClickListener(following, context, userId, dialog));

        // Block versus unblock is decided at tap time from userBlocked, not here.
        block.setOnClickListener(new BlockClickListener(context, userId, dialog));

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report dialog is shown first, and then this menu is closed.
                showReportDialog(context, userId).show();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Each reason button sends a report with a fixed content string; cancel only closes the
     * dialog. It is returned unshown, like the menu.
     */
    public static Dialog showReportDialog(final Context context, final String userId) {
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View view = View.inflate(context, R.layout.dialog_block_second, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        TextView porngraphic = view.findViewById(R.id.dialog_block_second_Porngraphic);
        TextView false_gender = view.findViewById(R.id.dialog_block_second_False_gender);
        TextView fraud = view.findViewById(R.id.dialog_block_second_Fraud);
        TextView political = view.findViewById(R.id.dialog_block_second_Political);
        TextView other = view.findViewById(R.id.dialog_block_second_other);
        TextView cancel = view.findViewById(R.id.dialog_block_second_Cancel);

        porngraphic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label passed here is sent as the complaint content; the other buttons differ
                // only in this string.
                reportUser(context, userId, dialog, "Porngraphic");
            }
        });

        false_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser(context, userId, dialog, "False Gender");
            }
        });

        fraud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser(context, userId, dialog, "Fraud");
            }
        });

        political.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser(context, userId, dialog, "Political sensitive");
            }
        });

        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser(context, userId, dialog, "Other");
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * The complaint request runs on an io thread, and the success toast is shown from inside that
     * map. The stream result is ignored.
     */
    public static void sendReport(final Context context, final String userId, LoadingDialog loadingDialog, final String content) {
        Observable.just(1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        // Long.valueOf throws inside the map if userId is not numeric.
                        Boolean result = ActionApi.handleAction(context, new ComplaintRequest(Long.valueOf(userId), "Report", content));
                        if (result) {
                            ToastUtils2.showToast(context.getResources().getString(R.string.Report_Successfully));
                        }
                        return result;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {

                    }
                });
        // The dialog is dismissed as soon as the stream is started, before the report finishes.
        loadingDialog.dismiss();
    }


    @Keep
    public static class FollowEventObject {
        /**
         * The follow state after a successful change, true for followed and false for unfollowed.
         */
        public Boolean followed;

        public FollowEventObject(Boolean followed) {
            this.followed = followed;
        }
    }
}
