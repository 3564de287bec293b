/*
 * Converts results from the Huawei IAP SDK into the same POJOs that the Google parser produces, so
 * code above the parsers can handle either store alike. Product details are copied directly from
 * public fields of SkuDetail. Purchase and consume results arrive as a JSON string plus a separate
 * signature; the string is parsed into a Gson JsonObject, and each key is read through
 * GsonUtil.safeGet with a requested boxed type. Every method builds a new POJO and fills it only
 * when the argument has the expected SDK type, and no state is shared between calls.
 */
package com.dallevex.niko.libpayment.purchase.huawei;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hms.support.api.entity.iap.SkuDetail;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.ConsumePurchaseResult;
import com.dallevex.niko.libpayment.purchase.INikoIAPDataParser;
import com.dallevex.niko.libpayment.purchase.pojo.ConsumePurchasePOJO;
import com.dallevex.niko.libpayment.purchase.pojo.PurchasePOJO;
import com.dallevex.niko.libpayment.purchase.pojo.SkuDetailPOJO;

import huya.com.libcommon.utils.GsonUtil;

public class NikoHuaweiIAPDataParser implements INikoIAPDataParser {

    /**
     * 字段映射
     * productId <--> productId
     * type <--> priceType
     * price <--> price
     * currency <--> currency
     * microsPrice <--> microsPrice
     * productName <--> productName
     * productDesc <--> productDesc
     * subscriptionPeriod <--> subscriptionPeriod
     * subsIntroductoryPrice <--> subsIntroductoryPrice
     * subsIntroductoryPriceMicros <--> subsIntroductoryPriceMicros
     * subsIntroductoryPeriod <--> subsIntroductoryPeriod
     * subsIntroductoryPeriodCycles <--> subsIntroductoryPeriodCycles
     * subsFreeTrialPeriod <--> subsFreeTrialPeriod
     * subsGroupId <--> subsGroupId
     * subsGroupTitle <--> subsGroupTitle
     * subsProductLevel <--> subsProductLevel
     * iconUrl <--> X
     * originalJson <--> X
     */
    @Override
    @NonNull
    public SkuDetailPOJO toSkuDetail(@NonNull Object object) {
        SkuDetailPOJO skuDetailPOJO = new SkuDetailPOJO();
        // The instanceof guard means a wrong argument type gives back an empty POJO instead of
        // throwing.
        if (object instanceof SkuDetail) {
            SkuDetail skuDetail = (SkuDetail) object;
            skuDetailPOJO.setProductId(skuDetail.productId);
            // priceType is turned into text with String.valueOf to fit the String type field. Code
            // reading type must therefore handle numeric text such as "0" from Huawei alongside
            // Google's own type strings such as "inapp".
            skuDetailPOJO.setType(String.valueOf(skuDetail.priceType));
            skuDetailPOJO.setPrice(skuDetail.price);
            skuDetailPOJO.setMicrosPrice(skuDetail.microsPrice);
            skuDetailPOJO.setCurrency(skuDetail.currency);
            skuDetailPOJO.setProductName(skuDetail.productName);
            skuDetailPOJO.setProductDesc(skuDetail.productDesc);
            skuDetailPOJO.setSubscriptionPeriod(skuDetail.subscriptionPeriod);
            skuDetailPOJO.setSubsIntroductoryPrice(skuDetail.subsIntroductoryPrice);
            skuDetailPOJO.setSubsIntroductoryPriceMicros(skuDetail.subsIntroductoryPriceMicros);
            skuDetailPOJO.setSubsIntroductoryPeriod(skuDetail.subsIntroductoryPeriod);
            // The cycle count is stored as text, so a value of 2 becomes "2".
            skuDetailPOJO.setSubsIntroductoryPeriodCycles(String.valueOf(skuDetail.subsIntroductoryPeriodCycles));
            skuDetailPOJO.setSubsFreeTrialPeriod(skuDetail.subsFreeTrialPeriod);
            skuDetailPOJO.setSubsGroupId(skuDetail.subsGroupId);
            skuDetailPOJO.setSubsGroupTitle(skuDetail.subsGroupTitle);
            // The three subscription-group fields are filled only by this parser. originalJson and
            // iconUrl are left null here, as the mapping table notes.
            skuDetailPOJO.setSubsProductLevel(skuDetail.subsProductLevel);
        }
        return skuDetailPOJO;
    }

