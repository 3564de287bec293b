/*
 * Static helpers for language and country data: two wrap remote calls whose requests carry the
 * current user id, and one parses a JSON list held in a string.
 */
package com.dallevex.niko.usersystem.serviceapi.api;

import com.duowan.Show.CommonReq;
import com.duowan.Show.CountryCodeReq;
import com.duowan.Show.LangListResp;
import com.duowan.Show.WorldLangRsp;
import com.duowan.Show.api.LiveClient;
import com.duowan.biz.wup.WupHelper;
import com.google.gson.reflect.TypeToken;
import com.dallevex.mtp.hyns.NS;
import com.dallevex.niko.usersystem.bean.NikoCountryValueEntity;

import huya.com.libcommon.utils.GsonUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class NikoLanguageApi {

    /**
     * Neither remote call applies schedulers here, so the caller decides which threads the request
     * runs on.
     */
    public static Observable<LangListResp> getStreamerLanguage() {
        CommonReq commonReq = new CommonReq(WupHelper.getUserId());
        return NS.get(LiveClient.class).liveLangList(commonReq);
    }

    public static Observable<WorldLangRsp> getCountryByCode(String code) {
        CountryCodeReq countryCodeReq = new CountryCodeReq(WupHelper.getUserId(), code);
        return NS.get(LiveClient.class).getCountryByCode(countryCodeReq);
    }

    public static List<NikoCountryValueEntity> getValueEntityList(String valueEntities) {
        // The anonymous TypeToken subclass keeps the generic element type that erasure would
        // otherwise drop, so Gson builds NikoCountryValueEntity objects rather than generic maps.
        return GsonUtil.fromJson(valueEntities, new TypeToken<ArrayList<NikoCountryValueEntity>>() {
        }.getType());
    }

}
