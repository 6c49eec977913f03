// Stand-in for Google Play Billing Library (com.android.billingclient:billing 7.x), class and member names as in the real library.
// Plain stand-in: called members only. There is no Play Store here: the product details are built from the ids the
// caller asks for, and every billing flow ends unpaid (USER_CANCELED, no purchase). Only a test's own call,
// approveNextPurchaseForTest(), lets the next flow end in a purchase; then queryPurchasesAsync, consumeAsync and
// acknowledgePurchase work on that purchase as Play would. Callbacks arrive on the main thread, as in the real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Purchases the (absent) store holds for this device: token to purchase, with its product type. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static final Map<String, String> OWNED_TYPES = new LinkedHashMap<>();
    private static int approvedPurchases;

    /**
     * Test entry point: the next billing flow launched ends in a completed purchase instead of USER_CANCELED.
     * Nothing in the app calls this.
     */
    public static synchronized void approveNextPurchaseForTest() {
        approvedPurchases++;
    }

    /** Test entry point: forgets every purchase and approval (between tests). */
    public static synchronized void resetForTest() {
        OWNED.clear();
        OWNED_TYPES.clear();
        approvedPurchases = 0;
    }

    /** Test entry point: the purchases still owned (not consumed). */
    public static synchronized List<Purchase> ownedPurchasesForTest() {
        return new ArrayList<>(OWNED.values());
    }

    private static synchronized boolean takeApproval() {
        if (approvedPurchases > 0) {
            approvedPurchases--;
            return true;
        }
        return false;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Always marks the client ready and reports OK, and onBillingServiceDisconnected is never
     * called. The real client reports whatever the Play service answers.
     */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    /**
     * Gives one entry for every requested id, known or not, with the id as its title and an empty
     * price. The real client returns only the store's listed products, with their real titles and
     * prices.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), null));
            return;
        }
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.getSkuType());
                json.put("title", sku);
                json.put("price", "");
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    /**
     * Shows no purchase screen, ignores the activity and returns OK at once, whereas the real
     * client opens Play's purchase UI.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        }
        final SkuDetails sku = params.getSkuDetails();
        if (takeApproval()) {
            final Purchase purchase;
            try {
                JSONObject json = new JSONObject();
                String token = "token-" + UUID.randomUUID();
                json.put("orderId", "GPA." + UUID.randomUUID());
                json.put("packageName", context.getPackageName());
                json.put("productIds", new JSONArray(Collections.singletonList(sku.getSku())));
                json.put("purchaseTime", System.currentTimeMillis());
                json.put("purchaseState", 0);
                json.put("purchaseToken", token);
                if (params.getObfuscatedAccountId() != null) {
                    json.put("obfuscatedAccountId", params.getObfuscatedAccountId());
                }
                json.put("acknowledged", false);
                // The purchase carries a fixed signature, not one made by Play as in a real
                // purchase.
                purchase = new Purchase(json.toString(), "test-signature");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            synchronized (BillingClient.class) {
                OWNED.put(purchase.getPurchaseToken(), purchase);
                OWNED_TYPES.put(purchase.getPurchaseToken(), sku.getType());
            }
            mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""),
                    new ArrayList<>(Collections.singletonList(purchase))));
        } else {
            mainHandler.post(() -> listener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "User canceled the purchase flow."), null));
        }
        return result(BillingResponseCode.OK, "");
    }

    /**
     * Unlike the real client, this method, consumeAsync and acknowledgePurchase skip the ready
     * check and answer even before startConnection.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<String, Purchase> entry : OWNED.entrySet()) {
                if (params.getProductType().equals(OWNED_TYPES.get(entry.getKey()))) {
                    purchases.add(entry.getValue());
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final boolean owned;
        synchronized (BillingClient.class) {
            owned = OWNED.remove(token) != null;
            OWNED_TYPES.remove(token);
        }
        mainHandler.post(() -> listener.onConsumeResponse(owned ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned."), token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final String token = params.getPurchaseToken();
        boolean owned = false;
        synchronized (BillingClient.class) {
            Purchase purchase = OWNED.get(token);
            if (purchase != null) {
                owned = true;
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson());
                    json.put("acknowledged", true);
                    OWNED.put(token, new Purchase(json.toString(), purchase.getSignature()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        final BillingResult result = owned ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing, and build() does not require it. The real builder's build() rejects a
         * client whose pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }
}
