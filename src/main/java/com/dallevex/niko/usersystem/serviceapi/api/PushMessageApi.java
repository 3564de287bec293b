/*
 * Wraps a Retrofit push service in static helpers. Each helper builds a request, sends it as an
 * encoded body with its keyType, runs it through RxThreadComposeUtil's schedulers and routes the
 * answer to a NikoResponseListener. bindRequest fills the shared device fields for bind, anonymous
 * bind and unbind; officialSwitchState builds its own request, and the two anchor switch calls
 * take one from the caller. deliver and fail are the only ways to the listener, and each helper
 * returns its Disposable so the caller can cancel. Only obtainPushSwitchStatus also stops at the
 * activity's DESTROY event.
 */
package com.dallevex.niko.usersystem.serviceapi.api;

import android.os.Build;

import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.serviceapi.request.BindPushRequest;
import com.dallevex.niko.usersystem.serviceapi.request.ChangePushSwitchStatusRequest;
import com.dallevex.niko.usersystem.serviceapi.request.ObtainPushSwitchStatusRequest;
import com.dallevex.niko.usersystem.serviceapi.request.OfficialSwitchStatusRequest;
import com.dallevex.niko.usersystem.serviceapi.response.NikoChangePushSwitchStatusData;
import com.dallevex.niko.usersystem.serviceapi.response.NikoObtainPushSwitchData;
import com.dallevex.niko.usersystem.serviceapi.response.PushBindResponse;
import com.dallevex.niko.usersystem.serviceapi.response.PushUnBindResponse;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.rx.NikoResponseListener;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The push server: binding this device's push token to the user (or to the anonymous device),
 * unbinding it on logout, and the official and anchor push switches. Each answer reaches the
 * listener as onSuccess when its code is 200, else as onError with the code and message.
 */
public class PushMessageApi {

    /**
     * Sent as platform by bindRequest, officialSwitchState and obtainPushSwitchStatus;
     * anchorPushChangeSwitchStatus leaves platform to its caller.
     */
    private static final int PLATFORM_ANDROID = 1;
    /**
     * Sent as appType by bindRequest and officialSwitchState only.
     */
    private static final int APP_TYPE = 1;

    /**
     * The form posts behind the helpers. The interface is package-private, so code outside this
     * package reaches them only through the static methods.
     */
    interface Service {
        @FormUrlEncoded
        @POST("https://push.example/oversea/nimo/api/v1/push/bind")
        Observable<PushBindResponse> bind(@Field("body") String body, @Field("keyType") int keyType);

        /**
         * Same body as bind, with udbUserId sent as a separate field.
         */
        @FormUrlEncoded
        @POST("https://push.example/oversea/nimo/api/v1/push/anonymityBind")
        Observable<PushBindResponse> anonymityBind(@Field("body") String body, @Field("keyType") int keyType,
                                                   @Field("udbUserId") long udbUserId);

        /**
         * udbUserId here is the lastUdbId that pushMessageUnBind receives, not the current user.
         */
        @FormUrlEncoded
        @POST("https://push.example/oversea/nimo/api/v1/push/unBind")
        Observable<PushUnBindResponse> unBind(@Field("body") String body, @Field("keyType") int keyType,
                                              @Field("udbUserId") long udbUserId);

        /**
         * Takes the OfficialSwitchStatusRequest that officialSwitchState builds, encoded into
         * body.
         */
        @FormUrlEncoded
        @POST("https://push.example/oversea/nimo/api/v1/push/officialSwitch")
        Observable<NikoChangePushSwitchStatusData> officialSwitch(@Field("body") String body, @Field("keyType") int keyType);

        /**
         * Posts the caller's ChangePushSwitchStatusRequest unchanged.
         */
        @FormUrlEncoded
        @POST("https://push.example/oversea/nimo/api/v1/push/anchorSwitch/change")
        Observable<NikoChangePushSwitchStatusData> changeAnchorSwitch(@Field("body") String body, @Field("keyType") int keyType);

