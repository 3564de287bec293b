/*
 * Queries a room's lottery events over the shared TAF address through five read calls, each with
 * its own request and response struct. The struct names do not always match the function names, so
 * a call is found by its annotation rather than by its types.
 */
package com.dallevex.niko.livingroom.serviceapi.api;

import com.duowan.Nimo.QueryEventResultReq;
import com.duowan.Nimo.QueryEventResultRsp;
import com.duowan.Nimo.QueryLotteryEventBackReq;
import com.duowan.Nimo.QueryLotteryEventBackRsp;
import com.duowan.Nimo.QueryLotteryEventFrontReq;
import com.duowan.Nimo.QueryLotteryEventFrontRsp;
import com.duowan.Nimo.QueryLotteryEventListReq;
import com.duowan.Nimo.QueryLotteryEventListRsp;
import com.duowan.Nimo.QueryParticipantCountReq;
import com.duowan.Nimo.QueryParticipantCountRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The room's lottery events: the running one, past ones, the list, one's own result and the
 * number of participants.
 */
public interface LotteryService {

    /**
     * The function queryLotteryInfo uses the Front structs, QueryLotteryEventFrontReq and
     * QueryLotteryEventFrontRsp.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryLotteryInfo")
    @POST("https://wup.service.example")
    Observable<QueryLotteryEventFrontRsp> queryLotteryInfo(@Body QueryLotteryEventFrontReq req);

    /**
     * queryLotteryHistory pairs with the Back structs instead.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryLotteryHistory")
    @POST("https://wup.service.example")
    Observable<QueryLotteryEventBackRsp> queryLotteryHistory(@Body QueryLotteryEventBackReq req);

    /**
     * The event list uses QueryLotteryEventListReq, and Front appears only in the function name.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryLotteryEventListFront")
    @POST("https://wup.service.example")
    Observable<QueryLotteryEventListRsp> queryLotteryEventListFront(@Body QueryLotteryEventListReq req);

    /**
     * Results use QueryEventResultReq and QueryEventResultRsp, structs with no Lottery in their
     * names.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryLotteryResult")
    @POST("https://wup.service.example")
    Observable<QueryEventResultRsp> queryLotteryResult(@Body QueryEventResultReq req);

    /**
     * Counts participants through QueryParticipantCountReq.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryParticipantCount")
    @POST("https://wup.service.example")
    Observable<QueryParticipantCountRsp> queryParticipantCount(@Body QueryParticipantCountReq req);
}
