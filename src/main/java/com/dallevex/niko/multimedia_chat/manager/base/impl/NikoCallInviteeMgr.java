package com.dallevex.niko.multimedia_chat.manager.base.impl;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.multimedia_chat.api.NikoCallApi;
import com.dallevex.niko.multimedia_chat.manager.base.NikoBaseCallMgr;
import com.dallevex.niko.multimedia_chat.manager.bean.CallState;
import com.dallevex.niko.multimedia_chat.manager.bean.NikoCallStateInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The called side: answers an invitation (then joins the channel) or refuses it. */
public class NikoCallInviteeMgr extends NikoBaseCallMgr {

    /** Invited (the call rings), the caller gave up, or hung up. */
    @Override
    protected CallState stateAfter(int event) {
        switch (event) {
            case NikoCallApi.PvpNotice.INVITED:
                return CallState.INVITE;
            case NikoCallApi.PvpNotice.CANCELED:
                return CallState.INVITE_CANCELED;
            case NikoCallApi.PvpNotice.ENDED:
                return CallState.OVER;
            default:
                return null;
        }
    }

    public void accept(long channelId) {
        changeState(new NikoCallStateInfo(CallState.ACCEPTING, getState().nikoCallInfoBean));
        addDisposable(NikoCallApi.PvpAccept(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    if (rsp.iCode == 0) {
                        changeState(new NikoCallStateInfo(CallState.JOIN_CHANNEL, toBean(rsp)));
                    } else {
                        changeState(new NikoCallStateInfo(CallState.ACCEPT_FAILED, null, rsp.iCode));
                    }
                }, throwable -> {
                    KLog.error("Call--> accept " + throwable.getMessage());
                    changeState(new NikoCallStateInfo(CallState.ACCEPT_FAILED, null, -1));
                }));
    }

    public void refuse(long channelId) {
        addDisposable(NikoCallApi.PvpRefuse(channelId)
                .subscribeOn(Schedulers.io())
                .subscribe(rsp -> { }, throwable -> KLog.error("Call--> refuse " + throwable.getMessage())));
        changeState(new NikoCallStateInfo(CallState.IDLE, null));
    }
}
