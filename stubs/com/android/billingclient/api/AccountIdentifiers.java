// Stand-in for Google Play Billing Library (com.android.billingclient:billing 7.x), class and member names as in the real library.
// Plain stand-in: called members only. It answers unpaid; only a test's own call (BillingClient.approveNextPurchaseForTest) lets a purchase go through.
package com.android.billingclient.api;

public final class AccountIdentifiers {
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
