/*
 * Exposes in-app purchase operations to web pages as @JsApi URLs whose query parameters supply the
 * arguments. Each method disposes its still-running earlier subscription of the same kind, so only
 * one call of each kind is active at a time. It then subscribes to the IAP service from
 * NikoIAPManager and answers by running the page-supplied callback name as JavaScript. A success
 * sends a number or NikoPayEntity JSON; a failure sends the NikoIAPException error code, or -1 for
 * other errors.
 */
package com.dallevex.niko.common.webview.plugin.JsBridge;

import android.app.Activity;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.common.webview.plugin.JsBridge.annotation.JsApi;
import com.dallevex.niko.common.webview.plugin.JsBridge.annotation.JsApiParam;
import com.dallevex.niko.common.webview.plugin.JsBridge.annotation.JsApiVersion;
import com.dallevex.niko.common.webview.plugin.WebPage;
import com.dallevex.niko.libpayment.purchase.NikoIAPException;
import com.dallevex.niko.libpayment.purchase.NikoIAPManager;
import com.dallevex.niko.libpayment.purchase.pojo.ConsumePurchasePOJO;
import com.dallevex.niko.libpayment.purchase.pojo.SkuDetailPOJO;
import com.dallevex.niko.libpayment.purchase.pojo.PurchasePOJO;

import huya.com.libcommon.udb.UserMgr;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

public class NikoHuaweiPayJsApi extends NikoAbsJsApi {

    private final String TAG = "NikoHuaweiPayJsApi";
    /**
     * One disposable per operation, replaced on each call; they are separate from the base class's
     * CompositeDisposable.
     */
    private Disposable mIsSupportedDisposbale;
    private Disposable mPayDisposale;
    private Disposable mConsumeDisposable;
    private Disposable mProductDetailDisposale;
    private Disposable mLoginDisposable;

    public NikoHuaweiPayJsApi(Activity browser, WebPage webPage) {
        super(browser, webPage);
    }

    /**
     * The bridge matches this string against the request URL without its query, and reads
     * "callback" from the query.
     */
    @JsApi("yomelive://huya.yome.com/can_use_huaweiwallet")
    @JsApiVersion(1)
    public void callIsHuaweiIAPSupported(@JsApiParam("callback") String callback) {
        KLog.info(TAG, "callIsHuaweiIAPSupported callback:" + callback);
        if (mIsSupportedDisposbale != null && !mIsSupportedDisposbale.isDisposed()) {
            mIsSupportedDisposbale.dispose();
        }
        mIsSupportedDisposbale = NikoIAPManager.getInstance().getIAPService(NikoIAPManager.IAPType.HUAWEI)
                .isSupported()
                .filter(s -> checkWebPage())
                .subscribe(integer -> {
                    // The callback name is inserted verbatim, so callback "onSupport" with result
                    // 0 runs "onSupport(0)".
                    webPage.get().callJavaScript(callback + "(" + integer + ")");
                }, throwable -> {
                    if (throwable instanceof NikoIAPException) {
                        NikoIAPException helperEx = (NikoIAPException) throwable;
                        webPage.get().callJavaScript(callback + "(" + helperEx.getErrorCode() + ")");
                    } else {
                        webPage.get().callJavaScript(callback + "(" + -1 + ")");
                    }
                });
    }


    /**
     * 分发登录
     *
     * @param callback js回调
     */
    @JsApi("yomelive://huya.yome.com/login_huaweiwallet")
    @JsApiVersion(1)
    public void callHuaweiIAPLogin(@JsApiParam("callback") String callback) {
        KLog.info(TAG, "callHuaweiIAPLogin callback:" + callback);
        // launchLogin needs the activity, so without a live one the call returns without any
        // callback to the page.
        if (!checkWebBrowserActivity()) {
            return;
        }
        if (mLoginDisposable != null && !mLoginDisposable.isDisposed()) {
            mLoginDisposable.dispose();
        }
        mLoginDisposable = NikoIAPManager.getInstance().getIAPService(NikoIAPManager.IAPType.HUAWEI)
                .launchLogin(webBrowserActivity.get())
                .filter(s -> checkWebPage())
                .subscribe(integer -> {
                    webPage.get().callJavaScript(callback + "(" + integer + ")");
                }, throwable -> {
                    if (throwable instanceof NikoIAPException) {
                        NikoIAPException helperEx = (NikoIAPException) throwable;
                        webPage.get().callJavaScript(callback + "(" + helperEx.getErrorCode() + ")");
                    } else {
                        webPage.get().callJavaScript(callback + "(" + -1 + ")");
                    }
                });
    }

