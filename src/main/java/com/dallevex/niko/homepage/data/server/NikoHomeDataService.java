/*
 * Retrofit interface whose three calls all post their request body to the same address under
 * module NIMO_TAF; only the function name in @UdbParam and the request and response types set them
 * apart.
 */
package com.dallevex.niko.homepage.data.server;

import com.duowan.Show.PopupReq;
import com.duowan.Show.PopupRsp;
import com.duowan.Show.RecommendModulePageReq;
import com.duowan.Show.RecommendModulePageRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/** Pages of the home page's columns (nearby lives, outdoor lives) and the home pop-up. */
public interface NikoHomeDataService {
    /**
     * requestNearbyList and requestOutDoorList take and return the same types and differ only in
     * the function name, getNearbyLiveList or getOutdoorLiveList.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getNearbyLiveList")
    @POST("https://wup.service.example")
    Observable<RecommendModulePageRsp> requestNearbyList(@Body RecommendModulePageReq req);

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getOutdoorLiveList")
    @POST("https://wup.service.example")
    Observable<RecommendModulePageRsp> requestOutDoorList(@Body RecommendModulePageReq req);

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getPopOptions")
    @POST("https://wup.service.example")
    Observable<PopupRsp> getPopOptions(@Body PopupReq req);
}
