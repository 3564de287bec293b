/*
 * Builds and sends the IM contact requests through one lazily created shared instance: follow
 * list, fans list, a user-system profile lookup, a presigned chat upload URL, and the raw image
 * upload itself. The follow and fans calls put the current user's udb id and app language into a
 * request object, encode it with CommonUtil, and post it as form fields next to its key type. The
 * presigned-URL call AES-encodes the request instead, unwraps the reply with HttpResultFunc, ties
 * it to the fragment lifecycle and applies the shared schedulers. The upload call sends a local
 * file's bytes to a caller-given URL and turns a 200 reply into that URL with its query replaced
 * by the image's width and height.
 */
package com.dallevex.niko.im.api;

import android.util.Pair;

import com.duowan.Show.UserInfoReq;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.bean.S3PresignedBean;
import com.dallevex.niko.usersystem.serviceapi.api.PersonalInfoService;
import com.dallevex.niko.usersystem.serviceapi.request.NikoImFansListRequest;
import com.dallevex.niko.usersystem.serviceapi.request.NikoImFollowListRequest;
import com.dallevex.niko.usersystem.serviceapi.request.S3PreSignedRequest;
import com.dallevex.niko.usersystem.serviceapi.response.NikoImFansListResponse;
import com.dallevex.niko.usersystem.serviceapi.response.NikoImFollowListResponse;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.exception.ServerException;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.rx.HttpResultFunc;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.Singleton;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class NikoImContactsApi {

    /**
     * Created on the first getInstance call; the Void type parameter means no construction
     * argument, so null is passed.
     */
    private static Singleton<NikoImContactsApi, Void> singleton = new Singleton<NikoImContactsApi, Void>() {
        @Override
        protected NikoImContactsApi newInstance(Void aVoid) {
            return new NikoImContactsApi();
        }
    };

    /**
     * Private so the only instance comes from the singleton holder.
     */
    private NikoImContactsApi() {
    }

    public static NikoImContactsApi getInstance() {
        return singleton.getInstance(null);
    }

    /**
     * Resolved once, when the single instance is built, and shared by every call except
     * uploadImageMsg, which asks RetrofitManager for PersonalInfoService on each upload.
     */
    private Service sApiService = RetrofitManager.getInstance().get(Service.class);

    /**
     * The language id goes both inside the encoded body and as its own form field. No schedulers
     * or lifecycle binding are applied here, unlike the presigned and upload calls, so the caller
     * subscribes on whatever thread it chooses.
     */
    public Observable<NikoImFollowListResponse> getFollowList(int pageIndex, int pageSize) {
        NikoImFollowListRequest request = new NikoImFollowListRequest(pageIndex, pageSize, UserMgr.getInstance().getUserUdbId(), UserRegionLanguageMgr.getAppLanguageId());
        return sApiService.getFollowList(CommonUtil.encodeRequest(request), request.getKeyType(), UserRegionLanguageMgr.getAppLanguageId());
    }

    /**
     * Same shape as getFollowList, differing only in request type and endpoint.
     */
    public Observable<NikoImFansListResponse> getFansList(int pageIndex, int pageSize) {
        NikoImFansListRequest request = new NikoImFansListRequest(pageIndex, pageSize, UserMgr.getInstance().getUserUdbId(), UserRegionLanguageMgr.getAppLanguageId());
        return sApiService.getFansList(CommonUtil.encodeRequest(request), request.getKeyType(), UserRegionLanguageMgr.getAppLanguageId());
    }

    /**
     * Posts a UserInfoReq object as the request body rather than form fields; each call gets a
     * fresh requesting-user id from UdbUtil.
     */
    public Observable<UserSysDataRsp> getUserInfoFromUserSys(long udbUserId) {
        UserInfoReq userInfoReq = new UserInfoReq();
        userInfoReq.setLUdbUserId(udbUserId);
        userInfoReq.setTId(UdbUtil.createRequestUserId());
        return sApiService.getUserInfoFromUserSys(userInfoReq);
    }
    public Observable<S3PresignedBean> getS3PreSignedChatUrl(RxFragmentLifeManager mRxFragmentLifeManager, S3PreSignedRequest s3PreSignedRequest) {
        // The AES key is picked by the request's key type and the plaintext is the request's
        // toString; the key type is also sent unencrypted so the receiver can tell which key was
        // used.
        String encryptKey1 = AESUtil.encode(CommonUtil.getKey(s3PreSignedRequest.getKeyType()), s3PreSignedRequest.toString());
        // HttpResultFunc unwraps the reply before the lifecycle binding, which ends the stream on
        // fragment DESTROY, and applySchedulers comes last so it governs the whole chain.
        return sApiService.getS3PreSignedChatImageUrl(encryptKey1, s3PreSignedRequest.getKeyType())
                .map(new HttpResultFunc<S3PresignedBean>())
                .compose(mRxFragmentLifeManager.bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxThreadComposeUtil.applySchedulers());

    }

    public Observable<String> uploadImageMsg(RxFragmentLifeManager mRxFragmentLifeManager, final String url, final String filePath) {
        // OkHttp reads the file only when the request is written, so a missing path surfaces as an
        // error on the returned Observable, not from this line.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath));
        // Here the DESTROY binding is composed before the maps, the reverse of the presigned call;
        // the schedulers are still applied last.
        return RetrofitManager.getInstance().get(PersonalInfoService.class).uploadImage(url, requestBody)
                .compose(mRxFragmentLifeManager.bindUntilEvent(FragmentEvent.DESTROY))
                .map(new HttpResultFunc<Response<ResponseBody>>())
                .map(new Function<Response<ResponseBody>, String>() {
                    @Override
                    public String apply(@NonNull Response<ResponseBody> responseBodyResponse) throws Exception {
                        // Only HTTP 200 counts as success; a null or non-200 response becomes
                        // ServerException(100) on the error path.
                        if (null != responseBodyResponse && responseBodyResponse.code() == 200) {
                            String imgUrl = "";
                            // Drops the query string, e.g. "host/a.jpg?sig=1" becomes
                            // "host/a.jpg". With no '?' or a '?' at index 0, imgUrl stays empty
                            // and only the size suffix, if any, is returned.
                            int startPosition = url.indexOf('?');
                            if (startPosition > 0) {
                                imgUrl = url.substring(0, startPosition);
                            }
                            // Reads the dimensions from the local file; for a 640 by 480 image the
                            // result is "host/a.jpg?width=640&height=480". When the bounds are
                            // null the bare URL is returned.
                            Pair<Integer, Integer> imgSize = ImageUtil.decodeBitmapBounds(filePath);
                            if (imgSize != null) {
                                KLog.debug("uploadImageMsg splice width and height");
                                imgUrl += "?width=" + imgSize.first + "&height=" + imgSize.second;
                            }
                            return imgUrl;
                        } else {
                            throw new ServerException(100);
                        }
                    }
                })
                .compose(RxThreadComposeUtil.applySchedulers());

    }

    /**
     * Retrofit interface; the form-encoded methods map each parameter to a named field, while the
     * profile lookup sends its object as the body and carries ModuleParam and UdbParam
     * annotations.
     */
    public interface Service {
        @POST("https://social.example/oversea/nimo/api/v4/follow/fan/pmFollowList")
        @FormUrlEncoded
        Observable<NikoImFollowListResponse> getFollowList(@Field(value = "body") String body, @Field(value = "keyType") int keyType, @Field(value = "languageId") String languageId);

        @POST("https://social.example/oversea/nimo/api/v4/follow/anchor/pmFanList")
        @FormUrlEncoded
        Observable<NikoImFansListResponse> getFansList(@Field(value = "body") String body, @Field(value = "keyType") int keyType, @Field(value = "languageId") String languageId);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "getUserInfoFromUserSys")
        @POST("https://gateway.example")
        Observable<UserSysDataRsp> getUserInfoFromUserSys(@Body UserInfoReq userInfoReq);

        @POST("https://account.example/oversea/nimo/api/v1/amazon/gentS3PreSignedUrlForChat")
        @FormUrlEncoded
        Observable<S3PresignedBean> getS3PreSignedChatImageUrl(@Field(value = "body") String body, @Field(value = "keyType") int keyType);

    }
}
