/*
 * Fetches subscription products for a PayChannelConfig on the caller's thread. A successful list
 * is stored on the shared ChatSession, and the same instance is returned to the caller.
 */
package com.bu.melredor.api;

import android.content.Context;

import com.melredor.bean.BaseBean;
import com.melredor.bean.PayChannelConfig;
import com.melredor.bean.RechargeProduct;

import java.util.List;

import retrofit2.Response;
import app.session.ChatSession;

/**
 * Blocking fetch of the subscription (VIP) products, which are also stored on the session.
 */
public class RoomListApi {
    /**
     * Null on failure; on success the list also goes into ChatSession.subscriptionProducts.
     */
    public static List<RechargeProduct> load(Context context, PayChannelConfig payChannelConfig) {
        try {
            Response<BaseBean<List<RechargeProduct>>> response = ApiClient.getInstance()
                    .createService(ApiService.class)
                    .fetchSubscriptionProducts(payChannelConfig)
                    .execute();
            BaseBean<List<RechargeProduct>> baseBean = response.body();
            // getCode() is null-checked before the comparison, so a body without a code falls
            // through to null.
            if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 0) {
                // The session field is replaced even when data is null, so a code-0 reply without
                // a list clears ChatSession.subscriptionProducts.
                ChatSession.getInstance().subscriptionProducts = baseBean.getData();
                return baseBean.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
