/*
 * Builds recommendation requests for the home page. The hot list, its paging and up/down room
 * switching go through NS service proxies; the nearby and outdoor lists go through a Retrofit
 * service. Every NS call starts from Util.getCurrentRecommendModuleReq and adjusts a few fields,
 * without applying schedulers. The Retrofit lists instead assemble a new RecommendModuleReq on the
 * IO scheduler from region, language, device, login and stored location data, then wrap it with a
 * page number. Their results are switched back to the main thread.
 */
package com.dallevex.niko.homepage.data;

import com.duowan.Show.HomePageRsp;
import com.duowan.Show.ListUpDownLiveRoomReq;
import com.duowan.Show.LiveRoomPageRsp;
import com.duowan.Show.RecommendModulePageReq;
import com.duowan.Show.RecommendModulePageRsp;
import com.duowan.Show.RecommendModuleReq;
import com.duowan.Show.api.HomePageHotLive;
import com.duowan.Show.api.HomePageOther;
import com.duowan.ark.util.KLog;
import com.dallevex.mtp.hyns.NS;
import com.dallevex.niko.common.utils.Util;
import com.dallevex.niko.homepage.data.server.NikoHomeDataService;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.homepage.util.ScoreUtils;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class NikoHomeDataHelper {

    private static final String TAG = "NikoHomeDataHelper";

    public Observable<HomePageRsp> getHomePageHotLiveTars(long id) {
        // A positive id selects a specific tab: it sets lTabId and user type 2, and skips the
        // new-user check. With id 0 or below, user type becomes 1 only for a new user; otherwise
        // the current request's value is kept. For example, id=5 gives lTabId 5 and type 2 even
        // for a new user.
        RecommendModuleReq req = Util.getCurrentRecommendModuleReq();
        if (id > 0) {
            req.lTabId = id;
            req.eRecommendTabUserType = 2;
        } else if (ScoreUtils.isNewUser()) {
            req.eRecommendTabUserType = 1;
        }
        return NS.get(HomePageHotLive.class).getHomePageHotLiveTars(req);
    }

    /**
     * Behaves like the id overload when called with an id of 0 or below.
     */
    public Observable<HomePageRsp> getHomePageHotLiveTars() {
        RecommendModuleReq req = Util.getCurrentRecommendModuleReq();
        if (ScoreUtils.isNewUser()) {
            req.eRecommendTabUserType = 1;
        }
        return NS.get(HomePageHotLive.class).getHomePageHotLiveTars(req);
    }

    /**
     * Emission moves to the IO scheduler before the map, so the preference reads and user lookups
     * run off the subscribing thread.
     */
    public static Observable<RecommendModuleReq> buildModuleReq(String jumpType) {
        return Observable.just(new RecommendModuleReq())
                .observeOn(Schedulers.io())
                .map(req -> {
                    // A missing location key reads as the string "-1", which is then parsed into
                    // iLx and iLy. If parsing fails, 100000 is used instead.
                    String longitude = SharedPreferenceManager.ReadStringPreferences("home_preference", "location_longitude", "-1");
                    String latitude = SharedPreferenceManager.ReadStringPreferences("home_preference", "location_latitude", "-1");
                    req.iClientType = 200;
                    req.sCountryCode = UserRegionLanguageMgr.getRegionCode();
                    // If the language id or final language cannot be parsed, iLanguage and iLcid
                    // fall back to 1028.
                    req.iLanguage = NumberConvertUtil.parseInt(UserRegionLanguageMgr.getAppLanguageId(), 1028);
                    req.iLcid = NumberConvertUtil.parseInt(UserRegionLanguageMgr.getFinalLan(), 1028);
                    req.sDeviceId = CommonUtil.getAndroidId(CommonApplication.getContext());
                    // iSex is 0 when logged out, 1 for a male user and 2 for any other logged-in
                    // user.
                    req.iSex = !UserMgr.getInstance().isLogged() ? 0 : UserMgr.getInstance().getUserInfo().isMale() ? 1 : 2;
                    req.iLx = NumberConvertUtil.parseInt(longitude, 100000);
                    req.iLy = NumberConvertUtil.parseInt(latitude, 100000);
                    req.sJumpType = jumpType;
                    req.eListType = 1;
                    KLog.info("RecommendModuleReq eListType=" + req.eListType);
                    return req;
                });
    }

    public static Observable<RecommendModulePageRsp> requestNearbyLiveList(int page) {
        // 附近直播列表
        return buildModuleReq(String.valueOf(1)).map(req -> new RecommendModulePageReq(req, page))
                .flatMap(req -> RetrofitManager.getInstance().get(NikoHomeDataService.class).requestNearbyList(req))
                // 网络反回数据后切到主线程
                .compose(RxUtil.observable_io2main());
    }

    public static Observable<RecommendModulePageRsp> requestOutdoorLiveList(int jumpType,String tabType, int page) {
        return buildModuleReq(String.valueOf(jumpType))
                .map(req -> {
                    // The tab type is set on the module request before wrapping, so it travels
                    // inside the page request together with the other built fields.
                    req.setSTabType(tabType);
                    return new RecommendModulePageReq(req, page);
                })
                .flatMap(req -> RetrofitManager.getInstance().get(NikoHomeDataService.class).requestOutDoorList(req))
                .compose(RxUtil.observable_io2main());
    }


    public Observable<LiveRoomPageRsp> loadHotLiveByPageTars(int iPage) {
        RecommendModulePageReq req = new RecommendModulePageReq();
        // Paging reuses the current module request unchanged, unlike the first hot page, which may
        // adjust the tab and user type.
        req.iPage = iPage;
        req.tReqInfo = Util.getCurrentRecommendModuleReq();
        return NS.get(HomePageHotLive.class).getHomePageHotLivePageTars(req);
    }

    public Observable<LiveRoomPageRsp> listUpDownLiveRoomByRoomId(long lUdbId,
                                                                   long lNextLiveId,
                                                                   long lAnchorId) {
        ListUpDownLiveRoomReq req = new ListUpDownLiveRoomReq();
        RecommendModuleReq reqInfo = Util.getCurrentRecommendModuleReq();
        req.tReq = reqInfo;
        req.lUdbId = lUdbId;
        req.lRoomId = lNextLiveId;
        req.lAnchorId = lAnchorId;
        // The outer request's country code is sent empty, and lRoomId carries the next live id.
        // tReq holds whatever Util's current request contains.
        req.sCountryCode = "";
        return NS.get(HomePageOther.class).listUpDownLiveRoomByRoomId(req);
    }
}
