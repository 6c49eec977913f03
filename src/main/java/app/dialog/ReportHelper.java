/*
 * Drives the block and report flow for one user id. createBlockDialog builds a menu whose Block
 * button reads block or unblock after a block-list request, and whose Report button opens the
 * reason list from createReportDialog. A block tap goes through onBlockClick to blockOrUnblockUser
 * on an RxJava io thread, which picks the direction from ChatSession.userBlocked and keeps a JSON
 * list of blocked profiles in the BLOCKLIST preference. A reason tap maps the localized label to a
 * fixed English reason and sends it through sendReport. Both block-list requests cast the context
 * to LifecycleOwner, so callers must pass one.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session.ChatSession;
import app.util.SpUtils;
import app.util.ToastUtils2;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.bu.melredor.activity.AnchorVideoActivity;
import com.bu.melredor.activity.SplashActivity;
import com.bu.melredor.adapter.ReportDialogAdapter;
import com.bu.melredor.api.ActionApi;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.bu.melredor.api.ChatAuthChecker;
import com.melredor.bean.BaseBean;
import com.melredor.bean.BlockListRequest;
import com.melredor.bean.BlockUserRequest;
import com.melredor.bean.BroadcasterProfile;
import com.melredor.bean.ComplaintRequest;
import com.melredor.bean.ReportReason;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import dialog.LoadingDialog;
import io.reactivex.disposables.Disposable;
import observer.ApiObserver;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Static helpers for the block/report menu; the state shared between its dialogs lives in static
 * fields and in ChatSession.userBlocked.
 */
public class ReportHelper {

    /**
     * Overwritten field by field from the block-list entry that matches the current user id. The
     * unblock branch removes entries equal to it from BLOCKLIST, so it must hold the profile of
     * the user being acted on.
     */
    public static BroadcasterProfile broadcasterProfile = new BroadcasterProfile(); // 举报或屏蔽的主播

    public static Boolean flag = false;

    /**
     * Cleared in onSubscribe of the block-list request, set in onNext and read in onComplete.
     */
    public static boolean accountBanned = false; // 如果用户的账户被封，那么立即回到启动页。



