package com.dallevex.niko.im.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of a call record message (JSON in IMMsgCommType.sBody). callTextType: 1 cancelled,
 * 2 talked (talkTime seconds), 3 the other side is live, 4 rejected, 5 busy, 6 not connected.
 */
public class NikoCallBody {
    private boolean callVideo;
    private int callTextType;
    private long channelId;
    private long talkTime;

    public NikoCallBody(boolean callVideo, int callTextType, long channelId, long talkTime) {
        this.callVideo = callVideo;
        this.callTextType = callTextType;
        this.channelId = channelId;
        this.talkTime = talkTime;
    }

    /** Parses a body; malformed text gives type 0, which the chat hides. */
    public NikoCallBody(String messageBody) {
        try {
            JSONObject json = new JSONObject(messageBody);
            callVideo = json.optBoolean("isVideo");
            callTextType = json.optInt("callTextType");
            channelId = json.optLong("channelId");
            talkTime = json.optLong("talkTime");
        } catch (JSONException | NullPointerException e) {
            callTextType = 0;
        }
    }

    public boolean isCallVideo() {
        return callVideo;
    }

    public int getCallTextType() {
        return callTextType;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getTalkTime() {
        return talkTime;
    }

    public String toMapJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("isVideo", callVideo);
            json.put("callTextType", callTextType);
            json.put("channelId", channelId);
            json.put("talkTime", talkTime);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
