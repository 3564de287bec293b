/*
 * Turns the explore page response into one flat list of DataWrapper entries for NikoExploreView,
 * and appends further pages of hot live rooms when more are asked for. loadExploreData converts
 * the page data with convertMarsDataToBean. It then lays out sections in a fixed order: recommend
 * modules, nation rank, countries, global lives, history and hot lives. While doing so it numbers
 * every room per column type in mItemCountArray and records each hot room id in mLiveRoomId.
 * loadMoreHotLiveByPage reuses that shared state, so counters continue and rooms already shown are
 * dropped. The volatile isInLoading flag lets only one of the two loads run at a time.
 */
package com.dallevex.niko.explore.presenter;

import com.duowan.Show.CountryCodeRsp;
import com.duowan.Show.ExploreRecommendModuleRsp;
import com.duowan.Show.ExplorerPageDataRsp;
import com.duowan.Show.Lang;
import com.duowan.Show.LiveRoomPageRsp;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.QueryTopNrRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.bean.NikoCommonColumnBean;
import com.dallevex.niko.common.bean.NikoValueLangBean;
import com.dallevex.niko.common.utils.JsonTafConvertUtil;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.explore.bean.NikoCountryCodeBean;
import com.dallevex.niko.explore.bean.NikoExploreDataBean;
import com.dallevex.niko.explore.serviceapi.api.NikoExploreDataApi;
import com.dallevex.niko.explore.view.NikoExploreView;
import com.dallevex.niko.homepage.data.NikoCountryRankModel;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.homepage.data.bean.NikoRoomColumnBean;
import com.dallevex.niko.homepage.data.bean.NikoRoomModuleDataBean;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.http.rx.exception.ExceptionHandler;
import huya.com.libcommon.http.rx.exception.NikoBaseException;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NikoExplorePresenter extends AbsBasePresenter<NikoExploreView> {
    private static final String TAG = "NikoExplorePresenter";
    /**
     * Ids of hot live rooms already put in the list, filled by loadExploreData and
     * loadMoreHotLiveByPage so that later pages skip rooms already shown.
     */
    private Set<Long> mLiveRoomId = new HashSet<>();
    /**
     * Running count of rooms per column type string, used to give each room a 1-based stat
     * position that keeps counting across modules and loaded pages.
     */
    private HashMap<String, Integer> mItemCountArray;
    /**
     * Set before a request starts and cleared in every success and error callback, so a second
     * load of either kind is ignored while one is running.
     */
    private volatile boolean isInLoading;

    public static final int COLUMN_TYPE_GLOBAL = 1;
    public static final int COLUMN_TYPE_HISTORY = 2;
    public static final int COLUMN_TYPE_HOT = 3;


    /**
     * Page number passed to the next hot-live page request. It is reset to 2 on each full load and
     * then set from the server's hot live index.
     */
    private int mPageNum = 2;
    /**
     * List index of the first hot live room, set during the last full load. It is 0 until a
     * response has been laid out.
     */
    private int mCurrentHotLivePos;
    /**
     * List index where the global lives section begins, set during the last full load.
     */
    private int mCurrentGlobalLivePos;

    public void loadExploreData() {

        // The network check runs first and shows the net error view itself, so a call while
        // offline never touches the loading flag.
        if (!checkBeforeRequest() || isInLoading) {
            return;
        }

        // Paging and position state is reset before the request, so a failed or empty response
        // leaves page 2 and positions 0.
        mPageNum = 2;
        mCurrentHotLivePos = 0;
        mCurrentGlobalLivePos= 0;

        isInLoading = true;

        if (mLiveRoomId == null){
            mLiveRoomId = new HashSet<>();
        }else {
            mLiveRoomId.clear();
        }

        if (mItemCountArray == null){
            mItemCountArray = new HashMap<>();
        }else {
            mItemCountArray.clear();
        }

        // The data request is reported here and the response is reported in the callback under the
        // same "MainExplore" key, so both ends of the timing refer to one page.
        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataReq("MainExplore");
        addDisposable(NikoExploreDataApi.loadExploreData().subscribe(couple -> {

            NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataRsp("MainExplore");

            // The pair carries the rank response first and the explore page data second. The rank
            // may be null, in which case its section is left out.
            QueryTopNrRsp rankRsp = couple.first;
            NikoExploreDataBean exploreDataBean = convertMarsDataToBean(couple.second);
            if(rankRsp != null) {
                KLog.info(">>>>" +rankRsp.toString());
            }

            // The flag is cleared before any early return below, so a later load can still start
            // when the activity is gone or the data is null.
            isInLoading = false;

            getView().showComplete();

            // If the view's activity is gone, no list is built, but showComplete has already run.
            if (getView().getActivity() == null){
                return;
            }

            if (exploreDataBean == null) {
                getView().showNoData("");
                return;
            }
            // Paging continues after the index the server reports. For example, an index of 3
            // makes the first load-more request page 4.
            mPageNum = exploreDataBean.getHotLiveIndex() + 1;

            List<DataWrapper> exploreData = new ArrayList<>();


            if (exploreDataBean.getModule_list() != null && exploreDataBean.getModule_list().size() > 0) {
                for (NikoRoomModuleDataBean moduleBean : exploreDataBean.getModule_list()) {
                    if (moduleBean != null && moduleBean.getNikoRoomColumn() != null && moduleBean.getLiveRoomViewList() != null
                            && moduleBean.getLiveRoomViewList().size() > 0) {

                        NikoRoomColumnBean columnBean = moduleBean.getNikoRoomColumn();
                        if (!CommonUtil.isEmpty(columnBean.getTitleLang())) {

                            // Each section is added as three entries: a 2147483645 entry with no
                            // data, a 536870911 entry with a NikoCommonColumnBean title, and then
                            // the section data.
                            exploreData.add(new DataWrapper(2147483645, null));
                            exploreData.add(new DataWrapper(536870911
                                    , new NikoCommonColumnBean(4,
                                    columnBean.getTitleValueByLcid(UserRegionLanguageMgr.getAppLanguageId()), true, columnBean.getTabType())));
                            // Rooms are counted under the module's own tab type string. Two
                            // modules with the same tab type and 3 and 2 rooms get positions 1 to
                            // 3 and then 4 to 5. The key space is shared with "1", "2" and "3"
                            // used below.
                            for (NikoLiveRoomBean bean : moduleBean.getLiveRoomViewList()) {
                                String tabType = columnBean.getTabType();
                                int count = mItemCountArray.get(tabType) != null? mItemCountArray.get(tabType) : 0;
                                count++;

                                mItemCountArray.put(tabType, count);
                                bean.setColumnType(tabType);
                                bean.setStatPosition(count);
                            }
                            exploreData.add(new DataWrapper(536870917, moduleBean.getLiveRoomViewList(),
                                     columnBean.getTabType()));


                        }
                    }
                }
            }

            boolean nationRank = false;
            // The rank section is added only when the rank response reports error code 0.
            if (rankRsp != null && rankRsp.iErrCode == 0) {
                nationRank = true;
                exploreData.add(new DataWrapper(2147483645, null));
                exploreData.add(new DataWrapper(536870911, new NikoCommonColumnBean(5, ResourceUtils.getString(R.string.nation_top_rank), true)));
                exploreData.add(new DataWrapper(536870918, rankRsp));
            }

            // The rank model is told a rank exists only when the rank section was added and the
            // user is logged in.
            NikoCountryRankModel.getInstance().setHasRank(nationRank && UserMgr.getInstance().isLogged());
            //CountryCode
            if (exploreDataBean.getCountrys() != null && exploreDataBean.getCountrys().size() > 0) {
                exploreData.add(new DataWrapper(2147483645, null));
                exploreData.add(new DataWrapper(536870911, new NikoCommonColumnBean(1,
                        ResourceUtils.getString(R.string.country), true)));
                exploreData.add(new DataWrapper(536870912, exploreDataBean.getCountrys()));
            }

            // Recorded before the global section is added, so it marks where that section starts.
            // Say one module, the rank and the countries are shown, each as three entries: this
            // value is 9.
            mCurrentGlobalLivePos = exploreData.size();
            //global lives
            if (exploreDataBean.getGlobalLives() != null && !exploreDataBean.getGlobalLives().isEmpty()) {

                for (NikoLiveRoomBean bean : exploreDataBean.getGlobalLives()) {
                    // Global rooms are counted under String.valueOf(COLUMN_TYPE_GLOBAL), that is
                    // "1", in the same map as the module tab types.
                    String tabType = String.valueOf(COLUMN_TYPE_GLOBAL);
                    int count = mItemCountArray.get(tabType) != null ? mItemCountArray.get(tabType) : 0;
                    count++;

                    mItemCountArray.put(tabType, count);
                    bean.setColumnType(tabType);
                    bean.setStatPosition(count);
                }

                exploreData.add(new DataWrapper(2147483645, null));
                exploreData.add(new DataWrapper(536870911, new NikoCommonColumnBean(3,
                        ResourceUtils.getString(R.string.all_hot_live), true)));
                exploreData.add(new DataWrapper(536870916, exploreDataBean.getGlobalLives()));
            }

            //historys
            if (exploreDataBean.getHistorys() != null && exploreDataBean.getHistorys().size() > 0) {
                for (NikoLiveRoomBean bean : exploreDataBean.getHistorys()) {
                    // History rooms are numbered under "2", from COLUMN_TYPE_HISTORY.
                    String tabType = String.valueOf(COLUMN_TYPE_HISTORY);
                    int count = mItemCountArray.get(tabType) != null ? mItemCountArray.get(tabType) : 0;
                    count++;

                    mItemCountArray.put(tabType, count);
                    bean.setColumnType(tabType);
                    bean.setStatPosition(count);
                }
                exploreData.add(new DataWrapper(2147483645, null));
                exploreData.add(new DataWrapper(536870911, new NikoCommonColumnBean(2,
                        ResourceUtils.getString(R.string.search_history), true)));
                exploreData.add(new DataWrapper(536870914, exploreDataBean.getHistorys()));
            }

            // Unlike the other sections, the hot live title entries are added even when there are
            // no hot rooms. The NikoCommonColumnBean here is built without a type number and with
            // false.
            exploreData.add(new DataWrapper(2147483645, null));
            exploreData.add(new DataWrapper(536870911, new NikoCommonColumnBean(ResourceUtils.getString(R.string.hot_live), false)));
            // Taken after the title entries, so it is the index of the first hot room entry. It is
            // also the index of the 536870915 entry when the hot list is empty.
            mCurrentHotLivePos = exploreData.size();

            boolean hasHotLive = false;
            //hot lives
            if (exploreDataBean.getHotLives() != null && exploreDataBean.getHotLives().size() > 0) {
                hasHotLive = true;
                for (NikoLiveRoomBean bean : exploreDataBean.getHotLives()) {
                    String tabType = String.valueOf(COLUMN_TYPE_HOT);
                    int count = mItemCountArray.get(tabType) != null ? mItemCountArray.get(tabType) : 0;
                    count++;

                    mItemCountArray.put(tabType, count);
                    bean.setColumnType(tabType);
                    bean.setStatPosition(count);
                    // Each hot room becomes its own entry with code 2, rather than one entry
                    // holding a list as the other sections do. Its id is recorded for load-more
                    // deduplication.
                    exploreData.add(new DataWrapper(2, bean));
                    mLiveRoomId.add(bean.getId());
                }
            }else {
                exploreData.add(new DataWrapper(536870915, null));
            }

            NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataPackage("MainExplore");
            getView().showHotLiveData(hasHotLive);
            // showHotLiveData is told whether any hot room came back before the full list is
            // handed to refreshExploreData.
            getView().refreshExploreData(exploreData);

        }, throwable -> {
            // The exception is mapped to a NikoBaseException so its code can be appended to the
            // network error text shown to the user.
            NikoBaseException e = ExceptionHandler.handleException(throwable);
            LogManager.e(TAG, throwable.toString());
            int errorCode = e.getCode();

            isInLoading = false;
            getView().showError(ResourceUtils.getString(R.string.login_network_error) + " " + errorCode);
        }));
    }


    /**
     * Appends the next page of hot rooms. Unlike loadExploreData, this has no network check and
     * does not reset state. It depends on mPageNum, mLiveRoomId and mItemCountArray from the last
     * full load.
     */
    public void loadMoreHotLiveByPage() {

        if (isInLoading) {
            return;
        }

        isInLoading = true;

        // This request runs through RxThreadComposeUtil.applySchedulers before subscribing.
        addDisposable(NikoExploreDataApi.loadHotLiveByPage(mPageNum).compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<LiveRoomPageRsp>() {
                    @Override
                    public void accept(LiveRoomPageRsp liveRoomPageRsp) throws Exception {
                        isInLoading = false;
                        // A null response or an empty room list is passed to the view as null,
                        // meaning nothing was added.
                        if (liveRoomPageRsp == null || liveRoomPageRsp.getVRoomList() == null || liveRoomPageRsp.getVRoomList().isEmpty()) {
                            //没有更多数据了
                            getView().loadMoreData(null);
                            return;
                        }

                        List<NikoLiveRoomBean> added = new ArrayList<>();
                        for (LiveRoomRsp itemRsp : liveRoomPageRsp.getVRoomList()) {
                            added.add(JsonTafConvertUtil.convertLiveRoomRspToBean(itemRsp));
                        }

                        List<DataWrapper> exploreData = new ArrayList<>();

                        // Rooms already shown are skipped and logged. Only new rooms advance the
                        // "3" counter, so stat positions stay consecutive. For example, hot rooms
                        // numbered 1 to 10 followed by a page of 4 rooms, one of them a duplicate,
                        // gives positions 11 to 13.
                        for (NikoLiveRoomBean bean : added) {
                            if (!mLiveRoomId.contains(bean.getId())){
                                String tabType = String.valueOf(COLUMN_TYPE_HOT);
                                int count = mItemCountArray.get(tabType) != null? mItemCountArray.get(tabType) : 0;
                                count++;

                                mItemCountArray.put(tabType, count);
                                bean.setColumnType(tabType);
                                bean.setStatPosition(count);
                                mLiveRoomId.add(bean.getId());
                                exploreData.add(new DataWrapper(2,  bean));
                            }else {
                                LogManager.d(TAG, "roomId is duplicate: " + bean.getId());
                            }
                        }

                        // mPageNum only advances when at least one new room was added. A page made
                        // up entirely of duplicates is reported as null, and the next call asks
                        // for the same page again.
                        if (exploreData.isEmpty()) {
                            getView().loadMoreData(null);
                        } else {
                            getView().loadMoreData(exploreData);
                            mPageNum++;
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the flag is cleared and the view gets null, the same as when
                        // there is no more data.
                        isInLoading = false;
                        getView().loadMoreData(null);
                    }
                }));
    }


    /**
     * Returns the hot-live start index from the last full load.
     */
    public int getCurrentHotLivePos() {
        return mCurrentHotLivePos;
    }

    /**
     * Returns the global-lives start index from the last full load.
     */
    public int getGlobalLivePos() {
        return mCurrentGlobalLivePos;
    }

    /**
     * Returns false and shows the net error view when no network is available.
     */
    private boolean checkBeforeRequest() {
        if (!NetworkManager.isNetworkAvailable(NiMoApplication.getContext())) {
            getView().showNetError();
            return false;
        }

        return true;
    }

    /**
     * Only the room-id set is cleared. Page number, counters and positions stay, so a later
     * load-more no longer drops rooms that were shown before.
     */
    public void clearData(){
        if (mLiveRoomId != null){
            mLiveRoomId.clear();
        }
    }
    /**
     * Builds the bean from the TAF response list by list, keeping the server order. Each room's
     * sExtra JSON is parsed with Gson into a SinfoBean and attached to the room. This is done for
     * global, history, hot and module rooms; countries have no extra data.
     */
    private NikoExploreDataBean convertMarsDataToBean(ExplorerPageDataRsp source) {

        //AppCountryCode
        List<NikoCountryCodeBean> codeBeans = new ArrayList<>();
        // Each country keeps its code and all of its language and value pairs. The text to show is
        // chosen later by language id.
        for (CountryCodeRsp source_CountryCodeRsp  : source.vCountrys) {
            List<NikoValueLangBean> list = new ArrayList<>();
            for (Lang lang :source_CountryCodeRsp.vValueLang) {
                NikoValueLangBean bean = new NikoValueLangBean();
                bean.setLangId(lang.iLangId);
                bean.setValue(lang.sValue);
                list.add(bean);
            }
            NikoCountryCodeBean codeBean = new NikoCountryCodeBean();
            codeBean.setCode(source_CountryCodeRsp.sCode);
            codeBean.setValueLangList(list);
            codeBeans.add(codeBean);
        }

        //GlobalLives
        List<NikoLiveRoomBean> globalLives = new ArrayList<>();
        for (LiveRoomRsp globalLivesRsp :source.vGlobalLives) {
            NikoResourceEvent.SinfoBean info =  GsonUtil.fromJson(globalLivesRsp.sExtra, NikoResourceEvent.SinfoBean.class);
            NikoLiveRoomBean bean = JsonTafConvertUtil.convertLiveRoomRspToBean(globalLivesRsp);
            bean.setExtra(info);
            globalLives.add(bean);
        }

        //Haistorys
        List<NikoLiveRoomBean> historys = new ArrayList<>();
        for (LiveRoomRsp histroyRsp :source.vHistorys) {
            NikoResourceEvent.SinfoBean info =  GsonUtil.fromJson(histroyRsp.sExtra, NikoResourceEvent.SinfoBean.class);
            NikoLiveRoomBean bean = JsonTafConvertUtil.convertLiveRoomRspToBean(histroyRsp);
            bean.setExtra(info);
            historys.add(bean);
        }



        //HotLives

        List<NikoLiveRoomBean> hotLives =  new ArrayList<>();
        // The hot rooms are not checked for duplicates here. That check only happens against
        // mLiveRoomId during load-more.
        for (LiveRoomRsp hotLivesRsp : source.vHotLives) {
            NikoResourceEvent.SinfoBean info =  GsonUtil.fromJson(hotLivesRsp.sExtra, NikoResourceEvent.SinfoBean.class);
            NikoLiveRoomBean bean = JsonTafConvertUtil.convertLiveRoomRspToBean(hotLivesRsp);
            bean.setExtra(info);
            hotLives.add(bean);
        }

        //ModuleList
        List<NikoRoomModuleDataBean> moduleList = new ArrayList<>();
        for (ExploreRecommendModuleRsp moduleRsp :source.vModuleList) {
            NikoRoomColumnBean roomColumn = new NikoRoomColumnBean();
            roomColumn.setId(moduleRsp.tColumn.iId);
            roomColumn.setLogo(moduleRsp.tColumn.sLogo);
            roomColumn.setTitleLang(moduleRsp.tColumn.sTitleLang);
            roomColumn.setSort(moduleRsp.tColumn.iSort);
            // sJumpType must be numeric text, because Long.valueOf throws NumberFormatException
            // otherwise.
            roomColumn.setJumpType(Long.valueOf(moduleRsp.tColumn.sJumpType));
            roomColumn.setLcid(moduleRsp.tColumn.iLcid);
            roomColumn.setCountryCode(moduleRsp.tColumn.sCountryCode);
            roomColumn.setContent(moduleRsp.tColumn.sContent);
            // The tab type set here becomes the key for stat counting and the column type given to
            // each room of the module in loadExploreData.
            roomColumn.setTabType(moduleRsp.tColumn.sTabType);
            List<NikoLiveRoomBean> liveRoomList =  new ArrayList<>();
            for (LiveRoomRsp roomListRsp : moduleRsp.vRoomList) {
                NikoResourceEvent.SinfoBean info =  GsonUtil.fromJson(roomListRsp.sExtra, NikoResourceEvent.SinfoBean.class);
                NikoLiveRoomBean bean = JsonTafConvertUtil.convertLiveRoomRspToBean(roomListRsp);
                bean.setExtra(info);
                liveRoomList.add(bean);
            }

            NikoRoomModuleDataBean moduleDataBean = new NikoRoomModuleDataBean();
            moduleDataBean.setRoomColumn(roomColumn);
            moduleDataBean.setLiveRoomViewList(liveRoomList);
            moduleList.add(moduleDataBean);
        }


        NikoExploreDataBean dataBean = new NikoExploreDataBean();
        dataBean.setCountrys(codeBeans);
        dataBean.setGlobalLives(globalLives);
        dataBean.setHistorys(historys);
        // The hot live index is copied as is. loadExploreData adds one to get the next page to
        // request.
        dataBean.setHotLiveIndex(source.iHotLiveIndex);
        dataBean.setHotLives(hotLives);
        dataBean.setModule_list(moduleList);

        return dataBean;
    }


}
