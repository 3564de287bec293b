// Stand-in for Google Play Billing (see BillingClient): which SKUs to look up.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    private String mType;
    private List<String> mSkus;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSkuType() {
        return mType;
    }

    public List<String> getSkusList() {
        return mSkus;
    }

    public static class Builder {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setType(String type) {
            mParams.mType = type;
            return this;
        }

        public Builder setSkusList(List<String> skus) {
            mParams.mSkus = new ArrayList<>(skus);
            return this;
        }

        /**
         * Unchecked here; Play Billing's build() throws IllegalArgumentException if SKU type or
         * list is unset.
         */
        public SkuDetailsParams build() {
            return mParams;
        }
    }
}
