/*
 * Requests message-center data. getMsgSession sends MsgCenterService a MsgSessionReq holding the
 * current user id from UdbUtil, the given timestamp as lId, and the sync key. getSessionHistory
 * subscribes to the Observable that MsgCenterMgr.getSesstionHistory builds for a sync key. Only
 * the history request is bound to the activity lifecycle, ending at DESTROY; the session request
 * runs until it completes or its subscriber disposes it.
 */
package com.dallevex.niko.usersystem.model.impl;

import com.duowan.Nimo.MsgSessionReq;
import com.duowan.Nimo.MsgSessionRsp;
import com.duowan.Nimo.SessionHistoryRsp;
import com.dallevex.niko.usersystem.manager.MsgCenterMgr;
import com.dallevex.niko.usersystem.model.IMessageCenterModel;
import com.dallevex.niko.usersystem.serviceapi.api.MsgCenterService;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

import io.reactivex.schedulers.Schedulers;

public class MessageCenterModelImpl implements IMessageCenterModel {
    @Override
    public void getMsgSession(long timeStamp, String ssyncKey, DefaultObservableSubscriber<MsgSessionRsp> subscriber) {
        MsgSessionReq req  =new MsgSessionReq();
        req.setTUserId(UdbUtil.createRequestUserId());
        req.setLId(timeStamp);
        req.setSSyncKey(ssyncKey);
        // subscribeOn(Schedulers.io()) comes before the shared schedulers. In RxJava only the
        // first subscribeOn in a chain decides where the upstream runs, so the request is sent on
        // the io scheduler.
        RetrofitManager.getInstance().get(MsgCenterService.class)
                .getMsgSession(req)
                .subscribeOn(Schedulers.io())   // 发送消息在子线程
                .compose(RxThreadComposeUtil.<MsgSessionRsp>applySchedulers())
                .subscribe(subscriber);
    }

    @Override
    public void getSessionHistory(RxActivityLifeManager rxManage, String syncKey, DefaultObservableSubscriber<SessionHistoryRsp> subscriber) {
       // No scheduler is applied here, so threading depends entirely on the Observable that
       // MsgCenterMgr returns.
       MsgCenterMgr.getSesstionHistory(syncKey)
                .compose(rxManage.<SessionHistoryRsp>bindUntilEvent(ActivityEvent.DESTROY))
               .subscribe(subscriber);
    }

}
