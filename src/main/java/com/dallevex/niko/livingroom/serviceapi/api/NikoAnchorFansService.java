/*
 * Reads and writes an anchor's fans club over the shared TAF address: the fans data, plus the club
 * name through a get call and a set call.
 */
package com.dallevex.niko.livingroom.serviceapi.api;

import com.duowan.Show.FansDataReq;
import com.duowan.Show.FansDataRsp;
import com.duowan.Show.GetNickNameReq;
import com.duowan.Show.GetNickNameRsp;
import com.duowan.Show.SetNickNameReq;
import com.duowan.Show.SetNickNameRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The anchor's fans club: a user's fans level with an anchor, and the club's name.
 */
public interface NikoAnchorFansService {

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getFansData")
    @POST("https://wup.service.example")
    Observable<FansDataRsp> getFansData(@Body FansDataReq req);

    /**
     * The Java method getNickName maps to the function getFansNickName; calls are matched by the
     * annotation, not by the method name.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getFansNickName")
    @POST("https://wup.service.example")
    Observable<GetNickNameRsp> getNickName(@Body GetNickNameReq req);

    /**
     * setNickName likewise maps to setFansNickName.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "setFansNickName")
    @POST("https://wup.service.example")
    Observable<SetNickNameRsp> setNickName(@Body SetNickNameReq req);
}
