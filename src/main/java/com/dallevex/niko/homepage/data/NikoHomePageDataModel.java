/*
 * Keeps one shared model that turns the home page's recommendation responses into flat, ordered
 * lists of DataWrapper items and publishes them on RxJava subjects. A full refresh builds a
 * request, subscribes on the io scheduler, maps the HomePageRsp through toDataWrapper under the
 * instance lock, and emits a StatusData on a behavior subject that replays the latest result.
 * Load-more pages map through toMoreDataWrapper onto a publish subject, which replays nothing.
 * Both mappings share a per-column position counter map and a set of room ids already listed;
 * refreshes clear them first, so later pages skip rooms already shown and continue the "-3"
 * numbering. Failures are emitted as ERROR results, so the subjects themselves never terminate.
 */
package com.dallevex.niko.homepage.data;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.BannerRsp;
import com.duowan.Show.HomePageRecommendModuleRsp;
import com.duowan.Show.HomePageRsp;
import com.duowan.Show.HotPictureRsp;
import com.duowan.Show.LiveRoomPageRsp;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.RecommendModulePageReq;
import com.duowan.Show.RecommendModuleReq;
import com.duowan.Show.api.HomePageHotLive;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.mtp.hyns.NS;
import com.dallevex.niko.common.utils.Util;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.homepage.data.bean.NikoBannerTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoHotPictureTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoRoomColumnTarsBean;
import com.dallevex.niko.homepage.util.ScoreUtils;

import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.utils.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import niko.dynamicconfig.api.IDynamicConfigModule;

public final class NikoHomePageDataModel {
    /**
     * The nested Holder class is initialized by the JVM on the first call here, so the instance is
     * created lazily and only once, without explicit locking.
     */
    public static NikoHomePageDataModel getInstance() {
        return Holder.sInstance;
    }

    /**
     * Result envelope for one load: a status plus either the item list or, for ERROR results, the
     * throwable. The constructor is private, so only this model creates instances.
     */
    public static class StatusData {
        private StatusData() {
        }

        private HomePageDataStatus mStatus;
        private List<DataWrapper> mData;

        private void setStatus(HomePageDataStatus status) {
            mStatus = status;
        }

        private void setData(List<DataWrapper> data) {
            mData = data;
        }

        public HomePageDataStatus getStatus() {
            return mStatus;
        }

        public List<DataWrapper> getData() {
            return mData;
        }

        public Throwable getThrowable() {
            return mThrowable;
        }

        public void setThrowable(Throwable mThrowable) {
            this.mThrowable = mThrowable;
        }

        /**
         * Set only by the two error consumers; successful results leave it null, and error results
         * leave the data list null.
         */
        private Throwable mThrowable;
    }

    /**
     * 网络请求的状态
     */
    public enum HomePageDataStatus {
        NO_LIVE_ROOM, // 没有直播间数据
        DUPLICATE_EMPTY, // loadMore功能 新加载的数据和原有数据重复
        ERROR,      // 异常情况
        DEFAULT; // 数据正常,可以正常显示给用户
    }

    /**
     * Runs on the io thread because no observeOn is applied, so subscribers receive results off
     * the main thread. The data-package report follows the request report in loadHomePage and the
     * response report in mapFunc.
     */
    private final Consumer<StatusData> mHomeDataConsumer = statusData -> {
        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataPackage("MainHome");
        this.mHomeDataSubject.onNext(statusData);
    };

    /**
     * Covers network failures and the RuntimeException thrown for a nonzero response code.
     * Emitting ERROR through onNext, instead of calling onError on the subject, keeps the subject
     * usable for later refreshes.
     */
    private final Consumer<Throwable> mHomeDataErrorConsumer = throwable -> {
        StatusData statusData = new StatusData();
        statusData.setStatus(HomePageDataStatus.ERROR);
        statusData.setThrowable(throwable);
        this.mHomeDataSubject.onNext(statusData);
    };


    /**
     * Unlike the full-refresh consumer, this one sends no monitor report.
     */
    private final Consumer<StatusData> mMoreDataConsumer = statusData -> {
        this.mMoreHomeDataSubject.onNext(statusData);
    };

    /**
     * Load-more failures are also wrapped as ERROR results, so the publish subject stays open for
     * the next page.
     */
    private final Consumer<Throwable> mMoreDataErrorConsumer = throwable -> {
        StatusData statusData = new StatusData();
        statusData.setStatus(HomePageDataStatus.ERROR);
        statusData.setThrowable(throwable);
        this.mMoreHomeDataSubject.onNext(statusData);
    };

