package com.dallevex.niko.multimedia_chat.manager.base.impl;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.multimedia_chat.api.NikoCallApi;
import com.dallevex.niko.multimedia_chat.manager.base.NikoBaseCallMgr;
import com.dallevex.niko.multimedia_chat.manager.bean.CallState;
import com.dallevex.niko.multimedia_chat.manager.bean.NikoCallStateInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The calling side: invites, then waits for the answer, or cancels. */
public class NikoCallInviterMgr extends NikoBaseCallMgr {

    /** The callee answered (both join the channel), refused, or hung up. */
    @Override
    protected CallState stateAfter(int event) {
        switch (event) {
            case NikoCallApi.PvpNotice.ACCEPTED:
                return CallState.JOIN_CHANNEL;
            case NikoCallApi.PvpNotice.REFUSED:
                return CallState.REFUSED;
            case NikoCallApi.PvpNotice.ENDED:
                return CallState.OVER;
            default:
                return null;
        }
    }

    /** On success the call waits for the answer; a refusal carries the server's code. */
    public void invite(long toUdbUid, long toRoomId, boolean video) {
        addDisposable(NikoCallApi.PvpInvite(toUdbUid, toRoomId, video)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    if (rsp.iCode == 0) {
                        changeState(new NikoCallStateInfo(CallState.WAITING_FOR_RESPONSE, toBean(rsp)));
                    } else {
                        changeState(new NikoCallStateInfo(CallState.INVITE_FAILED, null, rsp.iCode));
                    }
                }, throwable -> {
                    KLog.error("Call--> invite " + throwable.getMessage());
                    changeState(new NikoCallStateInfo(CallState.INVITE_FAILED, null, -1));
                }));
    }

    public void cancelInvite(long channelId) {
        addDisposable(NikoCallApi.PvpCancel(channelId)
                .subscribeOn(Schedulers.io())
                .subscribe(rsp -> { }, throwable -> KLog.error("Call--> cancelInvite " + throwable.getMessage())));
        changeState(new NikoCallStateInfo(CallState.INVITE_CANCELED, getState().nikoCallInfoBean));
    }
}
