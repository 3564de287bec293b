/*
 * Declares one Retrofit call that posts a QueryImmortalReq and returns the response as an
 * observable. The annotations pick the module and the user-system function to call.
 */
package com.dallevex.niko.realcert;

import com.duowan.Show.QueryImmortalReq;
import com.duowan.Show.QueryImmortalRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The user system's record of a user's real-name certification (iStatus 1: certified).
 */
public interface NikoRealCertApi {

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryImmortal", serverName = "usersys")
    @POST("https://wup.service.example")
    Observable<QueryImmortalRsp> queryImmortal(@Body QueryImmortalReq req);
}