        /**
         * Answers with NikoObtainPushSwitchData, the current switch state, rather than the change
         * result type.
         */
        @FormUrlEncoded
        @POST("https://push.example/oversea/nimo/api/v1/push/anchorSwitch/status")
        Observable<NikoObtainPushSwitchData> obtainAnchorSwitch(@Field("body") String body, @Field("keyType") int keyType);
    }

    /**
     * Looks the Service up from RetrofitManager's singleton on every call instead of keeping it in
     * a field.
     */
    private static Service service() {
        return RetrofitManager.getInstance().get(Service.class);
    }

    /**
     * Builds the request shared by bind, anonymous bind and unbind. It takes the token and sdk
     * value and adds the app's current language, region, OS level, device id and guid;
     * pushMessageUnBind then overrides the language.
     */
    private static BindPushRequest bindRequest(String registerToken, int sdkValue) {
        BindPushRequest request = new BindPushRequest();
        request.setRegistrationId(registerToken);
        request.setSdk(sdkValue);
        request.setPlatform(PLATFORM_ANDROID);
        // A language id that is not a number becomes 0 rather than throwing; for example "12"
        // gives 12, while null or "abc" gives 0.
        request.setLanguageId(parseInt(UserRegionLanguageMgr.getAppLanguageId()));
        request.setCountryCode(UserRegionLanguageMgr.getRegionCode());
        // Records whether UserRegionLanguageMgr had received the region code from the server when
        // this request was built.
        request.setIsServerCountryCode(UserRegionLanguageMgr.isServerRegionCodeReceived());
        // The device's Android API level as an int, for example 29.
        request.setOsVersion(Build.VERSION.SDK_INT);
        request.setDeviceId(CommonViewUtil.getDeviceId(NiMoApplication.getContext()));
        request.setSGuid(WupHelper.getGuid());
        request.setAppType(APP_TYPE);
        return request;
    }

    /**
     * Binds the token without a udbUserId field; the anonymous bind and unbind calls are the ones
     * that add it.
     */
    public static Disposable pushMessageBind(String registerToken, int sdkValue, NikoResponseListener<PushBindResponse> listener) {
        BindPushRequest request = bindRequest(registerToken, sdkValue);
        // encodeRequest turns the request into the body string, and the same request's getKeyType
        // is sent as keyType.
        return service().bind(CommonUtil.encodeRequest(request), request.getKeyType())
                .compose(RxThreadComposeUtil.<PushBindResponse>applySchedulers())
                .subscribe(rsp -> deliver(listener, rsp.code, rsp.message, rsp), e -> fail(listener, e));
    }

    /**
     * Same request as pushMessageBind, but posted to the anonymous bind path with udbId as its own
     * field.
     */
    public static Disposable pushAnonymityMessageBind(long udbId, String registerToken, int sdkValue,
                                                      NikoResponseListener<PushBindResponse> listener) {
        BindPushRequest request = bindRequest(registerToken, sdkValue);
        return service().anonymityBind(CommonUtil.encodeRequest(request), request.getKeyType(), udbId)
                .compose(RxThreadComposeUtil.<PushBindResponse>applySchedulers())
                .subscribe(rsp -> deliver(listener, rsp.code, rsp.message, rsp), e -> fail(listener, e));
    }

    /**
     * Unbinds using the language id and last user id that the caller supplies, not the current
     * user and the current app language.
     */
    public static Disposable pushMessageUnBind(String registerToken, int sdkValue, String languageId, long lastUdbId,
                                               NikoResponseListener<PushUnBindResponse> listener) {
        BindPushRequest request = bindRequest(registerToken, sdkValue);
        // Replaces the app language that bindRequest set; a languageId that is not a number is
        // sent as 0.
        request.setLanguageId(parseInt(languageId));
        return service().unBind(CommonUtil.encodeRequest(request), request.getKeyType(), lastUdbId)
                .compose(RxThreadComposeUtil.<PushUnBindResponse>applySchedulers())
                .subscribe(rsp -> deliver(listener, rsp.code, rsp.message, rsp), e -> fail(listener, e));
    }

