package com.duowan.Show.api;

import com.duowan.Show.HomePageWholeMomentPageRsp;
import com.duowan.Show.HomePageWholeRsp;
import com.duowan.Show.LiveRoomPageRsp;
import com.duowan.Show.RecommendModulePageReq;
import com.duowan.Show.RecommendModuleReq;

import io.reactivex.Observable;

/**
 * Servant interface of the whole home page (lives and moments), reached through
 * NS.get(HomePageWhole.class).
 */
public interface HomePageWhole {

    Observable<HomePageWholeRsp> getHomePageWhole(RecommendModuleReq req);

    Observable<LiveRoomPageRsp> getHotLivePage(RecommendModulePageReq req);

    Observable<HomePageWholeMomentPageRsp> getHomePageWholeMomentPage(RecommendModulePageReq req);
}
