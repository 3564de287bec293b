/*
 * Builds the verify call for a Huawei purchase. verifyHuawei wraps the business id, purchase data,
 * signature and payload in a VerifyRequest. That request takes the current user's info and the key
 * type from its base class and is encoded into one form body. The result is a Retrofit Observable
 * of the server's envelope.
 */
package com.dallevex.niko.libpayment.server;

import com.dallevex.niko.libpayment.server.bean.BaseBean;
import com.dallevex.niko.libpayment.server.bean.VerifyResponseBean;
import com.dallevex.niko.libpayment.server.request.OrderBaseRequest;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Has the payment server check a store purchase (its data and the store's signature) against
 * the order before the purchase may be consumed and credited.
 */
public class VerifyHelper {

    /**
     * A Retrofit service whose POST uses an absolute URL, so the base URL set in RetrofitManager
     * does not apply. It sends two form fields, keyType and body.
     */
    public interface VerifyService {
        @FormUrlEncoded
        @POST("https://pay.service.example/oversea/nimo/api/v1/huawei/verify")
        Observable<BaseBean<VerifyResponseBean>> verifyHuawei(@Field("keyType") int keyType, @Field("body") String body);
    }

    /** Cold: the request is sent on subscription, on the subscriber's thread. */
    public Observable<BaseBean<VerifyResponseBean>> verifyHuawei(String businessId, String purchaseData, String signature, String developerPayload) {
        // The user is read here, when the request is built, not when the Observable is subscribed.
        VerifyRequest request = new VerifyRequest(businessId, purchaseData, signature, developerPayload);
        // Both form fields come from the request: getKeyType and encode are inherited from
        // OrderBaseRequest.
        return RetrofitManager.getInstance().get(VerifyService.class).verifyHuawei(request.getKeyType(), request.encode());
    }

    static class VerifyRequest extends OrderBaseRequest {
        private final String businessId;
        private final String purchaseData;
        private final String signature;
        private final String developerPayload;

        VerifyRequest(String businessId, String purchaseData, String signature, String developerPayload) {
            // Takes the user from UserMgr itself, unlike the request classes that receive it as a
            // constructor argument.
            this.userInfo = UserMgr.getInstance().getUserInfo();
            this.businessId = businessId;
            this.purchaseData = purchaseData;
            this.signature = signature;
            this.developerPayload = developerPayload;
        }

        @Override
        public Map<String, Object> toMap() {
            // Starts from the base class's parameters and adds the four purchase fields,
            // overwriting any base entry with the same key. Null arguments are put into the map as
            // null.
            Map<String, Object> params = super.toMap();
            params.put("businessId", businessId);
            params.put("purchaseData", purchaseData);
            params.put("signature", signature);
            params.put("developerPayload", developerPayload);
            return params;
        }
    }
}
