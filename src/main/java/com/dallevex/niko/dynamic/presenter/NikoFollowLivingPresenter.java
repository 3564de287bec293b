/*
 * Fetches the current user's followed live list from NikoFollowListService, with refresh
 * restarting at page 1 and loadMore appending the following page. subscribe starts with a refresh.
 * Both methods dispose the previous request, end at activity DESTROY, and drive the list footer
 * through showListEnd. mPageIndex advances only when the response says more data exists.
 * isLoadedData picks between the no-data screen and a toast on failure, and isFirstRequest makes
 * the first refresh send 1 and later ones 0.
 */
package com.dallevex.niko.dynamic.presenter;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.view.NikoIFollowLivingView;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.serviceapi.api.NikoFollowListService;
import com.dallevex.niko.usersystem.serviceapi.request.NikoFollowListRequest;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.disposables.Disposable;

public class NikoFollowLivingPresenter extends AbsBasePresenter<NikoIFollowLivingView> {

    private final String TAG = "NikoFollowLivingPresenter";
    private final int DEFAULT_PAGE_INDEX = 1;
    /**
     * Next page to request; refresh resets it to 1 and only a response with hasMoreData increments
     * it.
     */
    private int mPageIndex = DEFAULT_PAGE_INDEX;
    private Disposable mFollowListDisposable;
    /**
     * Set only by refresh: true after it shows a non-empty list, false after an empty one;
     * loadMore never changes it.
     */
    private boolean isLoadedData = false;
    /**
     * Cleared only inside refresh, so a loadMore issued before any refresh would also send 1.
     */
    private boolean isFirstRequest = true;

    @Override
    public void subscribe() {
        refresh();
    }

    @Override
    public void unsubscribe() {
    }

    public void refresh() {
        // The loading screen appears only when no list is shown, so refreshing an existing list
        // keeps it visible.
        if (!isLoadedData) {
            getView().showLoading(null);
        }
        // Footer states used in this class: (true, false) when more pages exist or after a
        // failure, (false, true) at the end of the list, and (false, false) to clear it before a
        // refresh.
        getView().showListEnd(false, false);
        mPageIndex = DEFAULT_PAGE_INDEX;

        if (mFollowListDisposable != null && !mFollowListDisposable.isDisposed()) {
            mFollowListDisposable.dispose();
        }

        NikoFollowListRequest request = new NikoFollowListRequest(UserMgr.getInstance().getUserUdbId());
        // Read before the flag is cleared: the first refresh sends 1, and every later request
        // sends 0.
        int firstRequest = isFirstRequest ? 1 : 0;
        isFirstRequest = false;
        mFollowListDisposable = RetrofitManager.getInstance().get(NikoFollowListService.class)
                .getLivingFollowList(CommonUtil.encodeRequest(request), UserRegionLanguageMgr.getAppLanguageId(), mPageIndex, firstRequest)
                .compose(RxThreadComposeUtil.applySchedulers())
                .compose(getView().getRxActivityLifeManager().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(
                        response -> {
                            LogUtils.i(response);
                            if (response.getData() != null && !FP.empty(response.getData().getList())) {
                                isLoadedData = true;
                                // false replaces the list, as this is page 1.
                                getView().setupData(response.getData().getList(), false);
                                getView().setupLivingCount(response.getData().getOnLiveCount());
                                if (response.getData().isHasMoreData()) {
                                    getView().showListEnd(true, false);
                                    mPageIndex++;
                                } else {
                                    getView().showListEnd(false, true);
                                }
                            } else {
                                // An empty first page shows no-data and clears isLoadedData, so
                                // the next refresh shows the loading screen again.
                                getView().showNoData(null);
                                isLoadedData = false;
                            }
                        },
                        ex -> {
                            KLog.error(TAG, ex);
                            // With nothing loaded the failure becomes the no-data screen;
                            // otherwise the shown list stays and only a toast and a retryable
                            // footer appear.
                            if (!isLoadedData) {
                                getView().showNoData(null);
                            } else {
                                getView().showListEnd(true, false);
                                ToastUtil.showShort(R.string.query_error_tips);
                            }
                        }
                );


    }

    /**
     * Unlike refresh, this shows no loading screen, keeps mPageIndex and leaves both flags as they
     * are.
     */
    public void loadMore() {
        if (mFollowListDisposable != null && !mFollowListDisposable.isDisposed()) {
            mFollowListDisposable.dispose();
        }

        NikoFollowListRequest request = new NikoFollowListRequest(UserMgr.getInstance().getUserUdbId());
        int firstRequest = isFirstRequest ? 1 : 0;
        mFollowListDisposable = RetrofitManager.getInstance().get(NikoFollowListService.class)
                .getLivingFollowList(CommonUtil.encodeRequest(request), UserRegionLanguageMgr.getAppLanguageId(), mPageIndex, firstRequest)
                .compose(RxThreadComposeUtil.applySchedulers())
                .compose(getView().getRxActivityLifeManager().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(
                        response -> {
                            LogUtils.i(response);
                            if (response.getData() != null && !FP.empty(response.getData().getList())) {
                                // true appends this page to the rows already shown.
                                getView().setupData(response.getData().getList(), true);
                                if (response.getData().isHasMoreData()) {
                                    getView().showListEnd(true, false);
                                    mPageIndex++;
                                } else {
                                    getView().showListEnd(false, true);
                                }
                            } else {
                                // An empty or missing page is treated as the end of the list.
                                getView().showListEnd(false, true);
                            }
                        },
                        ex -> {
                            KLog.error(TAG, ex);
                            // The page index is unchanged, so the next loadMore asks for the same
                            // page again.
                            getView().showListEnd(true, false);
                            ToastUtil.showShort(R.string.query_error_tips);
                        }
                );
    }

}
