/*
 * Declares the single remote call for the room's lucky-gift pool info: Retrofit posts a
 * GetLuckGiftPoolInfoReq as the body and hands back an Observable of the parsed
 * GetLuckGiftPoolInfoRsp.
 */
package com.dallevex.niko.livingroom.serviceapi.api;

import com.duowan.Show.GetLuckGiftPoolInfoReq;
import com.duowan.Show.GetLuckGiftPoolInfoRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The lucky-gift pools of the room's gifts.
 */
public interface NikoLuckyGiftService {

    /**
     * Retrofit serializes req as the whole request body, and the returned Observable emits the
     * parsed reply or an error once it is subscribed to.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getLuckGiftTotalPoolInfo")
    @POST("https://wup.service.example")
    Observable<GetLuckGiftPoolInfoRsp> getLuckGiftTotalPoolInfo(@Body GetLuckGiftPoolInfoReq req);
}
