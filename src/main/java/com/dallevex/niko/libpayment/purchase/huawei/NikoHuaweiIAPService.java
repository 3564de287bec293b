/*
 * Adapts Huawei In-App Purchases to INikoIAPService, wrapping the IAP client's success and failure
 * callbacks in RxJava Singles for the support check, account login, product lookup, purchase and
 * consumption, and turning client failures into NikoIAPException with the IAP status code or -1.
 * Login and purchase need an activity round trip: launchLogin and startPay add a one-shot listener
 * to a shared list and start the resolution intent, and the host must pass the result to
 * onActivityResult so that the listener can complete the waiting Single. init stores the context
 * that every client call reads. It then runs queryPurchases once support is confirmed, as the
 * constructor's subscription also does after each login. queryPurchases fetches owned purchases,
 * has the server verify each one and consumes those that pass, reporting failures through
 * uploadFailedLog.
 */
package com.dallevex.niko.libpayment.purchase.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseReq;
import com.huawei.hms.support.api.entity.iap.SkuDetail;
import com.huawei.hms.support.api.entity.iap.SkuDetailReq;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.GetPurchasesResult;
import com.huawei.hms.support.api.iap.json.Iap;
import com.huawei.hms.support.api.iap.json.IapApiException;
import com.dallevex.niko.libpayment.purchase.INikoIAPService;
import com.dallevex.niko.libpayment.purchase.NikoIAPException;
import com.dallevex.niko.libpayment.purchase.NikoIAPManager;
import com.dallevex.niko.libpayment.purchase.pojo.ConsumePurchasePOJO;
import com.dallevex.niko.libpayment.purchase.pojo.PurchasePOJO;
import com.dallevex.niko.libpayment.purchase.pojo.SkuDetailPOJO;
import com.dallevex.niko.libpayment.server.VerifyHelper;
import com.dallevex.niko.libpayment.server.bean.BaseBean;
import com.dallevex.niko.libpayment.server.bean.VerifyResponseBean;
import com.dallevex.niko.libpayment.utils.PaymentUtils;

import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.report.uploadLog.logautoanalyze.AutoAnalyzeLogReport;
import huya.com.report.uploadLog.logautoanalyze.function.UploadLogTask;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 华为支付
 */

public class NikoHuaweiIAPService implements INikoIAPService {

    private final String TAG = "NikoHuaweiIAPService";
    /**
     * Request codes passed to startResolutionForResult; onActivityResult uses them to tell a login
     * result from a purchase result and to decline any other code.
     */
    private final int REQ_CODE_LOGIN = 2001;
    private final int REQ_CODE_BUY = 4002;
    /**
     * Application context set by init; the Singles below read it only when they are subscribed,
     * not when they are created.
     */
    private Context mContext;

    /**
     * Pending callbacks shared between the Single emitters and onActivityResult: each is added
     * just before a resolution intent is started and removed when it fires or when the launch
     * throws, so an entry only lives while its screen is open.
     */
    private final List<OnLoginReturnListener> mOnLoginReturnListeners = new ArrayList<>();
    private final List<OnBuyResultInfoListener> mOnBuyResultInfoListeners = new ArrayList<>();

    /**
     * Subscribes to the login state for the life of this object, so that each time the user
     * becomes logged in, a support check runs and then any purchases left unconsumed are verified
     * and consumed.
     */
    public NikoHuaweiIAPService(){
        UserMgr.getInstance().getLoginStateSubject()
                // 仅在已登录时继续
                .filter(logged -> logged)
                // 调用isSupported
                .flatMap((Function<Boolean, ObservableSource<Integer>>) aBoolean -> isSupported().toObservable())
                // 判断isSupported返回状态
                .filter(supportRsp -> supportRsp == 0)
                .subscribe(allow -> {
                    // isSupported can only succeed with 0, so every successful check reaches here.
                    queryPurchases();
                }, throwable -> {
                    KLog.error(TAG, throwable);
                });
    }

    @Override
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the stored reference does not
        // hold on to an activity.
        mContext = context.getApplicationContext();

