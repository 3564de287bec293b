/*
 * Loads a user's follow list page by page through requestPage and gathers every loaded user in
 * mUsers. On each response it rebuilds all rows from mUsers, so live users are grouped ahead of
 * the others. loadFirst and refresh request page 1, which clears the gathered users; loadMore
 * requests mPageIndex + 1, and only while the last response reported more data. Starting a load
 * disposes the one in flight, so only the newest request changes state. requestPage, liveType,
 * noLiveType, showEmpty and isOwnList are protected hooks, and notifyFollowItem counts a row as
 * followed when isOwnList is true and liveType still returns 2.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;
import com.dallevex.niko.usersystem.manager.FollowMgr;
import com.dallevex.niko.usersystem.presenter.NikoAbsFollowOrFansListPresenter;
import com.dallevex.niko.usersystem.serviceapi.api.NikoFollowListService;
import com.dallevex.niko.usersystem.serviceapi.request.NikoFollowListRequest;
import com.dallevex.niko.usersystem.serviceapi.response.NikoFollowListResponse;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The users that udbId follows, page by page: live ones under one title, the others under a
 * second. The follow button unfollows (or follows again).
 */
public class NikoFollowListPresenterImpl extends NikoAbsFollowOrFansListPresenter {
    private static final String TAG = "NikoFollowListPresenter";

    /**
     * Row type ids put into DataWrapper beside the user row types from liveType() (2) and
     * noLiveType() (5).
     */
    static final int DATA_TYPE_TITLE_LIVE = 1;
    static final int DATA_TYPE_TITLE_NO_LIVE = 4;
    static final int DATA_TYPE_LIVE_NO_ONE = 7;

    protected final long mUdbId;
    /**
     * Every user loaded so far, in server order; page 1 replaces it and later pages append to it.
     */
    private final List<NikoAnchorFollowInfoBean> mUsers = new ArrayList<>();
    /**
     * Set only after a successful response, so a failed loadMore asks for the same next page
     * again.
     */
    private int mPageIndex = 1;
    /**
     * False until a response says otherwise, so loadMore before any data shows the no-more-data
     * state.
     */
    private boolean mHasMore;
    private Disposable mLoading;

    public NikoFollowListPresenterImpl(long udbId) {
        mUdbId = udbId;
    }

    /**
     * The request body holds only mUdbId; the page number and the app language id go as separate
     * arguments.
     */
    protected Observable<NikoFollowListResponse> requestPage(int pageIndex) {
        NikoFollowListRequest request = new NikoFollowListRequest(mUdbId);
        return RetrofitManager.getInstance().get(NikoFollowListService.class)
                .getFollowList(CommonUtil.encodeRequest(request), UserRegionLanguageMgr.getAppLanguageId(), pageIndex);
    }

    protected int liveType() {
        return 2;
    }

    protected int noLiveType() {
        return 5;
    }

    protected void showEmpty() {
        getView().showNoFollowTips();
    }

    protected boolean isOwnList() {
        return mUdbId == UserMgr.getInstance().getUserUdbId();
    }

    @Override
    public void loadFirst() {
        getView().showLoading(null);
        load(1);
    }

    @Override
    public void refresh() {
        load(1);
    }

    @Override
    public void loadMore() {
        // Once the last response reports no more data, no request is sent.
        if (!mHasMore) {
            getView().showLoadMoreNoData();
            return;
        }
        load(mPageIndex + 1);
    }

