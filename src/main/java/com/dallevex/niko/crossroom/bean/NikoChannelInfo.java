package com.dallevex.niko.crossroom.bean;

/** The anchor's own media channel while live: token, own stream key (engine uid), push url, room. */
public class NikoChannelInfo {
    public final String mToken;
    public final int mStreamKey;
    public final String mPublishUrl;
    public final long mRoomId;
    public final String mChannelName;

    public NikoChannelInfo(String token, int streamKey, String publishUrl, long roomId, String channelName) {
        mToken = token;
        mStreamKey = streamKey;
        mPublishUrl = publishUrl;
        mRoomId = roomId;
        mChannelName = channelName;
    }
}
