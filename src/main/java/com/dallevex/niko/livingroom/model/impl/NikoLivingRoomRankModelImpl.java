/*
 * Wraps the server's ranking query in an Observable with RxThreadComposeUtil's shared schedulers
 * applied, so callers can subscribe directly. Nothing is cached, and each call sends a new
 * request.
 */
package com.dallevex.niko.livingroom.model.impl;

import com.duowan.Show.QueryRankingReq;
import com.duowan.Show.QueryRankingRsp;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomService;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;

/**
 * The room's contribution rank from the server.
 */
public class NikoLivingRoomRankModelImpl {

    public Observable<QueryRankingRsp> queryRanking(QueryRankingReq req) {
        return RetrofitManager.getInstance().get(LivingRoomService.class)
                .queryRanking(req)
                .compose(RxThreadComposeUtil.applySchedulers());
    }
}
