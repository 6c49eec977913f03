/*
 * Sends one complaint through ApiService.postComplaint with a blocking execute(), so callers must
 * be off the UI thread. The envelope's code alone decides the outcome, and data is never read. The
 * session-expired branch sends the user back to SplashActivity in a fresh task, clears has_login
 * and still returns false.
 */
package com.bu.melredor.api;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.bu.melredor.activity.AnchorDetailActivity;
import com.bu.melredor.activity.ConversationActivity;
import com.bu.melredor.activity.SplashActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.ComplaintRequest;

import retrofit2.Response;
import app.util.SpUtils;

/**
 * Blocking complaint about a user: category "Block" blocks them, "Report" reports them.
 */
public class ActionApi {
    /**
     * True only on code 0; a session-expired code also restarts at the splash screen.
     */
    public static Boolean handleAction(Context context, ComplaintRequest complaintRequest) {
        try {
            Response<BaseBean<Boolean>> response = ApiClient.getInstance()
                    .createService(ApiService.class)
                    .postComplaint(complaintRequest)
                    .execute();
            // Retrofit gives a null body for non-2xx replies, so those fall through to false.
            BaseBean<Boolean> baseBean = response.body();
            // getCode is checked for null before the == 0 compare, since comparing a null Integer
            // would throw on unboxing.
            if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 0) {
                return true;
            } else if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 10010003) {
                Intent intentLogin = new Intent(context, SplashActivity.class);
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtils.startActivity(intentLogin);
                SpUtils.putBoolean("has_login", false);
                // The two screens are finished by class only while the given context is still
                // alive.
                if (ActivityUtils.isActivityAlive(context)) {
                    ActivityUtils.finishActivity(AnchorDetailActivity.class);
                    ActivityUtils.finishActivity(ConversationActivity.class);
                }
            }
        } catch (Exception e) {
            // Network, HTTP and parse errors are logged and reported as false, the same as a
            // rejected complaint.
            e.printStackTrace();
        }
        return false;
    }
}
