package com.duowan.Show.api;

import com.duowan.Show.GetCountryInfoReq;
import com.duowan.Show.GetCountryInfoRsp;
import com.duowan.Show.SetCountryInfoReq;
import com.duowan.Show.SetCountryInfoRsp;

import io.reactivex.Observable;

/**
 * Servant interface called at launch to read and store the user's country, reached through
 * NS.get(LiveLaunchServant.class).
 */
public interface LiveLaunchServant {

    Observable<GetCountryInfoRsp> getCountryInfo(GetCountryInfoReq req);

    Observable<SetCountryInfoRsp> setCountryInfo(SetCountryInfoReq req);
}
