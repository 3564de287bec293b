// Stand-in for the media engine (com.dallevex.sdk.live): watches one stream's audio and video
// arrival for a player. The stand-in receives no media, so it reports none.
package com.dallevex.sdk.live.video.harddecode;

public class StreamManager {
    public interface StreamManagerListener {
        void videoStreamArrived(long streamId, long uid);

        void audioStreamStart(long streamId, long uid);

        void audioStreamStop(long streamId, long uid);

        void videoStreamStart();

        void videoStreamStop();
    }

    private StreamManagerListener mListener;
    private final long mStreamId;

    public StreamManager(StreamManagerListener listener, long streamId) {
        mListener = listener;
        mStreamId = streamId;
    }

    public void release() {
        mListener = null;
    }
}
