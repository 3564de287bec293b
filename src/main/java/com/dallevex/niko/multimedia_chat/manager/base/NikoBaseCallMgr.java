package com.dallevex.niko.multimedia_chat.manager.base;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.multimedia_chat.api.NikoCallApi;
import com.dallevex.niko.multimedia_chat.manager.NikoCallHeartbeatSender;
import com.dallevex.niko.multimedia_chat.manager.bean.CallState;
import com.dallevex.niko.multimedia_chat.manager.bean.NikoCallInfoBean;
import com.dallevex.niko.multimedia_chat.manager.bean.NikoCallStateInfo;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * What both sides of a call share: the call state (a BehaviorSubject, IDLE at first), the
 * heartbeat while the call is connected, the calls that change or end a channel, and the other
 * side's moves, which the server pushes (NikoCallApi.PvpNotice).
 */
public abstract class NikoBaseCallMgr {
    protected final BehaviorSubject<NikoCallStateInfo> mStateSubject =
            BehaviorSubject.createDefault(new NikoCallStateInfo(CallState.IDLE, null));
    private final NikoCallHeartbeatSender mHeartbeatSender = new NikoCallHeartbeatSender();
    private CompositeDisposable mDisposables = new CompositeDisposable();

    public void init() {
        changeState(new NikoCallStateInfo(CallState.IDLE, null));
        EventBusManager.register(this);
    }

    /** The state the other side's move leads this side to, or null if it is none of this side's. */
    protected abstract CallState stateAfter(int event);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoCallApi.PvpNotice notice) {
        CallState next = stateAfter(notice.iEvent);
        NikoCallInfoBean current = getState().nikoCallInfoBean;
        // a new invitation stands alone; any other move is about the call this side is in
        if (next == null || (next != CallState.INVITE
                && (current == null || current.channelId != notice.tChannel.lChannelId))) {
            return;
        }
        changeState(new NikoCallStateInfo(next, toBean(notice.tChannel)));
    }

    public NikoCallStateInfo getState() {
        return mStateSubject.getValue();
    }

    public BehaviorSubject<NikoCallStateInfo> getChatStateSubject() {
        return mStateSubject;
    }

    /** The heartbeat runs while the call is connected and stops in any other state. */
    public void changeState(NikoCallStateInfo info) {
        KLog.info("Call--> changeState " + info.state);
        NikoCallInfoBean bean = info.nikoCallInfoBean;
        if (info.state == CallState.JOIN_CHANNEL_SUCCESS && bean != null) {
            mHeartbeatSender.startHeartbeatTimer(UserMgr.getInstance().getUserId(), bean.channelId);
        } else if (info.state != CallState.JOIN_CHANNEL_SUCCESS) {
            mHeartbeatSender.stopHeartbeatTimer();
        }
        mStateSubject.onNext(info);
    }

    public void pvpConfig(long channelId, int cameraPermission, int micPermission) {
        addDisposable(NikoCallApi.PvpConfig(channelId, cameraPermission, micPermission)
                .subscribeOn(Schedulers.io())
                .subscribe(rsp -> { }, throwable -> KLog.error("Call--> pvpConfig " + throwable.getMessage())));
    }

    /** Ends the current call on the server, if there is one, and goes back to IDLE. */
    public void stop() {
        NikoCallInfoBean bean = getState().nikoCallInfoBean;
        if (bean != null && bean.channelId != 0) {
            addDisposable(NikoCallApi.PvpStop(bean.channelId)
                    .subscribeOn(Schedulers.io())
                    .subscribe(rsp -> { }, throwable -> KLog.error("Call--> stop " + throwable.getMessage())));
        }
        changeState(new NikoCallStateInfo(CallState.IDLE, null));
    }

    public void destroy() {
        EventBusManager.unregister(this);
        mHeartbeatSender.stopHeartbeatTimer();
        mDisposables.dispose();
        mDisposables = new CompositeDisposable();
    }

    protected void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    protected static NikoCallInfoBean toBean(NikoCallApi.PvpChannelRsp rsp) {
        NikoCallInfoBean bean = new NikoCallInfoBean();
        bean.channelId = rsp.lChannelId;
        bean.channelName = rsp.sChannelName;
        bean.token = rsp.sToken;
        bean.streamKey = rsp.iStreamKey;
        bean.isVideoChat = rsp.iVideo == 1;
        bean.inviter = rsp.tInviter;
        bean.invitee = rsp.tInvitee;
        return bean;
    }
}
