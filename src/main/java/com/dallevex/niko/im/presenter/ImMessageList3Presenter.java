/*
 * Declares, without implementing, what a presenter for a single chat screen must offer its
 * IImMessageList3View: sending text and image messages and resending images, refresh and paging,
 * blacklist changes, drafts, read marking, the notify switch, relation and follow actions, and
 * access to the session and the user. The class has no fields, so every value its getters return
 * is held by the subclass.
 */
package com.dallevex.niko.im.presenter;

import android.os.Bundle;

import com.duowan.Show.UserSysDataRsp;
import com.dallevex.niko.im.view.IImMessageList3View;
import com.dallevex.niko.im_base.api.IImModel;

import huya.com.libcommon.presenter.AbsBasePresenter;

import java.util.Map;

public abstract class ImMessageList3Presenter extends AbsBasePresenter<IImMessageList3View> {
    public abstract void sendMsg(String content, Map<String, String> extra);

    public abstract void startRefresh(int type);

    public abstract void addBlack();

    public abstract void deleteBlack();

    public abstract void setUpData(Bundle arguments);

    public abstract long getMsgSessionId();

    public abstract String getMsgTitle();

    public abstract void resendImageMsg(String filePath, IImModel.MsgItem msgItem, long msgId);

    public abstract void sendImageMsg(String filePath);

    public abstract void showAlbumPage();

    public abstract boolean hasMore();

    public abstract void queryRelation();

    public abstract UserSysDataRsp getUserInfo();

    public abstract void markMessageRead();

    public abstract void setLatestMsgId(long latestReceiveMsgId);

    public abstract String getMsgDraft();

    public abstract void saveDraft(String msgDraft);

    public abstract void setNotifySwitch(int notifyswitch);

    public abstract boolean isBlacked();

    public abstract int getNewMsgCount();

    public abstract void setUserRelation(int relation);

    public abstract int getUserRelation();

    public abstract int getSessionType();

    public abstract long getSessionUid();

    public abstract IImModel.MsgSession getMsgSession();

    public abstract boolean isRefreshing();

    public abstract void doFollow();

    public abstract void doFollowAndCall(int functionType);

    public abstract boolean isLiving();
}
