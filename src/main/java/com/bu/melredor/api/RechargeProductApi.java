/*
 * Fetches recharge products for a request body in one blocking call and stores the list in
 * ChatSession.recentUsers before returning it. Failures and non-zero codes return null and leave
 * that field unchanged.
 */
package com.bu.melredor.api;

import com.melredor.bean.BaseBean;
import com.melredor.bean.InvitationPayRequest;
import com.melredor.bean.RechargeProduct;

import java.util.List;

import retrofit2.Response;
import app.session.ChatSession;

public class RechargeProductApi {
    public static List<RechargeProduct> fetchRechargeProducts(InvitationPayRequest bodyReq) {
        try {
            Response<BaseBean<List<RechargeProduct>>> response = ApiClient.getInstance()
                    .getRetrofit()
                    .create(ApiService.class)
                    .fetchRechargeProducts(bodyReq)
                    .execute();
            BaseBean<List<RechargeProduct>> result = response.body();
            if (result != null && result.getCode() == 0) {
                // The field is overwritten even when the data is null, so a successful empty reply
                // clears the earlier list.
                ChatSession.getInstance().recentUsers = result.getData();
                return result.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
