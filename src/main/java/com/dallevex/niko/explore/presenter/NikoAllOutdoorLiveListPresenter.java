/*
 * Loads pages of outdoor live rooms for a fixed jump type and tab, and pushes them to an
 * INikoListView. Rooms already shown since the last refresh are dropped. A call with isLoadMore
 * false asks for page 1 and resets the seen-id set. A call with true asks for the page after
 * mCurrPage. filterList and the loader share mLiveRoomId, so duplicates are removed across all
 * pages loaded since the last refresh.
 */
package com.dallevex.niko.explore.presenter;

import com.duowan.Show.LiveRoomRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.explore.view.INikoListView;
import com.dallevex.niko.homepage.data.NikoHomeDataHelper;

import huya.com.libcommon.presenter.AbsBasePresenter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NikoAllOutdoorLiveListPresenter extends AbsBasePresenter<INikoListView> {

    private int jumpType;
    private String currTab;
    /**
     * Holds the page number the server last reported in rsp.iPage, and the next load-more requests
     * one past it.
     */
    private int mCurrPage;
    /**
     * Holds the ids of rooms already handed to the view since the last refresh.
     */
    private Set<Long> mLiveRoomId;

    public NikoAllOutdoorLiveListPresenter(int jumpType,String currTab){
        mLiveRoomId = new HashSet<>();
        this.jumpType = jumpType;
        this.currTab = currTab;
    }

    public void loadOutdoorList(final boolean isLoadMore){
        int page = 1;
        if (isLoadMore){
            page = mCurrPage + 1;
        }
        addDisposable(NikoHomeDataHelper.requestOutdoorLiveList(jumpType, currTab, page).subscribe(rsp -> {
            if (rsp != null) {
                KLog.info(rsp.toString());
            }

            if (!isLoadMore) {
                // The set is cleared before the response is checked, so even an empty refresh
                // resets deduplication.
                mLiveRoomId.clear();
                if (rsp == null || rsp.vLiveRoomList == null || rsp.vLiveRoomList.isEmpty()) {
                    getView().showNoData("");
                } else {
                    getView().showRefreshData(filterList(rsp.vLiveRoomList));
                    // Only a non-empty refresh updates the page; an empty one leaves mCurrPage as
                    // it was.
                    mCurrPage = rsp.iPage;
                }
            } else {
                if (rsp == null) {
                    // A null load-more answer passes null to showMoreData, the same value the
                    // error path below uses.
                    getView().showMoreData(null);
                }else {
                    getView().showMoreData(filterList(rsp.vLiveRoomList));
                    mCurrPage = rsp.iPage;
                }
            }
        }, e -> {
            KLog.error(e.getMessage());
            if (isLoadMore){
                getView().showMoreData(null);
            }else {
                getView().showError(e.getMessage());
            }
        }));
    }

    /**
     * Removes duplicates in place through the iterator and returns the same list object. For
     * example, ids [5, 7, 5] with an empty set give [5, 7] and leave the set as {5, 7}.
     */
    List<LiveRoomRsp> filterList(List<LiveRoomRsp> liveRoomRspList) {
        Iterator<LiveRoomRsp> it = liveRoomRspList.iterator();
        while (it.hasNext()){
            LiveRoomRsp liveRoomRsp = it.next();
            if (!mLiveRoomId.contains(liveRoomRsp.lId)) {
                mLiveRoomId.add(liveRoomRsp.lId);
            } else {
                it.remove();
            }
        }
        return liveRoomRspList;
    }
}
