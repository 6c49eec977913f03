/*
 * Builds analytics payloads for two event streams. Call events become CallLog entries wrapped in
 * one "livecall" CallLog. Purchase events become LogBean entries wrapped in one "purchase_detail"
 * LogBean, which also carries device, app and session details. Callers create entries with the two
 * factory methods, collect them in a list, then pass the list to the matching build method. The
 * purchase builder reads the shared ChatSession profile and the application instance at the moment
 * it builds.
 */
package app.util;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.bu.melredor.MyApplication;
import com.melredor.bean.CallLog;
import com.melredor.bean.LogBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.session.ChatSession;

/**
 * 事件统计辅助：创建事件数据并构造上报包体
 */
public class EventReporter {

    /**
     * 构造事件实体
     */
    public static CallLog.DataBean createReportData(String channelName, String action, String ext, String ext2, Long timestamp) {
        // Copies each argument straight onto a new entry. Null arguments are stored as null,
        // including a null timestamp.
        CallLog.DataBean item = new CallLog.DataBean();
        item.setChannelName(channelName);
        item.setAction(action);
        item.setExt(ext);
        item.setExt2(ext2);
        item.setTm(timestamp);
        return item;
    }

    /**
     * 创建统计报告内容
     */
    public static LogBean.DataBean createPurchaseData(String action,
                                                 String productId,
                                                 String orderId,
                                                 long durationMs,
                                                 long id,
                                                 String message,
                                                 int code) {
        // The productId argument goes into the entry's code field, and the numeric code goes into
        // resultCode.
        LogBean.DataBean purchase = new LogBean.DataBean();
        purchase.setEvent(action);
        purchase.setCode(productId);
        purchase.setOrderId(orderId);
        purchase.setResult(message);
        purchase.setResultCode(code);
        return purchase;
    }

    /**
     * 构建上报请求包体
     *
     * @param dataBeans 打点实体的列表
     * @return 构建好的日志对象列表，不会为 null
     */
    public static List<CallLog> buildReportList(List<CallLog.DataBean> dataBeans) {
        // All entries are wrapped in a single CallLog, so the returned list always has exactly one
        // element.
        List<CallLog> logs = new ArrayList<>();
        CallLog log = new CallLog();
        // The three type strings are fixed and the caller's list is attached as given, so an empty
        // list still yields one CallLog with no entries.
        log.setTypeName("event");
        log.setSubType("livecall");
        log.setBehavior("event");
        log.setData(dataBeans);
        logs.add(log);
        return logs;
    }


    /**
     * Changes the caller's entries: each one gets a new random uuid, replacing any value it
     * already had. A null list fails at size(), while an empty list still produces one LogBean
     * with empty data.
     */
    public static List<LogBean> buildPurchaseReport(List<LogBean.DataBean> dataBeans) {
        List<LogBean> logs = new ArrayList<>();
        for (int index = 0; index < dataBeans.size(); index++) {
            dataBeans.get(index).setUuid(UUID.randomUUID().toString());
        }
        LogBean log = new LogBean();
        log.setData(dataBeans);
        log.setLog_type("event");
        log.setSubtype("purchase_detail");
        log.setBehavior("event");
        log.setUtm_source("");
        log.setAndroid_id(DeviceUtils.getAndroidID());

        // The user id is copied only when the profile exists and its country is non-null.
        // Otherwise user_id is left unset.
        if (ChatSession.getInstance().userProfile != null
                && ChatSession.getInstance().userProfile.getCountry() != null) {
            log.setUser_id(ChatSession.getInstance().userProfile.getUserId());
        }

        log.setPkg(MyApplication.getInstance().getPackageName());
        log.setVer(String.valueOf(AppUtils.getAppVersionName()));
        log.setPlatform("33");
        log.setModel(DeviceUtils.getModel());
        // lan_id is a fresh random UUID on every call, so two reports built from the same entries
        // never share it.
        log.setLan_id(UUID.randomUUID().toString());
        log.setSec_id(0);
        log.setSys_lan(String.valueOf(LanguageUtils.getSystemLanguage()));
        if (ChatSession.getInstance().userProfile != null
                && ChatSession.getInstance().userProfile.getCountry() != null) {
            log.setCountry(ChatSession.getInstance().userProfile.getCountry());
        }
        // 是否在后台
        log.setIs_in_bg(!AppUtils.isAppForeground());
        // When the profile has a non-null club value, it replaces the flag set just above from the
        // foreground check.
        if (ChatSession.getInstance().userProfile != null
                && ChatSession.getInstance().userProfile.getClub() != null) {
            log.setIs_in_bg(ChatSession.getInstance().userProfile.getClub());
        }

        log.setClient_type("common");
        log.setBizver("");
        // tm records when the payload was built, not when the events happened.
        log.setTm(System.currentTimeMillis());
        logs.add(log);
        return logs;
    }
}