    /**
     * 分发查询商品详情
     *
     * @param callback js回调
     * @param skusList skuid列表，多个用逗号
     * @param type     希望查询商品的类型
     */
    @JsApi("yomelive://huya.yome.com/get_huaweiwallet_data")
    @JsApiVersion(1)
    public void callHuaweiIAPProductDetail(@JsApiParam("callback") String callback, @JsApiParam("skusList") String skusList, @JsApiParam("type") String type) {
        KLog.info(TAG, "callHuaweiIAPProductDetail callback:" + callback + " ,skusList:" + skusList.toString() + " , type:" + type);
        if (mProductDetailDisposale != null && !mProductDetailDisposale.isDisposed()) {
            mProductDetailDisposale.dispose();
        }
        NikoPayEntity<SkuDetailPOJO> googlePayEntity = new NikoPayEntity<>();
        // Splits on commas without trimming, so "a,b" gives ["a","b"] and "a, b" gives ["a"," b"].
        List<String> skuIds = Arrays.asList(skusList.split(","));
        mProductDetailDisposale = NikoIAPManager.getInstance().getIAPService(NikoIAPManager.IAPType.HUAWEI)
                .queryProductDetail(type, skuIds)
                .filter(skuDetailList -> checkWebPage())
                .subscribe(skuDetailList -> {
                    // Code 0 marks success; setEntitys copies the result list into the entity.
                    googlePayEntity.setCode(0);
                    googlePayEntity.setEntitys(skuDetailList);
                    webPage.get().callJavaScript(callback + "(" + googlePayEntity.toJson() + ")");
                }, throwable -> {
                    if (throwable instanceof NikoIAPException) {
                        NikoIAPException helperEx = (NikoIAPException) throwable;
                        // Failure answers with a bare number rather than JSON, so the page
                        // callback must handle both shapes.
                        webPage.get().callJavaScript(callback + "(" + helperEx.getErrorCode() + ")");
                    } else {
                        webPage.get().callJavaScript(callback + "(" + -1 + ")");
                    }
                    webPage.get().callJavaScript(callback + "(" + googlePayEntity.toJson() + ")");
                });
    }

    /**
     * 分发支付
     *
     * @param callback  js回调
     * @param productId 商品skuid
     * @param orderId   订单id
     * @param type      商品type
     */
    @JsApi("yomelive://huya.yome.com/link_huaweiwallet")
    @JsApiVersion(1)
    public void callHuaweiPay(@JsApiParam("callback") final String callback, @JsApiParam("productId") final String productId, @JsApiParam("orderId") final String orderId, @JsApiParam("type") final String type) {
        KLog.info(TAG, "callHuaweiPay callback:%s,productId:%s,orderid:%s,type:%s,uid:%s", callback, productId, orderId, type, String.valueOf(UserMgr.getInstance().getUserUdbId()));
        if (mPayDisposale != null && !mPayDisposale.isDisposed()) {
            mPayDisposale.dispose();
        }
        // A new entity starts with code 0 and an empty entity list until the subscription fills
        // it.
        NikoPayEntity<PurchasePOJO> googlePayEntity = new NikoPayEntity<>();
        // The pay request carries only the type and productId taken from the query; orderId is
        // passed separately to startPay.
        SkuDetailPOJO skuDetailPOJO = new SkuDetailPOJO();
        skuDetailPOJO.setType(type);
        skuDetailPOJO.setProductId(productId);
        mPayDisposale = NikoIAPManager.getInstance().getIAPService(NikoIAPManager.IAPType.HUAWEI)
                .startPay(webBrowserActivity.get(), skuDetailPOJO, orderId)
                .subscribe(purchaseDetails -> {
                    googlePayEntity.setCode(0);
                    googlePayEntity.setEntitys(purchaseDetails);
                    webPage.get().callJavaScript(callback + "(" + googlePayEntity.toJson() + ")");
                }, throwable -> {
                    if (throwable instanceof NikoIAPException) {
                        NikoIAPException helperEx = (NikoIAPException) throwable;
                        webPage.get().callJavaScript(callback + "(" + helperEx.getErrorCode() + ")");
                    } else {
                        webPage.get().callJavaScript(callback + "(" + -1 + ")");
                    }
                    webPage.get().callJavaScript(callback + "(" + googlePayEntity.toJson() + ")");
                });
    }

    /**
     * 分发消费
     *
     * @param callback      js回调
     * @param purchaseToken 消费token
     */
    @JsApi("yomelive://huya.yome.com/link_get_huaweiwallet_result")
    @JsApiVersion(1)
    public void callHuaweiConsume(@JsApiParam("callback") String callback, @JsApiParam("purchaseToken") String purchaseToken) {
        KLog.info(TAG, "callHuaweiConsume callback:%s,purchaseToken:%s,uid:%s", callback, purchaseToken, String.valueOf(UserMgr.getInstance().getUserUdbId()));
        if (mConsumeDisposable != null && !mConsumeDisposable.isDisposed()) {
            mConsumeDisposable.dispose();
        }
        NikoPayEntity<ConsumePurchasePOJO> googlePayEntity = new NikoPayEntity<>();
        mConsumeDisposable = NikoIAPManager.getInstance().getIAPService(NikoIAPManager.IAPType.HUAWEI).consume(purchaseToken)
                .subscribe(consumeResponse -> {
                    googlePayEntity.setCode(0);
                    // Consume yields a single response, so it is appended with addEntity instead
                    // of replacing the list.
                    googlePayEntity.addEntity(consumeResponse);
                    webPage.get().callJavaScript(callback + "(" + googlePayEntity.toJson() + ")");
                }, throwable -> {
                    if (throwable instanceof NikoIAPException) {
                        NikoIAPException helperEx = (NikoIAPException) throwable;
                        webPage.get().callJavaScript(callback + "(" + helperEx.getErrorCode() + ")");
                    } else {
                        webPage.get().callJavaScript(callback + "(" + -1 + ")");
                    }
                    webPage.get().callJavaScript(callback + "(" + googlePayEntity.toJson() + ")");
                });
    }

}
