/*
 * Converts Google Play Billing objects into the library's store-neutral POJOs, so callers get the
 * same shapes whichever store produced the data. Each method takes an untyped Object and always
 * builds a fresh POJO. It copies fields into that POJO only when the argument is the expected
 * billing type; for any other type the POJO comes back with Java defaults (null, 0, false). No
 * state is held between calls, so the three methods can be called in any order and from separate
 * flows.
 */
package com.dallevex.niko.libpayment.purchase.google;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dallevex.niko.libpayment.purchase.INikoIAPDataParser;
import com.dallevex.niko.libpayment.purchase.pojo.ConsumePurchasePOJO;
import com.dallevex.niko.libpayment.purchase.pojo.PurchasePOJO;
import com.dallevex.niko.libpayment.purchase.pojo.SkuDetailPOJO;

public class NikoGoogleIAPDataParser implements INikoIAPDataParser {

    /**
     * 字段映射
     * productId <--> sku
     * type <--> type
     * price <--> price
     * currency <--> priceCurrencyCode
     * microsPrice <--> priceAmountMicros
     * productName <--> title
     * productDesc <--> description
     * subscriptionPeriod <--> subscriptionPeriod
     * subsIntroductoryPrice <--> introductoryPrice
     * subsIntroductoryPriceMicros <--> introductoryPriceAmountMicros
     * subsIntroductoryPeriod <--> introductoryPricePeriod
     * subsIntroductoryPeriodCycles <--> introductoryPriceCycles
     * subsFreeTrialPeriod <--> freeTrialPeriod
     * originalJson <--> originalJson
     * iconUrl <--> X
     */
    @Override
    @NonNull
    public SkuDetailPOJO toSkuDetail(@NonNull Object object) {
        SkuDetailPOJO skuDetailPOJO = new SkuDetailPOJO();
        // The instanceof guard turns a wrong argument type into an empty result instead of a
        // ClassCastException.
        if (object instanceof SkuDetails) {
            SkuDetails skuDetails = (SkuDetails) object;
            skuDetailPOJO.setProductId(skuDetails.getSku());
            skuDetailPOJO.setType(skuDetails.getType());
            skuDetailPOJO.setPrice(skuDetails.getPrice());
            // The micros value is the price in millionths of the currency unit, so a display price
            // of 1.99 arrives as 1990000; the formatted text goes into price and the number into
            // microsPrice.
            skuDetailPOJO.setMicrosPrice(skuDetails.getPriceAmountMicros());
            skuDetailPOJO.setCurrency(skuDetails.getPriceCurrencyCode());
            skuDetailPOJO.setProductName(skuDetails.getTitle());
            skuDetailPOJO.setProductDesc(skuDetails.getDescription());
            skuDetailPOJO.setSubscriptionPeriod(skuDetails.getSubscriptionPeriod());
            skuDetailPOJO.setSubsIntroductoryPrice(skuDetails.getIntroductoryPrice());
            skuDetailPOJO.setSubsIntroductoryPriceMicros(skuDetails.getIntroductoryPriceAmountMicros());
            skuDetailPOJO.setSubsIntroductoryPeriod(skuDetails.getIntroductoryPricePeriod());
            skuDetailPOJO.setSubsIntroductoryPeriodCycles(skuDetails.getIntroductoryPriceCycles());
            skuDetailPOJO.setSubsFreeTrialPeriod(skuDetails.getFreeTrialPeriod());
            skuDetailPOJO.setOriginalJson(skuDetails.getOriginalJson());
            // The rewarded flag and original price fields are copied even though the mapping table
            // above omits them; the Huawei parser never sets them, so for Huawei products they
            // stay false, null and 0.
            skuDetailPOJO.setRewarded(skuDetails.isRewarded());
            skuDetailPOJO.setOriginalPrice(skuDetails.getOriginalPrice());
            skuDetailPOJO.setOriginalPriceAmountMicros(skuDetails.getOriginalPriceAmountMicros());
        }
        return skuDetailPOJO;
    }

    /**
     * 字段映射
     * developerPayload <--> developerPayload
     * orderId <--> orderId
     * packageName <--> packageName
     * productId <--> sku
     * purchaseTime <--> purchaseTime
     * purchaseState <--> purchaseState
     * purchaseToken <--> purchaseToken
     * consumptionState <--> X
     * acknowledged <--> isAcknowledged()
     * autoRenewing <--> isAutoRenewing()
     * signature <--> signature
     */
    @Override
    @NonNull
    public PurchasePOJO toPurchase(@NonNull Object object) {
        PurchasePOJO purchasePOJO = new PurchasePOJO();
        if (object instanceof Purchase) {
            Purchase purchase = (Purchase) object;
            purchasePOJO.setAutoRenewing(purchase.isAutoRenewing());
            purchasePOJO.setOrderId(purchase.getOrderId());
            purchasePOJO.setPackageName(purchase.getPackageName());
            // Google's sku becomes productId, the same field the Huawei parser fills from its own
            // productId.
            purchasePOJO.setProductId(purchase.getSku());
            purchasePOJO.setPurchaseTime(purchase.getPurchaseTime());
            purchasePOJO.setPurchaseState(purchase.getPurchaseState());
            purchasePOJO.setPurchaseToken(purchase.getPurchaseToken());
            purchasePOJO.setDeveloperPayload(purchase.getDeveloperPayload());
            purchasePOJO.setSignature(purchase.getSignature());
            purchasePOJO.setAcknowledged(purchase.isAcknowledged());
            // The raw purchase JSON is stored unchanged next to the parsed fields and the
            // signature, so the signed text stays available after parsing.
            purchasePOJO.setOriginJson(purchase.getOriginalJson());
        }
        return purchasePOJO;
    }

    @Override
    public ConsumePurchasePOJO toConsumePurchase(@NonNull Object object) {
        ConsumePurchasePOJO consumePurchasePOJO = new ConsumePurchasePOJO();
        // The argument is expected to be the purchase token itself as a String, and only that one
        // field is filled; any other type yields a POJO with only defaults.
        if (object instanceof String) {
            consumePurchasePOJO.setPurchaseToken((String) object);
        }
        return consumePurchasePOJO;
    }


}
