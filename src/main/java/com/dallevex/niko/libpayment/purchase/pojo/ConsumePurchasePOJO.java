/*
 * Holds the result of consuming a store purchase so every store's consume answer can be handed on
 * in one shape. Callers fill it through setters, one per field. Every field is a boxed type, so a
 * field a store never sets stays null. The purchase token is the only field with a getter, and
 * toString prints the whole record for logs.
 */
package com.dallevex.niko.libpayment.purchase.pojo;

/**
 * The outcome of consuming a purchase, in the form shared by every store. Google gives only the
 * purchase token; Huawei the whole consume record and its signature.
 */
public class ConsumePurchasePOJO {
    /**
     * Boxed like every other field here, so it is null rather than false when the store's consume
     * answer has no such flag.
     */
    private Boolean autoRenewing;
    private Long applicationId;
    private String orderId;
    private String packageName;
    private String productId;
    private Long purchaseTime;
    private Integer purchaseState;
    private String developerPayload;
    private String purchaseToken;
    private String currency;
    private Long price;
    private String country;
    /**
     * An Integer here, unlike the primitive boolean of PurchasePOJO, so an unset value stays null
     * instead of reading as false.
     */
    private Integer acknowledged;
    /**
     * Stored as the store gives it; nothing in this class reads or maps the value.
     */
    private Integer consumptionState;
    private String developerChallenge;
    /**
     * The response code and message are kept as strings, exactly as set; no code here turns them
     * into the app's RESULT_ constants.
     */
    private String responseCode;
    private String responseMessage;
    /**
     * The signature belongs with the consume record that was set; the class does not check that
     * the two match.
     */
    private String dataSignature;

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

    public void setPurchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseState(Integer purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    /**
     * The only getter, because the token is the one field both stores fill. A caller can read it
     * whichever store produced the record.
     */
    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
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

    public void setAcknowledged(Integer acknowledged) {
        this.acknowledged = acknowledged;
    }

    public void setConsumptionState(Integer consumptionState) {
        this.consumptionState = consumptionState;
    }

    public void setDeveloperChallenge(String developerChallenge) {
        this.developerChallenge = developerChallenge;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public void setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order. Unset fields print as null, and string fields
        // are wrapped in single quotes, so an empty string shows as '' and can be told apart from
        // null.
        return "ConsumePurchasePOJO{" +
                "autoRenewing=" + autoRenewing +
                ", applicationId=" + applicationId +
                ", orderId='" + orderId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", productId='" + productId + '\'' +
                ", purchaseTime=" + purchaseTime +
                ", purchaseState=" + purchaseState +
                ", developerPayload='" + developerPayload + '\'' +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", currency='" + currency + '\'' +
                ", price=" + price +
                ", country='" + country + '\'' +
                ", acknowledged=" + acknowledged +
                ", consumptionState=" + consumptionState +
                ", developerChallenge='" + developerChallenge + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", responseMessage='" + responseMessage + '\'' +
                ", dataSignature='" + dataSignature + '\'' +
                '}';
    }
}
