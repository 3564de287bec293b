/*
 * Loads one page of watch records and keeps only the records that carry a live room. It then
 * delivers those rooms as a HistoryListBean, on the schedulers RxThreadComposeUtil applies. A page
 * with no usable room fails the stream with NO_DATA instead of emitting an empty list.
 */
package com.dallevex.niko.homepage.data;

import com.dallevex.niko.explore.bean.NikoWatchRecordBean;
import com.dallevex.niko.explore.serviceapi.api.NikoExploreDataApi;
import com.dallevex.niko.homepage.data.bean.HistoryListBean;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;

import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms the user watched, size at a time from index; an empty answer ends in the error
 * "watch history data is data null".
 */
public class WatchHistoryDataHelper {
    static final String NO_DATA = "watch history data is data null";

    public Disposable loadWatchHistory(int index, int size, DisposableObserver<HistoryListBean> observer) {
        // The item offset index becomes a 1-based page number: with size 20, index 0 gives page 1
        // and index 40 gives page 3. size must not be 0, and an index that is not on a page
        // boundary rounds down to its page.
        return NikoExploreDataApi.loadWatchRecord(index / size + 1, size)
                .map(rsp -> {
                    List<NikoLiveRoomBean> rooms = new ArrayList<>();
                    if (rsp.getData() != null) {
                        for (NikoWatchRecordBean record : rsp.getData()) {
                            if (record.getLiveRoom() != null) {
                                rooms.add(record.getLiveRoom());
                            }
                        }
                    }
                    // Throwing here sends an empty page to observer.onError, where callers can
                    // compare the message with NO_DATA.
                    if (rooms.isEmpty()) {
                        throw new IllegalStateException(NO_DATA);
                    }
                    return new HistoryListBean(rooms);
                })
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribeWith(observer);
    }
}
