/*
 * getFansList subscribes to FollowMgr's fans request and sends the outcome to IFansView. A non-200
 * code or missing data counts as failure. An empty first page shows the no-data state; otherwise
 * the page and totalFans are delivered. Every path stops the header refresh and hides the
 * load-more footer, and a thrown error is logged and handled like a failed response.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.usersystem.manager.FollowMgr;
import com.dallevex.niko.usersystem.view.IFansView;

import huya.com.libcommon.presenter.AbsBasePresenter;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;

/**
 * An anchor's fans, one page at a time.
 */
public class FansPresenterImpl extends AbsBasePresenter<IFansView> {
    private static final String TAG = "FansPresenterImpl";

    public void getFansList(long udbUserId, int pageIndex, int pageCount) {
        addDisposable(FollowMgr.getAnchorFasList(udbUserId, pageIndex, pageCount).subscribe(rsp -> {
            IFansView view = getView();
            if (view == null) {
                return;
            }
            view.refreshHeaderStatus(false);
            // Only code 200 with data counts as success.
            if (rsp.code != 200 || rsp.data == null) {
                view.onGetFansFail();
                view.setLoaderStatus(CommonLoaderMoreView.Status.GONE);
                return;
            }
            if (rsp.data.content == null || rsp.data.content.isEmpty()) {
                // An empty page after the first just ends paging, with no empty state.
                if (pageIndex == 1) {
                    view.onNotData();
                }
                view.setLoaderStatus(CommonLoaderMoreView.Status.GONE);
                return;
            }
            // The total fan count comes with each page, not only the first.
            view.onGetFansSuccess(rsp.data.content, rsp.data.totalFans);
            view.setLoaderStatus(CommonLoaderMoreView.Status.GONE);
        }, e -> {
            KLog.error(TAG, e);
            IFansView view = getView();
            if (view != null) {
                view.refreshHeaderStatus(false);
                view.onGetFansFail();
                view.setLoaderStatus(CommonLoaderMoreView.Status.GONE);
            }
        }));
    }
}
