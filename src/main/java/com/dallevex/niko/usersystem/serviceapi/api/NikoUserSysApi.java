/*
 * Seven user-system calls, each posting one request object to the same endpoint under the NIMO_TAF
 * module and the usersys server name; UdbParam's function name picks the routine. Login and the
 * face url, nickname, sex and birthday edits return UserSysDataRsp. The national binding and
 * content language updates return TafNoReturnRsp, which holds no profile.
 */
package com.dallevex.niko.usersystem.serviceapi.api;

import com.duowan.Show.UserContentLanReq;
import com.duowan.Show.UserNationalBindingReq;
import com.duowan.Show.UserSysAvatarUrlReq;
import com.duowan.Show.UserSysBirthdayReq;
import com.duowan.Show.UserSysDataReq;
import com.duowan.Show.UserSysDataRsp;
import com.duowan.Show.UserSysNickNameReq;
import com.duowan.Show.UserSysSexReq;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The user system: registering or logging in an account, and editing its profile. Each edit
 * answers with the whole saved profile.
 */
public interface NikoUserSysApi {

    /**
     * One call covers both registering and logging in, and it answers with the same UserSysDataRsp
     * type as the edits below.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "registerOrLogin", serverName = "usersys")
    @POST("https://wup.service.example")
    Observable<UserSysDataRsp> registerOrLogin(@Body UserSysDataReq req);

    /**
     * Only the url is sent, inside UserSysAvatarUrlReq; no image data goes through this call.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "updateFaceUrl", serverName = "usersys")
    @POST("https://wup.service.example")
    Observable<UserSysDataRsp> updateFaceUrl(@Body UserSysAvatarUrlReq req);

    /**
     * Each edit has its own request type, so a call carries only the one value it changes.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "updateNickName", serverName = "usersys")
    @POST("https://wup.service.example")
    Observable<UserSysDataRsp> updateNickName(@Body UserSysNickNameReq req);

    /**
     * Same shape as updateNickName, with UserSysSexReq.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "updateSex", serverName = "usersys")
    @POST("https://wup.service.example")
    Observable<UserSysDataRsp> updateSex(@Body UserSysSexReq req);

    /**
     * Same shape again, with UserSysBirthdayReq.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "updateBirthday", serverName = "usersys")
    @POST("https://wup.service.example")
    Observable<UserSysDataRsp> updateBirthday(@Body UserSysBirthdayReq req);

    /**
     * Unlike the edits above, answers with TafNoReturnRsp, so the caller gets no updated profile
     * back.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "updateNationalBinding", serverName = "usersys")
    @POST("https://wup.service.example")
    Observable<TafNoReturnRsp> updateNationalBinding(@Body UserNationalBindingReq req);

    /**
     * Also returns TafNoReturnRsp, and the new content language travels in UserContentLanReq.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "updateContentLan", serverName = "usersys")
    @POST("https://wup.service.example")
    Observable<TafNoReturnRsp> updateContentLan(@Body UserContentLanReq req);
}
