/*
 * Carries one store purchase through the library in a single shape, whichever store it came from.
 * A parser fills it through setters. Later code reads back only four fields through getters: the
 * developer payload, the token, the signature and the original JSON. toString renders every field
 * for logging.
 */
package com.dallevex.niko.libpayment.purchase.pojo;

/**
 * A store purchase in the form shared by every store (see INikoIAPDataParser). Fields a store does
 * not give stay null.
 */
public class PurchasePOJO {
    private Boolean autoRenewing;
    private Long applicationId;
    private String orderId;
    private String packageName;
    private String productId;
    private String productName;
    private Long purchaseTime;
    private Integer purchaseState;
    private String developerPayload;
    private String purchaseToken;
    private Integer purchaseType;
    private String currency;
    private Long price;
    private String country;
    /**
     * The one primitive field, so it starts as false and can never be null. A store that says
     * nothing about acknowledgement therefore reads as not acknowledged.
     */
    private boolean acknowledged;
    /**
     * Kept as a string exactly as set, together with originJson, so both can be passed on
     * unchanged.
     */
    private String signature;
    /**
     * The purchase text as the store gave it; the parsed fields above are not checked against it.
     */
    private String originJson;

    public void setAutoRenewing(Boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setApplicationId(Long applicationId) {
        this.applicationId = applicationId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPurchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseState(Integer purchaseState) {
        this.purchaseState = purchaseState;
    }

    /**
     * Returns the payload exactly as set. Per OrderResponseBean, the app sends the server's
     * business order id as this payload, so this is how a purchase is matched back to its order.
     */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setPurchaseType(Integer purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Takes a primitive, so a caller holding a null Boolean must unbox it first and would throw a
     * NullPointerException.
     */
    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOriginJson() {
        return originJson;
    }

    public void setOriginJson(String originJson) {
        this.originJson = originJson;
    }

    @Override
    public String toString() {
        // Prints all seventeen fields, with unset boxed ones shown as null. The signature and the
        // original JSON appear in full.
        return "PurchasePOJO{" +
                "autoRenewing=" + autoRenewing +
                ", applicationId=" + applicationId +
                ", orderId='" + orderId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", purchaseTime=" + purchaseTime +
                ", purchaseState=" + purchaseState +
                ", developerPayload='" + developerPayload + '\'' +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", purchaseType=" + purchaseType +
                ", currency='" + currency + '\'' +
                ", price=" + price +
                ", country='" + country + '\'' +
                ", acknowledged=" + acknowledged +
                ", signature='" + signature + '\'' +
                ", originJson='" + originJson + '\'' +
                '}';
    }
}
