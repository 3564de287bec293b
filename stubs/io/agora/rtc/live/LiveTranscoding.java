// Stand-in for the RTC engine SDK (io.agora.rtc): the layout of a mixed (transcoded) CDN stream.
package io.agora.rtc.live;

import io.agora.rtc.video.AgoraImage;

import java.util.ArrayList;

public class LiveTranscoding {
    public enum AudioSampleRateType {
        TYPE_32000, TYPE_44100, TYPE_48000
    }

    public enum VideoCodecProfileType {
        BASELINE, MAIN, HIGH
    }

    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public float alpha = 1.0f;
        public int audioChannel;
    }

    public int width = 360;
    public int height = 640;
    public int videoBitrate = 400;
    public int videoFramerate = 15;
    public boolean lowLatency;
    public int audioChannels = 1;
    public int audioBitrate = 48;
    public VideoCodecProfileType videoCodecProfile = VideoCodecProfileType.HIGH;
    public AudioSampleRateType audioSampleRate = AudioSampleRateType.TYPE_44100;
    public AgoraImage backgroundImage;
    public int userCount;
    private ArrayList<TranscodingUser> mUsers = new ArrayList<>();

    public ArrayList<TranscodingUser> getUsers() {
        return mUsers;
    }

    /**
     * This stub keeps the given list itself and counts users who share a uid twice; the SDK keys
     * users by uid and getUsers returns a copy.
     */
    public void setUsers(ArrayList<TranscodingUser> users) {
        mUsers = users == null ? new ArrayList<TranscodingUser>() : users;
        userCount = mUsers.size();
    }
}
