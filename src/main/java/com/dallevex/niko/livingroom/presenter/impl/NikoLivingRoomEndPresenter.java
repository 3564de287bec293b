/*
 * Drives the page shown when a live has ended: it loads that live's summary and lets the viewer
 * follow or unfollow the anchor. Each request is an RxJava stream whose subscription goes to
 * addDisposable. Each callback first checks that a view is still attached, and only then reports
 * success or failure. When the server accepts a follow or unfollow, the presenter also posts a
 * LivingFollowStatusEvent on the event bus carrying the new state and the anchor id.
 */
package com.dallevex.niko.livingroom.presenter.impl;

import com.dallevex.niko.livingroom.event.LivingFollowStatusEvent;
import com.dallevex.niko.livingroom.model.ILivingRoomModel;
import com.dallevex.niko.livingroom.model.impl.LivingRoomModelImpl;
import com.dallevex.niko.livingroom.view.INikoLivingRoomEndView;
import com.dallevex.niko.usersystem.manager.FollowMgr;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RxThreadComposeUtil;

/**
 * Presenter of the live-end page: the ended live's data, and following the anchor from it.
 */
public class NikoLivingRoomEndPresenter extends AbsBasePresenter<INikoLivingRoomEndView> {
    /**
     * Passed to onFollowAnchorSuccess as the new follow state, whereas the unfollow path passes
     * the server's own data.
     */
    private static final int FOLLOWED = 1;
    /**
     * One model per presenter, and the source of the end-live stream.
     */
    private final ILivingRoomModel mLivingRoomModel = new LivingRoomModelImpl();

    public void getEndLiveData(long roomId, long anchorId) {
        // The model takes the anchor id before the room id, the reverse of this method's
        // parameters.
        addDisposable(mLivingRoomModel.getEndLiveData(anchorId, roomId)
                .subscribe(bean -> {
                    if (getView() != null) {
                        getView().onGetEndLiveDataSuccess(bean);
                    }
                }, throwable -> {
                    if (getView() != null) {
                        getView().onGetEndLiveDataFailed();
                    }
                }));
    }

    public void followAnchor(long anchorId, long udbId) {
        addDisposable(FollowMgr.followAnchor(anchorId, udbId)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    if (getView() == null) {
                        return;
                    }
                    // 16004: already followed.
                    if (rsp.iStatus == 200 || rsp.iStatus == 16004) {
                        // The event is posted only while a view is attached, because the check
                        // above returns first, and it is posted before the view is told.
                        EventBusManager.post(new LivingFollowStatusEvent(true, anchorId));
                        getView().onFollowAnchorSuccess(FOLLOWED);
                    } else {
                        getView().onFollowAnchorFailed();
                    }
                }, throwable -> {
                    if (getView() != null) {
                        getView().onFollowAnchorFailed();
                    }
                }));
    }

    public void unFollowAnchor(long anchorId, long udbId) {
        addDisposable(FollowMgr.unFollowAnchor(anchorId, udbId)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    if (getView() == null) {
                        return;
                    }
                    // Unfollow responses carry code and data rather than iStatus, and only 200
                    // counts as success.
                    if (rsp.code == 200) {
                        EventBusManager.post(new LivingFollowStatusEvent(false, anchorId));
                        getView().onUnFollowAnchorSuccess(rsp.data);
                    } else {
                        getView().onUnFollowAnchorFailed();
                    }
                }, throwable -> {
                    if (getView() != null) {
                        getView().onUnFollowAnchorFailed();
                    }
                }));
    }
}