    private NikoHomePageDataModel() {

    }


    /**
     * A behavior subject replays its latest value, so a screen that subscribes after a refresh has
     * finished still receives that refresh's list at once.
     */
    private BehaviorSubject<StatusData> mHomeDataSubject = BehaviorSubject.create();
    /**
     * A publish subject delivers only to current subscribers; a page result emitted while nobody
     * is subscribed is lost.
     */
    private PublishSubject<StatusData> mMoreHomeDataSubject = PublishSubject.create();
    /**
     * Receives one column bean per successful full refresh, emitted from inside mapFunc before the
     * home result itself is emitted.
     */
    private Subject<NikoRoomColumnTarsBean> mNearbySubject = BehaviorSubject.create();

    /**
     * Kept so a later call can dispose the request still in flight and stop its result from being
     * delivered.
     */
    private Disposable mHomePageDisposable;
    private Disposable mMoreHomeDataDisposable;

    /**
     * Volatile because it is set on the caller's thread and cleared on the io thread by doOnEach.
     * While it is true, non-forced calls to loadHomePageNotFirst return without doing anything.
     */
    private volatile boolean isFirstLoadHomePage = false; // 是否是进到起始页开始第一次加载数据
    /**
     * Holds the ids added by the generic room loop and the default case of the last full refresh,
     * plus every room id added by later pages. Voice rooms and sTabType rooms are not added here,
     * so load-more can repeat them.
     */
    private Set<Long> mLiveRoomId = new HashSet<>(); // 已加载的直播间id，用于去重


    /**
     * Callers get the subject itself, so subscribing replays the last full-refresh result right
     * away.
     */
    public Subject<StatusData> getHomeDataSubject() {
        return mHomeDataSubject;
    }

    public Subject<StatusData> getMoreHomeDataSubject() {
        return mMoreHomeDataSubject;
    }

    public Subject<NikoRoomColumnTarsBean> getNearbySubject() {
        return mNearbySubject;
    }

    /**
     * 首次进入主页时加载数据，加载完成前忽略非强制的刷新请求
     */
    public void loadHomePageFirst() {
        LogUtils.i("loadHomePageFirst");
        // Set before the request starts, so a non-forced refresh that arrives during the first
        // load is ignored.
        isFirstLoadHomePage = true;
        // Cleared under the same lock that the mapping functions hold, so a mapping running on the
        // io thread never sees half-cleared state.
        synchronized (this) {
            mItemCountArray.clear();
            mLiveRoomId.clear();
        }
        // Tab id 0 makes loadHomePage skip the tab fields and apply only the new-user marker.
        // doOnEach fires on next, error or completion, so the guard flag is released however the
        // first load ends.
        mHomePageDisposable = loadHomePage(0)
                .compose(toDataWrapper())
                .subscribeOn(Schedulers.io())
                .doOnEach(notification -> isFirstLoadHomePage = false)
                .subscribe(mHomeDataConsumer, mHomeDataErrorConsumer);
    }

    /**
     * clearTabId works as a force flag: it releases the first-load guard so this refresh runs even
     * while the first load is still pending. A tabId above 0 asks for that tab's content.
     */
    public void loadHomePageNotFirst(long tabId, boolean clearTabId) {
        LogUtils.i("loadHomePageNotFirst campaignId:%d isForce:%s", tabId, clearTabId);
        LogUtils.i("TestFuck loadHomePageNotFirst");

        if (clearTabId) {
            isFirstLoadHomePage = false;
        }

        if (isFirstLoadHomePage) {
            return;
        }
        // Both kinds of in-flight request are cancelled, so neither a stale refresh nor a stale
        // page can deliver after the state below is reset.
        if (null != mHomePageDisposable && !mHomePageDisposable.isDisposed()) {
            mHomePageDisposable.dispose();
        }

        if (null != mMoreHomeDataDisposable && !mMoreHomeDataDisposable.isDisposed()) {
            mMoreHomeDataDisposable.dispose();
        }

        // 每次刷新前清空位置统计和去重数据
        synchronized (this) {
            mItemCountArray.clear();
            mLiveRoomId.clear();
        }
        LogUtils.i("loadHomePageNotFirst call!");
        // Same pipeline as the first load, but with no doOnEach, because the guard flag was
        // already handled above.
        mHomePageDisposable = loadHomePage(tabId)
                .compose(toDataWrapper())
                .subscribeOn(Schedulers.io())
                .subscribe(mHomeDataConsumer, mHomeDataErrorConsumer);
    }


