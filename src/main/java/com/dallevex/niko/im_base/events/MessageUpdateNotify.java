package com.dallevex.niko.im_base.events;

import com.dallevex.niko.im_base.api.IImModel;

import java.util.List;

/**
 * New messages of one session arrived from the server (push or sync) and were stored.
 */
public class MessageUpdateNotify {
    public final boolean mSyncFromPush;
    public final long mSessionId;
    public final List<IImModel.MsgItem> mMsgItems;

    public MessageUpdateNotify(boolean syncFromPush, long sessionId, List<IImModel.MsgItem> msgItems) {
        mSyncFromPush = syncFromPush;
        mSessionId = sessionId;
        mMsgItems = msgItems;
    }
}
