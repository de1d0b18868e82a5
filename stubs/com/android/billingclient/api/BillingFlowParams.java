/*
 * Stands in for the Google Play Billing Library's BillingFlowParams (see BillingClient).
 */
package com.android.billingclient.api;

/**
 * Build copies the builder's sku and account id as they are, unchecked and possibly null.
 */
public class BillingFlowParams {

    final String sku;
    final String accountId;

    private BillingFlowParams(Builder builder) {
        sku = builder.sku;
        accountId = builder.accountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String sku;
        private String accountId;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}
