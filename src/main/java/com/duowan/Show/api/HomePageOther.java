package com.duowan.Show.api;

import com.duowan.Show.ListUpDownLiveRoomReq;
import com.duowan.Show.LiveRoomPageRsp;

import io.reactivex.Observable;

/**
 * Servant interface of the other home page lists, reached through NS.get(HomePageOther.class).
 */
public interface HomePageOther {

    Observable<LiveRoomPageRsp> listUpDownLiveRoomByRoomId(ListUpDownLiveRoomReq req);
}