    /**
     * 字段映射
     * autoRenewing <--> autoRenewing
     * orderId <--> orderId
     * packageName <--> packageName
     * developerPayload <--> developerPayload
     * purchaseToken <--> purchaseToken
     * purchaseState <--> purchaseState
     * purchaseType <--> purchaseType
     * productId <--> productId
     * productName <--> productName
     * applicationId <--> applicationId
     * purchaseTime <--> purchaseTime
     * currency <--> currency
     * price <--> price
     * country <--> country
     * acknowledged <--> X
     * consumptionState <--> X
     * developerChallenge <--> X
     * responseCode <--> X
     * responseMessage <--> X
     * signature <--> inAppDataSignature
     */
    @Override
    @NonNull
    public PurchasePOJO toPurchase(@NonNull Object object) {
        PurchasePOJO purchasePOJO = new PurchasePOJO();
        if (object instanceof BuyResultInfo) {
            BuyResultInfo buyResultInfo = (BuyResultInfo) object;
            // Every parsed field below comes from this JSON text, so the key names passed to
            // safeGet must match the store's JSON exactly, including case.
            String inAppPurchaseData = buyResultInfo.getInAppPurchaseData();
            String inAppDataSignature = buyResultInfo.getInAppDataSignature();
            JsonObject jsonObject = GsonUtil.fromJson(inAppPurchaseData, JsonObject.class);
            // Each read names its own target type. Changing a type here, for example reading price
            // as String instead of Long, changes what the matching setter receives.
            purchasePOJO.setAutoRenewing(GsonUtil.safeGet(jsonObject, "autoRenewing", Boolean.class));
            purchasePOJO.setApplicationId(GsonUtil.safeGet(jsonObject, "applicationId", Long.class));
            purchasePOJO.setOrderId(GsonUtil.safeGet(jsonObject, "orderId", String.class));
            purchasePOJO.setPackageName(GsonUtil.safeGet(jsonObject, "packageName", String.class));
            purchasePOJO.setProductId(GsonUtil.safeGet(jsonObject, "productId", String.class));
            purchasePOJO.setProductName(GsonUtil.safeGet(jsonObject, "productName", String.class));
            purchasePOJO.setPurchaseTime(GsonUtil.safeGet(jsonObject, "purchaseTime", Long.class));
            purchasePOJO.setPurchaseState(GsonUtil.safeGet(jsonObject, "purchaseState", Integer.class));
            purchasePOJO.setDeveloperPayload(GsonUtil.safeGet(jsonObject, "developerPayload", String.class));
            purchasePOJO.setPurchaseToken(GsonUtil.safeGet(jsonObject, "purchaseToken", String.class));
            purchasePOJO.setPurchaseType(GsonUtil.safeGet(jsonObject, "purchaseType", Integer.class));
            purchasePOJO.setCurrency(GsonUtil.safeGet(jsonObject, "currency", String.class));
            // The purchase price is read as a Long number, unlike SkuDetailPOJO, which keeps the
            // display price as text and the amount in micros.
            purchasePOJO.setPrice(GsonUtil.safeGet(jsonObject, "price", Long.class));
            purchasePOJO.setCountry(GsonUtil.safeGet(jsonObject, "country", String.class));
            // The original JSON and its signature are kept verbatim, and the signature goes into
            // the same signature field that the Google parser fills from getSignature.
            purchasePOJO.setOriginJson(inAppPurchaseData);
            purchasePOJO.setSignature(inAppDataSignature);
        }
        return purchasePOJO;
    }

