/*
 * Reports a room share to the server over the shared TAF address.
 */
package com.dallevex.niko.livingroom.serviceapi.api;

import com.duowan.Nimo.ReportShareRequest;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Tells the server a room was shared.
 */
public interface LivingRoomShareReportService {

    /**
     * Returns TafNoReturnRsp, so a subscriber learns only whether the report went through.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "reportShare")
    @POST("https://wup.service.example")
    Observable<TafNoReturnRsp> reportShare(@Body ReportShareRequest req);
}
