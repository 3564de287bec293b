/*
 * Asks the server where a room's stream can be pulled from, over the shared TAF address.
 */
package com.dallevex.niko.livingroom.serviceapi.api;

import com.duowan.Nimo.GetPullInfoRsp;
import com.duowan.Nimo.GetPushInfoReq;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Where a room's stream can be pulled from.
 */
public interface LivePullAddressService {

    /**
     * Takes a GetPushInfoReq and answers with a GetPullInfoRsp; the getPullInfo function name
     * selects the call at the shared address.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getPullInfo")
    @POST("https://wup.service.example")
    Observable<GetPullInfoRsp> getPullInfo(@Body GetPushInfoReq req);
}
