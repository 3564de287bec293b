// Stand-in for Google Play Billing (see BillingClient): a product's store listing, read from JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String mOriginalJson;
    private final JSONObject mJson;

    public SkuDetails(String originalJson) throws JSONException {
        mOriginalJson = originalJson;
        // Only the JSON is parsed here; Play Billing's constructor also throws
        // IllegalArgumentException when productId or type is empty.
        mJson = new JSONObject(originalJson);
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public String getType() {
        return mJson.optString("type");
    }

    public String getPrice() {
        return mJson.optString("price");
    }

    public long getPriceAmountMicros() {
        return mJson.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return mJson.optString("price_currency_code");
    }

    public String getOriginalPrice() {
        return mJson.optString("original_price", getPrice());
    }

    public long getOriginalPriceAmountMicros() {
        return mJson.optLong("original_price_micros", getPriceAmountMicros());
    }

    public String getTitle() {
        return mJson.optString("title");
    }

    public String getDescription() {
        return mJson.optString("description");
    }

    public String getSubscriptionPeriod() {
        return mJson.optString("subscriptionPeriod");
    }

    public String getFreeTrialPeriod() {
        return mJson.optString("freeTrialPeriod");
    }

    public String getIntroductoryPrice() {
        return mJson.optString("introductoryPrice");
    }

    public long getIntroductoryPriceAmountMicros() {
        return mJson.optLong("introductoryPriceAmountMicros");
    }

    public String getIntroductoryPricePeriod() {
        return mJson.optString("introductoryPricePeriod");
    }

    public String getIntroductoryPriceCycles() {
        return mJson.optString("introductoryPriceCycles");
    }

    public boolean isRewarded() {
        return mJson.has("rewardToken");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }
}
