/*
 * Holds one shared NikoIPlayer and relays its events to any number of registered listeners.
 * initPlayer creates the player and registers this manager as its listener, so every player event
 * passes through the callbacks here before reaching the list. Until initPlayer runs, and after
 * release, the player is null: commands do nothing and queries give IDLE or 0. The listener list
 * outlives each player, so a listener registered once hears every later player.
 */
package com.dallevex.niko.common.player.manager;

import android.widget.FrameLayout;

import com.dallevex.niko.common.player.base.NikoIPlayer;
import com.dallevex.niko.common.player.bean.NikoPlayerMode;
import com.dallevex.niko.common.player.bean.NikoPlayerState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The one video player of the app (for previews), and those who listen to it. */
public class NikoPlayerManager implements NikoIPlayer.OnPlayerListener {

    private static final NikoPlayerManager INSTANCE = new NikoPlayerManager();

    private NikoIPlayer mPlayer;
    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being dispatched
     * without disturbing the loop.
     */
    private final List<NikoIPlayer.OnPlayerListener> mListeners = new CopyOnWriteArrayList<>();
    private int mVideoRotation;

    public static NikoPlayerManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the player by a new one of the kind. */
    public void initPlayer(NikoPlayerFactory.PlayerType type, boolean isUseHardCode) {
        if (mPlayer != null) {
            // The old player is released before it is dropped, so its resources are freed.
            mPlayer.release();
        }
        mPlayer = NikoPlayerFactory.create(type, isUseHardCode);
        mPlayer.setOnPlayerStateListener(this);
    }

    public void setLoop(boolean loop) {
        if (mPlayer != null) {
            mPlayer.setLoop(loop);
        }
    }

    public void setDataSource(String dataSource) {
        if (mPlayer != null) {
            mPlayer.setDataSource(dataSource);
        }
    }

    public void setVideoContainer(FrameLayout container) {
        if (mPlayer != null && container != null) {
            mPlayer.addVideoLayout(container);
        }
    }

    public void setVideoRotation(int rotation) {
        mVideoRotation = rotation;
        // The rotation goes straight to the listeners; the player itself is not told of it.
        onVideoRotationChanged(rotation);
    }

    public int getVideoRotation() {
        return mVideoRotation;
    }

    public void setPlayerMode(NikoPlayerMode mode) {
        if (mPlayer != null) {
            mPlayer.setPlayerMode(mode);
        }
    }

    public NikoPlayerState getState() {
        return mPlayer == null ? NikoPlayerState.IDLE : mPlayer.getState();
    }

    public void start() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public long getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            // Set to null so that later calls do nothing until initPlayer creates a new player.
            mPlayer = null;
        }
    }

    public void addPlayerStateListener(NikoIPlayer.OnPlayerListener listener) {
        // null is ignored, and so is a listener already in the list, so a listener registered
        // twice is still called once per event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removePlayerStateListener(NikoIPlayer.OnPlayerListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onStateChanged(NikoPlayerState state) {
        // a prepared preview starts at once
        if (state == NikoPlayerState.PREPARED && mPlayer != null) {
            // The player is started before the listeners hear PREPARED.
            mPlayer.start();
        }
        for (NikoIPlayer.OnPlayerListener listener : mListeners) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onCarton(int times) {
        for (NikoIPlayer.OnPlayerListener listener : mListeners) {
            listener.onCarton(times);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        for (NikoIPlayer.OnPlayerListener listener : mListeners) {
            listener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onVideoRotationChanged(int rotation) {
        for (NikoIPlayer.OnPlayerListener listener : mListeners) {
            listener.onVideoRotationChanged(rotation);
        }
    }
}
