/*
 * Stands in for the Google Play Billing Library's BillingClient (com.android.billingclient:billing 1.x),
 * which talks to the Play Store's billing service. This stand-in is a store where nothing gets paid:
 * every purchase flow ends with USER_CANCELED. Only test code may turn payment on, by giving
 * setPaidSigner the signer of its own test key; purchases are then signed by it and kept as owned
 * until consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.UnaryOperator;

public class BillingClient {

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /**
     * Signs a purchase's JSON; null (the default) means nothing is paid.
     */
    private static volatile UnaryOperator<String> paidSigner;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    /**
     * Owned purchases by SKU, until consumed.
     */
    private final Map<String, Purchase> owned = new LinkedHashMap<>();

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * For tests only.
     */
    public static void setPaidSigner(UnaryOperator<String> signer) {
        paidSigner = signer;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    /**
     * The outcome reaches the PurchasesUpdatedListener; the return value tells whether the flow
     * could start.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (owned.containsKey(params.sku)) {
            return BillingResponse.ITEM_ALREADY_OWNED;
        }
        UnaryOperator<String> signer = paidSigner;
        if (signer == null) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return BillingResponse.OK;
        }
        Purchase purchase;
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", params.sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", params.accountId);
            purchase = new Purchase(json.toString(), signer.apply(json.toString()));
        } catch (JSONException e) {
            listener.onPurchasesUpdated(BillingResponse.ERROR, null);
            return BillingResponse.OK;
        }
        owned.put(params.sku, purchase);
        listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(owned.values()));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        for (Map.Entry<String, Purchase> entry : owned.entrySet()) {
            if (entry.getValue().getPurchaseToken().equals(purchaseToken)) {
                owned.remove(entry.getKey());
                consumeListener.onConsumeResponse(BillingResponse.OK, purchaseToken);
                return;
            }
        }
        consumeListener.onConsumeResponse(BillingResponse.ITEM_NOT_OWNED, purchaseToken);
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

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