    /**
     * Runs the report request inside map on an io thread. The result subscriber does nothing, and
     * the empty error handler absorbs any failure, including a NumberFormatException from a
     * non-numeric userId, which Rx routes there.
     */
    public static void sendReport(Context context, String userId, LoadingDialog dialog, String reason) {

        Observable.just(1)

                .subscribeOn(Schedulers.io())

                .map(value -> {         //从这里开始转换

                    Boolean reportFlag = ActionApi.handleAction(context, new ComplaintRequest(Long.parseLong(userId), "Report", reason));

                    if (reportFlag) {

                        ToastUtils2.showToast(context.getResources().getString(R.string.Report_Successfully));

                    }

                    return reportFlag;

                })

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean reportResult) {

                    }

                }, throwable -> {
                });

        // Runs right after subscribing, so the reason dialog closes before the request has
        // finished, whatever its outcome.
        dialog.dismiss();
    }



    /**
     * Forwards unchanged to sendReport.
     */
    public static void submitReport(Context context, String userId, LoadingDialog dialog, String reportContent) {
        sendReport(context, userId, dialog, reportContent);
    }


    /**
     * Returns the menu dialog unshown but starts the block-list request at once. The separate
     * app.dialog.LoadingDialog spinner is shown in onSubscribe and dismissed in each of onNext,
     * onError and onComplete.
     */
    public static Dialog createBlockDialog(Context context, String userId) {

        app.dialog.LoadingDialog loadingHelper = app.dialog.LoadingDialog.create(context);    //加载dialog

        LoadingDialog dialog = new LoadingDialog(context);

        if (dialog.getWindow() != null) {
            // Must come before setContentView below, or Android throws.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        View view = View.inflate(context, R.layout.layout_dialog_report_first, null);

        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(true);

        TextView tvBlock = view.findViewById(R.id.dialog_block_first_Block);

        TextView tvReport = view.findViewById(R.id.dialog_block_first_Report);

        TextView tvCancel = view.findViewById(R.id.dialog_block_first_Cancel);


        // The cast throws ClassCastException unless context is a LifecycleOwner; AutoDispose then
        // ends the subscription with that owner's lifecycle.
        ApiClient.getInstance()

                .createService(ApiService.class)

                .observeBlockList(ApiClient.toJsonBody(new BlockListRequest()))

                .subscribeOn(io.reactivex.schedulers.Schedulers.io())

                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))

                .subscribe(new ApiObserver<BaseBean<List<BroadcasterProfile>>>() {

                    @Override
                    public void onNext(BaseBean<List<BroadcasterProfile>> listBaseBean) {

                        loadingHelper.dismiss();
                        // Reset first, so a value left from an earlier user cannot survive a list
                        // that lacks this id or a failed response.
                        ChatSession.getInstance().userBlocked = false;
                        if (listBaseBean.isOk()) {
                            // Stops at the first entry whose broadcasterId equals userId. For id
                            // "42" in a list with ids 7, 42 and 9, the flag ends true and
                            // broadcasterProfile takes the fields of the second entry.
                            if (listBaseBean.getData().size() > 0) {
                                for (int i = 0; i < listBaseBean.getData().size(); i++) {
                                    // Each entry before the match sets userBlocked to false; the
                                    // match alone decides the final value.
                                    if (userId.equals(listBaseBean.getData().get(i).getBroadcasterId())) {
                                        ChatSession.getInstance().userBlocked

                                                = userId.equals(listBaseBean.getData().get(i).getBroadcasterId());
                                        broadcasterProfile.setRegisterCountry(listBaseBean.getData().get(i).getRegisterCountry());
                                        broadcasterProfile.setBroadcasterId(listBaseBean.getData().get(i).getBroadcasterId());
                                        broadcasterProfile.setAge(listBaseBean.getData().get(i).getAge());
                                        broadcasterProfile.setGender(listBaseBean.getData().get(i).getGender());
                                        broadcasterProfile.setAvatar(listBaseBean.getData().get(i).getAvatar());
                                        broadcasterProfile.setNickName(listBaseBean.getData().get(i).getNickName());
                                        break;
                                    } else
                                        ChatSession.getInstance().userBlocked = false;
                                }
                            }

                        } else {
                            // Only a failed response with exactly this code sets accountBanned;
                            // other failures leave it false, and the label falls back to block.
                            if (listBaseBean.getCode() != null && listBaseBean.getCode() == 10010003) {
                                accountBanned = true;
                            }
                        }

                    }


                    @Override
                    public void onError(Throwable e) {

                        loadingHelper.dismiss();

                    }

                    @Override
                    public void onComplete() {
                        loadingHelper.dismiss();
                        // onComplete runs after onNext, so the label shows the value onNext
                        // settled. After onError this is never reached, and the layout's own text
                        // stays.
                        if (ChatSession.getInstance().userBlocked) {
                            tvBlock.setText(R.string.unblock);
                        } else {
                            tvBlock.setText(R.string.block);
                        }
                        if (accountBanned) {
                            // NEW_TASK together with CLEAR_TASK drops the whole back stack so the
                            // splash screen starts alone; AnchorVideoActivity is then finished
                            // explicitly if context is still alive.
                            Intent intent = new Intent(context, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ActivityUtils.startActivity(intent);
                            if (ActivityUtils.isActivityAlive(context)) {
                                ActivityUtils.finishActivity(AnchorVideoActivity.class);
                            }
                        }
                    }


                    @Override
                    public void onSubscribe(Disposable disposable) {
                        accountBanned = false;
                        loadingHelper.show();
                    }

                });


        // Each handler receives the menu dialog so it can dismiss it.
        tvBlock.setOnClickListener(view1 -> onBlockClick(context, userId, dialog, view1));

        tvReport.setOnClickListener(view1 -> onReportClick(context, userId, dialog, view1));

        tvCancel.setOnClickListener(view1 -> onFirstCancelClick(dialog, view1));

        return dialog;
    }




    /**
     * Builds the reason-list dialog. Rows start unselected, and a tap sends the report and closes
     * this dialog through sendReport.
     */
    public static Dialog createReportDialog(Context context, String userId) {

        String porngraphic = context.getResources().getString(R.string.porngraphic);

        String False_Gender = context.getResources().getString(R.string.false_gender);

        String Fraud = context.getResources().getString(R.string.fraud);

        String PoliticalSensitive = context.getResources().getString(R.string.political_sensitive);

        String Other = context.getResources().getString(R.string.other);


        LoadingDialog dialog = new LoadingDialog(context);

        if (dialog.getWindow() != null) {

            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        }

        View view = View.inflate(context, R.layout.layout_dialog_report_second, null);

        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(true);

        TextView cancelReport = view.findViewById(R.id.dialog_block_second_Cancel);

        cancelReport.setOnClickListener(view12 -> onSecondCancelClick(dialog, view12));

        RecyclerView rvReport = view.findViewById(R.id.rvReport);

        ReportDialogAdapter reportDialogAdapter = new ReportDialogAdapter();

        rvReport.setLayoutManager(new LinearLayoutManager(context));

        rvReport.setAdapter(reportDialogAdapter);

        List<ReportReason> reportReasons = new ArrayList<>();


        reportReasons.add(new ReportReason(porngraphic, false));

        reportReasons.add(new ReportReason(False_Gender, false));

        reportReasons.add(new ReportReason(Fraud, false));

        reportReasons.add(new ReportReason(PoliticalSensitive, false));

        reportReasons.add(new ReportReason(Other, false));

        // The order of this list is the order shown on screen.
        reportDialogAdapter.setNewInstance(reportReasons);

        reportDialogAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Labels are compared with the localized strings and then mapped to fixed English
                // reasons, so the server gets the same value in any language. For example, the row
                // whose name equals R.string.fraud sends "Fraud". If two labels translate to the
                // same text, the first matching branch wins.
                ReportReason reportReason = (ReportReason) adapter.getItem(position);
                reportReason.setSelected(true);
                reportDialogAdapter.notifyDataSetChanged();
                if (reportReason.getName().equals(porngraphic)) {
                    submitReport(context, userId, dialog, "Porngraphic");
                } else if (reportReason.getName().equals(False_Gender)) {
                    submitReport(context, userId, dialog, "False Gender");
                } else if (reportReason.getName().equals(Fraud)) {
                    submitReport(context, userId, dialog, "Fraud");
                } else if (reportReason.getName().equals(PoliticalSensitive)) {
                    submitReport(context, userId, dialog, "Political sensitive");
                } else if (reportReason.getName().equals(Other)) {
                    submitReport(context, userId, dialog, "Other");
                }

            }

        });

        return dialog;
    }


    //block者的逻辑

    public static Boolean blockOrUnblockUser(Context context, String userId, Integer value) {

        // Makes blocking network calls, so it must run off the main thread, as onBlockClick does.
        // It returns whether the chosen request succeeded and flips userBlocked only on success. A
        // non-numeric userId throws NumberFormatException.
        Boolean blockFlag;

        // userBlocked decides the direction: true means the user is currently blocked and the click
        // unblocks.
        if (ChatSession.getInstance().userBlocked) {  //当这个主播被block时

            // Unblock goes through ChatAuthChecker.checkChatAuth with a BlockUserRequest that
            // carries the parsed id.
            blockFlag = ChatAuthChecker.checkChatAuth(context, new BlockUserRequest(Long.parseLong(userId))); // 进行Unblock

            if (blockFlag) {

                ToastUtils2.showToast(context.getResources().getString(R.string.UnBlock_Successfully));

                ChatSession.getInstance().userBlocked = false;

                SpUtils.get("BLOCKLIST", "");

                Gson gson = new Gson();

                // Gson yields null for a missing or empty preference, hence the fallback to an
                // empty list below.
                List<BroadcasterProfile> list1 = gson.fromJson(SpUtils.get("BLOCKLIST", ""), new TypeToken<List<BroadcasterProfile>>() {
                }.getType());

                if (list1 == null) {
                    list1 = new ArrayList<>();
                }

                for (int i = 0; i < list1.size(); i++) {
                    // Matching relies on BroadcasterProfile.equals against the profile stored by
                    // the latest block-list lookup.
                    if (list1.get(i).equals(broadcasterProfile)) {
                        list1.remove(i);
                    }
                }

                // The whole list is rewritten as JSON under the same key.
                SpUtils.put("BLOCKLIST", gson.toJson(list1));


            }

        } else {   //当该主播未被block，点击后进行block操作  进行Block

            // Block goes through ActionApi.handleAction with a ComplaintRequest tagged "Block".
            blockFlag

                    = ActionApi.handleAction(context, new ComplaintRequest(Long.parseLong(userId), "Block"));

            if (blockFlag) {

                ToastUtils2.showToast(context.getResources().getString(R.string.Block_Successfully));

                ChatSession.getInstance().userBlocked = true;

            }

        }

        return blockFlag;

    }


    /**
     * Runs blockOrUnblockUser on an io thread, then on the main thread reads
     * ChatSession.userBlocked rather than the returned value. When the flag is true, after either
     * a successful block or a failed unblock, it fetches the block list again to refresh
     * broadcasterProfile and the BLOCKLIST preference.
     */
    public static void onBlockClick(Context context, String userId, LoadingDialog dialog, View view1) {

        Observable.just(1).subscribeOn(Schedulers.io()).map(value -> blockOrUnblockUser(context, userId, value)).observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Action1<Boolean>() {

                    @Override
                    public void call(Boolean booleans) {
                        if (ChatSession.getInstance().userBlocked) {
                            ApiClient.getInstance()
                                    .createService(ApiService.class)

                                    .observeBlockList(ApiClient.toJsonBody(new BlockListRequest()))

                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())

                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) context)))

                                    .subscribe(new ApiObserver<BaseBean<List<BroadcasterProfile>>>() {
                                        @Override
                                        public void onNext(BaseBean<List<BroadcasterProfile>> listBaseBean) {
                                            if (listBaseBean.isOk()) {
                                                if (listBaseBean.getData().size() > 0) {
                                                    for (int i = 0; i < listBaseBean.getData().size(); i++) {
                                                        // Only the entry for this user is copied and stored;
                                                        // the other entries in the server list are ignored.
                                                        if (userId.equals(listBaseBean.getData().get(i).getBroadcasterId())) {

                                                            ChatSession.getInstance().userBlocked
                                                                    = userId.equals(listBaseBean.getData().get(i).getBroadcasterId());
                                                            broadcasterProfile.setRegisterCountry(listBaseBean.getData().get(i).getRegisterCountry());
                                                            broadcasterProfile.setBroadcasterId(listBaseBean.getData().get(i).getBroadcasterId());
                                                            broadcasterProfile.setGender(listBaseBean.getData().get(i).getGender());
                                                            broadcasterProfile.setAvatar(listBaseBean.getData().get(i).getAvatar());
                                                            broadcasterProfile.setAge(listBaseBean.getData().get(i).getAge());
                                                            broadcasterProfile.setNickName(listBaseBean.getData().get(i).getNickName());

                                                            SpUtils.get("BLOCKLIST", "");

                                                            Gson gson = new Gson();

                                                            List<BroadcasterProfile> list1 = gson.fromJson(SpUtils.get("BLOCKLIST", ""), new TypeToken<List<BroadcasterProfile>>() {
                                                            }.getType());

                                                            if (list1 == null) {
                                                                list1 = new ArrayList<>();
                                                            }

                                                            // Returns from onNext, so a profile already stored
                                                            // (by equals) is not added a second time.
                                                            if (list1.contains(broadcasterProfile)) {
                                                                return;
                                                            }

                                                            // Index 0 puts the latest block at the front of the
                                                            // stored list.
                                                            list1.add(0, broadcasterProfile);

                                                            SpUtils.put("BLOCKLIST", gson.toJson(list1));

                                                        }
                                                    }
                                                }


                                            }

                                        }
                                    });


                        }

                    }

                }, throwable -> {
                });

        // Runs before the request completes, so the menu closes straight after the tap.
        dialog.dismiss();

    }

    /**
     * Shows the reason dialog first, then closes the menu.
     */
    public static void onReportClick(Context context, String userId, LoadingDialog dialog, View view1) {
        Dialog dialogT = createReportDialog(context, userId);
        dialogT.show();
        dialog.dismiss();
    }

    /**
     * Only closes the reason dialog, without sending anything.
     */
    public static void onSecondCancelClick(LoadingDialog dialog, View view1) {
        dialog.dismiss();
    }


    /**
     * Only closes the menu; the block-list request it started keeps running.
     */
    public static void onFirstCancelClick(LoadingDialog dialog, View view1) {
        dialog.dismiss();
    }

}
