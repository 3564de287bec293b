/*
 * Two message center calls, each posting a MsgSessionReq object as the request body. Both are
 * tagged with the NIMO_TAF module and the msgcenter server name through ModuleParam and UdbParam.
 */
package com.dallevex.niko.usersystem.serviceapi.api;

import com.duowan.Nimo.MsgSessionReq;
import com.duowan.Nimo.MsgSessionRsp;
import com.duowan.Nimo.SessionHistoryRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The message center: the sessions changed since a sync key, and one session's history.
 */
public interface MsgCenterService {

    /**
     * Both calls post to one endpoint, so only the UdbParam function name, here getMsgSession,
     * selects the server routine.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getMsgSession", serverName = "msgcenter")
    @POST("https://wup.service.example")
    Observable<MsgSessionRsp> getMsgSession(@Body MsgSessionReq req);

    /**
     * Reuses MsgSessionReq, so the fields set on that object decide whose history comes back.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getSessionHistory", serverName = "msgcenter")
    @POST("https://wup.service.example")
    Observable<SessionHistoryRsp> getSessionHistory(@Body MsgSessionReq req);
}
