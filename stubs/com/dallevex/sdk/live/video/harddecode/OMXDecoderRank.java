// Stand-in for the media engine (com.dallevex.sdk.live): ranks the device's hardware decoders.
// It asks android.media.MediaCodecList for an H.264 decoder; none means software decoding.
package com.dallevex.sdk.live.video.harddecode;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class OMXDecoderRank {
    private static final OMXDecoderRank sInstance = new OMXDecoderRank();

    public static OMXDecoderRank instance() {
        return sInstance;
    }

    /** The name of the first H.264 decoder the device lists, or null when it lists none. */
    public String getBestDecoder() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)) {
                        return info.getName();
                    }
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
