/*
 * Runnable that MainActivity.verifyPurchase posts to the UI thread; it sends one purchase to the
 * server for checking and hands the reply to VerifyPurchaseSubscriber. It carries the purchase,
 * product id, order id, price and subscription flag, so the subscriber can later acknowledge or
 * consume the purchase and log its revenue.
 */
package com.bu.melredor.activity;

import com.android.billingclient.api.Purchase;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.melredor.bean.PurchaseInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;


import io.reactivex.schedulers.Schedulers;

public class VerifyPurchaseTask implements Runnable {
    public final MainActivity activity;
    public final String obfuscatedAccountId;
    public final Purchase purchase;
    public final boolean subscription;
    public final String productId;
    public final String orderId;
    public final String price;

    public VerifyPurchaseTask(MainActivity activity, String obfuscatedAccountId, Purchase purchase, boolean subscription, String productId, String orderId, String price) {
        this.activity = activity;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.purchase = purchase;
        this.subscription = subscription;
        this.productId = productId;
        this.orderId = orderId;
        this.price = price;
    }

    @Override
    public void run() {
        // The request body holds the account identifier, the purchase's raw JSON and its
        // signature. The call runs on the io scheduler, delivers on the main thread, and
        // AutoDispose disposes it at the matching lifecycle event of the activity.
        ApiClient.getInstance().createService(ApiService.class).
                verifyPurchase(ApiClient.toJsonBody(new PurchaseInfo(obfuscatedAccountId, purchase.getOriginalJson(), purchase.getSignature())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(new VerifyPurchaseSubscriber(this));
    }
}
