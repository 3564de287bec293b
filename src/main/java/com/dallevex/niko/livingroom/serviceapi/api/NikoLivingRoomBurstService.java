/*
 * Follows a room's bonus burst over the shared TAF address through four queries, for the room's
 * state, a user's state, the winners and the cartoon, and one gain call. Each call takes and
 * returns its own Show-package struct.
 */
package com.dallevex.niko.livingroom.serviceapi.api;

import com.duowan.Show.GainLiveRoomBonusReq;
import com.duowan.Show.GainLiveRoomBonusRsp;
import com.duowan.Show.QueryLiveRoomBonusCartoonReq;
import com.duowan.Show.QueryLiveRoomBonusCartoonRsp;
import com.duowan.Show.QueryLiveRoomBonusStatusReq;
import com.duowan.Show.QueryLiveRoomBonusStatusRsp;
import com.duowan.Show.QueryLiveRoomBonusUserStatusReq;
import com.duowan.Show.QueryLiveRoomBonusUserStatusRsp;
import com.duowan.Show.QueryLiveRoomBonusWinnersReq;
import com.duowan.Show.QueryLiveRoomBonusWinnersRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The room's gift burst (bonus): its state, the user's state, taking a share, the winners and the
 * animation to play.
 */
public interface NikoLivingRoomBurstService {

    /**
     * The room-level bonus state, as opposed to the user-level query below.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryLiveRoomBonusStatus")
    @POST("https://wup.service.example")
    Observable<QueryLiveRoomBonusStatusRsp> queryLiveRoomBonusStatus(@Body QueryLiveRoomBonusStatusReq req);

    /**
     * A user's bonus state in the room.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryLiveRoomBonusUserStatus")
    @POST("https://wup.service.example")
    Observable<QueryLiveRoomBonusUserStatusRsp> queryLiveRoomBonusUserStatus(@Body QueryLiveRoomBonusUserStatusReq req);

    /**
     * The only call here not named as a query; it takes the bonus through GainLiveRoomBonusReq.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "gainLiveRoomBonus")
    @POST("https://wup.service.example")
    Observable<GainLiveRoomBonusRsp> gainLiveRoomBonus(@Body GainLiveRoomBonusReq req);

    /**
     * Lists who won the bonus.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryLiveRoomBonusWinners")
    @POST("https://wup.service.example")
    Observable<QueryLiveRoomBonusWinnersRsp> queryLiveRoomBonusWinners(@Body QueryLiveRoomBonusWinnersReq req);

    /**
     * Fetches the bonus cartoon through QueryLiveRoomBonusCartoonReq.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryLiveRoomBonusCartoon")
    @POST("https://wup.service.example")
    Observable<QueryLiveRoomBonusCartoonRsp> queryLiveRoomBonusCartoon(@Body QueryLiveRoomBonusCartoonReq req);
}
