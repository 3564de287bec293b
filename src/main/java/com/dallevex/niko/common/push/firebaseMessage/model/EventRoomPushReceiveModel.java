package com.dallevex.niko.common.push.firebaseMessage.model;

/** One entry of a push's actionJson: the live room link (action) for users of one language (lcid). */
public class EventRoomPushReceiveModel {
    private String lcid;
    private String action;

    public String getLcid() {
        return lcid;
    }

    public String getAction() {
        return action;
    }
}
