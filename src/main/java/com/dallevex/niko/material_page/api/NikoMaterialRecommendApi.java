/*
 * Builds requests for the material recommendation feed and for a push-transfer live lookup, then
 * sends each one through a Retrofit service obtained from RetrofitManager. The two feed methods
 * fill an identical MaterialContentListReq with device id, numeric language id, region code,
 * viewer sex and tab type. They differ only in the endpoint function name and the reply type: an
 * Observable of MaterialContentListRsp versus a Single of LiveRoomPageRsp.
 */
package com.dallevex.niko.material_page.api;

import com.duowan.Show.LiveRoomPageRsp;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.MaterialContentListReq;
import com.duowan.Show.MaterialContentListRsp;
import com.duowan.Show.PushTransferLinkLiveReq;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonViewUtil;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class NikoMaterialRecommendApi {

    public static Observable<MaterialContentListRsp> getMaterialContentList(long tabType){
        MaterialContentListReq req = new MaterialContentListReq();
        req.sDeviceId = CommonViewUtil.getDeviceId(CommonApplication.getContext());

        // The language setting must parse as an integer. The region code is assigned only after
        // the parse succeeds, so a failed parse leaves both iLcid and sCountryCode at the
        // request's defaults. For example, "123" gives iLcid 123 plus the region code, while "en"
        // leaves both unset.
        String language = UserRegionLanguageMgr.getFinalLan();
        try {
            req.iLcid = Integer.parseInt(language);
            req.sCountryCode = UserRegionLanguageMgr.getRegionCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logged-out viewers send sex 0; a logged-in viewer sends the sex stored on their user
        // info.
        req.iSex = UserMgr.getInstance().isLogged() ? UserMgr.getInstance().getUserInfo().sex : 0;
        req.lTabType = tabType;

        return RetrofitManager.getInstance().get(API.class).getMaterialContentList(req);
    }
    /**
     * Sends the same request as getMaterialContentList, but under the V2 function name, and
     * receives a single LiveRoomPageRsp.
     */
    public static Single<LiveRoomPageRsp> getMaterialContentListV2(long tabType){
        MaterialContentListReq req = new MaterialContentListReq();
        req.sDeviceId = CommonViewUtil.getDeviceId(CommonApplication.getContext());

        String language = UserRegionLanguageMgr.getFinalLan();
        try {
            req.iLcid = Integer.parseInt(language);
            req.sCountryCode = UserRegionLanguageMgr.getRegionCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        req.iSex = UserMgr.getInstance().isLogged() ? UserMgr.getInstance().getUserInfo().sex : 0;
        req.lTabType = tabType;

        return RetrofitManager.getInstance().get(API.class).getMaterialContentListV2(req);
    }
    public static Single<LiveRoomRsp> getPushTransferLinkLive(long anchorId,String notifyIds){
        // The constructor takes notifyIds first and anchorId second, the reverse of this method's
        // parameters.
        PushTransferLinkLiveReq req=new PushTransferLinkLiveReq(notifyIds,anchorId);
        return RetrofitManager.getInstance().get(API.class).getPushTransferLinkLive(req);
    }

    /**
     * All three calls post to the same address with the same module name. They differ only in the
     * UdbParam function name and in their body and reply types.
     */
    private interface API{
        @POST("https://api-gateway.example")
        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "getMaterialContentList")
        Observable<MaterialContentListRsp> getMaterialContentList(@Body MaterialContentListReq req);
        @POST("https://api-gateway.example")
        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "getMaterialContentListV2")
        Single<LiveRoomPageRsp> getMaterialContentListV2(@Body MaterialContentListReq req);
        @POST("https://api-gateway.example")
        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "getPushTransferLinkLive")
        Single<LiveRoomRsp> getPushTransferLinkLive(@Body PushTransferLinkLiveReq req);
    }
}
