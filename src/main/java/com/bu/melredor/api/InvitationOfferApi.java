/*
 * Fetches recharge products for an invitation on the caller's thread. When the list is non-empty,
 * its first entry becomes the session's specialOffer and the fetch time is recorded on
 * ChatSession, so both fields always change together.
 */
package com.bu.melredor.api;

import com.melredor.bean.BaseBean;
import com.melredor.bean.InvitationPayRequest;
import com.melredor.bean.RechargeProduct;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import app.session.ChatSession;

public class InvitationOfferApi {
    /**
     * Returns null on failure or when the list is empty, never an empty list.
     */
    public static List<RechargeProduct> fetchOffers(InvitationPayRequest invitationPayRequest) {
        try {
            ApiService apiService = ApiClient.getInstance().getRetrofit().create(ApiService.class);
            Call<BaseBean<List<RechargeProduct>>> call = apiService.fetchRechargeProductsByInvitation(invitationPayRequest);
            Response<BaseBean<List<RechargeProduct>>> response = call.execute();
            // getCode() is also unboxed without a null check, so a body without a code throws as
            // well and ends as null.
            BaseBean<List<RechargeProduct>> baseBean = response.body();
            // A null data list throws here and is caught, giving null.
            if (baseBean != null && baseBean.getCode() == 0 && baseBean.getData().size() > 0) {
                // The first element becomes the current item, stamped with the fetch time.
                ChatSession.getInstance().specialOffer = baseBean.getData().get(0);
                // System.currentTimeMillis() is wall-clock time in milliseconds since the epoch.
                // It is written after specialOffer, so both describe the same fetch.
                ChatSession.getInstance().lastSeenTime = System.currentTimeMillis();
                // The whole list goes back to the caller, while only its first entry is kept on
                // the session.
                return baseBean.getData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
