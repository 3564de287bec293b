/*
 * Holds one store product's details in a shape shared by both stores, filled through setters by
 * the Google and Huawei parsers. It is a plain mutable bean with no validation. Any field a given
 * store's parser does not set keeps its Java default: null for text, 0 for numbers, false for the
 * flag. toString renders every field into a single line.
 */
package com.dallevex.niko.libpayment.purchase.pojo;

public class SkuDetailPOJO {

    private String productId;
    /**
     * This holds Google's type string or Huawei's numeric priceType turned into text, so its
     * content depends on the store.
     */
    private String type;
    /**
     * Price is the store's formatted display text; microsPrice is the same amount as a number in
     * millionths, for example 1.99 becoming 1990000.
     */
    private String price;
    private String currency;
    private long microsPrice;
    private String productName;
    private String productDesc;
    private String subscriptionPeriod;
    private String subsIntroductoryPrice;
    private long subsIntroductoryPriceMicros;
    private String subsIntroductoryPeriod;
    /**
     * The cycle count is kept as text rather than a number; Huawei values arrive through
     * String.valueOf.
     */
    private String subsIntroductoryPeriodCycles;
    private String subsFreeTrialPeriod;
    /**
     * The group id, group title and product level are set only by the Huawei parser; for Google
     * products they stay null, null and 0.
     */
    private String subsGroupId;
    private String subsGroupTitle;
    private int subsProductLevel;
    /**
     * The raw product JSON is set only by the Google parser and stays null for Huawei products.
     */
    private String originalJson;
    /**
     * iconUrl is not filled by either parser; it stays null unless a caller sets it through
     * setIconUrl.
     */
    private String iconUrl;

    /**
     * The field keeps the is prefix, while the accessors are isRewarded and setRewarded. It is
     * Google-only and defaults to false.
     */
    private boolean isRewarded;

    /**
     * The original price follows the same pattern as price and microsPrice: display text here and
     * millionths in originalPriceAmountMicros. It is filled only from Google data.
     */
    private String originalPrice;

    private long originalPriceAmountMicros;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public void setMicrosPrice(long microsPrice) {
        this.microsPrice = microsPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getSubsIntroductoryPrice() {
        return subsIntroductoryPrice;
    }

    public void setSubsIntroductoryPrice(String subsIntroductoryPrice) {
        this.subsIntroductoryPrice = subsIntroductoryPrice;
    }

    public long getSubsIntroductoryPriceMicros() {
        return subsIntroductoryPriceMicros;
    }

    public void setSubsIntroductoryPriceMicros(long subsIntroductoryPriceMicros) {
        this.subsIntroductoryPriceMicros = subsIntroductoryPriceMicros;
    }

    public String getSubsIntroductoryPeriod() {
        return subsIntroductoryPeriod;
    }

    public void setSubsIntroductoryPeriod(String subsIntroductoryPeriod) {
        this.subsIntroductoryPeriod = subsIntroductoryPeriod;
    }

    public String getSubsIntroductoryPeriodCycles() {
        return subsIntroductoryPeriodCycles;
    }

    public void setSubsIntroductoryPeriodCycles(String subsIntroductoryPeriodCycles) {
        this.subsIntroductoryPeriodCycles = subsIntroductoryPeriodCycles;
    }

    public String getSubsFreeTrialPeriod() {
        return subsFreeTrialPeriod;
    }

    public void setSubsFreeTrialPeriod(String subsFreeTrialPeriod) {
        this.subsFreeTrialPeriod = subsFreeTrialPeriod;
    }

    public String getSubsGroupId() {
        return subsGroupId;
    }

    public void setSubsGroupId(String subsGroupId) {
        this.subsGroupId = subsGroupId;
    }

    public String getSubsGroupTitle() {
        return subsGroupTitle;
    }

    public void setSubsGroupTitle(String subsGroupTitle) {
        this.subsGroupTitle = subsGroupTitle;
    }

    public int getSubsProductLevel() {
        return subsProductLevel;
    }

    public void setSubsProductLevel(int subsProductLevel) {
        this.subsProductLevel = subsProductLevel;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isRewarded() {
        return isRewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.isRewarded = rewarded;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }

    public void setOriginalPriceAmountMicros(long originalPriceAmountMicros) {
        this.originalPriceAmountMicros = originalPriceAmountMicros;
    }

    /**
     * Text fields are wrapped in single quotes and numbers or booleans are not, so an unset text
     * field prints as productId='null'. originalJson is printed in full, which can make the line
     * long.
     */
    @Override
    public String toString() {
        return "SkuDetailPOJO{" +
                "productId='" + productId + '\'' +
                ", type='" + type + '\'' +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", microsPrice=" + microsPrice +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", subscriptionPeriod='" + subscriptionPeriod + '\'' +
                ", subsIntroductoryPrice='" + subsIntroductoryPrice + '\'' +
                ", subsIntroductoryPriceMicros=" + subsIntroductoryPriceMicros +
                ", subsIntroductoryPeriod='" + subsIntroductoryPeriod + '\'' +
                ", subsIntroductoryPeriodCycles='" + subsIntroductoryPeriodCycles + '\'' +
                ", subsFreeTrialPeriod='" + subsFreeTrialPeriod + '\'' +
                ", subsGroupId='" + subsGroupId + '\'' +
                ", subsGroupTitle='" + subsGroupTitle + '\'' +
                ", subsProductLevel=" + subsProductLevel +
                ", originalJson='" + originalJson + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", isRewarded=" + isRewarded +
                ", originalPrice='" + originalPrice + '\'' +
                ", originalPriceAmountMicros=" + originalPriceAmountMicros +
                '}';
    }
}
