/*
 * Two level calls, each posting a request object to one endpoint under the NIMO_TAF module. The
 * UdbParam function name chooses which one runs.
 */
package com.dallevex.niko.usersystem.serviceapi.api;

import com.duowan.Show.UserCommonRsp;
import com.duowan.Show.UserExperienceReq;
import com.duowan.Show.UserInfoReq;
import com.duowan.Show.UserLevelDataRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * A user's level, and the experience a user earns by watching a room.
 */
public interface NikoUserLevelService {

    /**
     * Takes the general UserInfoReq rather than a level-specific request, and returns
     * UserLevelDataRsp.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getUserLevelInfo")
    @POST("https://wup.service.example")
    Observable<UserLevelDataRsp> getUserLevelInfo(@Body UserInfoReq req);

    /**
     * Reports watch time through a UserExperienceReq, and the answer is UserCommonRsp rather than
     * level data.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "addUserExpByWatch")
    @POST("https://wup.service.example")
    Observable<UserCommonRsp> addUserExpByWatch(@Body UserExperienceReq req);
}
