/*
 * Five moment calls, each of which POSTs its request object as the body and returns an Observable
 * of the matching response. @ModuleParam and @UdbParam pick the module and the remote function on
 * the momentui server.
 */
package com.dallevex.niko.dynamic;

import com.duowan.Show.FavorMomentReq;
import com.duowan.Show.FavorMomentRsp;
import com.duowan.Show.GetMomentAllKeywordReq;
import com.duowan.Show.GetMomentAllKeywordRsp;
import com.duowan.Show.GetMomentListByKeyWordReq;
import com.duowan.Show.GetMomentListByKeyWordRsp;
import com.duowan.Show.GetMomentListByUidReq;
import com.duowan.Show.GetMomentListByUidRsp;
import com.duowan.Show.GetSearchMomentListReq;
import com.duowan.Show.GetSearchMomentListRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The moment lists of the "momentui" servant (discovery, a user's, a topic's, the topics) and the
 * like. Callers pick their own threads.
 */
public interface IDynamicApi {
    /**
     * Three calls have Java names that differ from the remote ones: this one runs
     * getSearchMomentList, getDynamicList runs getMomentListByUid, and sendPraiseMoment runs
     * favorMoment.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(serverName = "momentui", functionName = "getSearchMomentList")
    @POST("https://wup.service.example")
    Observable<GetSearchMomentListRsp> getDiscoveryDynamicList(@Body GetSearchMomentListReq req);

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(serverName = "momentui", functionName = "getMomentListByUid")
    @POST("https://wup.service.example")
    Observable<GetMomentListByUidRsp> getDynamicList(@Body GetMomentListByUidReq req);

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(serverName = "momentui", functionName = "getMomentListByKeyWord")
    @POST("https://wup.service.example")
    Observable<GetMomentListByKeyWordRsp> getMomentListByKeyWord(@Body GetMomentListByKeyWordReq req);

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(serverName = "momentui", functionName = "getMomentAllKeyword")
    @POST("https://wup.service.example")
    Observable<GetMomentAllKeywordRsp> getMomentAllKeyword(@Body GetMomentAllKeywordReq req);

    /**
     * The like goes out as favorMoment, and the request object, not the method, says which moment
     * it is for.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(serverName = "momentui", functionName = "favorMoment")
    @POST("https://wup.service.example")
    Observable<FavorMomentRsp> sendPraiseMoment(@Body FavorMomentReq req);
}
