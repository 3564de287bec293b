package com.dallevex.niko.multimedia_chat.manager.bean;

import com.duowan.Show.PvpUser;

import java.io.Serializable;

/** A call's channel as the server opened it: who calls whom, and how to join the media channel. */
public class NikoCallInfoBean implements Serializable {
    public long channelId;
    public String channelName;
    public String token;
    public int streamKey;
    public boolean isVideoChat;
    public PvpUser inviter;
    public PvpUser invitee;
}
