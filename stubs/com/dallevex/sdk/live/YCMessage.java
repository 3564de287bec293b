// Stand-in for the media engine (com.dallevex.sdk.live): the messages the engine posts (as
// android.os.Message objects, msg.what = the code noted on each) to the handlers added to HYMedia.
package com.dallevex.sdk.live;

import java.util.HashMap;
import java.util.Map;

public class YCMessage {
    /** 301 */
    public static class MediaSdkReadyInfo {
        public long sid;
        public long subSid;
        public int state;
    }

    /** 306 */
    public static class MediaSdkInitResult {
        public static boolean succ;
    }

    /** 601 */
    public static class AudioUsbOtgPlug {
        public boolean isPlugin;
    }

    /** 602 */
    public static class AudioHeadsetPlug {
        public boolean isPlugin;
    }

    /** 603 */
    public static class AudioBluetoothConnect {
        public boolean isConnect;
    }

    /** 901 */
    public static class AudioUsbOtgReconnetResult {
        public int result;
    }

    /** 403 */
    public static class PlaybackAudioRecord {
        public int channelCount;
        public int sampleRate;
        public byte[] data;
    }

    /** 805 */
    public static class HYStreamServerTimeSync {
        public long localTime;
        public long serverTime;
    }

    /** 214 */
    public static class NoAvailableVP {
        public int appid;
        public long uid;
        public long sid;
        public int vpType;
    }

    /** 800 */
    public static class LoginVerifyRes {
        public int resCode;
    }

    /** 700 */
    public static class VodStateChange {
        public long streamId;
        public int state;
    }

    /** 701 */
    public static class VodBufferChange {
        public long streamId;
        public int percent;
    }

    /** 702 */
    public static class VodTotalTime {
        public long streamId;
        public long totalTime;
    }

    /** 703 */
    public static class VodPlayTimeChange {
        public long streamId;
        public long playedTime;
    }

    /** 704 */
    public static class VodCacheTimeChange {
        public long streamId;
        public long cacheTime;
    }

    /** 705 */
    public static class VodVideoSize {
        public long streamId;
        public int width;
        public int height;
    }

    /** 708 */
    public static class VodError {
        public long streamId;
        public int errorCode;
        public int statusCode;
    }

    /** 123 */
    public static class VideoViewerStatInfo {
        public long streamID;
        public long uid;
        public int mBitRate;
        public int timeInterval;
        public Map<Integer, Integer> statMap = new HashMap<>();
    }

    public static class StreamStatInfo {
        public int value;
    }
}
