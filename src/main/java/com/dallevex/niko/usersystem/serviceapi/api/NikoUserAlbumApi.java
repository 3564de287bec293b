/*
 * Three album calls, each posting a request object to one endpoint under the NIMO_TAF module. The
 * UdbParam function name picks the routine, and none of them gives a server name.
 */
package com.dallevex.niko.usersystem.serviceapi.api;

import com.duowan.Show.PhotoDeleteReq;
import com.duowan.Show.PhotoQueryReq;
import com.duowan.Show.PhotoQueryRsp;
import com.duowan.Show.PhotoReportReq;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * A user's photo album: one page of photos, deleting the owner's photos, reporting someone's photo.
 */
public interface NikoUserAlbumApi {

    /**
     * Returns PhotoQueryRsp for whatever page the PhotoQueryReq asks for.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryPhoto")
    @POST("https://wup.service.example")
    Observable<PhotoQueryRsp> queryPhoto(@Body PhotoQueryReq req);

    /**
     * Answers with TafNoReturnRsp, so a success carries no photo data back.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "deletePhoto")
    @POST("https://wup.service.example")
    Observable<TafNoReturnRsp> deletePhoto(@Body PhotoDeleteReq req);

    /**
     * Also answers with TafNoReturnRsp; the report's details travel only in PhotoReportReq.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "reportPhoto")
    @POST("https://wup.service.example")
    Observable<TafNoReturnRsp> reportPhoto(@Body PhotoReportReq req);
}
