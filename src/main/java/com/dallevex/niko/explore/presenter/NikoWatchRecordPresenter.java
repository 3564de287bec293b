/*
 * Loads the user's watch record page by page and turns each page into DataWrapper rows for the
 * view. loadWatchRecord starts again from page 1 and supersedes any request in flight.
 * loadWatchRecordOffLiveByPage asks for the next page and is ignored while a load is running.
 * mNextPage, isInLoading and mRequestId are shared by every request and change only in these
 * methods and their callbacks.
 */
package com.dallevex.niko.explore.presenter;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.explore.adapter.NikoWatchRecordDetailAdapter;
import com.dallevex.niko.explore.bean.NikoWatchRecordBean;
import com.dallevex.niko.explore.serviceapi.api.NikoExploreDataApi;
import com.dallevex.niko.explore.view.NikoWatchRecordView;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms the user watched, 20 a page: rooms that are live now show as live cards, the others
 * as rows with when their anchor last went live.
 */
public class NikoWatchRecordPresenter extends AbsBasePresenter<NikoWatchRecordView> {
    static final int PAGE_SIZE = 20;
    private static final int LIVE_STATE_ON = 1;

    /**
     * The page to ask for next, counting from 1. It advances only when a page gave at least one
     * row, so after an empty page the same page is asked for again on the next load-more.
     */
    private int mNextPage = 1;
    private boolean isInLoading;
    /**
     * Bumped by each refresh. A callback whose captured id differs belongs to a superseded request
     * and returns without touching any state.
     */
    private int mRequestId;

    public void loadWatchRecord() {
        mNextPage = 1;
        mRequestId++;
        // Cleared so that a load-more still running cannot block the refresh; that load's answer
        // is then dropped by the id check.
        isInLoading = false;
        load(false);
    }

    public void loadWatchRecordOffLiveByPage() {
        load(true);
    }

    private void load(boolean isMore) {
        if (isInLoading) {
            return;
        }
        isInLoading = true;
        final int requestId = mRequestId;
        addDisposable(NikoExploreDataApi.loadWatchRecord(mNextPage, PAGE_SIZE)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    if (requestId != mRequestId) {
                        return;
                    }
                    isInLoading = false;
                    if (getView() == null) {
                        return;
                    }
                    getView().showComplete();
                    List<DataWrapper> rows = toRows(rsp == null ? null : rsp.getData());
                    if (!rows.isEmpty()) {
                        mNextPage++;
                    }
                    // A load-more with no rows passes null, telling the view nothing more came. A
                    // refresh with no rows shows the no-history text instead.
                    if (isMore) {
                        getView().loadMoreData(rows.isEmpty() ? null : rows);
                    } else if (rows.isEmpty()) {
                        getView().showNoData(ResourceUtils.getString(R.string.not_watch_history));
                    } else {
                        getView().refreshData(rows);
                    }
                }, throwable -> {
                    if (requestId != mRequestId) {
                        return;
                    }
                    isInLoading = false;
                    if (getView() == null) {
                        return;
                    }
                    getView().showComplete();
                    if (isMore) {
                        getView().loadMoreData(null);
                    } else {
                        getView().showError(ResourceUtils.getString(R.string.login_network_error));
                    }
                }));
    }

    static List<DataWrapper> toRows(List<NikoWatchRecordBean> records) {
        List<DataWrapper> rows = new ArrayList<>();
        if (records == null) {
            return rows;
        }
        for (NikoWatchRecordBean record : records) {
            if (record.getLiveRoom() == null) {
                continue;
            }
            // A live state of 1 makes a live card and any other value an off-live row; records
            // without a room were skipped above.
            boolean live = record.getLiveRoom().getLiveState() == LIVE_STATE_ON;
            rows.add(new DataWrapper(live ? NikoWatchRecordDetailAdapter.TYPE_LIVE : NikoWatchRecordDetailAdapter.TYPE_OFF_LIVE, record));
        }
        return rows;
    }
}
