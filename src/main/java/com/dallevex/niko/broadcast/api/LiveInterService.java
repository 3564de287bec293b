/*
 * Declares one Retrofit POST for each server function, each returning an RxJava Observable of its
 * reply type. Every method carries the same module name, server name and endpoint, and they differ
 * only in functionName, request body and reply type. There are three kinds of reply: a matching
 * *Rsp type, TafNoReturnRsp for the Report* calls, and McReqResultRsp for SendMcReqResult.
 */
package com.dallevex.niko.broadcast.api;

import com.duowan.Show.GetPushUrlReq;
import com.duowan.Show.GetPushUrlRsp;
import com.duowan.Show.GetRoomMcInfoReq;
import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.GetRoomMcListReq;
import com.duowan.Show.GetRoomMcListRsp;
import com.duowan.Show.GetRoomPushUrlReq;
import com.duowan.Show.GetRoomPushUrlRsp;
import com.duowan.Show.GetRoomStatusReq;
import com.duowan.Show.GetRoomStatusRsp;
import com.duowan.Show.InvitaUpMcReq;
import com.duowan.Show.InvitaUpMcRsp;
import com.duowan.Show.KickMCUserReq;
import com.duowan.Show.KickMCUserRsp;
import com.duowan.Show.McReqResult;
import com.duowan.Show.McReqResultRsp;
import com.duowan.Show.ReportUserDownMcReq;
import com.duowan.Show.ReportUserEventReq;
import com.duowan.Show.ReportUserJoinedReq;
import com.duowan.Show.ReportUserLeavedReq;
import com.duowan.Show.ReportUserUpMcReq;
import com.duowan.Show.RequestStopMCReq;
import com.duowan.Show.RequestStopMCRsp;
import com.duowan.Show.RequestStopWaitReq;
import com.duowan.Show.RequestStopWaitRsp;
import com.duowan.Show.RequestUpMcReq;
import com.duowan.Show.RequestUpMcRsp;
import com.duowan.Show.RoomHeartBeatReq;
import com.duowan.Show.RoomHeartBeatRsp;
import com.duowan.Show.SetAudioForbiddenReq;
import com.duowan.Show.SetAudioForbiddenRsp;
import com.duowan.Show.SetMcSeatLockedReq;
import com.duowan.Show.SetMcSeatLockedRsp;
import com.duowan.Show.SetRoomConfigReq;
import com.duowan.Show.SetRoomConfigRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The live interaction server (servant "liveinterui"): push urls, room status and heartbeat, and the
 * link-mic / audio-seat requests of anchors and viewers. Each call is a TAF function of that name.
 */
public interface LiveInterService {

