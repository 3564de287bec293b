// Stand-in for Google Play Billing (see BillingClient): what to buy.
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails mSkuDetails;
    private String mObfuscatedAccountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    public String getObfuscatedAccountId() {
        return mObfuscatedAccountId;
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.mSkuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            mParams.mObfuscatedAccountId = id;
            return this;
        }

        /**
         * Unchecked here; Play Billing's build() throws IllegalArgumentException if no SkuDetails
         * was set.
         */
        public BillingFlowParams build() {
            return mParams;
        }
    }
}
