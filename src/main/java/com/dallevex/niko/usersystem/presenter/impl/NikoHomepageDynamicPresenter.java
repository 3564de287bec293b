/*
 * Loads a user's moments in pages keyed by the seed the server returns: a refresh sends seed 0, a
 * load-more sends the stored seed, and a stored -2 ends paging. mShownIds holds the moment ids
 * shown since the last refresh, so a moment repeated on a later page is dropped. Praise publishes
 * the changed moment through NikoDynamicHelper's update subject, follow and share post EventBus
 * events, and delete reports back to the view. subscribe reads getView() to bind to the fragment
 * lifecycle, so it needs an attached view.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import com.duowan.Show.FavorMomentReq;
import com.duowan.Show.GetMomentListByUidReq;
import com.duowan.Show.GetMomentListByUidRsp;
import com.duowan.Show.MomentInfoMore;
import com.duowan.Show.UserId;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.IDynamicApi;
import com.dallevex.niko.dynamic.api.DynamicApi;
import com.dallevex.niko.dynamic.bean.EventUpdateShareCount;
import com.dallevex.niko.dynamic.manager.NikoDynamicHelper;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.manager.FollowMgr;
import com.dallevex.niko.usersystem.view.IHomepageDynamicView;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The moments of the user udbId for their homepage, page by page (the server's seed marks the
 * page; -2 means there is no more), with praise, follow, delete and share.
 */
public class NikoHomepageDynamicPresenter extends AbsBasePresenter<IHomepageDynamicView> {
    private static final String TAG = "NikoHomepageDynamicPresenter";
    /**
     * Checked only for load-more; a refresh always starts again from seed 0.
     */
    private static final long SEED_NO_MORE = -2;

    private final long mUdbId;
    /**
     * Cleared only when a refresh succeeds, so a failed refresh keeps the old ids.
     */
    private final Set<Long> mShownIds = new HashSet<>();
    /**
     * Stays 0 until the first response, so a load-more sent before then asks for the same data as
     * a refresh.
     */
    private long mSeed;
    private boolean mVisibleToUser;
    private Disposable mLoading;

    public NikoHomepageDynamicPresenter(long udbId) {
        mUdbId = udbId;
    }

