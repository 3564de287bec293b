/*
 * Contract for one in-app payment backend: init takes a Context, onActivityResult receives
 * forwarded activity results and answers a boolean, and login, support check, product query,
 * payment and consumption run asynchronously, each answering through an RxJava Single. Purchases
 * are consumed by their token string.
 */
package com.dallevex.niko.libpayment.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dallevex.niko.libpayment.purchase.pojo.ConsumePurchasePOJO;
import com.dallevex.niko.libpayment.purchase.pojo.PurchasePOJO;
import com.dallevex.niko.libpayment.purchase.pojo.SkuDetailPOJO;

import io.reactivex.Single;

import java.util.List;

public interface INikoIAPService {

    void init(Context context);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    Single<Integer> launchLogin(Activity activity);

    Single<Integer> isSupported();

    Single<List<SkuDetailPOJO>> queryProductDetail(String productType, List<String> productList);

    Single<List<PurchasePOJO>> startPay(Activity activity, SkuDetailPOJO sku, String developPayload);

    Single<ConsumePurchasePOJO> consume(String purchaseToken);
}
