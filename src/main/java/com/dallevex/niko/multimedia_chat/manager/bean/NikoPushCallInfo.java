package com.dallevex.niko.multimedia_chat.manager.bean;

import com.duowan.Show.PvpUser;

import java.io.Serializable;

/** An invitation to a call that arrived as a push (the video_call link). */
public class NikoPushCallInfo implements Serializable {
    public PvpUser inviter;
    public long channelId;
    public boolean isVideoChat;
}
