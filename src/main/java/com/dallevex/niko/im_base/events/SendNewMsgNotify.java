package com.dallevex.niko.im_base.events;

import com.dallevex.niko.im_base.api.IImModel;

/**
 * A message the login user sends (or resends) changed: it is shown in place of the older copy
 * with the same local id.
 */
public class SendNewMsgNotify {
    public final long loginUid;
    public final long sessionId;
    public final IImModel.MsgItem msgItem;

    public SendNewMsgNotify(long loginUid, long sessionId, IImModel.MsgItem msgItem) {
        this.loginUid = loginUid;
        this.sessionId = sessionId;
        this.msgItem = msgItem;
    }
}