    private void load(final int pageIndex) {
        // Without this, a late load-more response could append its users after a refresh had
        // already cleared the list.
        if (mLoading != null) {
            mLoading.dispose();
        }
        mLoading = requestPage(pageIndex)
                .compose(RxThreadComposeUtil.<NikoFollowListResponse>applySchedulers())
                .subscribe(rsp -> {
                    if (getView() == null) {
                        return;
                    }
                    // A missing data block leaves page null, but the paging state below is still
                    // updated.
                    List<NikoAnchorFollowInfoBean> page = rsp.getData() == null ? null : rsp.getData().getList();
                    // After pages 1 to 3 are loaded, a refresh drops all of them before adding the
                    // new first page.
                    if (pageIndex == 1) {
                        mUsers.clear();
                    }
                    if (page != null) {
                        mUsers.addAll(page);
                    }
                    mPageIndex = pageIndex;
                    // A missing data block counts as no more data.
                    mHasMore = rsp.getData() != null && rsp.getData().isHasMoreData();
                    // With no users, setupList is never called and the empty screen replaces the
                    // loading state.
                    if (mUsers.isEmpty()) {
                        getView().hideLoading();
                        showEmpty();
                        return;
                    }
                    getView().setupList(buildRows(), mHasMore);
                    // The second flag is true only when paging ended past page 1: page 3 with no
                    // more gives true, and page 1 with no more gives false.
                    getView().setupListEnd(mHasMore, !mHasMore && pageIndex > 1);
                }, e -> {
                    KLog.error(TAG, e);
                    if (getView() == null) {
                        return;
                    }
                    // A failed first page shows the error screen, and a failed later page keeps
                    // the rows already shown.
                    if (pageIndex == 1) {
                        getView().showNetError();
                    } else {
                        getView().showLoadMoreError();
                    }
                });
        addDisposable(mLoading);
    }

    /**
     * Live users first, under a title with their count (or the "no one live" row), then the
     * others under theirs.
     */
    ArrayList<DataWrapper> buildRows() {
        List<NikoAnchorFollowInfoBean> live = new ArrayList<>();
        List<NikoAnchorFollowInfoBean> others = new ArrayList<>();
        // Each group keeps the server order.
        for (NikoAnchorFollowInfoBean user : mUsers) {
            (user.isOnLive() ? live : others).add(user);
        }
        ArrayList<DataWrapper> rows = new ArrayList<>();
        if (live.isEmpty()) {
            rows.add(new DataWrapper(DATA_TYPE_LIVE_NO_ONE, null));
        } else {
            rows.add(new DataWrapper(DATA_TYPE_TITLE_LIVE, live.size()));
            // Live users are numbered from 1 in row order on every rebuild; the other users get no
            // position.
            int position = 1;
            for (NikoAnchorFollowInfoBean user : live) {
                user.setStatPosition(position++);
                rows.add(new DataWrapper(liveType(), user));
            }
        }
        if (!others.isEmpty()) {
            rows.add(new DataWrapper(DATA_TYPE_TITLE_NO_LIVE, others.size()));
            for (NikoAnchorFollowInfoBean user : others) {
                rows.add(new DataWrapper(noLiveType(), user));
            }
        }
        return rows;
    }

    /**
     * In the signed-in user's own follow list every row is followed: the tap unfollows and the
     * row goes. Elsewhere the tap turns the follow of that user on or off.
     */
    @Override
    public void notifyFollowItem(NikoAnchorFollowInfoBean item) {
        if (!UserMgr.getInstance().isLogged()) {
            ToastUtil.showShort(R.string.niko_not_login_toast);
            return;
        }
        long me = UserMgr.getInstance().getUserUdbId();
        // The item's own flag can be false here, so in the own list with the base row types the
        // row is still treated as followed.
        boolean followed = item.isFollow() || (isOwnList() && liveType() == 2);
        if (followed) {
            addDisposable(FollowMgr.unFollowAnchor(item.getAnchorID(), me).subscribe(rsp -> {
                // A non-200 code changes nothing and shows no toast.
                if (rsp.code != 200 || getView() == null) {
                    return;
                }
                item.setFollow(false);
                // In the own list the row is dropped from mUsers and from the view, and removing
                // the last one switches to the empty screen.
                if (isOwnList() && liveType() == 2) {
                    mUsers.remove(item);
                    getView().removeFollow(item);
                    if (mUsers.isEmpty()) {
                        showEmpty();
                    }
                } else {
                    getView().notifyFans(item);
                }
            }, e -> KLog.error(TAG, e)));
        } else {
            addDisposable(FollowMgr.followAnchor(item.getAnchorID(), me, item.getRoomID()).subscribe(rsp -> {
                // The status is checked before the view, so the failure toast appears even after
                // the view is gone, and the flag is set regardless.
                if (rsp.iStatus != 200) {
                    ToastUtil.showShort(R.string.follow_failed);
                    return;
                }
                item.setFollow(true);
                if (getView() == null) {
                    return;
                }
                getView().notifyFans(item);
            }, e -> {
                KLog.error(TAG, e);
                ToastUtil.showShort(R.string.follow_failed);
            }));
        }
    }
}
