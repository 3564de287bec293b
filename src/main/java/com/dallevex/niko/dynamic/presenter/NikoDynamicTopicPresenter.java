/*
 * Loads a paged keyword list from DynamicApi and hands each page to the view, either replacing the
 * list or appending to it. refresh checks network and login, cancels any running request and
 * restarts at page 1; loadMore cancels and asks for the current page. Both end in
 * getMomentAllKeyword, which shares mPageIndex and isFirstLoad with its response handlers. The
 * page counter only moves forward when the server reports more data. isFirstLoad decides whether a
 * failure shows a full-screen state or a load-more error.
 */
package com.dallevex.niko.dynamic.presenter;

import com.duowan.Show.GetMomentAllKeywordRsp;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.api.DynamicApi;
import com.dallevex.niko.dynamic.view.IDynamicTopicView;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.exception.ResponseException;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class NikoDynamicTopicPresenter extends AbsBasePresenter<IDynamicTopicView> {

    private static final String TAG = "NikoDynamicTopicPresenter";

    /**
     * Holds the running request so that refresh and loadMore can dispose it before starting
     * another one; a disposed request delivers no callbacks to change the view or mPageIndex.
     */
    private Disposable mLoadListDisposable;

    private final int DEFAULT_PAGE_INDEX = 1;
    /**
     * Page to request next; the response handler compares it with 1 to decide between replacing
     * and appending.
     */
    private int mPageIndex = DEFAULT_PAGE_INDEX;

    /**
     * Cleared by the first non-empty response and never set back, not even by refresh, so after
     * that point failures are reported as load-more errors.
     */
    private boolean isFirstLoad = true;

    public NikoDynamicTopicPresenter() {
    }

    /**
     * Skips the network and login checks and requests mPageIndex as it stands; for example, after
     * page 1 came back with iHasMore == 1 this asks for page 2.
     */
    public void loadMore() {
        KLog.info(TAG, "loadMore");
        if (mLoadListDisposable != null && !mLoadListDisposable.isDisposed()) {
            mLoadListDisposable.dispose();
        }
        getMomentAllKeyword();
    }

    public void refresh() {
        // Runs before the dispose below, so an offline refresh leaves a running request alive.
        if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
            getView().showNetError();
            return;
        }

        if (mLoadListDisposable != null && !mLoadListDisposable.isDisposed()) {
            mLoadListDisposable.dispose();
        }

        // A logged-out user gets the no-data state without a request, and mPageIndex is left
        // unchanged.
        if (!UserMgr.getInstance().isLogged()) {
            getView().showNoData(CommonApplication.getContext().getResources().getString(R.string.niko_no_data));
            return;
        }

        mPageIndex = DEFAULT_PAGE_INDEX;
        getMomentAllKeyword();
    }

    /**
     * 获取话题列表
     */
    public void getMomentAllKeyword() {

        // The offline check only applies until the first list arrives; later offline calls still
        // send the request and let the error handler report it.
        if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext()) && isFirstLoad) { //刚开始加载
            getView().showNetError();
            return;
        }

        if (isFirstLoad) {
            getView().showLoading("");
        }

        mLoadListDisposable = DynamicApi.getInstance().getMomentAllKeyword(mPageIndex)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<GetMomentAllKeywordRsp>() {
                    @Override
                    public void accept(GetMomentAllKeywordRsp getMomentAllKeywordRsp) throws Exception {
                        KLog.debug(TAG, "location nearby is success");
                        if (getMomentAllKeywordRsp != null && !FP.empty(getMomentAllKeywordRsp.vKeywordList)) {
                            isFirstLoad = false;
                            // The second argument is true on page 2 and later, so those pages are
                            // appended; the third is true only when iHasMore is exactly 1.
                            getView().setupList(getMomentAllKeywordRsp.getVKeywordList(), mPageIndex > DEFAULT_PAGE_INDEX, getMomentAllKeywordRsp.iHasMore == 1 ? true : false);
                            // Increments after setupList, so the view received the page number of
                            // the data it was just given.
                            if (getMomentAllKeywordRsp.iHasMore == 1) {
                                mPageIndex++;
                            }
                        } else {
                            // A null or empty response on page 1 becomes the no-data screen; on a
                            // later page it becomes a load-more error and the counter stays put
                            // for a retry.
                            if (mPageIndex == DEFAULT_PAGE_INDEX) {
                                getView().showNoData(CommonApplication.getContext().getResources().getString(R.string.niko_no_data));
                            } else {
                                KLog.error(TAG, "data size is zero; mPageIndex:" + mPageIndex);
                                getView().showLoadMoreError("data size is zero");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                        String message = ResourceUtils.getString(R.string.query_error_tips);
                        // Only ResponseException messages reach the user verbatim; any other
                        // failure shows the generic query error text.
                        if (throwable instanceof ResponseException) {
                            message = throwable.getMessage();
                        }
                        if (isFirstLoad) {
                            getView().showError(message);
                        } else {
                            getView().showLoadMoreError(message);
                        }

                        KLog.error(TAG, message);
                    }
                });
        // Also registered with the base presenter, besides being kept in the field used for
        // cancelling.
        addDisposable(mLoadListDisposable);
    }

}
