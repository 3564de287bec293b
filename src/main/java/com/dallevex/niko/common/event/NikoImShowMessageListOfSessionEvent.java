package com.dallevex.niko.common.event;

import com.dallevex.niko.im_base.api.IImModel;

/** Asks the live room to open the chat of a session in its half-screen message dialog. */
public class NikoImShowMessageListOfSessionEvent {
    private final IImModel.MsgSession msgSession;

    public NikoImShowMessageListOfSessionEvent(IImModel.MsgSession msgSession) {
        this.msgSession = msgSession;
    }

    public IImModel.MsgSession getMsgSession() {
        return msgSession;
    }
}
