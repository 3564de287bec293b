/*
 * Presenter for a feed of moments posted by followed users, shown with a strip of followed anchors
 * who are live. loadFirst must run once the view exists: it subscribes to shared moment-update and
 * login-state streams and registers on the event bus, and a login change triggers refresh. refresh
 * zips page one of moments with the live-follow list, and loadMore appends later pages; both share
 * mPageIndex and mFollowListDisposable, so only one page request is active at a time. praise
 * toggles a like and pushes the result into the shared update subject, which loadFirst's
 * subscription forwards back to the view.
 */
package com.dallevex.niko.dynamic.presenter;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.FavorMomentReq;
import com.duowan.Show.FavorMomentRsp;
import com.duowan.Show.FollowMomentReq;
import com.duowan.Show.FollowMomentRsp;
import com.duowan.Show.MomentInfo;
import com.duowan.Show.MomentInfoMore;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.IDynamicApi;
import com.dallevex.niko.dynamic.api.DynamicApi;
import com.dallevex.niko.dynamic.bean.EventUpdateShareCount;
import com.dallevex.niko.dynamic.manager.NikoDynamicHelper;
import com.dallevex.niko.dynamic.view.NikoIDynamicFollowView;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;
import com.dallevex.niko.usersystem.serviceapi.api.NikoFollowListService;
import com.dallevex.niko.usersystem.serviceapi.request.NikoFollowListRequest;
import com.dallevex.niko.usersystem.serviceapi.response.NikoFollowListResponse;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoDynamicFollowPresenter extends AbsBasePresenter<NikoIDynamicFollowView> {
    /**
     * The first page number is 1. The page size is never sent to the server; it is only the
     * threshold that decides whether more pages may exist.
     */
    private final int DEFAULT_PAGE_INDEX = 1;
    private final int DEFAULT_PAGE_SIZE = 20;
    private final String TAG = "NikoDynamicFollowPresenter";
    /**
     * Holds the next page to request. refresh resets it to 1, and every full page that loads
     * advances it by one.
     */
    private int mPageIndex = DEFAULT_PAGE_INDEX;
    /**
     * Shared by refresh and loadMore; whichever starts disposes the other's pending request, so a
     * stale page cannot land in the list.
     */
    private Disposable mFollowListDisposable;
    /**
     * Set once the list has shown content or its no-data state. It decides whether refresh shows a
     * full loading view, and whether a failure shows the error page or only a toast.
     */
    private boolean isLoadedData = false;
    /**
     * Running position stamped onto each item as its statCount. A successful refresh sets it to 1,
     * and loadMore keeps counting from where the previous page stopped.
     */
    private int mStatCount = 0;

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Pairs with the registration at the end of loadFirst.
        EventBusManager.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateShareCount(EventUpdateShareCount event) {
        // Share counts arrive through the event bus rather than the update subject, and are
        // applied to the item with the matching moment id on the main thread.
        getView().updateData(event.momId, event.shareCount);
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
    public void loadFirst() {
        //监听动态的更新
        NikoDynamicHelper.getInstance().getDynamicItemUpdateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<NikoDynamicHelper.DynamicItemUpdateModel>() {
                    @Override
                    public void accept(NikoDynamicHelper.DynamicItemUpdateModel model) throws Exception {
                        LogUtils.i(model);
                        // Updates emitted by praise below come back through this path, as do
                        // updates emitted elsewhere on the same subject.
                        getView().updateData(model);
                    }
                });

        //监听登录状态的变化
        UserMgr.getInstance().getLoginStateSubjectNoDefault()
                .compose(getView().getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean loginState) throws Exception {
                        // Any login change, in either direction, clears the loaded flag so the
                        // reload shows a full loading state. A logout then stops at the
                        // not-logged-in check in refresh.
                        isLoadedData = false;
                        refresh();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        LogUtils.e(e);
                        KLog.error(TAG, e);
                    }
                });

        // Must stay paired with unsubscribe, which unregisters this presenter.
        EventBusManager.register(this);
    }

    public void refresh() {
        // When logged out, no request is made. Marking the list as loaded means a later failure
        // shows a toast instead of the error page.
        if (!UserMgr.getInstance().isLogged()) {
            isLoadedData = true;
            getView().showNoData(null);
            return;
        }
        if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
            getView().showNetError();
            return;
        }
        // The spinner appears only before the first load, so a pull-to-refresh keeps the existing
        // content visible.
        if (!isLoadedData) {
            getView().showLoading(null);
        }

        getView().showListEnd(false, false);
        // Saved so a failed refresh restores paging. For example, after two full pages mPageIndex
        // is 3; refresh sets it to 1, and if the request fails it goes back to 3, so loadMore
        // continues with page 3.
        final int lastPageIndex = mPageIndex;
        mPageIndex = DEFAULT_PAGE_INDEX;

        if (mFollowListDisposable != null && !mFollowListDisposable.isDisposed()) {
            mFollowListDisposable.dispose();
        }

        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataReq("HomeFollow");

        // zip emits only when both requests finish. loadLivingFollowList turns its own failures
        // into an empty response, so only a failed moment request reaches the error consumer
        // below.
        addDisposable(mFollowListDisposable = Observable.zip(
                RetrofitManager.getInstance().get(DynamicApi.Service.class).listFollowMomentByPage(new FollowMomentReq(UdbUtil.createRequestUserId(), mPageIndex)),
                loadLivingFollowList(),
                new BiFunction<FollowMomentRsp, NikoFollowListResponse, Pair<FollowMomentRsp, NikoFollowListResponse>>() {
                    @NonNull
                    @Override
                    public Pair<FollowMomentRsp, NikoFollowListResponse> apply(@NonNull FollowMomentRsp followMomentRsp, @NonNull NikoFollowListResponse nikoFollowListResponse) throws Exception {
                        return new Pair<>(followMomentRsp, nikoFollowListResponse);
                    }
                })
                .compose(RxThreadComposeUtil.<Pair<FollowMomentRsp, NikoFollowListResponse>>applySchedulers())
                .subscribe(new Consumer<Pair<FollowMomentRsp, NikoFollowListResponse>>() {
                    @Override
                    public void accept(Pair<FollowMomentRsp, NikoFollowListResponse> rspNikoFollowListResponsePair) throws Exception {
                        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataRsp("HomeFollow");

                        LogUtils.i(rspNikoFollowListResponsePair);
                        FollowMomentRsp rsp = rspNikoFollowListResponsePair.first;
                        NikoFollowListResponse livingListResponse = rspNikoFollowListResponsePair.second;

                        // An empty moment page shows the no-data view even if live anchors were
                        // returned, and setupLivingList is then not called.
                        if (FP.empty(rsp.vMoments)) {
                            getView().showNoData(null);
                            isLoadedData = true;
                        } else {
                            isLoadedData = true;
                            // Numbering starts at 1 for the refreshed list; convertByMomentInfo
                            // increments it for each item it keeps.
                            mStatCount = 1;

                            NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataPackage("HomeFollow");

                            getView().setupData(convertByMomentInfo(rsp.vMoments), false);
                            getView().setupLivingList(livingListResponse);
                            // A short page ends the list. A page of exactly 20 means more may
                            // exist, so the index advances: 20 items from page 1 set mPageIndex to
                            // 2.
                            if (rsp.vMoments.size() < DEFAULT_PAGE_SIZE) {
                                getView().showListEnd(false, true);
                            } else {
                                getView().showListEnd(true, false);
                                mPageIndex++;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        KLog.error(TAG, e);
                        mPageIndex = lastPageIndex;
                        // Before any content has loaded, the full error view is shown. Otherwise
                        // the current list stays, the footer offers loading more again, and a
                        // toast reports the failure.
                        if (!isLoadedData) {
                            getView().showError(null);
                        } else {
                            getView().showListEnd(true, false);
                            ToastUtil.showShort(R.string.query_error_tips);
                        }
                    }
                }));
    }

    /**
     * Requests whatever page refresh or an earlier loadMore left in mPageIndex. Unlike refresh, it
     * does not check login or network state first.
     */
    public void loadMore() {
        if (mFollowListDisposable != null && !mFollowListDisposable.isDisposed()) {
            mFollowListDisposable.dispose();
        }
        addDisposable(mFollowListDisposable = RetrofitManager.getInstance().get(DynamicApi.Service.class).listFollowMomentByPage(
                new FollowMomentReq(UdbUtil.createRequestUserId(), mPageIndex))
                .compose(RxThreadComposeUtil.<FollowMomentRsp>applySchedulers())
                .subscribe(new Consumer<FollowMomentRsp>() {
                    @Override
                    public void accept(FollowMomentRsp rsp) throws Exception {
                        LogUtils.i(rsp);
                        // An empty page ends the list without advancing the index.
                        if (FP.empty(rsp.vMoments)) {
                            getView().showListEnd(false, true);
                        } else {
                            getView().setupData(convertByMomentInfo(rsp.vMoments), true);
                            if (rsp.vMoments.size() < DEFAULT_PAGE_SIZE) {
                                getView().showListEnd(false, true);
                            } else {
                                getView().showListEnd(true, false);
                                mPageIndex++;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        KLog.error(TAG, e);
                        // The index is left unchanged, so the next loadMore retries the same page.
                        getView().showListEnd(true, false);
                        ToastUtil.showShort(R.string.query_error_tips);
                    }
                }));
    }

    /**
     * Wraps each moment for the view and skips any moment without userInfo. Every kept item is
     * marked isAttent 1 and type 0, with the next statCount. For example, with mStatCount at 1 and
     * three moments where the second lacks userInfo, the kept items get 1 and 2, and mStatCount
     * ends at 3.
     */
    private List<Object> convertByMomentInfo(List<MomentInfo> momentInfos) {
        List<Object> list = new ArrayList<>();
        MomentInfoMore momentInfoMore;
        for (MomentInfo momentInfo : momentInfos) {
            if(momentInfo.userInfo == null){
                KLog.error(TAG,"convertByMomentInfo - momentInfo.userInfo is null!\n"+momentInfo.toString());
                continue;
            }
            momentInfoMore = new MomentInfoMore();
            momentInfoMore.isAttent = 1;
            momentInfoMore.momentInfo = momentInfo;
            momentInfoMore.dynamicType = 0;
            momentInfoMore.statCount = mStatCount++;
            list.add(momentInfoMore);
        }
        return list;
    }

    /**
     * 请求直播中的关注列表
     */
    private Observable<NikoFollowListResponse> loadLivingFollowList() {
        // The request body is built from the user's udb id and encoded by CommonUtil before being
        // passed with the app language id.
        NikoFollowListRequest requestBean = new NikoFollowListRequest(UserMgr.getInstance().getUserUdbId());
        return RetrofitManager.getInstance()
                .get(NikoFollowListService.class)
                .getLivingFollowList(CommonUtil.encodeRequest(requestBean), UserRegionLanguageMgr.getAppLanguageId(), 1, 1)
                .map(new Function<NikoFollowListResponse, NikoFollowListResponse>() {
                    @Override
                    public NikoFollowListResponse apply(@NonNull NikoFollowListResponse response) throws Exception {
                        if (response.getData() != null && !FP.empty(response.getData().getList())) {
                            // Stat positions are 1-based, in the order the server lists the
                            // anchors.
                            int insertIndex = 1;
                            for (NikoAnchorFollowInfoBean anchorFollowInfoBean : response.getData().getList()) {
                                anchorFollowInfoBean.setStatPosition(insertIndex);
                                insertIndex++;
                            }
                        }
                        return response;
                    }
                })
                .onErrorReturn(new Function<Throwable, NikoFollowListResponse>() {
                    @Override
                    public NikoFollowListResponse apply(@NonNull Throwable e) throws Exception {
                        KLog.error(TAG, e);
                        // An empty response is returned on failure, so the zip in refresh still
                        // emits and the moment list can show without the live strip.
                        return new NikoFollowListResponse();
                    }
                })
                .compose(RxThreadComposeUtil.<NikoFollowListResponse>applySchedulers());
    }


    @SuppressLint({"RxLeakedSubscription", "CheckResult"})
    public void praise(final MomentInfoMore momentInfoMore) {
        // Toggles the like state: a current iOpt of 0 requests 1, and any other value requests 0.
        final int iOpt = momentInfoMore.momentInfo.iOpt == 0 ? 1 : 0;
        IDynamicApi dynamicApi = RetrofitManager.getInstance().get(IDynamicApi.class);
        dynamicApi.sendPraiseMoment(new FavorMomentReq(UdbUtil.createRequestUserId(), momentInfoMore.momentInfo.lMomId, iOpt, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FavorMomentRsp>() {
                    @Override
                    public void accept(FavorMomentRsp rsp) throws Exception {
                        // Only a zero iRet updates the local moment, using the server's favor
                        // count. Any other code leaves the item unchanged without telling the
                        // user.
                        if (rsp.iRet == 0) {
                            momentInfoMore.momentInfo.iOpt = iOpt;
                            momentInfoMore.momentInfo.iFavorCount = rsp.iCount;
                            NikoDynamicHelper.DynamicItemUpdateModel momentInfoMoreUpdateModel = new NikoDynamicHelper.DynamicItemUpdateModel();
                            momentInfoMoreUpdateModel.momentInfoMore = momentInfoMore;
                            momentInfoMoreUpdateModel.udateType = NikoDynamicHelper.UpdateType.PRAISE;
                            // Emitting on the shared subject, rather than calling the view
                            // directly, lets the loadFirst subscription update this view and lets
                            // any other subscriber to the helper see the same change.
                            NikoDynamicHelper.getInstance().getDynamicItemUpdateSubject().onNext(momentInfoMoreUpdateModel);
                        } else {
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(throwable.getMessage());
                    }
                });
    }

}
