/*
 * Builds a report dialog that lists five localized reasons and files a complaint against another
 * user when one is tapped. createReportDialog fills a RecyclerView with ReportReason rows. A tap
 * marks only that row as selected, maps its localized label to a fixed English reason, and passes
 * it through reportWithReason to submitReport. submitReport sends the complaint on an IO thread,
 * shows a success toast when the API returns true, and closes the dialog without waiting for the
 * result.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;
import com.bu.melredor.adapter.ReportDialogAdapter;
import com.bu.melredor.api.ActionApi;
import com.melredor.bean.ComplaintRequest;
import com.melredor.bean.ReportReason;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils2;

import dialog.LoadingDialog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;
import rx.functions.Func1;

import rx.schedulers.Schedulers;

public class ReportDialogUtils {

    /**
     * Forwards its arguments unchanged to submitReport; the item click handler reaches the request
     * through it.
     */
    public static void reportWithReason(Context context, String otherUserId, LoadingDialog reportDialog, String reportMessage) {
        // 提交举报的逻辑
        submitReport(context, otherUserId, reportDialog, reportMessage);
    }

    public static Dialog createReportDialog(Context context, String otherUserId) {
        // Each label is read once and used twice, to build the rows and to recognize the tapped
        // row, so both uses must rely on these same strings.
        String porngraphic = context.getResources().getString(R.string.porngraphic);
        String falserGender = context.getResources().getString(R.string.false_gender);
        String fraud = context.getResources().getString(R.string.fraud);
        String politicalSensitive = context.getResources().getString(R.string.political_sensitive);
        String other = context.getResources().getString(R.string.other);
        LoadingDialog dialog = new LoadingDialog(context);
        View view;
        if (dialog.getWindow() != null) {
            // A window feature must be requested before setContentView adds content, which is why
            // this comes before the inflate and set below.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        view = View.inflate(context, R.layout.layout_dialog_report_second, null);
        dialog.setContentView(view);
        // Touching outside closes the dialog without reporting, as does the cancel text view.
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) view.findViewById(R.id.dialog_block_second_Cancel)).setOnClickListener(v -> dismissDialog(dialog, v));

        RecyclerView rvReport = view.findViewById(R.id.rvReport);
        ReportDialogAdapter reportDialogAdapter = new ReportDialogAdapter();
        rvReport.setLayoutManager(new LinearLayoutManager(context));
        rvReport.setAdapter(reportDialogAdapter);
        List<ReportReason> reportList = new ArrayList<>();
        reportList.add(new ReportReason(porngraphic, false));
        reportList.add(new ReportReason(falserGender, false));
        reportList.add(new ReportReason(fraud, false));
        reportList.add(new ReportReason(politicalSensitive, false));
        reportList.add(new ReportReason(other, false));
        // Every row starts unselected, and the list order fixes the order on screen.
        reportDialogAdapter.setNewInstance(reportList);
        reportDialogAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // Clearing every row before marking the tapped one leaves exactly one selected,
                // and notifyDataSetChanged redraws all rows so the old mark disappears.
                for (int i = 0; i < baseQuickAdapter.getData().size(); i++) {
                    ((ReportReason) baseQuickAdapter.getData().get(i)).setSelected(false);
                }
                ReportReason report = (ReportReason) baseQuickAdapter.getItem(position);
                report.setSelected(true);
                reportDialogAdapter.notifyDataSetChanged();
                // Because the match is on the localized label, the complaint text is English
                // whatever the locale; tapping the fraud row, for example, sends "Fraud". A label
                // that matches none of the five sends nothing.
                if (report.getName().equals(porngraphic)) {
                    ReportDialogUtils.reportWithReason(context, otherUserId, dialog, "Porngraphic");
                } else if (report.getName().equals(falserGender)) {
                    ReportDialogUtils.reportWithReason(context, otherUserId, dialog, "False Gender");
                } else if (report.getName().equals(fraud)) {
                    ReportDialogUtils.reportWithReason(context, otherUserId, dialog, "Fraud");
                } else if (report.getName().equals(politicalSensitive)) {
                    ReportDialogUtils.reportWithReason(context, otherUserId, dialog, "Political sensitive");
                } else if (report.getName().equals(other)) {
                    ReportDialogUtils.reportWithReason(context, otherUserId, dialog, "Other");
                } else {
                    return;
                }
            }
        });
        return dialog;
    }


    public static void submitReport(final Context context, final String otherUserId, final LoadingDialog reportDialog, final String reportMessage) {
        // just(1) only starts the chain; subscribeOn moves the map step, and so the network call,
        // onto the IO scheduler.
        Observable.just(1).subscribeOn(Schedulers.io()).map(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer integer) {
                // otherUserId must be a decimal long; the complaint type is always "Report", with
                // the chosen reason as its message.
                Boolean apply = ActionApi.handleAction(context, new ComplaintRequest(Long.parseLong(otherUserId), "Report", reportMessage));
                if (apply) {
                    ToastUtils2.showToast(context.getResources().getString(R.string.Report_Successfully));
                }
                return apply;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            // The result is delivered on the main thread but not used; the only feedback is the
            // toast in the map step.
            @Override
            public void call(Boolean aBoolean) {
            }
        });
        // Runs right after subscribing, so the dialog closes before the request finishes, whether
        // it succeeds or not.
        reportDialog.dismiss();
    }

    public static void dismissDialog(LoadingDialog reportDialog, View v) {
        reportDialog.dismiss();
    }
}
