/*
 * Pages through the fan score ranking of a red-versus-blue PK, 20 entries per request.
 * queryRankingFirstPage restarts from page one and queryRankingMorePage asks for the next page.
 * Both calls are ignored while a request is in flight, and more pages stop once the end is
 * reached. A failed request steps the page number back so the same page can be asked for again.
 */
package com.dallevex.niko.crossroom.presenter;

import com.duowan.Show.GetPkScoreRankingRsp;
import com.dallevex.niko.R;
import com.dallevex.niko.crossroom.api.CrossRoomApi;
import com.dallevex.niko.crossroom.view.INikoLivingRoomCRPKRankView;

import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ResourceUtils;

import io.reactivex.functions.Consumer;

public class NikoLivingRoomCRPKRankPresenter extends AbsBasePresenter<INikoLivingRoomCRPKRankView> {
    private static String TAG = NikoLivingRoomCRPKRankPresenter.class.getSimpleName();
    /**
     * 1-based; holds the page requested most recently.
     */
    private int mPageNumber = 1;
    private static final int PAGE_SIZE = 20;
    /**
     * Cap on the total entries loaded, whatever count the server reports.
     */
    private static final int PAGE_SIZE_MAX = 50;
    private boolean mIsNoMoreData = false;
    private boolean mIsLoadingData = false;

    public void queryRankingFirstPage(long uid, long redRoomId, long blueRoomId) {
        if (mIsLoadingData) {
            return;
        }

        mPageNumber = 1;
        mIsNoMoreData = false;

        queryRanking(uid, redRoomId, blueRoomId, mPageNumber);
    }

    public void queryRankingMorePage(long uid, long redRoomId, long blueRoomId) {
        if (mIsLoadingData) {
            return;
        }

        if (mIsNoMoreData) {
            return;
        }

        mPageNumber++;
        queryRanking(uid, redRoomId, blueRoomId, mPageNumber);
    }

    private void queryRanking(long uid, long redRoomId, long blueRoomId, int pageNumber) {
        mIsLoadingData = true;
        addDisposable(CrossRoomApi.getInstance().GetPkScoreRanking(uid, redRoomId, blueRoomId, PAGE_SIZE, pageNumber)
                .subscribe(new Consumer<GetPkScoreRankingRsp>() {
                    @Override
                    public void accept(GetPkScoreRankingRsp getPkScoreRsp) {
                        mIsLoadingData = false;

                        updateIsLoadMore(getPkScoreRsp);

                        // Page one tells the view to replace its list rather than append to it.
                        getView().refreshRank((mPageNumber == 1), mIsNoMoreData, getPkScoreRsp.vFanScores);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mIsLoadingData = false;
                        // Undoes the increment from queryRankingMorePage so a retry asks for the
                        // same page; page one stays at 1.
                        if (mPageNumber > 1) {
                            mPageNumber--;
                        }
                        LogManager.e(TAG, "accept: " + throwable.toString());
                        getView().refreshFail(ResourceUtils.getString(R.string.query_error_tips));
                    }
                })
        );
    }

    private void updateIsLoadMore(GetPkScoreRankingRsp getPkScoreRsp) {
        int pageSize;
        if (getPkScoreRsp.iCount < PAGE_SIZE_MAX) {
            pageSize = getPkScoreRsp.iCount;
        } else {
            pageSize = PAGE_SIZE_MAX;
        }
        // Entries loaded through this page are compared with the reported count capped at 50;
        // iCount 45, iPageSize 20 and 5 entries on page 3 give 40+5=45, so loading stops, and with
        // iCount 120 a full page 3 reaches 60, past the cap.
        if (getPkScoreRsp.vFanScores != null && ((mPageNumber - 1) * getPkScoreRsp.iPageSize + getPkScoreRsp.vFanScores.size() >= pageSize)) {
            mIsNoMoreData = true;
        }
    }
}
