package com.bu.melredor.activity;

import com.android.billingclient.api.Purchase;
import com.bu.melredor.api.ApiClient;
import com.bu.melredor.api.ApiService;
import com.melredor.bean.PurchaseInfo;
import com.uber.autodispose.android.lifecycle.OooO0O0_2;

import app.dispose.AutoDisposeConverter;

import app.ui.UiScheduler;

import app.worker.WorkerScheduler;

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
        ApiClient.getInstance().create(ApiService.class).
                verifyPurchase(ApiClient.toRequestBody(new PurchaseInfo(obfuscatedAccountId, purchase.OooO0O0(), purchase.OooO0o0())))
                .subscribeOn(WorkerScheduler.io())
                .observeOn(UiScheduler.mainThread())
                .as(AutoDisposeConverter.of(OooO0O0_2.OooO0oo(activity)))
                .subscribe(new VerifyPurchaseSubscriber(this));
    }
}
