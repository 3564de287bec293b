/*
 * Builds a DeviceRequest, encodes it with CommonUtil.encodeRequest and posts it through a Retrofit
 * Service taken from RetrofitManager. reportUserDevice fills in the login type and account, while
 * queryLoginType sends only the device id and user id. Both return the Observable without
 * subscribing, so the caller picks the threads and starts the call.
 */
package com.dallevex.niko.usersystem.serviceapi.api;

import com.dallevex.niko.NiMoApplication;

import huya.com.libcommon.http.base.request.BaseRequest;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Which way this device last logged in: reported after each login, and asked for when the login
 * screen opens so it can offer that way first.
 */
public class UserDeviceApi {

    /** The login type the server remembers for this device (0 when none). */
    public static class LoginTypeRsp {
        public int iType;
    }

    /**
     * Request used by both device calls. toMap always adds the device id and user id, and adds the
     * login fields only when an account is set.
     */
    static class DeviceRequest extends BaseRequest {
        int loginType;
        String loginAccount;

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("deviceId", CommonViewUtil.getDeviceId(NiMoApplication.getContext()));
            // A logged-out device sends 0L, so the value is a long in both cases.
            map.put("udbUserId", UserMgr.getInstance().isLogged() ? UserMgr.getInstance().getUserUdbId() : 0L);
            // loginType is skipped along with the account when loginAccount is null.
            // queryLoginType, which sets neither, therefore sends only the two ids, and so does
            // reportUserDevice called with a null account.
            if (loginAccount != null) {
                map.put("loginType", loginType);
                map.put("loginAccount", loginAccount);
            }
            return map;
        }

        /**
         * A fixed keyType of 1, sent next to the encoded body.
         */
        @Override
        public int getKeyType() {
            return 1;
        }
    }

    /**
     * Package-private posts, reached from outside this package only through the two static
     * methods.
     */
    interface Service {
        @FormUrlEncoded
        @POST("https://account.example/oversea/nimo/api/v1/device/reportLoginType")
        Observable<TafNoReturnRsp> reportUserDevice(@Field("body") String body, @Field("keyType") int keyType);

        @FormUrlEncoded
        @POST("https://account.example/oversea/nimo/api/v1/device/queryLoginType")
        Observable<LoginTypeRsp> queryLoginType(@Field("body") String body, @Field("keyType") int keyType);
    }

    /**
     * Fills in the login type and account; a null loginAccount drops both from the body, as toMap
     * shows.
     */
    public static Observable<TafNoReturnRsp> reportUserDevice(int loginType, String loginAccount) {
        DeviceRequest request = new DeviceRequest();
        request.loginType = loginType;
        request.loginAccount = loginAccount;
        return RetrofitManager.getInstance().get(Service.class).reportUserDevice(CommonUtil.encodeRequest(request), request.getKeyType());
    }

    /**
     * Leaves loginAccount null, so only deviceId and udbUserId go out.
     */
    public static Observable<LoginTypeRsp> queryLoginType() {
        DeviceRequest request = new DeviceRequest();
        return RetrofitManager.getInstance().get(Service.class).queryLoginType(CommonUtil.encodeRequest(request), request.getKeyType());
    }
}