    /**
     * Reloads the images when the network comes back (or goes), only on a change, until the view
     * is destroyed.
     */
    @Override
    public void subscribe() {
        // Mapping to availability and keeping only changes means a switch from wifi to mobile
        // data, with the network available both times, reloads nothing.
        addDisposable(NetworkManager.getNetworkTypeSubject()
                .map(type -> NetworkManager.isNetworkAvailable(CommonApplication.getContext()))
                .distinctUntilChanged()
                .compose(getView().<Boolean>getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(available -> {
                    if (getView() != null) {
                        getView().reloadImage();
                    }
                }, e -> KLog.error(TAG, e)));
    }

    public void setVisibleToUser(boolean visibleToUser) {
        mVisibleToUser = visibleToUser;
    }

    public void loadDynamicList(boolean isLoadMore) {
        // The previous request is cancelled even when the no-more check below returns early.
        if (mLoading != null) {
            mLoading.dispose();
        }
        // The view takes null as the end of the list, the same signal the success path sends.
        if (isLoadMore && mSeed == SEED_NO_MORE) {
            getView().showMoreData(null);
            return;
        }
        UserId userId = UdbUtil.createRequestUserId();
        userId.setSCountry(UserRegionLanguageMgr.getRegionCode());
        userId.setSLang(UserRegionLanguageMgr.getAppSettingLanguageLCID());
        // Seed 0 asks for the first page.
        GetMomentListByUidReq req = new GetMomentListByUidReq(userId, mUdbId, isLoadMore ? mSeed : 0);
        mLoading = RetrofitManager.getInstance().get(IDynamicApi.class).getDynamicList(req)
                .compose(RxThreadComposeUtil.<GetMomentListByUidRsp>applySchedulers())
                .subscribe(rsp -> {
                    if (getView() == null) {
                        return;
                    }
                    if (!isLoadMore) {
                        mShownIds.clear();
                    }
                    // The seed is stored before filtering, so a -2 from the server ends paging
                    // even if this page is empty.
                    mSeed = rsp.lSeed;
                    List<MomentInfoMore> list = new ArrayList<>();
                    if (rsp.vMoments != null) {
                        for (MomentInfoMore moment : rsp.vMoments) {
                            // add returns false for an id already shown, which skips the moment;
                            // null moments and moments without info are dropped too.
                            if (moment != null && moment.momentInfo != null && mShownIds.add(moment.momentInfo.lMomId)) {
                                moment.dynamicType = 1;
                                list.add(moment);
                            }
                        }
                    }
                    if (isLoadMore) {
                        // A load-more page made only of repeats is sent as null, so the view
                        // treats it as the end of the list.
                        getView().showMoreData(list.isEmpty() ? null : list);
                    } else {
                        getView().showRefreshData(list);
                    }
                }, e -> {
                    KLog.error(TAG, e);
                    if (getView() == null) {
                        return;
                    }
                    if (isLoadMore) {
                        getView().showLoadMoreError();
                    } else {
                        getView().showNetError();
                    }
                });
        addDisposable(mLoading);
    }

    public void praise(MomentInfoMore momentInfoMore) {
        // Toggles the praise: iOpt 0 sends 1, and any other value sends 0; local state and the
        // count from the server change only when iRet is 0.
        final int opt = momentInfoMore.momentInfo.iOpt == 0 ? 1 : 0;
        addDisposable(RetrofitManager.getInstance().get(IDynamicApi.class)
                .sendPraiseMoment(new FavorMomentReq(UdbUtil.createRequestUserId(), momentInfoMore.momentInfo.lMomId, opt, 0))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    if (rsp.iRet == 0) {
                        momentInfoMore.momentInfo.iOpt = opt;
                        momentInfoMore.momentInfo.iFavorCount = rsp.iCount;
                        NikoDynamicHelper.DynamicItemUpdateModel model = new NikoDynamicHelper.DynamicItemUpdateModel();
                        model.momentInfoMore = momentInfoMore;
                        model.udateType = NikoDynamicHelper.UpdateType.PRAISE;
                        NikoDynamicHelper.getInstance().getDynamicItemUpdateSubject().onNext(model);
                    }
                }, e -> KLog.error(TAG, e)));
    }

    public void follow(MomentInfoMore momentInfoMore) {
        final long anchorId = momentInfoMore.momentInfo.lUid;
        // The event is posted on success, on failure and on error, so listeners read the result
        // from isSuccess.
        addDisposable(FollowMgr.followAnchor(anchorId, UserMgr.getInstance().getUserUdbId()).subscribe(rsp -> {
            boolean success = rsp.iStatus == 200;
            if (!success) {
                ToastUtil.showShort(R.string.follow_failed);
            }
            postFollowEvent(success, anchorId);
        }, e -> {
            KLog.error(TAG, e);
            ToastUtil.showShort(R.string.follow_failed);
            postFollowEvent(false, anchorId);
        }));
    }

    private void postFollowEvent(boolean success, long anchorId) {
        NikoLivingRoomFollowEvent event = new NikoLivingRoomFollowEvent();
        // Always true, because this presenter only follows.
        event.isFollow = true;
        event.anchorId = anchorId;
        event.isSuccess = success;
        EventBusManager.post(event);
    }

    public void deleteDynamic(final long momId) {
        // On success the view removes the moment by momId; an error passes a null message to the
        // view.
        addDisposable(DynamicApi.getInstance().removeMoment(momId).subscribe(rsp -> {
            if (getView() == null) {
                return;
            }
            if (rsp.iRet == 0) {
                getView().onDynamicRemoveSucceed(momId);
            } else {
                getView().onDynamicRemoveFailed(rsp.sMsg);
            }
        }, e -> {
            KLog.error(TAG, e);
            if (getView() != null) {
                getView().onDynamicRemoveFailed(null);
            }
        }));
    }

    public void shareMoment(long momId, String content) {
        addDisposable(DynamicApi.getInstance().shareMoment(momId, content).subscribe(rsp -> {
            // The share count is updated only when iRet is 0, using the id and count from the
            // response; otherwise nothing happens.
            if (rsp.iRet == 0) {
                EventBusManager.post(new EventUpdateShareCount(rsp.lMomId, rsp.iCount));
            }
        }, e -> KLog.error(TAG, e)));
    }
}
