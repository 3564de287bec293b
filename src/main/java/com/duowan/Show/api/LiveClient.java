package com.duowan.Show.api;

import com.duowan.Show.CommonReq;
import com.duowan.Show.CountryCodeReq;
import com.duowan.Show.LangListResp;
import com.duowan.Show.WorldLangRsp;

import io.reactivex.Observable;

/**
 * Servant interface of the client's language and country look-ups, reached through
 * NS.get(LiveClient.class).
 */
public interface LiveClient {

    Observable<LangListResp> liveLangList(CommonReq req);

    Observable<WorldLangRsp> getCountryByCode(CountryCodeReq req);
}
