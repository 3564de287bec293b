/*
 * Declares the zilch game's seven server calls as a Retrofit interface. Each posts its JCE request
 * as the body to one shared endpoint and returns an Observable of the matching response type. All
 * seven carry the same module name, NIMO_TAF. Only the request and response types and the
 * functionName in @UdbParam differ between them, and each functionName equals its method's name.
 */
package com.dallevex.niko.livingroom.game.zilch.service;

import com.duowan.Show.BetZilchReq;
import com.duowan.Show.BetZilchRsp;
import com.duowan.Show.CloseZilchReq;
import com.duowan.Show.CloseZilchRsp;
import com.duowan.Show.QueryGameReq;
import com.duowan.Show.QueryGameRsp;
import com.duowan.Show.QueryZilchHistoryReq;
import com.duowan.Show.QueryZilchHistoryRsp;
import com.duowan.Show.QueryZilchReq;
import com.duowan.Show.QueryZilchResultReq;
import com.duowan.Show.QueryZilchResultRsp;
import com.duowan.Show.QueryZilchRsp;
import com.duowan.Show.StartZilchReq;
import com.duowan.Show.StartZilchRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The zilch (dice) game's server calls: the anchor starts and closes a game, players bet (roll),
 * everyone queries the game, its rounds and its result.
 */
public interface ZilchService {

    /**
     * A new call copies this block of three annotations and changes only functionName, which by
     * the pattern here is the method's name; URL and module stay the same.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "startZilch")
    @POST("https://wup.service.example")
    Observable<StartZilchRsp> startZilch(@Body StartZilchReq req);

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "closeZilch")
    @POST("https://wup.service.example")
    Observable<CloseZilchRsp> closeZilch(@Body CloseZilchReq req);

    /**
     * A bet is how a player rolls; the reply comes back as a BetZilchRsp through the returned
     * Observable.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "betZilch")
    @POST("https://wup.service.example")
    Observable<BetZilchRsp> betZilch(@Body BetZilchReq req);

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryZilch")
    @POST("https://wup.service.example")
    Observable<QueryZilchRsp> queryZilch(@Body QueryZilchReq req);

    /**
     * History covers a game's rounds, while queryZilchResult below asks for a result; each takes
     * its own request type.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryZilchHistory")
    @POST("https://wup.service.example")
    Observable<QueryZilchHistoryRsp> queryZilchHistory(@Body QueryZilchHistoryReq req);

    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryZilchResult")
    @POST("https://wup.service.example")
    Observable<QueryZilchResultRsp> queryZilchResult(@Body QueryZilchResultReq req);

    /**
     * queryGame is the one call whose types are not named for zilch, yet it shares the same module
     * and endpoint.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "queryGame")
    @POST("https://wup.service.example")
    Observable<QueryGameRsp> queryGame(@Body QueryGameReq req);
}