    /**
     * Cancels a pending full refresh as well as a pending page. Counters and the id set are kept,
     * so this page's numbering and duplicate check continue from the last refresh. nextPage is
     * passed to the server unchanged.
     */
    public void loadMoreHomePageNotFirst(int nextPage) {
        if (null != mHomePageDisposable && !mHomePageDisposable.isDisposed()) {
            mHomePageDisposable.dispose();
        }

        if (null != mMoreHomeDataDisposable && !mMoreHomeDataDisposable.isDisposed()) {
            mMoreHomeDataDisposable.dispose();
        }

        mMoreHomeDataDisposable = loadMoreHomePage(nextPage)
                .compose(toMoreDataWrapper())
                .subscribeOn(Schedulers.io())
                .subscribe(mMoreDataConsumer, mMoreDataErrorConsumer);

    }

    private Observable<HomePageRsp> loadHomePage(long tabId) {
        // Starts from the shared base request. When the tab id is above 0, the tab id and user
        // type 2 are set. Otherwise user type 1 is set only for new users, and for other users the
        // base value is left as is.
        RecommendModuleReq recommendModuleReq = Util.getCurrentRecommendModuleReq();
        if (tabId > 0) {
            recommendModuleReq.lTabId = tabId;
            recommendModuleReq.eRecommendTabUserType = 2;
        } else {
            boolean isNewUser = ScoreUtils.isNewUser();
            if (isNewUser) {
                recommendModuleReq.eRecommendTabUserType = 1;
            }
        }
        // Reported on every request, before the server call. mapFunc and the home consumer then
        // report the response and the data package.
        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataReq("MainHome");
        return NS.get(HomePageHotLive.class).getHomePageHotLiveTars(recommendModuleReq);
    }

    private Observable<LiveRoomPageRsp> loadMoreHomePage(int nextPage) {
        RecommendModulePageReq req = new RecommendModulePageReq();
        req.iPage = nextPage;
        // Only the base request is wrapped, with no tab id applied, so pages are requested the
        // same way even after a tab-specific refresh.
        req.tReqInfo = Util.getCurrentRecommendModuleReq();
        return NS.get(HomePageHotLive.class).getHomePageHotLivePageTars(req);
    }

    private ObservableTransformer<HomePageRsp, StatusData> mDataWrapperTransformer;