    /**
     * GetPushUrlReq goes in and GetPushUrlRsp comes out; GetRoomPushUrl below is a separate
     * function with its own request and reply types.
     */
    @UdbParam(functionName = "GetPushUrl", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<GetPushUrlRsp> GetPushUrl(@Body GetPushUrlReq req);

    /**
     * Returns GetRoomMcInfoRsp, the type that RoomMicInfo pairs with the GetRoomMcListRsp from the
     * next call.
     */
    @UdbParam(functionName = "GetRoomMcInfo", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<GetRoomMcInfoRsp> GetRoomMcInfo(@Body GetRoomMcInfoReq req);

    /**
     * Its reply is the second half of RoomMicInfo; the two calls are separate requests, so a
     * caller that combines them gets replies taken at two different moments.
     */
    @UdbParam(functionName = "GetRoomMcList", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<GetRoomMcListRsp> GetRoomMcList(@Body GetRoomMcListReq req);

    /**
     * Distinct from GetPushUrl above: it has a different function name, request type and reply
     * type.
     */
    @UdbParam(functionName = "GetRoomPushUrl", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<GetRoomPushUrlRsp> GetRoomPushUrl(@Body GetRoomPushUrlReq req);

    /**
     * Fills nothing by itself; the caller builds GetRoomStatusReq and receives GetRoomStatusRsp.
     */
    @UdbParam(functionName = "GetRoomStatus", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<GetRoomStatusRsp> GetRoomStatus(@Body GetRoomStatusReq req);

    /**
     * InvitaUpMc is spelled this way in the method, the functionName and both types; functionName
     * names the server function, so it cannot be respelled on its own.
     */
    @UdbParam(functionName = "InvitaUpMc", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<InvitaUpMcRsp> InvitaUpMc(@Body InvitaUpMcReq req);

    /**
     * Uses upper-case MC, unlike the Mc of most functions here; the method, the functionName and
     * both types keep that casing.
     */
    @UdbParam(functionName = "KickMCUser", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<KickMCUserRsp> KickMCUser(@Body KickMCUserReq req);

    /**
     * Like every Report* call, it replies with TafNoReturnRsp, so the caller gets no fields
     * specific to this function.
     */
    @UdbParam(functionName = "ReportUserDownMc", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<TafNoReturnRsp> ReportUserDownMc(@Body ReportUserDownMcReq req);

    /**
     * ReportUserEventReq goes in, and the TafNoReturnRsp reply carries nothing specific to this
     * event.
     */
    @UdbParam(functionName = "ReportUserEvent", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<TafNoReturnRsp> ReportUserEvent(@Body ReportUserEventReq req);

    /**
     * Paired with ReportUserLeaved below; each is its own request with its own request type.
     */
    @UdbParam(functionName = "ReportUserJoined", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<TafNoReturnRsp> ReportUserJoined(@Body ReportUserJoinedReq req);

    /**
     * The name is ReportUserLeaved as written, in the functionName too.
     */
    @UdbParam(functionName = "ReportUserLeaved", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<TafNoReturnRsp> ReportUserLeaved(@Body ReportUserLeavedReq req);

    /**
     * Paired with ReportUserDownMc above; both reply with TafNoReturnRsp.
     */
    @UdbParam(functionName = "ReportUserUpMc", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<TafNoReturnRsp> ReportUserUpMc(@Body ReportUserUpMcReq req);

    /**
     * RequestStopMC, with upper-case MC, returns its own RequestStopMCRsp, unlike the Report*
     * calls.
     */
    @UdbParam(functionName = "RequestStopMC", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<RequestStopMCRsp> RequestStopMC(@Body RequestStopMCReq req);

    /**
     * Here the method, the functionName and the request type all keep the Req suffix, so the
     * method and its request class share one simple name.
     */
    @UdbParam(functionName = "RequestStopWaitReq", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<RequestStopWaitRsp> RequestStopWaitReq(@Body RequestStopWaitReq req);

    /**
     * RequestUpMcReq goes in and RequestUpMcRsp comes out.
     */
    @UdbParam(functionName = "RequestUpMc", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<RequestUpMcRsp> RequestUpMc(@Body RequestUpMcReq req);

    /**
     * One call sends one POST; nothing here repeats it, so any heartbeat schedule is up to the
     * caller.
     */
    @UdbParam(functionName = "RoomHeartBeat", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<RoomHeartBeatRsp> RoomHeartBeat(@Body RoomHeartBeatReq req);

    /**
     * The only request type here without a Req suffix: the body is an McReqResult and the reply an
     * McReqResultRsp.
     */
    @UdbParam(functionName = "SendMcReqResult", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<McReqResultRsp> SendMcReqResult(@Body McReqResult req);

    /**
     * Each Set* function, this one and the two below, replies with its own *Rsp type.
     */
    @UdbParam(functionName = "SetAudioForbidden", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<SetAudioForbiddenRsp> SetAudioForbidden(@Body SetAudioForbiddenReq req);

    /**
     * SetMcSeatLockedReq goes in and SetMcSeatLockedRsp comes out.
     */
    @UdbParam(functionName = "SetMcSeatLocked", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<SetMcSeatLockedRsp> SetMcSeatLocked(@Body SetMcSeatLockedReq req);

    /**
     * The last function; like the others it shares the server name liveinterui and the module
     * NIMO_TAF.
     */
    @UdbParam(functionName = "SetRoomConfig", serverName = "liveinterui")
    @ModuleParam(moduleName = "NIMO_TAF")
    @POST("https://wup.service.example")
    Observable<SetRoomConfigRsp> SetRoomConfig(@Body SetRoomConfigReq req);
}
