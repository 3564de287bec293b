/*
 * Wraps the moment calls of the momentui servant behind one shared instance, in the same shape as
 * the comment calls: each public method fills a request, stamps the request user id, and returns
 * the Service Observable with the common schedulers applied. For a post with images,
 * getUploadImageUrls asks for upload urls, the raw uploadFile call is reached through getService,
 * and postMoment then sends the moment with whatever image and video info the bean already holds.
 * auditText lets the text be checked by the server before posting.
 */
package com.dallevex.niko.dynamic.api;

import com.duowan.Show.CosReq;
import com.duowan.Show.CosRsp;
import com.duowan.Show.FollowMomentReq;
import com.duowan.Show.FollowMomentRsp;
import com.duowan.Show.GetMomentAllKeywordReq;
import com.duowan.Show.GetMomentAllKeywordRsp;
import com.duowan.Show.GetMomentByMidReq;
import com.duowan.Show.GetMomentByMidRsp;
import com.duowan.Show.LocationSearchNearbyReq;
import com.duowan.Show.LocationSearchNearbyRsp;
import com.duowan.Show.PostMomentReq;
import com.duowan.Show.PostMomentRsp;
import com.duowan.Show.RemoveMomentReq;
import com.duowan.Show.RemoveMomentRsp;
import com.duowan.Show.ReportMomentReq;
import com.duowan.Show.ShareMomentReq;
import com.duowan.Show.ShareMomentRsp;
import com.duowan.Show.TextAuditReq;
import com.duowan.Show.VodSignatureReq;
import com.duowan.Show.VodSignatureRsp;
import com.dallevex.niko.common.utils.MediaUtil;
import com.dallevex.niko.dynamic.bean.NikoDynamicInfoBean;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.utils.Md5Util;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.Singleton;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * The moments calls of the "momentui" servant: posting (upload urls, video signature, the post),
 * one moment, topics, places nearby, delete, report and share. Each call stamps the request user
 * id and answers on the main thread.
 */
public class DynamicApi {
    /**
     * Built lazily on the first getInstance call; newInstance ignores its Void argument.
     */
    private static final Singleton<DynamicApi, Void> singleton = new Singleton<DynamicApi, Void>() {
        @Override
        protected DynamicApi newInstance(Void aVoid) {
            return new DynamicApi();
        }
    };

    /**
     * One Retrofit proxy for the Service interface, made when the instance is built.
     */
    private final Service mService = RetrofitManager.getInstance().get(Service.class);

    private DynamicApi() {
    }

    public static DynamicApi getInstance() {
        return singleton.getInstance(null);
    }

    /**
     * Exposes the raw Service for calls that have no wrapper here, such as the PUT upload and the
     * followed-moments page.
     */
    public Service getService() {
        return mService;
    }

