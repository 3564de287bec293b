/*
 * A singleton that builds requests and hands them to the shared Retrofit manager, returning
 * Observables for the caller to subscribe to. The first-page call sends the current
 * recommend-module request as it is; the paged call wraps that same request with a page number.
 * Both endpoints post to one url and differ only in the function name of their UdbParam
 * annotation.
 */
package com.dallevex.niko.voiceroom.api;

import com.duowan.Show.ChatRoomLiveRsp;
import com.duowan.Show.LiveRoomPageRsp;
import com.duowan.Show.RecommendModulePageReq;
import com.duowan.Show.RecommendModuleReq;
import com.dallevex.niko.common.utils.Util;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.manager.RetrofitManager;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/** The voice-room list: its first page (banners, signed anchors, rooms, tags) and later pages. */
public class NikoVoiceRoomListApi {
    private static final NikoVoiceRoomListApi sInstance = new NikoVoiceRoomListApi();

    public static NikoVoiceRoomListApi getInstance() {
        return sInstance;
    }

    public Observable<ChatRoomLiveRsp> getChatRoomList() {
        return RetrofitManager.getInstance().get(API.class).getChatRoomList(Util.getCurrentRecommendModuleReq());
    }

    public Observable<LiveRoomPageRsp> getChatRoomPageList(int page) {
        RecommendModulePageReq req = new RecommendModulePageReq();
        // The page number is passed through unchanged; the presenter asks for page 2 onward after
        // the first-page call.
        req.iPage = page;
        req.tReqInfo = Util.getCurrentRecommendModuleReq();
        return RetrofitManager.getInstance().get(API.class).getChatRoomPageList(req);
    }

    /**
     * Retrofit builds the implementation of this interface at runtime through RetrofitManager.get;
     * the annotations give each call its module and function name.
     */
    private interface API {
        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "getChatRoomList")
        @POST("https://wup.service.example")
        Observable<ChatRoomLiveRsp> getChatRoomList(@Body RecommendModuleReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "getChatRoomPageList")
        @POST("https://wup.service.example")
        Observable<LiveRoomPageRsp> getChatRoomPageList(@Body RecommendModulePageReq req);
    }
}