    private ObservableTransformer<HomePageRsp, StatusData> toDataWrapper() {
        // Built on first use and then reused by every full refresh.
        if (null == mDataWrapperTransformer) {
            mDataWrapperTransformer = new ObservableTransformer<HomePageRsp, StatusData>() {
                @Override
                public ObservableSource<StatusData> apply(Observable<HomePageRsp> observable) {
                    return observable.map(rsp -> {
                        // The whole mapping holds the instance lock, so it cannot interleave with
                        // a load-more mapping or with the clearing done in the load methods, which
                        // share the counters and the id set.
                        synchronized (NikoHomePageDataModel.this) {
                            return mapFunc.apply(rsp);
                        }
                    });
                }

                Function<HomePageRsp, StatusData> mapFunc = new Function<HomePageRsp, StatusData>() {
                    @Override
                    public StatusData apply(HomePageRsp homePageRsp) throws Exception {
                        // Reported for every response, before the code check, so failed responses
                        // are counted too.
                        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataRsp("MainHome");
                        if (homePageRsp == null) {
                            KLog.error("loadHomeDataTars,homePageRsp is null");
                        } else {
                            KLog.info("loadHomeDataTars,homePageRsp.iCode=" + homePageRsp.iCode);
                        }
                        // Written on every response, including one that then fails the code check
                        // below.
                        SharedPreferenceManager.WriteIntPreferences("home_preference", "first_request", 0);
                        // Throwing inside map turns into an RxJava error, which
                        // mHomeDataErrorConsumer turns into an ERROR result.
                        if (homePageRsp.getICode() != 0) {
                            throw new RuntimeException("code != 0");
                        }

                        List<DataWrapper> data = new ArrayList<>();
                        // Becomes true only when at least one module carries a non-empty room
                        // list, even if that module's rooms are later left out of the list.
                        boolean isExistLiveRooms = false;

                        would_like:
                        {
                            /*热门图片列表*/
                            ArrayList<HotPictureRsp> vHotPictureList = homePageRsp.getVHotPictureList();
                            if (null != vHotPictureList && vHotPictureList.size() > 0) {

                                // Hot pictures come first in the list. Each picture takes the next
                                // count under its type's key; after a clear, three pictures get
                                // positions 1, 2 and 3.
                                for (HotPictureRsp hotPictureRsp : vHotPictureList) {

                                    Integer identifyType = 536870915;
                                    String keyStatKey = String.valueOf(identifyType);
                                    int positionIndex = getCurrentColumnIndexValue(keyStatKey);

                                    NikoHotPictureTarsBean bean = new NikoHotPictureTarsBean();
                                    bean.mHotPictureRsp = hotPictureRsp;
                                    bean.setStatPosition(positionIndex);
                                    data.add(new DataWrapper(identifyType, bean));
                                }
                            }
                        }

                        // Banners are collected here and placed later, at fixed points, through a
                        // shared iterator.
                        List<NikoBannerTarsBean> beans = new ArrayList<>();

                        banner_home:
                        {
                            /*banner列表*/
                            ArrayList<BannerRsp> vBannerList = homePageRsp.getVBannerList();
                            if (null != vBannerList && vBannerList.size() > 0) {
                                // At most the first four banners are used: six banners give four
                                // beans, two give two.
                                List<BannerRsp> bannerRsps = vBannerList.subList(0, Math.min(4, vBannerList.size()));
                                for (BannerRsp bannerRsp : bannerRsps) {

                                    NikoBannerTarsBean bean = new NikoBannerTarsBean();
                                    bean.mBannerRsp = bannerRsp;

                                    beans.add(bean);
                                }

                                // banner 的位置从1开始
                                for (NikoBannerTarsBean bean : beans) {
                                    // All banners share one key in the counter map, so after a
                                    // clear, four banners get positions 1 to 4 in list order, no
                                    // matter where each is placed later.
                                    Integer identifyType = 536870912;
                                    String keyStatKey = String.valueOf(identifyType);
                                    int positionIndex = getCurrentColumnIndexValue(keyStatKey);
                                    bean.setStatPosition(positionIndex);
                                }
                            }
                        }

                        // One iterator is shared by every appendBanner call, and each call removes
                        // what it places, so no banner appears twice.
                        Iterator<NikoBannerTarsBean> bannerTarsItr = beans.iterator();



                        // Places the first banner right after the hot pictures, before any module.
                        appendBanner(data, bannerTarsItr, 1);

                        NikoRoomColumnTarsBean nearbyColumnTarsBean;


                        decorateNearBy:
                        {
                            // A fresh, empty bean is made on each refresh and is always emitted at
                            // the end, even when no module gave it column info.
                            nearbyColumnTarsBean = new NikoRoomColumnTarsBean();
                        }
                        //判断服务器返回的数据中有没有vModuleList的数据
                        ArrayList<HomePageRecommendModuleRsp> vModuleList = homePageRsp.getVModuleList();
                        if (null != vModuleList && vModuleList.size() > 0) {
                            LogUtils.d("vModuleList.size()=" + vModuleList.size());

                            // Set only by case 5 and the default case; it stops those cases from
                            // adding another banner before their own header.
                            boolean isAppendBanner = false;

                            // Modules are handled in server order. Cases 4, 5 and the default
                            // handle their own rooms and continue; cases 0 to 3, and modules
                            // without a column, fall through to the generic room loop below.
                            for (HomePageRecommendModuleRsp recommendModuleRsp : vModuleList) {
                                ArrayList<LiveRoomRsp> vRoomList = recommendModuleRsp.getVRoomList();
                                if (null != vRoomList && vRoomList.size() > 0) {
                                    isExistLiveRooms = true;

                                    decorateShowColumn:
                                    {
                                       /* 展示部分位置的数据*/
                                        if (null != recommendModuleRsp.getTColumn()) {
                                            // A null sJumpType would make the string switch throw
                                            // NullPointerException, which fails the whole mapping
                                            // into an ERROR result.
                                            String sJumpType = recommendModuleRsp.getTColumn().sJumpType;
                                            int identifyValue = -1;
                                            // Mapping: "-1" to 0, "-2" to 1, "-3" to 2, "1" to 3,
                                            // "4" to 4, "2" to 5. Anything else, "3" included,
                                            // goes to -1 and so to the default case.
                                            switch (sJumpType) {
                                                case "-1":
                                                    identifyValue = 0;
                                                    break;
                                                case "-2":
                                                    identifyValue = 1;
                                                    break;
                                                case "-3":
                                                    identifyValue = 2;
                                                    break;
                                                case "1":
                                                    identifyValue = 3;
                                                    break;

                                                case "2":
                                                    identifyValue = 5;
                                                    break;

                                                case "4":
                                                    identifyValue = 4;
                                                    break;

                                                default:
                                                    identifyValue = -1;
                                                    break;
                                            }

                                            switch (identifyValue) {
                                                // Adds only a header; the rooms and any moment
                                                // module are added by the generic loop below, with
                                                // view type 3.
                                                case 0:

                                                    NikoRoomColumnTarsBean oldTarsItemRoomColumnTarsBean = new NikoRoomColumnTarsBean();
                                                    oldTarsItemRoomColumnTarsBean.mRecommendColumnInfo = recommendModuleRsp.getTColumn();
                                                    data.add(new DataWrapper(536870911, oldTarsItemRoomColumnTarsBean));

                                                    break;
                                                case 1:
                                                    // Adds one banner unless case 5 or the default case
                                                    // has already placed one; this case leaves the flag
                                                    // unchanged.
                                                    if (!isAppendBanner) {
                                                        appendBanner(data, bannerTarsItr, 1);
                                                    }
                                                    NikoRoomColumnTarsBean oldRoomColumnTarsBean = new NikoRoomColumnTarsBean();
                                                    oldRoomColumnTarsBean.mRecommendColumnInfo = recommendModuleRsp.getTColumn();
                                                    data.add(new DataWrapper(536870911, oldRoomColumnTarsBean));
                                                    break;
                                                case 2:
                                                    // Places up to four remaining banners, then an item
                                                    // with a null payload, before the generic loop adds
                                                    // the rooms.
                                                    appendBanner(data, bannerTarsItr, 4);
                                                    Integer revIdentify = 536870916;
                                                    data.add(new DataWrapper(revIdentify, null));
                                                    break;
                                                case 3:// 栏目信息交给附近模块展示
                                                    // No header is added here; the column info goes to
                                                    // the nearby bean, while the rooms are still listed
                                                    // by the generic loop.
                                                    nearbyColumnTarsBean.mRecommendColumnInfo = recommendModuleRsp.getTColumn();
                                                    break;
                                                case 4: // 语音房间列表
                                                    // With the voice list switched off, the whole
                                                    // module, header and rooms, is skipped, yet
                                                    // isExistLiveRooms has already been set true.
                                                    if (!isShowVoiceListFragment()) {
                                                        continue;
                                                    }
                                                    NikoRoomColumnTarsBean voiceRoomColumnTarsBean = new NikoRoomColumnTarsBean();
                                                    voiceRoomColumnTarsBean.mRecommendColumnInfo = recommendModuleRsp.getTColumn();
                                                    data.add(new DataWrapper(536870911, voiceRoomColumnTarsBean));

                                                    List<NikoLiveRoomTarsBean> personRoomBeans = new ArrayList<>();
                                                    // All voice rooms go into one list item. Positions
                                                    // use the key "4", taken from identifyValue. A room
                                                    // whose processing throws is left out, but only that
                                                    // room.
                                                    int index = 0;
                                                    for (LiveRoomRsp roomRsp : vRoomList) {
                                                        try {
                                                            Integer identifyType = identifyValue;
                                                            String keyStatKey = String.valueOf(identifyType);
                                                            int positionIndex = getCurrentColumnIndexValue(keyStatKey);

                                                            NikoLiveRoomTarsBean bean = new NikoLiveRoomTarsBean();
                                                            bean.mLiveRoomRsp = roomRsp;
                                                            bean.setStatPosition(positionIndex); // 语音和 视频分离，从1开始计数
                                                            // The index is advanced before the extra data is
                                                            // parsed, so if the second room fails to parse, the
                                                            // third still gets view position 2.
                                                            bean.setViewPosition(index++);
                                                            bean.setColumnType("4");

                                                            NikoResourceEvent.SinfoBean sinfoBean = GsonUtil.fromJson(roomRsp.sExtra, NikoResourceEvent.SinfoBean.class);
                                                            bean.setExtra(sinfoBean);

                                                            personRoomBeans.add(bean);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    data.add(new DataWrapper(536870918, personRoomBeans));

                                                    continue;
                                                // sJumpType "2" lands here. Rooms are grouped into
                                                // one item that carries sTabType, and positions are
                                                // counted per sTabType, so several modules with the
                                                // same tab type keep numbering in sequence.
                                                case 5: // 按 sTabType 统计的房间列表
                                                    if (!isAppendBanner) {
                                                        isAppendBanner = true;
                                                        appendBanner(data, bannerTarsItr, 1);
                                                    }
                                                    NikoRoomColumnTarsBean distinctRoomColumnTarsBean = new NikoRoomColumnTarsBean();
                                                    distinctRoomColumnTarsBean.mRecommendColumnInfo = recommendModuleRsp.getTColumn();
                                                    data.add(new DataWrapper(536870911, distinctRoomColumnTarsBean));

                                                    List<NikoLiveRoomTarsBean> distinguishRoomBeans = new ArrayList<>();

                                                    int ordinal = 0;
                                                    for (LiveRoomRsp roomRsp : vRoomList) {
                                                        try {
                                                            String tabType = recommendModuleRsp.getTColumn().sTabType;
                                                            String keyStatKey = tabType;
                                                            // Keyed by the tab type instead of the jump type, so
                                                            // these counts never mix with those of other cases.
                                                            int positionIndex = getCurrentColumnIndexValue(keyStatKey);

                                                            NikoLiveRoomTarsBean bean = new NikoLiveRoomTarsBean();
                                                            bean.mLiveRoomRsp = roomRsp;
                                                            bean.setStatPosition(positionIndex); // 从1开始计数
                                                            bean.setViewPosition(ordinal++);

                                                            NikoResourceEvent.SinfoBean sinfoBean = GsonUtil.fromJson(roomRsp.sExtra, NikoResourceEvent.SinfoBean.class);
                                                            bean.setExtra(sinfoBean);

                                                            distinguishRoomBeans.add(bean);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    data.add(new DataWrapper(536870913, distinguishRoomBeans, recommendModuleRsp.getTColumn().sTabType));
                                                    continue;

                                                // Unknown jump types list one item per room with
                                                // view type 2, and count positions under the jump
                                                // type string. There is no per-room try/catch here,
                                                // unlike cases 4 and 5.
                                                default:
                                                    if (!isAppendBanner) {
                                                        isAppendBanner = true;
                                                        appendBanner(data, bannerTarsItr, 1);
                                                    }
                                                    NikoRoomColumnTarsBean defaultColumnTarsBean = new NikoRoomColumnTarsBean();
                                                    defaultColumnTarsBean.mRecommendColumnInfo = recommendModuleRsp.getTColumn();
                                                    data.add(new DataWrapper(536870911, defaultColumnTarsBean));

                                                    int index1 = 0;
                                                    for (LiveRoomRsp roomRsp : vRoomList) {

                                                        NikoLiveRoomTarsBean bean = new NikoLiveRoomTarsBean();
                                                        bean.mLiveRoomRsp = roomRsp;
                                                        // 没有栏目信息时默认为 -1
                                                        String columnType = recommendModuleRsp.getTColumn() != null ? ("" + recommendModuleRsp.getTColumn().sJumpType) : "-1";
                                                        bean.setColumnType(columnType);

                                                        String keyStatKey = columnType;
                                                        int positionIndex = getCurrentColumnIndexValue(keyStatKey);

                                                        bean.setStatPosition(positionIndex);
                                                        bean.setViewPosition(index1);
                                                        NikoResourceEvent.SinfoBean sinfoBean = GsonUtil.fromJson(roomRsp.sExtra, NikoResourceEvent.SinfoBean.class);
                                                        bean.setExtra(sinfoBean);
                                                        data.add(new DataWrapper(2, bean));

                                                        index1++;
                                                        // These ids go into the duplicate set, so later
                                                        // pages skip these rooms.
                                                        mLiveRoomId.add(bean.mLiveRoomRsp.lId);
                                                    }

                                                    continue;
                                            }
                                        }
                                    }

                                    int index = 0;
                                    // Rooms reaching this loop have jump type -1, -2, -3 or 1, or
                                    // no column, which counts as -1. All of these are in the list
                                    // below, so each room gets a position. For example, two "-2"
                                    // modules with three rooms each get positions 1 to 6, and view
                                    // positions 0 to 2 in each module.
                                    for (LiveRoomRsp roomRsp : vRoomList) {

                                        NikoLiveRoomTarsBean bean = new NikoLiveRoomTarsBean();
                                        bean.mLiveRoomRsp = roomRsp;
                                        // 没有栏目信息时默认为 -1
                                        String columnType = recommendModuleRsp.getTColumn() != null ? ("" + recommendModuleRsp.getTColumn().sJumpType) : "-1";
                                        bean.setColumnType(columnType);

                                        // 只有这些栏目类型统计位置
                                        if ("-1".equals(columnType) || "-2".equals(columnType)
                                                || "-3".equals(columnType) || "1".equals(columnType)
                                                || "2".equals(columnType) || "3".equals(columnType)) {
                                            // Each column type has its own count in the map, which
                                            // the load-more mapping continues for "-3".
                                            int positionIndex = getCurrentColumnIndexValue(columnType);

                                            bean.setStatPosition(positionIndex);
                                            bean.setViewPosition(index);
                                            index++;
                                        }
                                        NikoResourceEvent.SinfoBean sinfoBean = GsonUtil.fromJson(roomRsp.sExtra, NikoResourceEvent.SinfoBean.class);
                                        bean.setExtra(sinfoBean);
                                        // Jump type "-1", or a module with no column, uses view
                                        // type 3; every other type uses view type 2.
                                        int viewType = "-1".equals(columnType) ? 3 : 2;
                                        data.add(new DataWrapper(viewType, bean));

                                        // Recorded so the load-more mapping skips this room.
                                        mLiveRoomId.add(bean.mLiveRoomRsp.lId);
                                    }

                                    /**
                                     * sJumpType 为 -1 的栏目后添加动态模块
                                     */
                                    if (recommendModuleRsp.getTColumn() != null
                                            && recommendModuleRsp.getTColumn().sJumpType.equals("-1")
                                            && !FP.empty(homePageRsp.getVMomentInfoList())) {
                                        // Added after each "-1" module only when the response has
                                        // moments, so several "-1" modules would each add the same
                                        // moment list.
                                        data.add(new DataWrapper(536870917, homePageRsp.getVMomentInfoList()));
                                    }
                                    continue;
                                }
                                // A module with no rooms adds nothing to the list; only a jump
                                // type "1" column is still given to the nearby bean.
                                if (recommendModuleRsp.getTColumn() != null && recommendModuleRsp.getTColumn().sJumpType.equals("1")) {
                                    nearbyColumnTarsBean.mRecommendColumnInfo = recommendModuleRsp.getTColumn();
                                }
                            }
                        }

                        // Any banners still left, up to four, go to the end. With four banners and
                        // one default module, one follows the pictures, one comes before the
                        // module's header, and two are placed here.
                        appendBanner(data, bannerTarsItr, 4);
                        // Emitted from inside the map on the io thread, so nearby subscribers get
                        // the column before home subscribers get the list.
                        mNearbySubject.onNext(nearbyColumnTarsBean);
                        LogUtils.i("refresh duplicate size:" + mLiveRoomId.size());
                        StatusData statusData = new StatusData();
                        // When no module has rooms, an item with a null payload is added after the
                        // banners. Pictures and banners stay in the list, and the status becomes
                        // NO_LIVE_ROOM.
                        if (!isExistLiveRooms) {
                            data.add(new DataWrapper(536870914, null));
                            statusData.setStatus(HomePageDataStatus.NO_LIVE_ROOM);
                        } else {
                            statusData.setStatus(HomePageDataStatus.DEFAULT);
                        }
                        statusData.setData(data);
                        return statusData;
                    }
                };
            };
        }
        return mDataWrapperTransformer;
    }


    private ObservableTransformer<LiveRoomPageRsp, StatusData> mMoreDataWrapperTransformer;

    /**
     * Built once and reused. Its mapping holds the same instance lock as the full-refresh mapping
     * and the clearing steps.
     */
    private ObservableTransformer<LiveRoomPageRsp, StatusData> toMoreDataWrapper() {

        if (null == mMoreDataWrapperTransformer) {
            mMoreDataWrapperTransformer = new ObservableTransformer<LiveRoomPageRsp, StatusData>() {
                @Override
                public ObservableSource<StatusData> apply(Observable<LiveRoomPageRsp> observable) {
                    return observable.map(new Function<LiveRoomPageRsp, StatusData>() {
                        @Override
                        public StatusData apply(LiveRoomPageRsp vRoomList) throws Exception {
                            synchronized (NikoHomePageDataModel.this) {
                            ArrayList<LiveRoomRsp> vRoomListRsp = vRoomList.getVRoomList();
                            List<DataWrapper> data = new ArrayList<>();
                            StatusData statusData = new StatusData();
                            // A null or empty page gives NO_LIVE_ROOM with an empty list, not a
                            // null one.
                            if (null != vRoomListRsp && !vRoomListRsp.isEmpty()) {
                                int index = 0;
                                for (LiveRoomRsp roomRsp : vRoomListRsp) {
                                    // Rooms already listed are skipped. Because each id is added
                                    // as it is processed, a repeated id within the same page is
                                    // skipped too.
                                    if (!mLiveRoomId.contains(roomRsp.lId)) {

                                        mLiveRoomId.add(roomRsp.lId);

                                        Integer identify = 2;
                                        // 加载更多的房间统一按 -3 栏目统计
                                        String keyColumnType = "-3";
                                        // Same logic as getCurrentColumnIndexValue with the key
                                        // "-3", so page rooms continue the refresh count. If the
                                        // refresh listed five "-3" rooms, the first new room gets
                                        // position 6.
                                        Integer atomicInteger = mItemCountArray.get(keyColumnType);
                                        if (null == atomicInteger) {
                                            atomicInteger = 0;
                                        }
                                        atomicInteger += 1;
                                        mItemCountArray.put(keyColumnType, atomicInteger);
                                        NikoLiveRoomTarsBean bean = new NikoLiveRoomTarsBean();
                                        bean.mLiveRoomRsp = roomRsp;
                                        bean.setStatPosition(atomicInteger);
                                        // View positions restart at 0 on each page and count only
                                        // rooms that are not duplicates.
                                        bean.setViewPosition(index);
                                        bean.setColumnType(keyColumnType);
                                        NikoResourceEvent.SinfoBean sinfoBean = GsonUtil.fromJson(roomRsp.sExtra, NikoResourceEvent.SinfoBean.class);
                                        bean.setExtra(sinfoBean);
                                        data.add(new DataWrapper(identify, bean));

                                        index++;
                                    }
                                }

                                // A page made only of rooms already shown gives DUPLICATE_EMPTY
                                // with an empty list, so it can be told apart from a page with no
                                // rooms.
                                if (data.isEmpty()) {
                                    statusData.setStatus(HomePageDataStatus.DUPLICATE_EMPTY);
                                } else {
                                    statusData.setStatus(HomePageDataStatus.DEFAULT);
                                }

                                statusData.setData(data);
                            } else {
                                statusData.setStatus(HomePageDataStatus.NO_LIVE_ROOM);
                                statusData.setData(data);
                            }
                            return statusData;
                            }
                        }
                    });
                }
            };
        }
        return mMoreDataWrapperTransformer;
    }


    /**
     * Places up to count banners, one per recursion step, and stops early once the iterator runs
     * out. The recursion depth is at most count, which is four at most here.
     */
    private void appendBanner(List<DataWrapper> data, Iterator<NikoBannerTarsBean> beans, int count) {
        if (count <= 0) {
            return;
        }
        if (beans.hasNext()) {
            Integer revValue = 536870912;
            data.add(new DataWrapper(revValue, beans.next()));
            // Removal works on the local list through the iterator, so it affects only this
            // mapping run.
            beans.remove();
            // 递归添加剩余的banner位
            appendBanner(data, beans, --count);
        }
    }


    public boolean isShowVoiceListFragment() {
        IDynamicConfigModule manager = ServiceCenter.getService(IDynamicConfigModule.class);
        // Turned on only when the config service exists, returns a config, and
        // IS_VOICE_ROOM_LIST_TAB equals 1. A missing key reads as 0, which means off.
        return null != manager && null != manager.getConfig() && manager.getConfig().getIntValue("IS_VOICE_ROOM_LIST_TAB", 0) == 1;
    }


    private static final class Holder {
        /**
         * Created when Holder is first touched, which happens only through getInstance.
         */
        public static NikoHomePageDataModel sInstance = new NikoHomePageDataModel();
    }


    /**
     * 将指定栏目的位置计数加一并保存到 mItemCountArray 中，返回新的计数（从1开始）
     */
    private int getCurrentColumnIndexValue(String keyStatKey) {
        // Does no locking of its own; each caller runs inside a mapping that holds the instance
        // lock. After a clear, the first call for "-2" returns 1 and the next returns 2.
        Integer atomicInteger = mItemCountArray.get(keyStatKey);
        if (null == atomicInteger) {
            atomicInteger = 0;
        }
        atomicInteger += 1;
        mItemCountArray.put(keyStatKey, atomicInteger);
        return atomicInteger;
    }

    /**
     * key  栏目类型  value  该栏目已统计的位置计数
     */
    private HashMap<String, Integer> mItemCountArray = new HashMap<>();

}
