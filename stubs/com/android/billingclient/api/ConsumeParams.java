// Stand-in for Google Play Billing (see BillingClient): which purchase to consume.
package com.android.billingclient.api;

public class ConsumeParams {
    private String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static class Builder {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String token) {
            mParams.mPurchaseToken = token;
            return this;
        }

        /**
         * Unchecked here; Play Billing's build() throws IllegalArgumentException if no purchase
         * token was set.
         */
        public ConsumeParams build() {
            return mParams;
        }
    }
}
