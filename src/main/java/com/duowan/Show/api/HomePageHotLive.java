package com.duowan.Show.api;

import com.duowan.Show.HomePageRsp;
import com.duowan.Show.LiveRoomPageRsp;
import com.duowan.Show.RecommendModulePageReq;
import com.duowan.Show.RecommendModuleReq;

import io.reactivex.Observable;

/**
 * Servant interface of the home page's hot-live list, reached through NS.get(HomePageHotLive.class):
 * each method is one Jce call that takes the request struct and answers the response struct.
 */
public interface HomePageHotLive {

    Observable<HomePageRsp> getHomePageHotLiveTars(RecommendModuleReq req);

    Observable<LiveRoomPageRsp> getHomePageHotLivePageTars(RecommendModulePageReq req);
}
