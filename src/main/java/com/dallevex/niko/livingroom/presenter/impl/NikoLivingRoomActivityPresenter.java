/*
 * Drives the living room screen: it watches the shared stream state in LivingRoomManager and
 * passes play parameters to the view, checks whether the current user was kicked, and reports
 * channel start-up statistics. Every subscription is stored through addDisposable. Because of
 * that, disposeAll in onSwitchVideo cancels all of them, including the stream-state watch, which
 * then has to be set up again.
 */
package com.dallevex.niko.livingroom.presenter.impl;

import android.util.Pair;

import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.GetUserKickStatusRsp;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.NikoAudienceLinkerMgr;
import com.dallevex.niko.livingroom.model.ILivingRoomModel;
import com.dallevex.niko.livingroom.model.impl.LivingRoomModelImpl;
import com.dallevex.niko.livingroom.utils.NikoLivingRoomPullStreamUtil;
import com.dallevex.niko.livingroom.view.ILivingRoomActivityView;

import huya.com.libcommon.datastats.FacebookEventTimesUtil;
import huya.com.libcommon.datastats.FirebaseEventTimesUtil;
import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class NikoLivingRoomActivityPresenter extends AbsBasePresenter<ILivingRoomActivityView> {

    private ILivingRoomModel mLivingRoomModel;

    public NikoLivingRoomActivityPresenter() {
        // Each presenter builds its own model, which is used only for the kick-status request.
        mLivingRoomModel = new LivingRoomModelImpl();
    }

    @Override
    public void attachView(ILivingRoomActivityView view) {
        super.attachView(view);
        // Watching starts as soon as a view attaches, so a stream state emitted from then on
        // reaches it.
        subscribeStreamState();
    }

    /**
     * 切换直播视频
     * @param streamId
     * @param streamUrl
     * @param roomId
     * @param anchorId
     */
    public void onSwitchVideo(String streamId, String streamUrl, long roomId, long anchorId) {
        // This cancels the pull, kick and stream-state subscriptions left from the previous room,
        // which is why subscribeStreamState is called again at the end.
        disposeAll();
        LivingRoomManager.getInstance().setEnterLivingRoomTime(0);
        // The pull request is stored so a later switch or disposal cancels it too.
        Disposable disposable = NikoLivingRoomPullStreamUtil.getPullInfo(streamId, streamUrl, roomId, anchorId);
        addDisposable(disposable);
        // Passing false tells the view not to show a toast if it finishes because of a kick.
        checkKickStatus(false);
        subscribeStreamState();
    }

    public void reportChannelStartUp(long roomId, long anchorId, NikoResourceEvent init_type) {
        String urlInfo = NikoAudienceLinkerMgr.getInstance().getVideoLine();
        GetRoomMcInfoRsp roomMcInfo = NikoAudienceLinkerMgr.getInstance().getRoomMcInfo();
        // Nothing is reported unless both the video line and the room mic info are already known.
        if (urlInfo != null && roomMcInfo != null) {
            Pair<Integer, Integer> resolution = NikoAudienceLinkerMgr.getInstance().getBigAnchorWidthAndHeight();
            // Resolution is sent as width times height, so 1280 by 720 becomes "921600"; the
            // numeric ids are turned into strings by concatenation.
            NikoTrackerManager.getInstance().updateLivingParams(roomId + "", anchorId + "", urlInfo,
                    roomMcInfo.getSStreamKey() + "",
                    resolution.first * resolution.second + "", init_type);
            NikoTrackerManager.getInstance().channelStartUp();
            FirebaseEventTimesUtil.onWatchLiveEvent();
            FacebookEventTimesUtil.onWatchLiveEvent();
        }
    }

    public void checkKickStatus(boolean toastFinish) {
        // The view only hears about a kicked user; a null response, a user who was not kicked, and
        // errors all change nothing.
        Disposable disposable = mLivingRoomModel.getUserKickStatus(LivingRoomManager.getInstance().getRoomId(), UserMgr.getInstance().getUserUdbId())
                .subscribe(new Consumer<GetUserKickStatusRsp>() {
                    @Override
                    public void accept(GetUserKickStatusRsp getUserKickStatusRsp) throws Exception {
                        if(getUserKickStatusRsp != null && getUserKickStatusRsp.bIsKicked){
                            getView().onCheckKickStatusNeedFinish(toastFinish);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Clears the stream info state kept by the pull helper once the view is gone.
        NikoLivingRoomPullStreamUtil.resetStreamInfoState();
    }

    private void subscribeStreamState() {
        Disposable disposable = LivingRoomManager.getInstance().getStreamStateProperty().subscribe(streamStateChange -> {
            // An emission can arrive after detachView, so a missing view is skipped.
            if (getView() == null)
                return;

            // Only GET_STREAM_SUCCESS is acted on; every other state is ignored here.
            switch (streamStateChange.streamState) {
                case GET_STREAM_SUCCESS:
                    getView().onGetPlayParamsSuccess(streamStateChange.playParams.anchorId,
                            streamStateChange.playParams.mRoomId);
                    break;
            }
        }, e -> {
            e.printStackTrace();
        });
        addDisposable(disposable);
    }
}
