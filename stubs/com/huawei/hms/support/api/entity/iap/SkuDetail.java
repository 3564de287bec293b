// Stand-in for Huawei in-app purchases (see com.huawei.hms.support.api.iap.json.Iap): a product's store listing.
package com.huawei.hms.support.api.entity.iap;

/**
 * Bare public fields; this client never returns one, since getSkuDetail always fails.
 */
public class SkuDetail {
    public String productId;
    public int priceType;
    public String price;
    public long microsPrice;
    public String currency;
    public String productName;
    public String productDesc;
    public String subscriptionPeriod;
    public String subsIntroductoryPrice;
    public long subsIntroductoryPriceMicros;
    public String subsIntroductoryPeriod;
    public int subsIntroductoryPeriodCycles;
    public String subsFreeTrialPeriod;
    public String subsGroupId;
    public String subsGroupTitle;
    public int subsProductLevel;
}
