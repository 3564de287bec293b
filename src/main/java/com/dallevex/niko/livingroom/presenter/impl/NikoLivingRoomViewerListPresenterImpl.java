/*
 * Requests one page of a room's audience and hands it to the view either as a fresh list or as
 * more rows to append.
 */
package com.dallevex.niko.livingroom.presenter.impl;

import android.content.Context;

import com.duowan.Show.GetRoomAudienceListReq;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomService;
import com.dallevex.niko.livingroom.view.INikoLivingRoomViewerListView;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RxThreadComposeUtil;

/**
 * Presenter of the room's viewer list: loads it page by page.
 */
public class NikoLivingRoomViewerListPresenterImpl extends AbsBasePresenter<INikoLivingRoomViewerListView> {

    /**
     * isAppend: the page follows the ones shown (load more) rather than replacing them.
     */
    public void getRoomAudienceList(Context context, long anchorId, long roomId, int pageSize, int page, boolean isAppend) {
        // The request carries only the room id, the page size and the page number.
        GetRoomAudienceListReq req = new GetRoomAudienceListReq();
        req.setLRoomId(roomId);
        req.setIPageSize(pageSize);
        req.setIPage(page);
        // The service proxy comes from the shared RetrofitManager, and applySchedulers sets the
        // threads the request and its callbacks run on.
        addDisposable(RetrofitManager.getInstance().get(LivingRoomService.class)
                .getRoomAudienceList(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    if (getView() == null) {
                        return;
                    }
                    // The same response type feeds both callbacks, and isAppend alone chooses
                    // which one is called.
                    if (isAppend) {
                        getView().onLoadMoreAudienceListSuccess(rsp);
                    } else {
                        getView().onRefreshAudienceListSuccess(rsp);
                    }
                }, throwable -> {
                    // Every failure is logged, but the view hears of it only on a refresh; a
                    // failed load more leaves the shown rows as they were.
                    KLog.error("NikoLivingRoomViewerListPresenterImpl", throwable);
                    if (getView() != null && !isAppend) {
                        getView().onRefreshAudienceListFailed();
                    }
                }));
    }
}
