package com.dallevex.niko.common.player.base;

import android.widget.FrameLayout;

import com.dallevex.niko.common.player.bean.NikoPlayerMode;
import com.dallevex.niko.common.player.bean.NikoPlayerState;

import java.util.Map;

/** A video player. */
public interface NikoIPlayer {

    /** What a player tells of itself while it plays. */
    interface OnPlayerListener {
        void onStateChanged(NikoPlayerState state);

        /** The video stalled for the given time. */
        void onCarton(int times);

        void onVideoSizeChanged(int width, int height);

        void onVideoRotationChanged(int rotation);
    }

    NikoPlayerState getState();

    void setDataSource(String dataSource);

    void setDataSource(String dataSource, Map<String, String> headers);

    void start();

    void start(long startPosition);

    void restart();

    void pause();

    void seek(long position);

    /** Frees the player; a new data source needs a new player. */
    void release();

    void releasePlayer();

    void setVolume(int volume);

    int getVolume();

    int getMaxVolume();

    void setLoop(boolean loop);

    long getDuration();

    long getCurrentPosition();

    /** Shows the video in the container. */
    void addVideoLayout(FrameLayout container);

    void setOnPlayerStateListener(OnPlayerListener listener);

    void setPlayerMode(NikoPlayerMode mode);

    boolean isFullScreen();

    boolean isIdle();

    boolean isError();

    boolean isPreparing();

    boolean isPrepared();

    boolean isCompleted();
}
