/*
 * Wraps a Retrofit interface, taken from the shared RetrofitManager, in static calls for the
 * explore screens. Most calls return the Observable untouched, so the caller picks the threads and
 * subscribes. loadExploreData applies the shared schedulers itself. loadAreaListPageByCountry also
 * subscribes, reports to a listener and returns the Disposable for cancelling. Each request
 * carries either the current recommend-module request built by Util or the app's language id, and
 * the watch record also carries the user's id.
 */
package com.dallevex.niko.explore.serviceapi.api;

import android.util.Pair;

import com.duowan.Show.CountryAreaListRsp;
import com.duowan.Show.ExplorerPageDataRsp;
import com.duowan.Show.GlobalLiveCountryListRsp;
import com.duowan.Show.LiveRoomPageRsp;
import com.duowan.Show.QueryTopNrRsp;
import com.duowan.Show.RecommendModulePageReq;
import com.duowan.Show.RecommendModuleReq;
import com.dallevex.niko.common.bean.NikoPageRsp;
import com.dallevex.niko.common.utils.Util;
import com.dallevex.niko.explore.bean.NikoWatchRecordBean;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.rx.NikoResponseListener;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The explore page's data: its modules, countries, hot and global lives and watch history in one
 * answer, the country's top rank, more hot lives by page, the lives of one country, every
 * country by area, the hot lives of every country and the user's watch record.
 */
public class NikoExploreDataApi {
    /**
     * Rooms per page when loading one country's lives.
     */
    public static final int AREA_PAGE_SIZE = 20;

    /**
     * Fetched from the manager on every call rather than kept in a field.
     */
    private static API api() {
        return RetrofitManager.getInstance().get(API.class);
    }

    /**
     * The explore page with the country's top rank (first; null when the rank can't be had), on
     * the main thread.
     */
    public static Observable<Pair<QueryTopNrRsp, ExplorerPageDataRsp>> loadExploreData() {
        // A failed rank call becomes an empty response, so zip still emits when only the rank
        // fails. A failed page call still fails the whole result.
        Observable<QueryTopNrRsp> rank = loadTopRank().onErrorReturnItem(new QueryTopNrRsp());
        // zip waits for one answer from each call and pairs them. The rank is kept only when its
        // error code is 0 and it has daily data; otherwise the pair's first element is null.
        return Observable.zip(rank, api().getExplorerPageData(Util.getCurrentRecommendModuleReq()),
                (topRank, page) -> new Pair<>(topRank.iErrCode == 0 && topRank.vAnchorDailyData != null ? topRank : null, page))
                .compose(RxThreadComposeUtil.applySchedulers());
    }

    public static Observable<QueryTopNrRsp> loadTopRank() {
        return api().queryTopNr(Util.getCurrentRecommendModuleReq());
    }

    public static Observable<LiveRoomPageRsp> loadHotLiveByPage(int page) {
        RecommendModulePageReq req = new RecommendModulePageReq();
        // A hot-lives page goes with the same module request as the explore page, plus the page
        // number.
        req.iPage = page;
        req.tReqInfo = Util.getCurrentRecommendModuleReq();
        return api().getExploreHotLivePage(req);
    }

    public static Disposable loadAreaListPageByCountry(int page, String countryCode, NikoResponseListener<NikoPageRsp<NikoLiveRoomBean>> listener) {
        // Both callbacks pass 0 as the first argument, and the error path passes only the
        // exception's message.
        return api().getAreaLiveList(page, AREA_PAGE_SIZE, countryCode, UserRegionLanguageMgr.getAppLanguageId())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> listener.onSuccess(0, rsp), e -> listener.onError(0, e.getMessage()));
    }

    public static Observable<NikoPageRsp<CountryAreaListRsp>> loadCountryAreaList() {
        return api().getCountryAreaList(UserRegionLanguageMgr.getAppLanguageId());
    }

    public static Observable<GlobalLiveCountryListRsp> loadGlobalHotLives() {
        return api().getGlobalLiveCountryList(Util.getCurrentRecommendModuleReq());
    }

    /** A page (from 1) of the rooms the user watched, newest first. */
    public static Observable<NikoPageRsp<NikoWatchRecordBean>> loadWatchRecord(int page, int pageSize) {
        return api().getWatchRecord(UserMgr.getInstance().getUserUdbId(), page, pageSize, UserRegionLanguageMgr.getAppLanguageId());
    }

    /**
     * There are two kinds of request. Those marked with a module and function name send a request
     * object as the body; the form-encoded ones send their fields as form parameters.
     */
    private interface API {
        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "getExplorerPageData")
        @POST("https://wup.service.example")
        Observable<ExplorerPageDataRsp> getExplorerPageData(@Body RecommendModuleReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "queryTopNr")
        @POST("https://wup.service.example")
        Observable<QueryTopNrRsp> queryTopNr(@Body RecommendModuleReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "getExploreHotLivePage")
        @POST("https://wup.service.example")
        Observable<LiveRoomPageRsp> getExploreHotLivePage(@Body RecommendModulePageReq req);

        @FormUrlEncoded
        @POST("https://api.service.example/oversea/nimo/api/v1/explore/areaLives")
        Observable<NikoPageRsp<NikoLiveRoomBean>> getAreaLiveList(@Field("page") int page, @Field("pageSize") int pageSize,
                                                                  @Field("countryCode") String countryCode, @Field("languageId") String languageId);

        @FormUrlEncoded
        @POST("https://api.service.example/oversea/nimo/api/v1/explore/countryAreas")
        Observable<NikoPageRsp<CountryAreaListRsp>> getCountryAreaList(@Field("languageId") String languageId);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(functionName = "getGlobalLiveCountryList")
        @POST("https://wup.service.example")
        Observable<GlobalLiveCountryListRsp> getGlobalLiveCountryList(@Body RecommendModuleReq req);

        @FormUrlEncoded
        @POST("https://api.service.example/oversea/nimo/api/v1/explore/watchRecord")
        Observable<NikoPageRsp<NikoWatchRecordBean>> getWatchRecord(@Field("uid") long uid, @Field("page") int page, @Field("pageSize") int pageSize,
                                                                    @Field("languageId") String languageId);
    }
}
