/*
 * Retrofit interface for the nearby-people calls; each posts its request body to the same address
 * under module NIMO_TAF, and @UdbParam names the function: getNearbyUser, reportUserLocation or
 * queryUserInfoStatus.
 */
package com.dallevex.niko.homepage.data.server;

import com.duowan.Show.CommonReq;
import com.duowan.Show.GetNearbyUserReq;
import com.duowan.Show.GetNearbyUserRsp;
import com.duowan.Show.ReportUserLocationReq;
import com.duowan.Show.ReportUserLocationRsp;
import com.duowan.Show.UserInfoStatusRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/** People nearby, and the user's own location and profile state that nearby rests on. */
public interface NikoNearPersonService {
    /**
     * Like the other calls, this returns an RxJava Observable, so nothing is sent until something
     * subscribes to it.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getNearbyUser")
    @POST("https://wup.service.example")
    Observable<GetNearbyUserRsp> getNearbyUser(@Body GetNearbyUserReq req);

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "reportUserLocation")
    @POST("https://wup.service.example")
    Observable<ReportUserLocationRsp> reportUserLocation(@Body ReportUserLocationReq req);

    /**
     * queryUserInfoStatus is the only call here that takes the generic CommonReq rather than a
     * request type of its own.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryUserInfoStatus")
    @POST("https://wup.service.example")
    Observable<UserInfoStatusRsp> queryUserInfoStatus(@Body CommonReq req);
}
