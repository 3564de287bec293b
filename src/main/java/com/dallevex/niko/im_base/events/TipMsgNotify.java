package com.dallevex.niko.im_base.events;

import com.dallevex.niko.im_base.api.IImModel;

/**
 * A tip row (for example a failed-message tip) was stored for a session; isInsertOrUpdate tells
 * the chat to add it to the list.
 */
public class TipMsgNotify {
    public final long loginUid;
    public final long sessionId;
    public final IImModel.MsgItem tipMsgItem;
    public final boolean isInsertOrUpdate;

    public TipMsgNotify(long loginUid, long sessionId, IImModel.MsgItem tipMsgItem, boolean isInsertOrUpdate) {
        this.loginUid = loginUid;
        this.sessionId = sessionId;
        this.tipMsgItem = tipMsgItem;
        this.isInsertOrUpdate = isInsertOrUpdate;
    }
}
