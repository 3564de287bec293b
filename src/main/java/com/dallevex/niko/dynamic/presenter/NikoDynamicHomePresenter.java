/*
 * Drives the home feed screen: refresh() fetches one whole-page response, sorts its config entries
 * by descending iSort and turns each entry into title and list rows for the view, and loadMore()
 * then pages content cards by mMomentInfoPageIndex, dropping uids already kept in mContentSet,
 * which refresh clears. The hot-live section keeps a cache, an anchor-id set and a window index
 * that refresh, refreshHotLivePage and its error path all share, guarded by synchronizing on
 * mHotLiveCache. refreshHotLivePage walks the cache in windows of six and goes back to the network
 * only once five minutes have passed since the last fetch. subscribe() ties refresh to login-state
 * emissions, and silentRefresh schedules one scroll-to-top plus refresh after ten minutes.
 */
package com.dallevex.niko.dynamic.presenter;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.ContentRsp;
import com.duowan.Show.HomePageWholeMomentPageRsp;
import com.duowan.Show.HomePageWholeRsp;
import com.duowan.Show.Lang;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.RecommendModulePageReq;
import com.duowan.Show.RecommendModuleReq;
import com.duowan.Show.WholeConfigRsp;
import com.duowan.Show.api.HomePageWhole;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.mtp.hyns.NS;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.adapter.NikoDynamicHomeRcvViewAdapter;
import com.dallevex.niko.dynamic.presenter.abs.NikoAbsDynamicHomePresenter;
import com.dallevex.niko.dynamic.view.custom_ui.bean.NikoItemTitleBean;
import com.dallevex.niko.homepage.data.NikoHomePageDataModel;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class NikoDynamicHomePresenter extends NikoAbsDynamicHomePresenter {
    /**
     * Serves both as the first page number and as the starting stat count of every list, so all
     * positions handed to the view are 1-based.
     */
    private final int DEFAULT_PAGE_INDEX = 1;

    /**
     * 热门直播间5分钟更新一次
     */
    private final long HOTLIVE_DURATION = 5 * 60 * 1000;

    private String TAG = "NikoDynamicHomePresenter";
    private Disposable mHotLivePageDisposable;
    private Disposable mLoadDataDisposable;
    private Disposable mSilentRefreshDisposable;
    private boolean isLoadedData = false;
    /**
     * Time of the last network fetch of the hot-live page; refresh sets it to 0, so the next
     * refreshHotLivePage always fetches, because the elapsed time is then far above five minutes.
     */
    private long mLastLoadHotLiveTime;
    /**
     * Start of the next six-item window in mHotLiveCache; each window read moves it to the
     * window's end.
     */
    private int mHotLiveCacheIndex;
    private final List<LiveRoomRsp> mHotLiveCache = new ArrayList<>();
    /**
     * Anchor ids already in mHotLiveCache, so a fetched page only appends anchors that are not
     * cached yet.
     */
    private final Set<Long> mHotLiveSet = new HashSet<>();
    /**
     * Uids of content cards added since the last refresh; loadMore drops any card whose uid is
     * already present.
     */
    private final Set<Long> mContentSet = new HashSet<>();
    /**
     * Page requested by the next loadMore; it only advances after a page yields cards or is fully
     * filtered out, so a failed page is asked for again.
     */
    private int mMomentInfoPageIndex = DEFAULT_PAGE_INDEX;
    /**
     * Running position given to content cards across loadMore pages; refresh resets it to 1.
     */
    private int mStatCount;
    /**
     * True while the cache still holds the list that refresh showed; the first network fetch then
     * keeps those items and starts after them, and every later fetch clears the cache first.
     */
    private boolean isHaveFirstHotLiveData = true;

    /**
     * Sorts configs with higher iSort first, e.g. iSort 5 before 3.
     */
    private final Comparator<WholeConfigRsp> mConfigComparator = (o1, o2) -> {
        return o2.iSort - o1.iSort;
    };


    @Override
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
    public void subscribe() {
        // Every login-state emission triggers a full refresh; the binding ends the subscription
        // when the fragment view is destroyed.
        UserMgr.getInstance().getLoginStateSubjectNoDefault()
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isLogged -> refresh(), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        KLog.error(TAG, throwable);
                    }
                });
        // Loading is shown at once, before any login-state emission arrives.
        getView().showLoading(null);
    }


    @Override
    public void unsubscribe() {

    }

    @Override
    public void refresh() {
        // A logged-out user counts as already loaded, so no loading state is shown, and a later
        // failure shows a toast instead of the full error page.
        if (!UserMgr.getInstance().isLogged()) {
            isLoadedData = true;
        }

        // Returns before anything is disposed, so requests already in flight keep running.
        if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
            getView().showNetError();
            return;
        }

        if (!isLoadedData) {
            getView().showLoading(null);
        }

        getView().showListEnd(false, false);

        //取消上次的请求
        if (mHotLivePageDisposable != null && !mHotLivePageDisposable.isDisposed()) {
            // A pending hot-live fetch would otherwise append to the cache that this refresh
            // resets, and a pending loadMore would add cards to the new list.
            mHotLivePageDisposable.dispose();
        }
        if (mLoadDataDisposable != null && !mLoadDataDisposable.isDisposed()) {
            mLoadDataDisposable.dispose();
        }

        // Paging and numbering restart, so the next loadMore asks for page 1 and numbers cards
        // from 1.
        mMomentInfoPageIndex = DEFAULT_PAGE_INDEX;
        mStatCount = DEFAULT_PAGE_INDEX;
        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataReq("HomeMain");
        // loadHomePageWhole turns network errors into an empty response, so a failed request maps
        // to an empty list and shows no data instead of reaching the error handler.
        mLoadDataDisposable = loadHomePageWhole()
                .map(rsp -> {
                    NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataRsp("HomeMain");
                    List<DataWrapper> labelList = new ArrayList<>();

                    if (!FP.empty(rsp.vConfigList)) {
                        // Sorts the response list in place, so sections appear in descending iSort
                        // order.
                        Collections.sort(rsp.vConfigList, mConfigComparator);
                        LogUtils.i(rsp.vConfigList);
                        for (WholeConfigRsp wrapper : rsp.vConfigList) {
                            // The title is built for every entry, but only cases 2, 4 and 6 add it
                            // to the list.
                            NikoItemTitleBean type = convertTitle(wrapper.vValueLang);
                            switch (wrapper.iType) {

                                // Hot pictures get stat counts 1..n and form one three-card row
                                // with no title row.
                                case 1: {
                                    int heatVideoIndex = DEFAULT_PAGE_INDEX;
                                    if (!FP.empty(rsp.vHotPictureList)) {
                                        for (LiveRoomRsp protocol : rsp.vHotPictureList) {
                                            protocol.setStatCount(heatVideoIndex++);
                                        }
                                        labelList.add(new DataWrapper(NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_THREE_CARD, rsp.vHotPictureList));
                                    }

                                }
                                break;
                                case 2: {
                                    if (!FP.empty(rsp.vFollowList)) {
                                        int followIndex = DEFAULT_PAGE_INDEX;
                                        for (LiveRoomRsp protocol : rsp.vFollowList) {
                                            protocol.setStatCount(followIndex++);
                                        }
                                        type.setType(2);
                                        labelList.add(new DataWrapper(NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_ITEM_TITLE, type));
                                        labelList.add(new DataWrapper(NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_FOLLOW_LIST, rsp.vFollowList));
                                    }
                                }
                                break;
                                case 4: {
                                    // The map step runs off the main thread, so the cache reset
                                    // takes the same lock as refreshHotLivePage; the reset runs
                                    // even when the hot list is empty, which leaves an empty
                                    // cache.
                                    synchronized (mHotLiveCache) {
                                    mHotLiveCache.clear();
                                    mHotLiveSet.clear();
                                    mLastLoadHotLiveTime = 0;
                                    mHotLiveCacheIndex = 0;
                                    if (!FP.empty(rsp.tHotLiveList)) {
                                        isHaveFirstHotLiveData = true;
                                        mHotLiveCache.addAll(rsp.tHotLiveList);
                                        for (LiveRoomRsp live : rsp.tHotLiveList) {
                                            mHotLiveSet.add(live.lAnchorId);
                                        }

                                        int statCount = DEFAULT_PAGE_INDEX;
                                        type.setType(4);
                                        type.setShowArrow(false);
                                        labelList.add(new DataWrapper(NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_ITEM_TITLE, type));
                                        List<LiveRoomRsp> showLiveRoomInfos;
                                        // Only the first six are shown, e.g. with 10 rooms items
                                        // 0..5 get stat counts 1 to 6, and items 6..9 stay in the
                                        // cache; the window index stays 0 until the first fetch in
                                        // refreshHotLivePage moves it past what was shown.
                                        if (rsp.tHotLiveList.size() > 6) {
                                            showLiveRoomInfos = new ArrayList(rsp.tHotLiveList.subList(0, 6));
                                        } else {
                                            showLiveRoomInfos = rsp.tHotLiveList;
                                        }

                                        for (LiveRoomRsp live : showLiveRoomInfos) {
                                            live.mStatCount = statCount++;
                                        }

                                        labelList.add(new DataWrapper(NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_POPULAR_LIVE_LIST, showLiveRoomInfos));
                                    }
                                    }
                                }
                                break;
                                case 6: {
                                    // The voice-room section is added only when the data model
                                    // allows the voice list and the response has voice rooms.
                                    if (NikoHomePageDataModel.getInstance().isShowVoiceListFragment() && !FP.empty(rsp.tVoiceLiveList)) {
                                        type.setType(6);
                                        labelList.add(new DataWrapper(NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_ITEM_TITLE, type));
                                        labelList.add(new DataWrapper(NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_VOICE_ROOM_LIST, rsp.tVoiceLiveList));
                                    }
                                }
                                break;

                                default:
                                    break;
                            }
                        }
                    }
                    // Clearing here lets the first loadMore after a refresh add cards again, even
                    // ones shown before.
                    mContentSet.clear();
                    return labelList;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    // An empty list means no config entries, all sections empty, or a failed
                    // request turned into an empty response.
                    if (FP.empty(rsp)) {
                        getView().showNoData(null);
                        isLoadedData = false;
                    } else {
                        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataPackage("HomeMain");
                        getView().setupData(rsp, false);
                        getView().showListEnd(true, false);
                        isLoadedData = true;
                    }
                }, e -> {
                    // Errors that get here come from the map step or later, since the request
                    // itself never errors.
                    KLog.error(TAG, e);
                    if (!isLoadedData) {
                        getView().showError(null);
                    } else {
                        getView().showListEnd(true, false);
                        ToastUtil.showShort(R.string.query_error_tips);
                    }
                });
    }

    @Override
    public void loadMore() {
        // Shares mLoadDataDisposable with refresh, so calling loadMore while a refresh is pending
        // cancels that refresh.
        if (mLoadDataDisposable != null && !mLoadDataDisposable.isDisposed()) {
            mLoadDataDisposable.dispose();
        }

        mLoadDataDisposable = loadHomePageWholeMoment()
                .map(rsp -> {
                    List<DataWrapper> labelList = new ArrayList<>();

                    // An empty content list is taken as the end of the feed.
                    boolean isEnd = FP.empty(rsp.vContentList);
                    if (!isEnd) {
                        for (ContentRsp momentInfo : rsp.vContentList) {
                            // Set.add returns false for a uid already seen, e.g. a page of 10
                            // cards with 4 seen adds 6, numbered on from mStatCount.
                            if (mContentSet.add(momentInfo.lUid)) {
                                momentInfo.mStatCount = mStatCount++;
                                labelList.add(new DataWrapper(NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_CONTENT_CARD, momentInfo));
                            }
                        }
                    }

                    return Pair.create(isEnd, labelList);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    boolean isEnd = rsp.first;
                    List<DataWrapper> dataList = rsp.second;
                    if (isEnd) {
                        getView().showListEnd(false, true);
                    } else {
                        // Every card on the page was a duplicate, so the method moves to the next
                        // page and calls itself again; this repeats until a page yields cards or
                        // comes back empty.
                        if (FP.empty(dataList)) {
                            //无数据加载，继续下一页
                            mMomentInfoPageIndex++;
                            loadMore();
                        } else {
                            LogUtils.i(dataList);
                            getView().setupData(dataList, true);
                            getView().showListEnd(true, false);
                            // The page index moves on only after the cards are set, so the error
                            // handler below leaves it unchanged and the same page is retried.
                            mMomentInfoPageIndex++;
                        }
                    }
                }, e -> {
                    KLog.error(TAG, e);
                    getView().showListEnd(true, false);
                    // Unlike refresh, a loadMore failure always keeps the list and only shows a
                    // toast.
                    ToastUtil.showShort(R.string.query_error_tips);
                });

    }

    @Override
    public void refreshHotLivePage() {
        if (mHotLivePageDisposable != null && !mHotLivePageDisposable.isDisposed()) {
            mHotLivePageDisposable.dispose();
        }

        // Within five minutes of the last fetch the next window comes from the cache, e.g. with 14
        // items and the index at 12 the window is items 12 and 13, the index becomes 14, and the
        // next call wraps to 0; an empty cache gives an empty window.
        long diff = System.currentTimeMillis() - mLastLoadHotLiveTime;
        if (diff < HOTLIVE_DURATION) {
            synchronized (mHotLiveCache) {
            int statCount = DEFAULT_PAGE_INDEX;
            if (mHotLiveCacheIndex >= mHotLiveCache.size()) {
                mHotLiveCacheIndex = 0;
            }

            int end = mHotLiveCacheIndex + 6;
            if (end > mHotLiveCache.size()) {
                end = mHotLiveCache.size();
            }

            List<LiveRoomRsp> cache = new ArrayList(mHotLiveCache.subList(mHotLiveCacheIndex, end));
            for (LiveRoomRsp live : cache) {
                live.mStatCount = statCount++;
            }
            mHotLiveCacheIndex = end;
            getView().refreshHotLive(new DataWrapper(NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_POPULAR_LIVE_LIST, cache));
            }
            return;
        }

        // The network is checked only on the fetch path; cached windows are served offline.
        if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
            ToastUtil.showShort(R.string.network_error);
            getView().refreshHotLiveFailed();
            return;
        }

        // Always requests page 1 of the hot-live page, and only anchors new to mHotLiveSet grow
        // the cache.
        mHotLivePageDisposable = NS.get(HomePageWhole.class).getHotLivePage(new RecommendModulePageReq(createRecommendModuleReq(), DEFAULT_PAGE_INDEX))
                .map(rsp -> {
                    synchronized (mHotLiveCache) {
                    mLastLoadHotLiveTime = System.currentTimeMillis();
                    // The first fetch after refresh keeps the refresh list and starts past the six
                    // items shown (fewer if the cache is smaller); later fetches rebuild the cache
                    // from this response alone.
                    if (!isHaveFirstHotLiveData) {
                        mHotLiveCache.clear();
                        mHotLiveSet.clear();
                        mHotLiveCacheIndex = 0;
                    } else {
                        if (mHotLiveCache.size() > 6) {
                            mHotLiveCacheIndex = 6;
                        } else {
                            mHotLiveCacheIndex = mHotLiveCache.size();
                        }
                    }

                    isHaveFirstHotLiveData = false;
                    List<LiveRoomRsp> items = new ArrayList<>();
                    // With no rooms in the response the items stay empty, and the index keeps the
                    // value set above.
                    if (!FP.empty(rsp.vRoomList)) {
                        for (LiveRoomRsp protocol : rsp.vRoomList) {
                            if (mHotLiveSet.add(protocol.lAnchorId)) {
                                mHotLiveCache.add(protocol);
                            }
                        }

                        // The window is capped at the cache size, e.g. index 6 with 9 cached items
                        // returns items 6 to 8 and leaves the index at 9.
                        int end = mHotLiveCacheIndex + 6;
                        if (end >= mHotLiveCache.size()) {
                            end = mHotLiveCache.size();
                        }

                        items = new ArrayList(mHotLiveCache.subList(mHotLiveCacheIndex, end));
                        mHotLiveCacheIndex = end;
                    }

                    return items;
                    }
                })
                .compose(RxThreadComposeUtil.applySchedulers())
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(rsp -> {
                    // Each delivered window is renumbered from 1, so stat counts follow screen
                    // position, not cache position.
                    int statCount = DEFAULT_PAGE_INDEX;
                    for (LiveRoomRsp live : rsp) {
                        live.mStatCount = statCount++;
                    }
                    getView().refreshHotLive(new DataWrapper(NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_POPULAR_LIVE_LIST, rsp));

                }, e -> {
                    // On failure the next cached window is shown anyway; mLastLoadHotLiveTime is
                    // not updated here, so the next call tries the network again.
                    getView().refreshHotLiveFailed();
                    KLog.error(TAG, e);
                    synchronized (mHotLiveCache) {
                    if (mHotLiveCacheIndex >= mHotLiveCache.size()) {
                        mHotLiveCacheIndex = 0;
                    }

                    int end = mHotLiveCacheIndex + 6;
                    if (end > mHotLiveCache.size()) {
                        end = mHotLiveCache.size();
                    }

                    int statCount = DEFAULT_PAGE_INDEX;
                    List<LiveRoomRsp> cache = new ArrayList(mHotLiveCache.subList(mHotLiveCacheIndex, end));
                    for (LiveRoomRsp live : cache) {
                        live.mStatCount = statCount++;
                    }
                    mHotLiveCacheIndex = end;
                    getView().refreshHotLive(new DataWrapper(NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_POPULAR_LIVE_LIST, cache));
                    }
                });
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void silentRefresh() {
        // Cancels any earlier timer first, so at most one silent refresh is pending, and does
        // nothing when the view is gone.
        stopSilentRefresh();
        //如果关闭就停止
        if (!isViewAttached() || getView().getRxFragmentLifeManager() == null) return;
        // The timer fires once; the view binding cancels it if the fragment view is destroyed
        // first.
        mSilentRefreshDisposable = Observable.timer(10, TimeUnit.MINUTES, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(aLong -> {
                    //静默刷新前滑动到顶部
                    getView().scrollToTop();
                    //静默刷新
                    refresh();
                }, throwable -> KLog.error(TAG, throwable));
    }

    @Override
    public void stopSilentRefresh() {
        if (mSilentRefreshDisposable != null && !mSilentRefreshDisposable.isDisposed()) {
            mSilentRefreshDisposable.dispose();
        }
    }

    private Observable<HomePageWholeRsp> loadHomePageWhole() {
        // Any request error is logged and replaced by an empty response, which refresh shows as no
        // data.
        return NS.get(HomePageWhole.class).getHomePageWhole(createRecommendModuleReq()).subscribeOn(Schedulers.io())
                .onErrorReturn(e -> {
                    KLog.error(TAG, e);
                    return new HomePageWholeRsp();
                });
    }

    private Observable<HomePageWholeMomentPageRsp> loadHomePageWholeMoment() {
        // Uses the current mMomentInfoPageIndex and has no error fallback, so failures reach
        // loadMore's error handler.
        return NS.get(HomePageWhole.class).getHomePageWholeMomentPage(new RecommendModulePageReq(createRecommendModuleReq(), mMomentInfoPageIndex))
                .subscribeOn(Schedulers.io());
    }


    /**
     * Both home and moment requests build their parameters here.
     */
    private RecommendModuleReq createRecommendModuleReq() {
        RecommendModuleReq req = new RecommendModuleReq();
        // Location strings default to "-1" when the preference is missing.
        String location_longitude = SharedPreferenceManager.ReadStringPreferences("home_preference", "location_longitude", "-1");
        String location_latitude = SharedPreferenceManager.ReadStringPreferences("home_preference", "location_latitude", "-1");

        req.tId = UdbUtil.createRequestUserId();
        req.iClientType = 200;
        req.sCountryCode = UserRegionLanguageMgr.getRegionCode();
        req.iLanguage = NumberConvertUtil.parseInt(UserRegionLanguageMgr.getAppLanguageId(), 1028);
        req.iLcid = NumberConvertUtil.parseInt(UserRegionLanguageMgr.getFinalLan(), 1028);
        req.sDeviceId = CommonUtil.getAndroidId(CommonApplication.getContext());
        // 0 when logged out, 1 for a male user, 2 for any other logged-in user.
        req.iSex = UserMgr.getInstance().isLogged() ? (UserMgr.getInstance().getUserInfo().isMale() ? 1 : 2) : 0;
        // Coordinates are parsed with 100000 as the fallback argument, the same way the language
        // fields use 1028.
        req.iLx = NumberConvertUtil.parseInt(location_longitude, 100000);
        req.iLy = NumberConvertUtil.parseInt(location_latitude, 100000);
        req.eListType = 1;
        KLog.info("RecommendModuleReq eListType=" + req.eListType);
        return req;
    }

    /**
     * Picks the sValue of the first Lang whose iLangId equals the app's LCID; with an empty list
     * or no match the title text is null.
     */
    private NikoItemTitleBean convertTitle(List<Lang> langList) {
        String lang_title = null;
        if (!FP.empty(langList)) {
            int currentLcid = NumberConvertUtil.parseInt(LanguageUtil.getAppSettingLanguageLCID(), 1028);
            for (Lang lang : langList) {
                if (lang.iLangId == currentLcid) {
                    lang_title = lang.sValue;
                    break;
                }
            }
        }

        return new NikoItemTitleBean(lang_title, true);
    }

}