    /**
     * moreRemind turns the official push on; the old language and country tell the server which
     * topic the device leaves.
     */
    public static Disposable officialSwitchState(boolean moreRemind, int oldLanguageId, String oldCountryCode,
                                                 NikoResponseListener<NikoChangePushSwitchStatusData> listener) {
        // Does not use bindRequest, because this request carries no token or sdk but adds the
        // switch state, the user id and the old language and country.
        OfficialSwitchStatusRequest request = new OfficialSwitchStatusRequest();
        // true is sent as 1 and false as 0.
        request.setSwitchStatus(moreRemind ? 1 : 0);
        // A logged-out user is sent as id 0.
        request.setUdbUserId(UserMgr.getInstance().isLogged() ? UserMgr.getInstance().getUserUdbId() : 0);
        request.setDeviceId(CommonViewUtil.getDeviceId(NiMoApplication.getContext()));
        request.setPlatform(PLATFORM_ANDROID);
        request.setLanguageId(parseInt(UserRegionLanguageMgr.getAppLanguageId()));
        request.setCountryCode(UserRegionLanguageMgr.getRegionCode());
        request.setOldLanguageId(oldLanguageId);
        request.setOldCountryCode(oldCountryCode);
        request.setSGuid(WupHelper.getGuid());
        request.setIsServerCountryCode(UserRegionLanguageMgr.isServerRegionCodeReceived());
        request.setAppType(APP_TYPE);
        // Goes through the same scheduler and deliver/fail path as the bind calls.
        return service().officialSwitch(CommonUtil.encodeRequest(request), request.getKeyType())
                .compose(RxThreadComposeUtil.<NikoChangePushSwitchStatusData>applySchedulers())
                .subscribe(rsp -> deliver(listener, rsp.code, rsp.message, rsp), e -> fail(listener, e));
    }

    /**
     * The caller builds and fills the request, platform included, and nothing is added here.
     */
    public static Disposable anchorPushChangeSwitchStatus(ChangePushSwitchStatusRequest request,
                                                          NikoResponseListener<NikoChangePushSwitchStatusData> listener) {
        return service().changeAnchorSwitch(CommonUtil.encodeRequest(request), request.getKeyType())
                .compose(RxThreadComposeUtil.<NikoChangePushSwitchStatusData>applySchedulers())
                .subscribe(rsp -> deliver(listener, rsp.code, rsp.message, rsp), e -> fail(listener, e));
    }

    /**
     * Sets platform on the caller's request object before sending, so that object is changed as a
     * side effect.
     */
    public static Disposable obtainPushSwitchStatus(RxActivityLifeManager rxActivityLifeManager, ObtainPushSwitchStatusRequest request,
                                                    NikoResponseListener<NikoObtainPushSwitchData> listener) {
        request.setPlatform(PLATFORM_ANDROID);
        // The lifecycle binding is applied before the thread schedulers, so the stream ends at the
        // activity's DESTROY event and the listener is not called after that.
        return service().obtainAnchorSwitch(CommonUtil.encodeRequest(request), request.getKeyType())
                .compose(rxActivityLifeManager.<NikoObtainPushSwitchData>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxThreadComposeUtil.<NikoObtainPushSwitchData>applySchedulers())
                .subscribe(rsp -> deliver(listener, rsp.code, rsp.message, rsp), e -> fail(listener, e));
    }

    /**
     * Routes a finished response. Code 200 reaches onSuccess with the whole response, and any
     * other code, for example 500, reaches onError with the server's message.
     */
    private static <T> void deliver(NikoResponseListener<T> listener, int code, String message, T response) {
        // A null listener simply drops the result; the request has already completed.
        if (listener == null) {
            return;
        }
        // Only exactly 200 counts as success, so another 2xx code such as 201 still goes to
        // onError.
        if (code == 200) {
            listener.onSuccess(code, response);
        } else {
            listener.onError(code, message);
        }
    }

    /**
     * Network or parsing errors reach onError with code -1 and the exception's message, which may
     * be null.
     */
    private static void fail(NikoResponseListener<?> listener, Throwable e) {
        if (listener != null) {
            listener.onError(-1, e.getMessage());
        }
    }

    /**
     * Turns a string id into an int with 0 as the fallback, so "3" gives 3 and null or "x" gives
     * 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Returning 0 lets the request still go out when the stored id is not numeric.
            return 0;
        }
    }
}
