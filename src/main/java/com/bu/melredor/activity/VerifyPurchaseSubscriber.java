/*
 * Handles the server's reply to a purchase check started by VerifyPurchaseTask. On a true result
 * it refreshes the user and finishes the purchase with Google Play, and it always logs the outcome
 * into the activity's order records.
 */
package com.bu.melredor.activity;

import android.util.Log;

import com.melredor.bean.BaseBean;

import app.util.EventReporter;

import observer.ApiObserver;

public class VerifyPurchaseSubscriber extends ApiObserver<BaseBean> {

    public final VerifyPurchaseTask task;

    public VerifyPurchaseSubscriber(VerifyPurchaseTask task) {
        this.task = task;
    }

    @Override
    public void onNext(BaseBean baseBean) {
        Log.e("MainActivity", "onSuccessPay: " + baseBean);
        // Only a Boolean true data field counts as verified, and only while the billing client
        // exists; subscriptions are acknowledged and one-time products consumed.
        if (baseBean.getData() instanceof Boolean && (Boolean) baseBean.getData() && MainActivity.getBillingClient(task.activity) != null) {
            MainActivity.invokeRefreshUserInfo(task.activity);
            if (task.subscription) {
                // 订阅商品需确认（acknowledge），内购商品需消耗
                MainActivity.invokeAcknowledgeOrder(task.activity, task.purchase, task.productId, task.orderId, task.price);
            } else {
                MainActivity.invokeConsumePurchase(task.activity, task.purchase, task.productId, task.orderId, task.price);
            }
        }
        // Recorded for every reply but not uploaded here; the upload follows the acknowledge or
        // consume response.
        String message = baseBean.isOk() ? "成功" : "失败";
        MainActivity.getOrderRecords(task.activity).add(EventReporter.createPurchaseData("verify_order_resp",
                task.productId, task.orderId, 0, 0, message, (baseBean.getCode())));
    }
}
