package com.dallevex.niko.usersystem.manager;

import com.duowan.Nimo.MsgSessionReq;
import com.duowan.Nimo.SessionHistoryRsp;
import com.dallevex.niko.usersystem.serviceapi.api.MsgCenterService;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;

/**
 * Message center requests shared by the message screens.
 */
public class MsgCenterMgr {

    /**
     * The history of the session that syncKey names, for the signed-in user.
     */
    public static Observable<SessionHistoryRsp> getSesstionHistory(String syncKey) {
        MsgSessionReq req = new MsgSessionReq();
        req.setTUserId(UdbUtil.createRequestUserId());
        req.setSSyncKey(syncKey);
        return RetrofitManager.getInstance().get(MsgCenterService.class)
                .getSessionHistory(req)
                .compose(RxThreadComposeUtil.<SessionHistoryRsp>applySchedulers());
    }
}
