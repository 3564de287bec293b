/*
 * Contract for a live-stream player: callers fill PlayParams with the stream address, room, anchor
 * and pull info, and attach a container view. They then drive playback through play, pause,
 * resume, stop and release, along with activity lifecycle hooks.
 */
package com.dallevex.niko.common.widget.video;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.duowan.Nimo.CodeLineInfo;
import com.duowan.Nimo.GetPullInfoRsp;

public interface INikoPlayer {
    class PlayParams {
        public String streamUrl;
        public long mRoomId;
        public long anchorId;
        public int mMultiCode;
        public String stream;
        public GetPullInfoRsp mPullInfoRsp;
        public CodeLineInfo mCodeLineInfo;
    }


    interface ICaptureScreenListener {
        void onSuccess(Bitmap bitmap);

    }

    void setPlayParams(PlayParams params);

    void setVideoContainer(ViewGroup container);

    void play();

    void stop();

    void pause();

    void resume();

    void release();

    void onActivityPause();

    void onActivityResume();

    boolean isPlaying();
}