        // The same support check and purchase query as the login subscription, run once at
        // start-up; a failed check is only logged.
        isSupported()
                // 判断isSupported返回状态
                .subscribe(allow -> {
                    if (allow == 0) {
                        // 订单查询
                        queryPurchases();
                    }
                }, throwable -> {
                    KLog.error(TAG, throwable);
                });

        // 需要在第一次进入的时候，调用isSupported(判断是否支持华为)，再进行订单查询
    }

    @Override
    public Single<Integer> isSupported() {
        // Two-stage check run on subscription: first whether Huawei Mobile Services is available
        // on the device, then whether billing is supported for the current account. It only ever
        // succeeds with 0; every negative outcome is an error.
        return Single.create((SingleOnSubscribe<Integer>) emitter -> {
            int status = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(mContext);
            // Any non-zero availability status, whatever its value, ends the Single with code -1;
            // the actual status reaches only the log.
            if (status != 0) {
                KLog.error(TAG, "isSupported isHuaweiMobileServicesAvailable:" + status);
                NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                emitter.onError(ex);
            }else{
                // The result's return code is logged but not checked, so reaching the success
                // listener alone counts as supported.
                Iap.getIapClient(mContext).isBillingSupported()
                        .addOnSuccessListener(result -> {
                            KLog.info(TAG, "isSupported onSuccess result:" + result.getReturnCode());
                            emitter.onSuccess(0);
                        })
                        .addOnFailureListener(e -> {
                            KLog.error(TAG, e);
                            // Only an IapApiException carries a usable status code; the
                            // NikoIAPException gets that code, or -1 for any other exception type.
                            if (e instanceof IapApiException) {
                                IapApiException iapApiException = (IapApiException) e;
                                KLog.error(TAG, "isSupported IapApiException:" + iapApiException.getStatus().toString());
                                int statusCode = iapApiException.getStatusCode();
                                NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, statusCode);
                                emitter.onError(ex);
                            }else{
                                NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                                emitter.onError(ex);
                            }
                        });
            }
        });
    }

    @Override
    public Single<Integer> launchLogin(Activity activity) {
        // Unlike isSupported, this skips the device availability check and asks the IAP client
        // directly; the Single succeeds with 0 when billing already works, or with the login
        // screen's return code once the user returns from it.
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) throws Exception {
                Iap.getIapClient(mContext).isBillingSupported()
                        .addOnSuccessListener(result -> {
                            KLog.info(TAG, "launchLogin isSupported onSuccess result:" + result.getReturnCode());
                            // 0 here means no login screen was needed.
                            emitter.onSuccess(0);
                        })
                        .addOnFailureListener(failureListener -> {
                            if (failureListener instanceof IapApiException) {
                                IapApiException iapApiException = (IapApiException) failureListener;
                                // 需要登录时的错误码
                                if (iapApiException.getStatusCode() == 60050) {
                                    Status status = iapApiException.getStatus();
                                    // 如果需要登录，启动登录页面
                                    if (status.hasResolution()) {
                                        // One-shot bridge from onActivityResult back to this
                                        // emitter. It removes itself after emitting, which is why
                                        // onActivityResult iterates over a copy of the list.
                                        OnLoginReturnListener listener = new OnLoginReturnListener() {
                                            @Override
                                            public void onLoginReturn(int returnCode) {
                                                KLog.info(TAG, "launchLogin onLoginReturn:" + returnCode);
                                                emitter.onSuccess(returnCode);
                                                mOnLoginReturnListeners.remove(this);
                                            }
                                        };
                                        // Registered before the screen is launched so that a
                                        // result arriving at once still finds a listener.
                                        mOnLoginReturnListeners.add(listener);
                                        try {
                                            // 此处调用activity的startResolutionForResult，华为会显示登录界面，用户登录完成后onActivityResult会被调用
                                            status.startResolutionForResult(activity, REQ_CODE_LOGIN);
                                        } catch (IntentSender.SendIntentException exp) {
                                            // The screen never opened, so the listener is
                                            // withdrawn before the error; otherwise a later login
                                            // result would try to complete this finished Single.
                                            mOnLoginReturnListeners.remove(listener);
                                            NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                                            emitter.onError(ex);
                                            KLog.error(TAG, "launchLogin startResolutionForResult failed!");
                                            KLog.error(TAG, exp);
                                        }
                                    }else{
                                        NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                                        emitter.onError(ex);
                                        KLog.error(TAG, "launchLogin has not resolution!");
                                    }
                                }else{
                                    // Any failure code other than the login-required one is
                                    // reported as -1, not as its own code, so callers cannot tell
                                    // these cases apart.
                                    NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                                    emitter.onError(ex);
                                    KLog.error(TAG, "launchLogin isSupported IapApiException:" + iapApiException.getStatus().toString());
                                    KLog.error(TAG, failureListener);
                                }
                            }else{
                                NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                                emitter.onError(ex);
                                KLog.error(TAG, failureListener);
                            }
                        });
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true when the request code belongs to this service, so the caller knows the
        // result was handled here, and false for every other code.
        if (requestCode == REQ_CODE_LOGIN) {
            // Stays -1 when the intent is missing or carries no returnCode extra, so listeners
            // then receive -1 as a failed login.
            int rsp = -1;
            if (data != null) {
                rsp = data.getIntExtra("returnCode", -1);
            }else{
                KLog.error(TAG, "onActivityResult login data is empty!");
            }
            if (rsp == 0) {
                KLog.info(TAG, "onActivityResult login success!");
            }else if (rsp == 60054){
                KLog.error(TAG, "onActivityResult login failed! Account area not supported!");
            }else{
                KLog.error(TAG, "onActivityResult login failed! code:" + rsp);
            }
            // Every pending login listener receives the same code. Each removes itself during the
            // call, so iterating the live list would fail on modification; the loop runs over a
            // copy.
            if(!FP.empty(mOnLoginReturnListeners)){
                List<OnLoginReturnListener> listeners = new ArrayList<OnLoginReturnListener>(mOnLoginReturnListeners);
                for (OnLoginReturnListener listener :
                        listeners) {
                    listener.onLoginReturn(rsp);
                }
            }

            return true;
        } else if (requestCode == REQ_CODE_BUY) {
            // Stays null when the intent or the context is missing, or when the client cannot
            // parse the intent; listeners then get null and the purchase Single fails with -1.
            BuyResultInfo buyResultInfo = null;
            if(data != null && mContext != null){
                buyResultInfo = Iap.getIapClient(mContext).getBuyResultInfoFromIntent(data);
                if(buyResultInfo != null){
                    // The switch only logs; the return code is acted on by the startPay listener
                    // that receives the whole BuyResultInfo.
                    switch (buyResultInfo.getReturnCode()) {
                        case 60000:
                            // User cancel payment.
                            KLog.error(TAG, "onActivityResult buy failed!User cancel!");
                            break;
                        case 60051:
                            // Buying goods that have been purchased will return this code.
                            KLog.error(TAG, "onActivityResult buy failed!item already owned!");
                            break;
                        case 0:
                            KLog.info(TAG, "onActivityResult buy success!");
                            break;
                        default:
                            KLog.info(TAG, "onActivityResult buy failed! code:" + buyResultInfo.getReturnCode());
                            break;
                    }
                }
            }
            // As with login, every pending purchase listener receives this same result, so with
            // two purchases in flight both would be completed by the first result to arrive.
            if(!FP.empty(mOnBuyResultInfoListeners)) {
                // 监听器回调时会移除自身，遍历副本
                List<OnBuyResultInfoListener> listeners = new ArrayList<OnBuyResultInfoListener>(mOnBuyResultInfoListeners);
                for (OnBuyResultInfoListener listener :
                        listeners) {
                    listener.onBuyResultInfo(buyResultInfo);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public Single<List<PurchasePOJO>> startPay(Activity activity, SkuDetailPOJO skuDetails, String businessOrderId) {
        // This runs when startPay is called, not on subscription, so a null skuDetails throws
        // straight to the caller instead of reaching the Single.
        KLog.info("startPay skuDetails:" + skuDetails.getProductId() + " , " + skuDetails.getType() + " , businessOrderId:" + businessOrderId);
        return Single.create(new SingleOnSubscribe<List<PurchasePOJO>>() {
            @Override
            public void subscribe(SingleEmitter<List<PurchasePOJO>> emitter) throws Exception {
                // Built inside subscribe, so a non-numeric type makes Integer.parseInt throw there
                // and RxJava delivers the NumberFormatException as this Single's error.
                GetBuyIntentReq req = new GetBuyIntentReq();
                // 消耗型商品ID，在应用内唯一确认商品的ID
                req.productId = skuDetails.getProductId();
                // 商品的类型
                req.priceType = Integer.parseInt(skuDetails.getType());
                // 商户侧订单号
                req.developerPayload = businessOrderId;
                // A successful call only returns a resolution for the payment screen; the purchase
                // outcome comes later through onActivityResult and the listener registered below.
                Iap.getIapClient(mContext).getBuyIntent(req).addOnSuccessListener(result -> {
                    if (result == null) {
                        KLog.info("startPay onSuccess result is empty!");
                        NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                        emitter.onError(ex);
                    }else{
                        // 调用成功，启动IAP提供的UI界面
                        KLog.info("startPay onSuccess result:" + result.toString());
                        Status status = result.getStatus();
                        if (status == null) {
                            KLog.info("startPay onSuccess status is empty!");
                            NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                            emitter.onError(ex);
                        }else{
                            if(status.hasResolution()) {
                                // 此处调用activity的startResolutionForResult，华为会显示支付界面，
                                // 用户支付完成后onActivityResult会被调用
                                OnBuyResultInfoListener listener = new OnBuyResultInfoListener() {
                                    @Override
                                    public void onBuyResultInfo(@Nullable BuyResultInfo info) {
                                        // Removes itself before handling the result, so an
                                        // exception while parsing cannot leave it behind in the
                                        // shared list.
                                        mOnBuyResultInfoListeners.remove(this);
                                        if(info == null){
                                            NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI,
                                                    -1);
                                            emitter.onError(ex);
                                        }else {
                                            StringBuilder bilder = new StringBuilder();
                                            bilder.append("startPay onSuccess BuyResultInfo:")
                                                    .append("\nreturn Code:").append(info.getReturnCode())
                                                    .append("\nerrMsg:").append(info.getErrMsg())
                                                    .append("\nInAppDataSignature").append(info.getInAppDataSignature())
                                                    .append("\nInAppPurchaseData").append(info.getInAppPurchaseData());
                                            KLog.info(TAG, bilder.toString());
                                            // 60051 fails the Single with that code and then runs
                                            // queryPurchases, which verifies and consumes every
                                            // owned purchase; 0 parses the purchase data into a
                                            // one-item list; any other code becomes a
                                            // NikoIAPException with that code and a failure
                                            // report.
                                            NikoHuaweiIAPDataParser parser = new NikoHuaweiIAPDataParser();

                                            switch (info.getReturnCode()) {
                                                case 60051:
                                                    // 商品已拥有
                                                    NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, 60051);
                                                    emitter.onError(ex);
                                                    // 已经拥有时，进行消耗操作。
                                                    queryPurchases();
                                                    // Reported after the emitter has already finished,
                                                    // so the report does not delay the caller's error.
                                                    uploadFailedLog("startPay", 60051, "");
                                                    break;
                                                case 0:
                                                    // Only this branch succeeds; the list always holds
                                                    // exactly one purchase, matching the List return
                                                    // type shared with other payment services.
                                                    PurchasePOJO pojo = parser.toPurchase(info);
                                                    List<PurchasePOJO> list = new ArrayList<>();
                                                    list.add(pojo);
                                                    emitter.onSuccess(list);
                                                    break;
                                                default:
                                                    NikoIAPException nex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, info.getReturnCode());
                                                    emitter.onError(nex);
                                                    uploadFailedLog("startPay", info.getReturnCode(), "");
                                                    break;
                                            }
                                        }
                                    }
                                };
                                // Added before the screen starts, for the same reason as in
                                // launchLogin.
                                mOnBuyResultInfoListeners.add(listener);
                                try {
                                    status.startResolutionForResult(activity, REQ_CODE_BUY);
                                } catch (IntentSender.SendIntentException exp) {
                                    // Withdrawn on launch failure so that no stale listener
                                    // receives a later purchase result meant for another call.
                                    mOnBuyResultInfoListeners.remove(listener);
                                    KLog.error(TAG, "startPay startResolutionForResult failed!");
                                    KLog.error(TAG, exp);
                                    NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                                    emitter.onError(ex);
                                    uploadFailedLog("startPay", -1, "调起支付页失败");
                                }
                            }else{
                                KLog.error(TAG, "startPay has not resolution!");
                                NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                                emitter.onError(ex);
                            }
                        }
                    }
                }).addOnFailureListener(e -> {
                    // Failure of the intent request itself: an IapApiException with a status gives
                    // its status code; a missing status or any other exception gives -1. Each case
                    // is also uploaded as a failure report.
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        Status status = apiException.getStatus();
                        if (status != null) {
                            KLog.error(TAG, "startPay onFailure status:" + status.toString());
                            NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, apiException.getStatusCode());
                            emitter.onError(ex);
                            uploadFailedLog("startPay", apiException.getStatusCode(), "");
                        }else{
                            KLog.error(TAG, "startPay onFailure status is empty!");
                            NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                            emitter.onError(ex);
                            uploadFailedLog("startPay", -1, "未知异常");
                        }
                    }else{
                        KLog.error(TAG, e);
                        NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                        emitter.onError(ex);
                        uploadFailedLog("startPay", -1, "未知异常");
                    }
                });
            }
        });
    }

    @Override
    public Single<List<SkuDetailPOJO>> queryProductDetail(String type, List<String> productIdList) {
        return Single.create(new SingleOnSubscribe<List<SkuDetailPOJO>>() {
            @Override
            public void subscribe(SingleEmitter<List<SkuDetailPOJO>> emitter) throws Exception {
                // Like startPay, a non-numeric type makes parseInt throw inside subscribe, and the
                // Single fails with that exception.
                SkuDetailReq req = new SkuDetailReq();
                // 商品的类型
                req.priceType = Integer.parseInt(type);
                //商品ID列表，必须为字符串集合类型
                if(FP.empty(productIdList)){
                    req.skuIds = new ArrayList<>();
                }else{
                    // The request field needs an ArrayList: an ArrayList argument is passed on as
                    // is, and any other List is copied; null or empty becomes a new empty list.
                    req.skuIds = productIdList instanceof ArrayList ? (ArrayList<String>) productIdList : new ArrayList<>(productIdList);
                }
                // An empty or missing SKU list counts as failure with -1, so a successful Single
                // always holds at least one product, in the order the client returned them.
                Iap.getIapClient(mContext).getSkuDetail(req)
                        .addOnSuccessListener(skuDetailRsp -> {
                            KLog.info(TAG, "queryProductDetail success");
                            if (skuDetailRsp == null) {
                                KLog.info(TAG, "queryProductDetail success result is empty!");
                                NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                                emitter.onError(ex);
                            }else{
                                StringBuilder bilder = new StringBuilder();
                                bilder.append("queryProductDetail onSuccess result:")
                                        .append("\nreturn Code:").append(skuDetailRsp.getReturnCode())
                                        .append("\nerrMsg:").append(skuDetailRsp.getErrMsg());
                                KLog.info(TAG, bilder.toString());
                                // 调用成功获取结果
                                if (FP.empty(skuDetailRsp.getSkuList())) {
                                    KLog.info(TAG, "queryProductDetail success result.getSkuList is empty!");
                                    NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                                    emitter.onError(ex);
                                }else{
                                    NikoHuaweiIAPDataParser parser = new NikoHuaweiIAPDataParser();
                                    List<SkuDetailPOJO> list = new ArrayList<>();
                                    for (SkuDetail detail : skuDetailRsp.getSkuList()) {
                                        SkuDetailPOJO pojo = parser.toSkuDetail(detail);
                                        list.add(pojo);
                                    }

                                    KLog.info(TAG, "queryProductDetail success skuDetail:\n" + list.toString());
                                    emitter.onSuccess(list);
                                }
                            }
                        }).addOnFailureListener(e -> {
                            // Same failure mapping as startPay: status code when present,
                            // otherwise -1, with a failure report in each case.
                            if (e instanceof IapApiException) {
                                IapApiException apiException = (IapApiException) e;
                                Status status = apiException.getStatus();
                                if (status != null) {
                                    KLog.error(TAG, "queryProductDetail onFailure status:" + status.toString());
                                    NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, apiException.getStatusCode());
                                    emitter.onError(ex);
                                    uploadFailedLog("queryProductDetail", apiException.getStatusCode(), "");
                                }else{
                                    KLog.error(TAG, "queryProductDetail onFailure status is empty!");
                                    NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                                    emitter.onError(ex);
                                    uploadFailedLog("queryProductDetail", -1, "未知异常");
                                }
                            }else{
                                KLog.error(TAG, e);
                                NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                                emitter.onError(ex);
                                uploadFailedLog("queryProductDetail", -1, "未知异常");
                            }
                        });
            }
        });
    }

    @Override
    public Single<ConsumePurchasePOJO> consume(String purchaseToken) {
        // Logged on the call itself; the consume request is only sent when the returned Single is
        // subscribed.
        KLog.info("call consume , token:" + purchaseToken);
        return Single.create(new SingleOnSubscribe<ConsumePurchasePOJO>() {
            @Override
            public void subscribe(SingleEmitter<ConsumePurchasePOJO> emitter) throws Exception {
                // The token must come from an earlier purchase; queryPurchases passes the token of
                // each purchase that passed server verification.
                ConsumePurchaseReq consumeOwnedPurchaseReq = new ConsumePurchaseReq();
                // 之前购买订单的purchaseToken
                consumeOwnedPurchaseReq.purchaseToken = purchaseToken;
                Iap.getIapClient(mContext).consumePurchase(consumeOwnedPurchaseReq)
                        .addOnSuccessListener(consumeOwnedPurchaseResult -> {
                            KLog.info("consume success");
                            StringBuilder logBuilder = new StringBuilder();
                            logBuilder.append("consume result:");
                            logBuilder.append("\nreturnCode:").append(consumeOwnedPurchaseResult.getReturnCode());
                            logBuilder.append("\nerrMsg:").append(consumeOwnedPurchaseResult.getErrMsg());
                            logBuilder.append("\nConsumePurchaseData:").append(consumeOwnedPurchaseResult.getConsumePurchaseData());
                            logBuilder.append("\nDataSignature:").append(consumeOwnedPurchaseResult.getDataSignature());
                            KLog.info(logBuilder.toString());
                            if (consumeOwnedPurchaseResult != null) {
                                NikoHuaweiIAPDataParser parser = new NikoHuaweiIAPDataParser();
                                // The parser turns the client's consume result into the
                                // service-neutral ConsumePurchasePOJO that is emitted.
                                ConsumePurchasePOJO pojo = parser.toConsumePurchase(consumeOwnedPurchaseResult);
                                logBuilder = new StringBuilder();
                                logBuilder.append("consume pojo:\n")
                                        .append(pojo.toString());
                                KLog.info(logBuilder.toString());
                                emitter.onSuccess(pojo);
                            }else{
                                KLog.info("consume result is empty!");
                                NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                                emitter.onError(ex);
                            }

                        }).addOnFailureListener(e -> {
                            // Same failure mapping as the other Singles, reported under the
                            // consume action.
                            if (e instanceof IapApiException) {
                                IapApiException apiException = (IapApiException) e;
                                Status status = apiException.getStatus();
                                if (status != null) {
                                    KLog.error(TAG, "consume onFailure status:" + status.toString());
                                    NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, apiException.getStatusCode());
                                    emitter.onError(ex);
                                    uploadFailedLog("consume", apiException.getStatusCode(), "");
                                }else{
                                    KLog.error(TAG, "consume onFailure status is empty!");
                                    NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                                    emitter.onError(ex);
                                    uploadFailedLog("consume", -1, "未知异常");
                                }
                            }else{
                                KLog.error(TAG, e);
                                NikoIAPException ex = new NikoIAPException(NikoIAPManager.IAPType.HUAWEI, -1);
                                emitter.onError(ex);
                                uploadFailedLog("consume", -1, "未知异常");
                            }
                        });

            }
        });
    }

    /**
     * Runs on its own, with no caller waiting: results are logged, and failures go only to the log
     * and uploadFailedLog. It is triggered by init, by each login, and by a startPay result of
     * 60051.
     */
    private void queryPurchases(){
        KLog.info(TAG, "call queryPurchases");
        GetPurchaseReq req = new GetPurchaseReq();
        req.priceType = 0;
        Iap.getIapClient(mContext).getPurchases(req)
                .addOnSuccessListener(new OnSuccessListener<GetPurchasesResult>() {
                    @Override
                    public void onSuccess(GetPurchasesResult getPurchasesResult) {
                        if (getPurchasesResult != null) {
                            StringBuilder logBuilder = new StringBuilder();
                            logBuilder.append("queryPurchases result:")
                                    .append(FP.empty(getPurchasesResult.getInAppPurchaseDataList())?"":getPurchasesResult.getInAppPurchaseDataList().toString())
                                    .append("\nreturnCode:")
                                    .append(getPurchasesResult.getReturnCode())
                                    .append("\nerrMsg:")
                                    .append(getPurchasesResult.getErrMsg());
                            KLog.info(logBuilder.toString());
                            // Nothing further happens when the client returns no purchase data; an
                            // empty result is neither verified nor reported.
                            if (!FP.empty(getPurchasesResult.getInAppPurchaseDataList())) {
                                List<PurchasePOJO> purchaseList = new ArrayList<>();
                                purchaseList.add(new PurchasePOJO());
                                NikoHuaweiIAPDataParser parser = new NikoHuaweiIAPDataParser();
                                // Purchase data and signatures are two parallel lists: entry i of
                                // one pairs with entry i of the other, so the signature list must
                                // be at least as long as the data list.
                                int size = getPurchasesResult.getInAppPurchaseDataList().size();
                                for (int i = 0; i < size; i++) {
                                    BuyResultInfo buyInfo = new BuyResultInfo();
                                    buyInfo.setInAppPurchaseData(getPurchasesResult.getInAppPurchaseDataList().get(i));
                                    buyInfo.setInAppDataSignature(getPurchasesResult.getInAppSignature().get(i));
                                    PurchasePOJO pojo = parser.toPurchase(buyInfo);
                                    purchaseList.add(pojo);
                                }

                                KLog.info("queryPurchases pojo list:" + purchaseList.toString());
                                // 未登录，不做查询
                                if(!UserMgr.getInstance().isLogged()){
                                    KLog.info("queryPurchases isn't login!");
                                    return;
                                }
                                // Each purchase is verified by the server, paired with its own
                                // result through Pair so that the next step can still see it, and
                                // then either consumed or replaced by an empty placeholder;
                                // flatMap runs these concurrently, so completion order can differ
                                // from list order.
                                VerifyHelper verifyHelper = new VerifyHelper();
                                Observable.fromIterable(purchaseList)
                                        .flatMap(pojo1 -> verifyHelper.verifyHuawei("1019", pojo1.getOriginJson(), pojo1.getSignature(), pojo1.getDeveloperPayload()).map(
                                                bean -> Pair.create(bean, pojo1)))
                                        .map(pair -> {
                                            // The raw server code and the value parsed from it by
                                            // PaymentUtils are both checked below.
                                            BaseBean<VerifyResponseBean> bean = pair.first;
                                            PurchasePOJO pojo = pair.second;
                                            int responseCode = PaymentUtils.parsedResponseCode(bean.getCode());
                                            KLog.info(TAG, "queryPurchases-verify responseCode:" + bean.getCode() + ",resultCode:" + responseCode);
                                            if (bean.getData() != null) {
                                                VerifyResponseBean data = bean.getData();
                                                KLog.info(TAG, "queryPurchases-verify getGatewayCode:" + data.getGatewayCode());
                                            }
                                            // A purchase is kept for consuming when the parsed
                                            // code is 100 or the raw code is 12018; any other
                                            // response turns it into an empty PurchasePOJO, which
                                            // the next step recognises by its empty token.
                                            if (responseCode == 100 || bean.getCode() == 12018) {
                                                return pojo;
                                            } else {
                                                KLog.info(TAG, "queryPurchases verify failed , return empty pojo");
                                                return new PurchasePOJO();
                                            }
                                        })
                                        .flatMap((Function<PurchasePOJO, ObservableSource<ConsumePurchasePOJO>>) pojo -> {
                                            // An empty token, as on a placeholder from a failed
                                            // verification, skips consume and emits an empty
                                            // ConsumePurchasePOJO, so the subscriber can report it
                                            // without the stream failing.
                                            if (TextUtils.isEmpty(pojo.getPurchaseToken())) {
                                                return Observable.just(new ConsumePurchasePOJO());
                                            } else {
                                                return consume(pojo.getPurchaseToken()).toObservable();
                                            }
                                        })
                                        .observeOn(Schedulers.io())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(pojo -> {
                                            // An empty token here can only come from the
                                            // placeholder, so it marks a purchase that failed
                                            // verification; it is reported, and that purchase
                                            // stays unconsumed until a later query tries it again.
                                            if (TextUtils.isEmpty(pojo.getPurchaseToken())) {
                                                KLog.info(TAG, "queryPurchases verify failed ,don't call consume");
                                                uploadFailedLog("queryPurchases", -1, "check接口异常");
                                            } else {
                                                KLog.info(TAG, "queryPurchases consume success:" + pojo.toString());
                                            }

                                        }, throwable -> {
                                            // One error from any verify or consume ends the whole
                                            // stream, so purchases not yet handled are dropped for
                                            // this run and a single report is uploaded.
                                            KLog.error(TAG, throwable);
                                            uploadFailedLog("queryPurchases", -1, "未知异常");
                                        });
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Unlike the Singles, nothing waits on this failure; it is only logged and
                        // reported, using the status's own code when there is one.
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            Status status = apiException.getStatus();
                            if (status != null) {
                                KLog.error(TAG, "queryPurchases onFailure status:" + status.toString());
                                uploadFailedLog("queryPurchases", status.getStatusCode(), "");
                            }else{
                                KLog.error(TAG, "queryPurchases onFailure status is empty!");
                                uploadFailedLog("queryPurchases", -1, "未知异常");
                            }
                        }else{
                            KLog.error(TAG, e);
                            uploadFailedLog("queryPurchases", -1, "未知异常");
                        }
                    }
                });
    }

    /**
     * Sends a feedback log so that failures reach the backend without user action; actionType
     * names the operation, errorCode is the IAP code or -1, and sub is optional extra text.
     */
    private void uploadFailedLog(String actionType, int errorCode, String sub) {
        // Version code, operation, error code, current user ID and the extra text are combined
        // into one line, so each report can be traced to a user and a build.
        String content = "版本号：" + CommonUtil.getVersionCode() + "，类型：" + actionType + "，错误码：" + errorCode + "，udbid:" + UserMgr.getInstance().getUserUdbId() + "，额外说明：" + sub;

        UploadLogTask.IProgressListener listener = new UploadLogTask.IProgressListener() {
            @Override
            public void progress(long finishedSize, long totalSize) {
                // Logs once the upload is complete; progress below the total size is ignored.
                if (finishedSize >= totalSize) {
                    KLog.info(TAG, "finishedSize: " + finishedSize + "  totalSize: " + totalSize);
                }
            }

            @Override
            public void fail() {
                KLog.info(TAG, "fail");
            }
        };
        // Passes null for an argument and relies on the progress listener only for logging; the
        // upload's outcome does not affect any payment flow.
        AutoAnalyzeLogReport.sendFeedback("华为充值异常主动上报", content, "log", null, listener);
    }

    /**
     * Callback completed from onActivityResult with the login screen's return code, or -1 when the
     * result intent was missing.
     */
    private interface OnLoginReturnListener{
        void onLoginReturn(int returnCode);
    }

    /**
     * Callback completed from onActivityResult; the info is null when the purchase result could
     * not be read, which startPay treats as a -1 failure.
     */
    private interface OnBuyResultInfoListener{
        void onBuyResultInfo(@Nullable BuyResultInfo info);
    }
}
