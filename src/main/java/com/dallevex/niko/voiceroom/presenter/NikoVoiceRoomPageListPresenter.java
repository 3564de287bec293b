/*
 * Fetches the first page of rooms with refresh and later pages with loadMore, turns each response
 * into DataWrapper rows through toRows, and hands them to the view. A set of anchor ids shared
 * across pages drops repeats; it is cleared only when a refresh response arrives. Each call
 * disposes the request before it, so one load runs at a time. Results come back on the schedulers
 * RxThreadComposeUtil applies, and the view is checked for null before use.
 */
package com.dallevex.niko.voiceroom.presenter;

import com.duowan.Show.LiveRoomRsp;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;
import com.dallevex.niko.voiceroom.adapter.NikoVoiceRoomPageListRcvViewAdapter;
import com.dallevex.niko.voiceroom.api.NikoVoiceRoomListApi;
import com.dallevex.niko.voiceroom.view.NikoVoiceRoomListView;

import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The voice rooms, page by page: signed anchors first, then the other rooms; a room already
 * shown (same anchor) is not shown again.
 */
public class NikoVoiceRoomPageListPresenter extends AbsBasePresenter<NikoVoiceRoomListView> {
    /**
     * Anchor ids already turned into rows since the last refresh; filled by toRows.
     */
    private final Set<Long> mShownAnchors = new HashSet<>();
    /**
     * The last page loaded; a refresh counts as page 1, so loadMore asks for mPage + 1.
     */
    private int mPage = 1;
    private Disposable mRequest;

    public void refresh() {
        // Cancels a running load so that an older page cannot arrive after a newer one.
        dispose();
        mRequest = NikoVoiceRoomListApi.getInstance().getChatRoomList()
                .map(rsp -> {
                    // Cleared inside map, once the response arrives, so a failed refresh keeps the
                    // old set and later loadMore calls still skip rooms already shown.
                    mShownAnchors.clear();
                    List<LiveRoomRsp> rooms = new ArrayList<>();
                    if (rsp.vSignAnchorList != null) {
                        rooms.addAll(rsp.vSignAnchorList);
                    }
                    if (rsp.vRoomList != null) {
                        rooms.addAll(rsp.vRoomList);
                    }
                    // Signed anchors come first, so an anchor also found in vRoomList keeps only
                    // its signed entry; numbering starts at 0.
                    return toRows(rooms, 0);
                })
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rows -> {
                    // Reset even when the view is gone, so the next loadMore starts again at page
                    // 2.
                    mPage = 1;
                    if (getView() == null) {
                        return;
                    }
                    if (rows.isEmpty()) {
                        getView().showNoData("");
                        return;
                    }
                    getView().setupData(rows, false);
                    // Called with the same arguments the error path of loadMore uses, with no end
                    // tag after the first page.
                    getView().showListEnd(true, false);
                }, throwable -> {
                    if (getView() != null) {
                        getView().showError((String) null);
                    }
                });
        addDisposable(mRequest);
    }

    public void loadMore() {
        dispose();
        // New rows are numbered after those the view already holds: with 10 shown, the next page's
        // first row gets position 10.
        int shown = getView() == null ? 0 : getView().getItemCount();
        // A one-element array lets the map lambda pass back whether the server page itself was
        // empty, which a plain local captured by the lambda could not be assigned.
        boolean[] pageEmpty = new boolean[1];
        mRequest = NikoVoiceRoomListApi.getInstance().getChatRoomPageList(mPage + 1)
                .map(rsp -> {
                    pageEmpty[0] = rsp.vRoomList == null || rsp.vRoomList.isEmpty();
                    return toRows(rsp.vRoomList, shown);
                })
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rows -> {
                    if (getView() == null) {
                        return;
                    }
                    if (rows.isEmpty()) {
                        // A page with rooms that were all duplicates is skipped: mPage moves on
                        // and the next page is requested at once. Only an empty server page ends
                        // the list.
                        if (!pageEmpty[0]) {
                            mPage++;
                            loadMore();
                            return;
                        }
                        getView().showListEnd(false, true);
                        return;
                    }
                    // mPage advances only when rows arrive or a page is skipped, so after an error
                    // the same page is asked for again next time.
                    mPage++;
                    getView().setupData(rows, true);
                }, throwable -> {
                    ToastUtil.showShort(R.string.query_error_tips);
                    if (getView() != null) {
                        getView().showListEnd(true, false);
                    }
                });
        addDisposable(mRequest);
    }

    /** The rooms not shown yet, numbered on from firstPosition. */
    List<DataWrapper> toRows(List<LiveRoomRsp> rooms, int firstPosition) {
        List<DataWrapper> rows = new ArrayList<>();
        if (rooms == null) {
            return rows;
        }
        for (LiveRoomRsp room : rooms) {
            // Set.add returns false for an anchor id already present, which skips the room; this
            // drops repeats within one page as well as across pages.
            if (!mShownAnchors.add(room.lAnchorId)) {
                continue;
            }
            NikoLiveRoomTarsBean bean = new NikoLiveRoomTarsBean();
            bean.mLiveRoomRsp = room;
            // Positions count only kept rooms: with firstPosition 10 and the second of three rooms
            // a duplicate, the other two get 10 and 11.
            bean.setViewPosition(firstPosition + rows.size());
            // The room's sExtra text is parsed by GsonUtil into a NikoResourceEvent.SinfoBean kept
            // on the bean.
            bean.setExtra(GsonUtil.fromJson(room.sExtra, NikoResourceEvent.SinfoBean.class));
            rows.add(new DataWrapper(NikoVoiceRoomPageListRcvViewAdapter.TYPE_ROOM, bean));
        }
        return rows;
    }

    private void dispose() {
        if (mRequest != null && !mRequest.isDisposed()) {
            mRequest.dispose();
        }
    }
}
