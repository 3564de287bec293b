/*
 * One call that posts a ReportShareSuccessReq to the shared endpoint under the NIMO_TAF module and
 * the activityui server name.
 */
package com.dallevex.niko.usersystem.serviceapi.api;

import com.duowan.Show.ReportShareSuccessReq;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Tells the server that a room was shared, for the share rewards.
 */
public interface ShareDrawService {

    /**
     * Answers with TafNoReturnRsp, so the caller gets no reward data back.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "reportShareSuccess", serverName = "activityui")
    @POST("https://wup.service.example")
    Observable<TafNoReturnRsp> reportShareSuccess(@Body ReportShareSuccessReq req);
}
