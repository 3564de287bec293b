/*
 * Loads and pages the moment feed for three screens chosen by the constructor's type (0 discovery,
 * 1 profile, 2 topic), and sends praise, follow, delete, share and hot-keyword requests for an
 * IDynamicView. loadDynamicList picks the request for the type, turning profile and topic
 * responses into GetSearchMomentListRsp, then hands results to onRefreshData or onMoreData. Paging
 * uses mCurrSeed: a refresh sends seed 0 and stores the returned seed, each load-more sends the
 * stored seed, and SEED_NO_MORE ends paging. mFeedsId and mStatCount are reset on refresh; they
 * drop repeated moments and number each kept one across pages.
 */
package com.dallevex.niko.dynamic.mvp;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.FavorMomentReq;
import com.duowan.Show.FollowAnchorRsp;
import com.duowan.Show.GetMomentAllKeywordReq;
import com.duowan.Show.GetMomentAllKeywordRsp;
import com.duowan.Show.GetMomentListByKeyWordReq;
import com.duowan.Show.GetMomentListByKeyWordRsp;
import com.duowan.Show.GetMomentListByUidReq;
import com.duowan.Show.GetMomentListByUidRsp;
import com.duowan.Show.GetSearchMomentListReq;
import com.duowan.Show.GetSearchMomentListRsp;
import com.duowan.Show.LocationPos;
import com.duowan.Show.MomentInfoMore;
import com.duowan.Show.MomentKeyword;
import com.duowan.Show.RemoveMomentRsp;
import com.duowan.Show.ShareMomentRsp;
import com.duowan.Show.UserId;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.location.GoogleLocationMgr;
import com.dallevex.niko.common.location.NikoLocation;
import com.dallevex.niko.dynamic.IDynamicApi;
import com.dallevex.niko.dynamic.api.DynamicApi;
import com.dallevex.niko.dynamic.bean.EventUpdateShareCount;
import com.dallevex.niko.dynamic.manager.NikoDynamicHelper;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.manager.FollowMgr;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class NikoDynamicPresenter extends AbsBasePresenter<IDynamicView> {

    /**
     * Seed a response carries when no pages remain; onMoreData stops asking for more pages once it
     * sees it.
     */
    public static final int SEED_NO_MORE = -2;
    /**
     * IDs of moments kept since the last refresh; filterList uses them to drop repeats, and each
     * refresh response clears them first.
     */
    private Set<Long> mFeedsId = new HashSet<>();
    private final static long MINUTES_10 = 10 * 60 * 1000;

    private int mDynamicType;//0-发现页 1-个人资料页 2-话题详情页
    /**
     * Copy of the filtered first page, replaced on each refresh that returns moments and set to
     * null when a refresh returns none.
     */
    private CopyOnWriteArrayList<MomentInfoMore> mLastFirstPageData;//缓存第一页数据
    private MomentKeyword momentKeyword;

    private final AtomicBoolean isVisibleToUser = new AtomicBoolean(false);

    private IDynamicApi mDynamicApi;
    /**
     * elapsedRealtime of the last refresh that returned moments; stays 0 until then.
     */
    private long mLastLoadTime;
    private long mUdbId;//个人空间才有用
    /**
     * Paging cursor taken from the last response and sent with load-more requests.
     */
    private long mCurrSeed = 0;

    @Override
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
    public void subscribe() {
        // Each network type change becomes an availability flag, and distinctUntilChanged passes
        // only real flips between true and false. Images are reloaded when connectivity is gained
        // or lost, until the fragment view is destroyed.
        NetworkManager.getNetworkTypeSubject()
                .map(type -> NetworkManager.isNetworkAvailable(CommonApplication.getContext()))
                .distinctUntilChanged()
                .compose(getView().<Boolean>getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(b -> getView().reloadImage());
    }

    @Override
    public void unsubscribe() {

    }



    public NikoDynamicPresenter(int dynamicType) {
        this.mDynamicType = dynamicType;
        mDynamicApi = RetrofitManager.getInstance().get(IDynamicApi.class);
    }

    /**
     * 设置当前用户是否可见
     */
    public void setVisibleToUser(boolean visibleToUser) {
        isVisibleToUser.getAndSet(visibleToUser);
    }

    /**
     * 设置当前个人空间对应的用户id
     */
    public void setUdbId(long udbId) {
        mUdbId = udbId;
    }

    /**
     * 检查最近一次刷新数据时间是否超过10分钟
     */
    public boolean checkLastLoadTimeExceed10Minutes(){
        // Returns false before the first refresh with data, since mLastLoadTime is still 0.
        // Example: loaded at 1,000,000 ms and now 1,600,000 ms gives a gap of 600,000, equal to
        // MINUTES_10, so it returns true.
        return mLastLoadTime > 0
                && SystemClock.elapsedRealtime() - mLastLoadTime >= MINUTES_10;
    }

    private Disposable mDisposable;

    public void loadDynamicList(boolean isLoadMore) {
        // Only one feed request is live at a time: a new refresh or load-more cancels the pending
        // one, so an older response cannot overwrite newer paging state.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        Observable<GetSearchMomentListRsp> observable = null;
        if(mDynamicType == 0){//发现页
            observable = requestDiscoveryFeeds(isLoadMore);
        }else if(mDynamicType == 1){//个人空间
            observable = requestProfileFeeds(isLoadMore);
        }else if(mDynamicType == 2){//话题详情页
            observable = requestTopicFeeds(isLoadMore);
        }
        if (!isLoadMore) {
            NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataReq("HomeDynamic");
        }
        mDisposable = observable
                .compose(RxThreadComposeUtil.<GetSearchMomentListRsp>applySchedulers())
                .compose(getView().<GetSearchMomentListRsp>getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(getSearchMomentListRsp -> {
                            if (!isLoadMore) {
                                NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataRsp("HomeDynamic");
                                // Cleared before onRefreshData so the new first page is checked
                                // for repeats only against itself, not against earlier pages.
                                mFeedsId.clear();
                              onRefreshData(getSearchMomentListRsp);
                            } else {
                                onMoreData(getSearchMomentListRsp);
                            }
                        }
                        , throwable -> {
                            LogUtils.i(throwable);
                            // Errors go to the view according to the request kind; paging state is
                            // left unchanged.
                            if (isLoadMore) {
                                getView().showLoadMoreError();
                            } else {
                                getView().showNetError();
                            }
                        }
                );
        addDisposable(mDisposable);
    }

    //发现页的接口
    private Observable<GetSearchMomentListRsp> requestDiscoveryFeeds(boolean isLoadMore){
        UserId userId = UdbUtil.createRequestUserId();
        userId.setSCountry(UserRegionLanguageMgr.getRegionCode());
        userId.setSLang(UserRegionLanguageMgr.getAppSettingLanguageLCID());
        NikoLocation location = GoogleLocationMgr.getSaveLocation();
        GetSearchMomentListReq getSearchMomentListReq = new GetSearchMomentListReq(userId,
                new LocationPos(location.latitudeRaw, location.longitudeRaw),
                UserMgr.getInstance().getUserUdbId(),
                isLoadMore ? mCurrSeed : 0);
        return mDynamicApi.getDiscoveryDynamicList(getSearchMomentListReq);
    }

    //个人空间的接口
    private Observable<GetSearchMomentListRsp> requestProfileFeeds(boolean isLoadMore){
        UserId userId = UdbUtil.createRequestUserId();
        userId.setSCountry(UserRegionLanguageMgr.getRegionCode());
        userId.setSLang(UserRegionLanguageMgr.getAppSettingLanguageLCID());
        GetMomentListByUidReq getMomentListByUidReq = new GetMomentListByUidReq(userId,
                mUdbId, isLoadMore ? mCurrSeed : 0);
        // Copies the seed and moments into a GetSearchMomentListRsp so all three screens go
        // through the same handling in loadDynamicList.
        return mDynamicApi.getDynamicList(getMomentListByUidReq)
                .flatMap(new Function<GetMomentListByUidRsp, ObservableSource<GetSearchMomentListRsp>>() {
                    @Override
                    public ObservableSource<GetSearchMomentListRsp> apply(GetMomentListByUidRsp getMomentListByUidRsp) throws Exception {
                        GetSearchMomentListRsp getSearchMomentListRsp = new GetSearchMomentListRsp();
                        getSearchMomentListRsp.lSeed = getMomentListByUidRsp.lSeed;
                        getSearchMomentListRsp.vMoments = getMomentListByUidRsp.vMoments;
                        return Observable.just(getSearchMomentListRsp);
                    }
                });
    }

    /**
     * 话题详情页的接口
     */
    private Observable<GetSearchMomentListRsp> requestTopicFeeds(boolean isLoadMore){
        UserId userId = UdbUtil.createRequestUserId();
        userId.setSCountry(UserRegionLanguageMgr.getRegionCode());
        userId.setSLang(UserRegionLanguageMgr.getAppSettingLanguageLCID());

        GetMomentListByKeyWordReq getMomentListByKeyWordReq = new GetMomentListByKeyWordReq();
        getMomentListByKeyWordReq.tId = userId;
        getMomentListByKeyWordReq.lRoomId = UserMgr.getInstance().getUserUdbId();
        // Sends keyword 0 while setMomentKeyword has not been called.
        getMomentListByKeyWordReq.lKeyWord = momentKeyword == null ? 0 : momentKeyword.iId;
        getMomentListByKeyWordReq.lSeed = isLoadMore ? mCurrSeed : 0;

        NikoLocation location = GoogleLocationMgr.getSaveLocation();
        getMomentListByKeyWordReq.tLocPos = new LocationPos(location.latitudeRaw, location.longitudeRaw);

        return mDynamicApi.getMomentListByKeyWord(getMomentListByKeyWordReq).flatMap(new Function<GetMomentListByKeyWordRsp, ObservableSource<GetSearchMomentListRsp>>() {
            @Override
            public ObservableSource<GetSearchMomentListRsp> apply(GetMomentListByKeyWordRsp getMomentListByKeyWordRsp) throws Exception {
                GetSearchMomentListRsp getSearchMomentListRsp = new GetSearchMomentListRsp();
                getSearchMomentListRsp.lSeed = getMomentListByKeyWordRsp.lSeed;
                getSearchMomentListRsp.vMoments = new ArrayList<>();
                getSearchMomentListRsp.vMoments = getMomentListByKeyWordRsp.vMoments;
                return Observable.just(getSearchMomentListRsp);
            }
        });
    }

    private int mStatCount;

    public void praise(MomentInfoMore momentInfoMore) {

        int opt = 0;

        // Toggles the praise: an iOpt of 0 sends opt 1, and any other value sends 0.
        if (momentInfoMore.momentInfo.iOpt == 0) {
            opt = 1;
        } else {
            opt = 0;
        }

        int finalOpt = opt;
        addDisposable(mDynamicApi.sendPraiseMoment(new FavorMomentReq(UdbUtil.createRequestUserId(), momentInfoMore.momentInfo.lMomId, opt, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favorMomentRsp -> {
                    // Local state changes only when iRet is 0. iOpt takes the sent opt, the favor
                    // count comes from the server, and the change is published through
                    // NikoDynamicHelper's update subject for other listeners.
                    if (favorMomentRsp.iRet == 0) {
                        momentInfoMore.momentInfo.iOpt = finalOpt;
                        momentInfoMore.momentInfo.iFavorCount = favorMomentRsp.iCount;


                        NikoDynamicHelper.DynamicItemUpdateModel updateModel = new NikoDynamicHelper.DynamicItemUpdateModel();
                        updateModel.momentInfoMore = momentInfoMore;
                        updateModel.udateType = NikoDynamicHelper.UpdateType.PRAISE;
                        NikoDynamicHelper.getInstance().getDynamicItemUpdateSubject().onNext(updateModel);

                    } else {

                    }
                }, throwable -> {
                    KLog.error(throwable.getMessage());
                }));
    }


    public void follow(MomentInfoMore momentInfoMore) {

        addDisposable(FollowMgr.followAnchor(momentInfoMore.momentInfo.lUid, UserMgr.getInstance().getUserUdbId())
                .compose(getView().<FollowAnchorRsp>getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(followRsp -> {
                    KLog.info(followRsp.toString());
                    // Status 200 counts as success. Any other status, and any request error, shows
                    // follow_failed and posts a failed event, so listeners hear every outcome.
                    if (followRsp.iStatus == 200) {
                        postFollowEvent(true, true, momentInfoMore.momentInfo.lUid);
                    } else {
                        ToastUtil.showShort(R.string.follow_failed);
                        postFollowEvent(true, false, momentInfoMore.momentInfo.lUid);
                    }
                }, throwable -> {
                    KLog.error(throwable.getMessage());
                    ToastUtil.showShort(R.string.follow_failed);
                    postFollowEvent(true, false, momentInfoMore.momentInfo.lUid);
                }));
    }


    /**
     * 删除动态
     */
    public void deleteDynamic(final long momId) {
        addDisposable(DynamicApi.getInstance().removeMoment(momId)
                        .subscribe(new Consumer<RemoveMomentRsp>() {
                            @Override
                            public void accept(RemoveMomentRsp removeMomentRsp) throws Exception {
                                // iRet values 0, 1 and 2 all count as success. Other codes pass
                                // the server message to the view, and a request error passes null.
                                if (removeMomentRsp.iRet == 0 || removeMomentRsp.iRet == 1 || removeMomentRsp.iRet == 2) {
                                    ToastUtil.show(R.string.niko_delete_success,0);
                                    getView().onDynamicRemoveSucceed(momId);
                                } else {
                                    getView().onDynamicRemoveFailed(removeMomentRsp.sMsg);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                KLog.error(throwable.getMessage());
                                getView().onDynamicRemoveFailed(null);
                            }
                        })
        );

    }



    /**
     * 关注或取关 都给 {@link NikoLivingRoomFollowEvent} 事件
     */

    private void postFollowEvent(boolean fromProfile, boolean isScuess, long anchorId){
        NikoLivingRoomFollowEvent event = new NikoLivingRoomFollowEvent();
        // isFollow receives the fromProfile argument; follow passes true in every call.
        event.isFollow = fromProfile;
        event.anchorId = anchorId;
        event.isSuccess = isScuess;
        EventBusManager.post(event);
    }




    /**
     * 刷新数据
     */
    private void onRefreshData(GetSearchMomentListRsp rsp) {
        // Statistics numbering restarts at 1 on every refresh, even one that returns nothing.
        mStatCount = 1;
        // For an empty or missing result the view gets null and the cache is dropped, while
        // mCurrSeed and mLastLoadTime keep their earlier values.
        if (rsp == null || rsp.vMoments == null || rsp.vMoments.isEmpty()) {
            getView().showRefreshData(null);
            mLastFirstPageData = null;
            return;
        }
        List<MomentInfoMore> list = filterList(rsp.vMoments);

        {
            //缓存一份数据
            LogUtils.i(list);
            mLastFirstPageData = new CopyOnWriteArrayList<>(list);
        }
        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataPackage("HomeDynamic");
        getView().showRefreshData(list);

        mCurrSeed = rsp.lSeed;

        mLastLoadTime = SystemClock.elapsedRealtime();

        // On the profile screen a refresh at once chains one load-more. It relies on mCurrSeed,
        // which is set just above.
        if(mDynamicType == 1){//个人空间自动预加载一页
            loadDynamicList(true);
        }
    }

    private void onMoreData(GetSearchMomentListRsp rsp) {
        if (rsp == null) {
            getView().showMoreData(null);
        } else {
            // The seed is stored before the list check, so a chained retry asks for the following
            // page.
            mCurrSeed = rsp.lSeed;
            List<MomentInfoMore> list = rsp.vMoments == null ? null : filterList(rsp.vMoments);
            // If every moment was a repeat, or none came back, and pages remain, the next page is
            // requested at once instead of showing an empty result. Example: a page of 10 moments,
            // all seen before, with seed 57 triggers a load-more that sends seed 57.
            if (mCurrSeed != SEED_NO_MORE && (list == null || list.isEmpty())) {
                //如果数据被过滤，还是请求数据
                loadDynamicList(true);
            } else {
                /**
                 * 上拉加载 不需要放入缓存
                 */
                getView().showMoreData(list);

                // After the last page's list is shown, a second showMoreData(null) call follows
                // when the seed is SEED_NO_MORE.
                if (mCurrSeed == SEED_NO_MORE) {
                    getView().showMoreData(null);
                }
            }
        }
    }

    /**
     * 删除已加载过的重复帖子，并设置帖子类型和统计序号
     */
    List<MomentInfoMore> filterList(List<MomentInfoMore> rsp) {
        // Works in place: repeats are removed from the given list, and that same list is returned.
        Iterator<MomentInfoMore> iterator = rsp.iterator();
        while (iterator.hasNext()) {
            MomentInfoMore item = iterator.next();
            // The screen type is set on every item, repeats included, before the repeat check.
            item.dynamicType = mDynamicType;
            if (!mFeedsId.contains(item.momentInfo.lMomId)) {
                // Each new item takes the next number. After a refresh keeps 3 items numbered 1 to
                // 3, mStatCount is 4, so the next page starts at 4.
                item.statCount = mStatCount;
                mStatCount++;
                mFeedsId.add(item.momentInfo.lMomId);
            } else {
                iterator.remove();
            }
        }

        return rsp;
    }


    public void getMomentAllKeyword() {
        GetMomentAllKeywordReq getMomentAllKeywordReq = new GetMomentAllKeywordReq();
        getMomentAllKeywordReq.tId = UdbUtil.createRequestUserId();
        // Only the first page of keywords is requested.
        getMomentAllKeywordReq.iPageNum = 1;
        getMomentAllKeywordReq.sCountry = UserRegionLanguageMgr.getRegionCode();
        getMomentAllKeywordReq.sLang = UserRegionLanguageMgr.getAppSettingLanguageLCID();
        addDisposable(mDynamicApi.getMomentAllKeyword(getMomentAllKeywordReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GetMomentAllKeywordRsp>() {

                    @Override
                    public void accept(GetMomentAllKeywordRsp getMomentAllKeywordRsp) throws Exception {
                        getView().onHotTopDataSucess(getMomentAllKeywordRsp.vKeywordList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().onHotTopDataError(throwable);
                    }
                })
        );
    }

    public MomentKeyword getMomentKeyword() {
        return momentKeyword;
    }

    public void setMomentKeyword(MomentKeyword momentKeyword) {
        this.momentKeyword = momentKeyword;
    }


    public void shareMoment(long momId,String sContent){

        // On iRet 0 the moment's new share count is posted on the EventBus; failures are only
        // logged.
        addDisposable(DynamicApi.getInstance().shareMoment(momId,sContent).subscribe(new Consumer<ShareMomentRsp>() {
            @Override
            public void accept(ShareMomentRsp shareMomentRsp) throws Exception {
                LogUtils.d(shareMomentRsp);
                if(shareMomentRsp.iRet == 0){
                    EventBusManager.post(new EventUpdateShareCount(shareMomentRsp.lMomId,shareMomentRsp.iCount));

                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.e(throwable);
            }
        }));
    }
}
