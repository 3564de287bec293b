/*
 * Declares conversions from a payment store's raw results, typed as Object, into the library's
 * purchase, consume and product-detail POJOs; only the consume conversion lacks a non-null return
 * annotation.
 */
package com.dallevex.niko.libpayment.purchase;

import androidx.annotation.NonNull;

import com.dallevex.niko.libpayment.purchase.pojo.ConsumePurchasePOJO;
import com.dallevex.niko.libpayment.purchase.pojo.PurchasePOJO;
import com.dallevex.niko.libpayment.purchase.pojo.SkuDetailPOJO;

public interface INikoIAPDataParser {

    @NonNull
    PurchasePOJO toPurchase(@NonNull Object raw);

    ConsumePurchasePOJO toConsumePurchase(@NonNull Object raw);

    @NonNull
    SkuDetailPOJO toSkuDetail(@NonNull Object raw);
}