    /** One presigned upload url per image, in the order of mediaInfos. */
    public Observable<CosRsp> getUploadImageUrls(List<MediaUtil.MediaInfo> mediaInfos) {
        CosReq req = new CosReq();
        req.tId = UdbUtil.createRequestUserId();
        req.vFileName = new ArrayList<>();
        for (MediaUtil.MediaInfo mediaInfo : mediaInfos) {
            // File names are the MD5 of each media path plus .jpg, so one path always asks for the
            // same name and two equal paths put two equal names in the list; an empty list sends
            // no names.
            req.vFileName.add(Md5Util.MD5(mediaInfo.mediaPath) + ".jpg");
        }
        return mService.getCosUrl(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    public Observable<PostMomentRsp> postMoment(NikoDynamicInfoBean dynamicInfo) {
        PostMomentReq req = new PostMomentReq();
        req.tId = UdbUtil.createRequestUserId();
        // Copies the bean field by field; image, video, topic and location objects are passed as
        // they are, while a null title or content falls back to an empty string.
        req.iType = dynamicInfo.type;
        req.sTitle = dynamicInfo.title == null ? "" : dynamicInfo.title;
        req.sContent = dynamicInfo.content == null ? "" : dynamicInfo.content;
        req.vImageUrl = dynamicInfo.imageInfos;
        req.tVideoInfo = dynamicInfo.videoInfo;
        req.vKeyWords = dynamicInfo.topics;
        req.tPosition = dynamicInfo.location;
        // The boolean is sent as 1 or 0.
        req.iSyncPhoto = dynamicInfo.isSyncPhoto ? 1 : 0;
        return mService.postMoment(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    public Observable<VodSignatureRsp> getVodSignature(String coverPath) {
        VodSignatureReq req = new VodSignatureReq();
        req.tId = UdbUtil.createRequestUserId();
        // Only the cover path is sent for the signature.
        req.sCoverPath = coverPath == null ? "" : coverPath;
        return mService.getVodSignature(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    public Observable<GetMomentAllKeywordRsp> getMomentAllKeyword(int pageIndex) {
        GetMomentAllKeywordReq req = new GetMomentAllKeywordReq();
        req.tId = UdbUtil.createRequestUserId();
        // Topics are paged by iPageNum and narrowed by the user's region code and app language,
        // read at each call.
        req.iPageNum = pageIndex;
        req.sCountry = UserRegionLanguageMgr.getRegionCode();
        req.sLang = UserRegionLanguageMgr.getAppSettingLanguageLCID();
        return mService.getMomentAllKeyword(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    public Observable<GetMomentByMidRsp> getMomentByMid(long momId) {
        GetMomentByMidReq req = new GetMomentByMidReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lMomId = momId;
        return mService.getMomentByMid(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    public Observable<LocationSearchNearbyRsp> locationSearchNearby(int longitude, int latitude, String keyword) {
        LocationSearchNearbyReq req = new LocationSearchNearbyReq();
        req.tId = UdbUtil.createRequestUserId();
        // Longitude and latitude go out as the given ints in iLx and iLy with no conversion.
        req.iLx = longitude;
        req.iLy = latitude;
        req.sKeyword = keyword == null ? "" : keyword;
        return mService.locationSearchNearby(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    public Observable<RemoveMomentRsp> removeMoment(long momId) {
        RemoveMomentReq req = new RemoveMomentReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lMomId = momId;
        return mService.removeMoment(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    public Observable<TafNoReturnRsp> reportMoment(long momId) {
        ReportMomentReq req = new ReportMomentReq();
        req.tId = UdbUtil.createRequestUserId();
        // A report carries only the moment id; no reason is sent.
        req.lMomId = momId;
        return mService.reportMoment(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    public Observable<ShareMomentRsp> shareMoment(long momId, String content) {
        ShareMomentReq req = new ShareMomentReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lMomId = momId;
        // The share text may be null and then goes out empty.
        req.sContent = content == null ? "" : content;
        return mService.shareMoment(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    /** The server's check of a moment's text: a TafException when the text may not be posted. */
    public Observable<TafNoReturnRsp> auditText(String text) {
        TextAuditReq req = new TextAuditReq();
        req.tId = UdbUtil.createRequestUserId();
        // The whole text goes in one request, with null sent as empty.
        req.sText = text == null ? "" : text;
        return mService.auditText(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * Public, unlike the comment Service, so callers can use it through getService; every TAF call
     * posts to the same address and differs only by the function named in UdbParam.
     */
    public interface Service {
        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "auditText")
        @POST("https://wup.service.example")
        Observable<TafNoReturnRsp> auditText(@Body TextAuditReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "getCosUrl")
        @POST("https://wup.service.example")
        Observable<CosRsp> getCosUrl(@Body CosReq req);

        /** Puts one file to a presigned upload url. */
        @PUT
        Observable<Response<ResponseBody>> uploadFile(@Url String url, @Body RequestBody body);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "postMoment")
        @POST("https://wup.service.example")
        Observable<PostMomentRsp> postMoment(@Body PostMomentReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "getVodSignature")
        @POST("https://wup.service.example")
        Observable<VodSignatureRsp> getVodSignature(@Body VodSignatureReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "getMomentAllKeyword")
        @POST("https://wup.service.example")
        Observable<GetMomentAllKeywordRsp> getMomentAllKeyword(@Body GetMomentAllKeywordReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "getMomentByMid")
        @POST("https://wup.service.example")
        Observable<GetMomentByMidRsp> getMomentByMid(@Body GetMomentByMidReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "locationSearchNearby")
        @POST("https://wup.service.example")
        Observable<LocationSearchNearbyRsp> locationSearchNearby(@Body LocationSearchNearbyReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "removeMoment")
        @POST("https://wup.service.example")
        Observable<RemoveMomentRsp> removeMoment(@Body RemoveMomentReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "reportMoment")
        @POST("https://wup.service.example")
        Observable<TafNoReturnRsp> reportMoment(@Body ReportMomentReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "shareMoment")
        @POST("https://wup.service.example")
        Observable<ShareMomentRsp> shareMoment(@Body ShareMomentReq req);

        /**
         * No method of this class wraps this call; it is used through getService.
         */
        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "listFollowMomentByPage")
        @POST("https://wup.service.example")
        Observable<FollowMomentRsp> listFollowMomentByPage(@Body FollowMomentReq req);
    }
}
