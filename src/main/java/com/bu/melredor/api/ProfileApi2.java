/*
 * Sends the edited UserProfile2 on the caller's thread and reports whether the server answered
 * with code 0.
 */
package com.bu.melredor.api;

import android.content.Context;

import com.melredor.bean.BaseBean;
import com.melredor.bean.UserProfile2;

import retrofit2.Response;

/**
 * Blocking save of the edited profile (nickname, birthday, country, about).
 */
public class ProfileApi2 {
    /**
     * True on code 0, false on any failure.
     */
    public static Boolean updateProfile(Context context, UserProfile2 userProfile) {
        try {
            // The profile object is passed to the service as is; no field is checked or filled in
            // here.
            Response<BaseBean<Boolean>> response = ApiClient.getInstance()
                    .createService(ApiService.class)
                    .updateProfile(userProfile)
                    .execute();
            BaseBean<Boolean> baseBean = response.body();
            // The Boolean payload is not read; a null body or a null code gives false.
            return baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
