/*
 * Sends a gift to a user in a channel and blocks the caller until the reply comes. The method
 * gives three outcomes: the server's CoinAmount on success, null on refusal, and a CoinAmount
 * holding a sentinel coin count when an exception is thrown.
 */
package com.bu.melredor.api;

import android.content.Context;

import com.melredor.bean.BaseBean;
import com.melredor.bean.CoinAmount;

import retrofit2.Response;

/**
 * Blocking gift send; the reply carries the sender's coin balance after the gift.
 */
public class GiftApi {
    /**
     * Null when the server refused; a CoinAmount of -343273 coins when the request itself failed
     * (the callers tell a network error by that value).
     */
    public static CoinAmount sendGift(Context context, String channelName, String giftCode, String remark, int num, String toUserId) {
        try {
            // All five arguments are passed to the service unchanged; num is not range-checked
            // here.
            Response<BaseBean<CoinAmount>> response = ApiClient.getInstance()
                    .createService(ApiService.class)
                    .sendGift(channelName, giftCode, remark, num, toUserId)
                    .execute();
            BaseBean<CoinAmount> baseBean = response.body();
            if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 0) {
                return baseBean.getData();
            }
            // A null body or a non-zero code returns here, inside the try, so a refusal never
            // produces the sentinel.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only an exception reaches this point. The sentinel count is set on a fresh CoinAmount,
        // and its other fields stay as the no-arg constructor leaves them.
        CoinAmount networkError = new CoinAmount();
        networkError.setCoins(-343273);
        return networkError;
    }
}
