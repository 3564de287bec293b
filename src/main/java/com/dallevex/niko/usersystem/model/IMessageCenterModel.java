/*
 * Declares message-center fetches: sessions after a task id and token, and session history up to
 * an end time given as a string.
 */
package com.dallevex.niko.usersystem.model;

import com.duowan.Nimo.MsgSessionRsp;
import com.duowan.Nimo.SessionHistoryRsp;

import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

public interface IMessageCenterModel {
    /**
     * This call takes no lifecycle manager, so the subscriber alone receives and controls the
     * result.
     */
    void getMsgSession(long lastTaskId, String taskTokenMsgSession, DefaultObservableSubscriber<MsgSessionRsp> subscriber);
    void getSessionHistory(RxActivityLifeManager rxActivityLifeManager,String lEndTime, DefaultObservableSubscriber<SessionHistoryRsp> subscriber);
}