    /**
     * 字段映射
     * autoRenewing <--> autoRenewing
     * orderId <--> orderId
     * packageName <--> packageName
     * developerPayload <--> developerPayload
     * purchaseToken <--> purchaseToken
     * purchaseState <--> purchaseState
     * productId <--> productId
     * applicationId <--> applicationId
     * purchaseTime <--> purchaseTime
     * currency <--> currency
     * price <--> price
     * country <--> country
     * acknowledged <--> acknowledged
     * consumptionState <--> consumptionState
     * developerChallenge <--> developerChallenge
     * responseCode <--> responseCode
     * responseMessage <--> responseMessage
     * dataSignature <--> dataSignature
     */
    @Override
    public ConsumePurchasePOJO toConsumePurchase(@NonNull Object object) {
        // There is no @NonNull here, but a new POJO is always returned, empty when the argument is
        // not a ConsumePurchaseResult.
        ConsumePurchasePOJO consumePurchasePOJO = new ConsumePurchasePOJO();
        if (object instanceof ConsumePurchaseResult) {
            ConsumePurchaseResult consumePurchaseResult = (ConsumePurchaseResult) object;
            String consumePurchaseData = consumePurchaseResult.getConsumePurchaseData();
            String dataSignature = consumePurchaseResult.getDataSignature();
            // The consume data has the same JSON structure as the purchase data above, plus
            // acknowledgement, consumption and response keys.
            JsonObject jsonObject = GsonUtil.fromJson(consumePurchaseData, JsonObject.class);
            consumePurchasePOJO.setAutoRenewing(GsonUtil.safeGet(jsonObject, "autoRenewing", Boolean.class));
            consumePurchasePOJO.setApplicationId(GsonUtil.safeGet(jsonObject, "applicationId", Long.class));
            consumePurchasePOJO.setOrderId(GsonUtil.safeGet(jsonObject, "orderId", String.class));
            consumePurchasePOJO.setPackageName(GsonUtil.safeGet(jsonObject, "packageName", String.class));
            consumePurchasePOJO.setProductId(GsonUtil.safeGet(jsonObject, "productId", String.class));
            consumePurchasePOJO.setPurchaseTime(GsonUtil.safeGet(jsonObject, "purchaseTime", Long.class));
            consumePurchasePOJO.setPurchaseState(GsonUtil.safeGet(jsonObject, "purchaseState", Integer.class));
            consumePurchasePOJO.setDeveloperPayload(GsonUtil.safeGet(jsonObject, "developerPayload", String.class));
            consumePurchasePOJO.setPurchaseToken(GsonUtil.safeGet(jsonObject, "purchaseToken", String.class));
            consumePurchasePOJO.setCurrency(GsonUtil.safeGet(jsonObject, "currency", String.class));
            consumePurchasePOJO.setPrice(GsonUtil.safeGet(jsonObject, "price", Long.class));
            consumePurchasePOJO.setCountry(GsonUtil.safeGet(jsonObject, "country", String.class));
            // acknowledged is read as an Integer here, whereas the Google purchase path stores a
            // boolean from isAcknowledged.
            consumePurchasePOJO.setAcknowledged(GsonUtil.safeGet(jsonObject, "acknowledged", Integer.class));
            consumePurchasePOJO.setConsumptionState(GsonUtil.safeGet(jsonObject, "consumptionState", Integer.class));
            consumePurchasePOJO.setDeveloperChallenge(GsonUtil.safeGet(jsonObject, "developerChallenge", String.class));
            consumePurchasePOJO.setResponseCode(GsonUtil.safeGet(jsonObject, "responseCode", String.class));
            consumePurchasePOJO.setResponseMessage(GsonUtil.safeGet(jsonObject, "responseMessage", String.class));
            // The signature is stored in dataSignature, not in a signature field as in toPurchase.
            consumePurchasePOJO.setDataSignature(dataSignature);
        }
        return consumePurchasePOJO;
    }

}
