/*
 * Builds display strings for recharge prices and fetches user profiles. The three price methods
 * start from a dollar string. They switch to a rupee amount only when the cached ChatSession
 * profile registered in "IN" and the channel code starts with "LP" or equals "GP". The two fetch
 * methods send the same blocking user-info request but differ in how they handle failure.
 */
package com.bu.melredor.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.ActivityUtils;
import com.bu.melredor.MyApplication;
import com.bu.melredor.activity.AnchorDetailActivity;
import com.bu.melredor.activity.AnchorVideoActivity;
import com.bu.melredor.activity.ConversationActivity;
import com.bu.melredor.activity.MainActivity;
import com.bu.melredor.activity.SettingActivity;
import com.bu.melredor.activity.SplashActivity;
import com.melredor.bean.BaseBean;
import com.melredor.bean.RechargeProduct;
import com.melredor.bean.UserInfo2;

import retrofit2.Call;
import retrofit2.Response;
import app.session.ChatSession;
import app.util.SpUtils;
import app.util.ToastUtils2;

public class PriceFormatter {
    /**
     * The dollar string is built first and kept unless the rupee rules match; an original price of
     * 9.99 gives "$9.99". Here "LP" and "GP" channels both use the same rupee value.
     */
    public static String formatOriginalPrice(RechargeProduct productInfo) {
        String str = String.format("$%s", productInfo.getOriginalPrice());
        if (ChatSession.getInstance().userProfile != null) {
            String registerCountry = ChatSession.getInstance().userProfile.getRegisterCountry();
            if (registerCountry != null && !TextUtils.isEmpty(registerCountry) && registerCountry.equals("IN")) {
                String channelCode = ChatSession.getInstance().channel;
                if (channelCode != null && !TextUtils.isEmpty(channelCode) && (channelCode.startsWith("LP") || channelCode.equals("GP"))) {
                    return String.format("₹%s", productInfo.getOriginalPriceRupee());
                }
            }
        }
        return str;
    }

    /**
     * Unlike formatOriginalPrice, the two channel kinds pick different rupee amounts. For an "IN"
     * user on channel "LP1" the result is "₹" plus getLocalPaymentPriceRupee(), on "GP" it is "₹"
     * plus getPriceRupee(), and on "XX" it stays "$" plus getPrice().
     */
    public static String formatPrice(RechargeProduct productInfo) {
        String str = String.format("$%s", productInfo.getPrice());
        if (ChatSession.getInstance().userProfile != null) {
            String registerCountry = ChatSession.getInstance().userProfile.getRegisterCountry();
            if (registerCountry != null && !TextUtils.isEmpty(registerCountry) && registerCountry.equals("IN")) {
                String channelCode = ChatSession.getInstance().channel;
                if (channelCode != null && !TextUtils.isEmpty(channelCode)) {
                    if (channelCode.startsWith("LP")) {
                        return String.format("₹%s", productInfo.getLocalPaymentPriceRupee());
                    }
                    if (channelCode.equals("GP")) {
                        return String.format("₹%s", productInfo.getPriceRupee());
                    }
                }
            }
        }
        return str;
    }

    /**
     * Same rules as formatPrice, but the channel comes from the argument instead of
     * ChatSession.channel, so a price can be shown for any channel; a null or empty code keeps the
     * dollar string.
     */
    public static String formatPriceForCode(RechargeProduct productInfo, String channelCode) {
        String str = String.format("$%s", productInfo.getPrice());
        if (ChatSession.getInstance().userProfile != null) {
            String registerCountry = ChatSession.getInstance().userProfile.getRegisterCountry();
            if (registerCountry != null && !TextUtils.isEmpty(registerCountry) && registerCountry.equals("IN") && channelCode != null && !TextUtils.isEmpty(channelCode)) {
                if (channelCode.startsWith("LP")) {
                    return String.format("₹%s", productInfo.getLocalPaymentPriceRupee());
                }
                if (channelCode.equals("GP")) {
                    return String.format("₹%s", productInfo.getPriceRupee());
                }
            }
        }
        return str;
    }

    /**
     * Code 0 returns the data as sent, which may itself be null; callers get null both on failure
     * and after the reset below.
     */
    public static UserInfo2 fetchUserInfo(Context context, String userId) {
        try {
            Call<BaseBean<UserInfo2>> call = ApiClient.getInstance()
                    .getRetrofit()
                    .create(ApiService.class)
                    .getUserInfo(userId);
            Response<BaseBean<UserInfo2>> response = call.execute();
            BaseBean<UserInfo2> result = response.body();
            if (result != null && result.getCode() == 0) {
                return result.getData();
            }
            // This branch returns before the toast, so the reset path shows no server-error
            // message.
            if (result != null && result.getCode() != null && result.getCode() == 10010003) {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtils.startActivity(intent);
                SpUtils.putBoolean("has_login", false);
                // The five screens are closed only if the given context is still a live activity.
                if (ActivityUtils.isActivityAlive(context)) {
                    ActivityUtils.finishActivity(AnchorDetailActivity.class);
                    ActivityUtils.finishActivity(AnchorVideoActivity.class);
                    ActivityUtils.finishActivity(ConversationActivity.class);
                    ActivityUtils.finishActivity(MainActivity.class);
                    ActivityUtils.finishActivity(SettingActivity.class);
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on an exception, an empty HTTP body or any code other than 0 and 10010003; the
        // text comes from the app's string resources.
        ToastUtils2.showToast(MyApplication.getInstance().getResources().getString(R.string.Server_error));
        return null;
    }

    /**
     * Same request as fetchUserInfo, but with no reset, no toast and no context needed; any
     * failure simply returns null.
     */
    public static UserInfo2 fetchUserInfoQuiet(String userId) {
        try {
            Call<BaseBean<UserInfo2>> call = ApiClient.getInstance()
                    .getRetrofit()
                    .create(ApiService.class)
                    .getUserInfo(userId);
            Response<BaseBean<UserInfo2>> response = call.execute();
            BaseBean<UserInfo2> result = response.body();
            if (result != null && result.getCode() == 0) {
                return result.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
