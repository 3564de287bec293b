/*
 * Connects the anchor's audio-room screen to three sources. A listener on the audio room manager
 * forwards waiting-list joins and leaves. A listener and a status stream from the audio PK manager
 * drive the PK stop notice and the PK panel. EventBus events carry invitation answers and
 * timeouts. subscribe registers the two listeners and the stream, and unsubscribe removes the
 * listeners. Every callback checks isViewAttached first, so an event arriving while no view is
 * attached is dropped.
 */
package com.dallevex.niko.broadcast.presenter;

import com.duowan.Show.McUser;
import com.duowan.Show.NoticeAudioPkStop;
import com.duowan.Show.NoticeMcReqTimeout;
import com.duowan.Show.NoticeMcResponse;
import com.dallevex.niko.audio_pk.manager.AudioPkMgr;
import com.dallevex.niko.audio_pk.manager.PKStatus;
import com.dallevex.niko.audio_pk.manager.listener.BaseAudioPkEventImpl;
import com.dallevex.niko.broadcast.view.INikoAnchorLiveAudioContentView;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.listener.SimpleAudioRoomEventListener;

import com.duowan.ark.util.KLog;

import huya.com.libcommon.utils.RxThreadComposeUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The anchor's audio room content: tells the screen who joins or leaves the seat waiting list, how
 * invited users answer (or that they didn't in time), and the audio PK: its panel shows while a PK
 * forms, runs or punishes, and goes when it stops.
 */
public class NikoAnchorLiveAudioContentPresenter extends NikoAnchorLiveBaseContentPresenter<INikoAnchorLiveAudioContentView> {

    private final SimpleAudioRoomEventListener mRoomListener = new SimpleAudioRoomEventListener() {
        @Override
        public void onUserJoinWaitingList(McUser user) {
            if (isViewAttached()) {
                getView().onUserJoinWaitingList(user);
            }
        }

        @Override
        public void onUserLeaveWaitingList(McUser user) {
            if (isViewAttached()) {
                getView().onUserLeaveWaitingList(user);
            }
        }
    };

    private final BaseAudioPkEventImpl mPkListener = new BaseAudioPkEventImpl() {
        @Override
        public void onAudioPkStopEvent(NoticeAudioPkStop noticeAudioPkStop) {
            if (isViewAttached()) {
                getView().onAudioPkStopEvent(noticeAudioPkStop);
            }
        }
    };

    @Override
    public void subscribe() {
        super.subscribe();
        AnchorAudioRoomMgr.getInstance().addOnAudioRoomEventListener(mRoomListener);
        AudioPkMgr.getInstance().addAudioPkEventListener(mPkListener);
        // The stream is handed to the base class through addDisposable and runs through
        // RxThreadComposeUtil.applySchedulers before it touches the view. An error is only logged,
        // and by RxJava's rules it ends this subscription.
        addDisposable(AudioPkMgr.getInstance().getPKStatusSubject()
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(status -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    // PK_NONE and PK_END hide the panel, and every other status shows it, so any
                    // status value added later would show the panel.
                    if (status == PKStatus.PK_NONE || status == PKStatus.PK_END) {
                        getView().hidePkFragment();
                    } else {
                        getView().showPkFragment();
                    }
                }, throwable -> KLog.error("AudioPk", throwable)));
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        // super.unsubscribe runs first. The two listeners are then taken off the singletons, so
        // the managers stop calling into this presenter.
        AnchorAudioRoomMgr.getInstance().removeOnAudioRoomEventListener(mRoomListener);
        AudioPkMgr.getInstance().removeAudioPkEventListener(mPkListener);
    }

    /** An invited user answered: iRet 0 is yes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeMcResponse response) {
        if (isViewAttached()) {
            getView().onInviteResponse(response.iRet == 0, response);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeMcReqTimeout timeout) {
        if (isViewAttached()) {
            getView().onInviteResponseTimeOut();
        }
    }
}
