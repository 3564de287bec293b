/*
 * Plays video through the system MediaPlayer and reports its progress as NikoPlayerState values
 * through notifyState. initPlayer creates the MediaPlayer, and initPlayerListener then hooks its
 * callbacks to it, so the player must exist before the listeners are set. Setting a data source
 * resets the player, sets looping and any surface again, and prepares asynchronously. PREPARED
 * arrives later through the prepared callback. The surface comes from the view that addVideoLayout
 * puts in a container; it is kept in mSurface so that a player prepared afterwards still gets it.
 */
package com.dallevex.niko.common.player.impl;

import android.media.MediaPlayer;
import android.view.Surface;
import android.widget.FrameLayout;

import com.dallevex.niko.common.player.base.NikoBasePlayer;
import com.dallevex.niko.common.player.bean.NikoPlayerState;
import com.dallevex.niko.common.player.view.base.NikoVideoContainer;

import java.io.IOException;
import java.util.Map;

/** A player on the system's MediaPlayer, drawing into a NikoVideoContainer. */
public class NikoAndroidMediaPlayer extends NikoBasePlayer {

    private MediaPlayer mMediaPlayer;
    /**
     * Kept apart from the MediaPlayer because doSetDataSource resets the player and must set
     * looping again.
     */
    private boolean mLoop;

    public NikoAndroidMediaPlayer(boolean isUseHardCode) {
        super(isUseHardCode);
    }

    @Override
    protected void initPlayer() {
        mMediaPlayer = new MediaPlayer();
        mNikoPlayerState = NikoPlayerState.IDLE;
    }

    @Override
    protected void initPlayerListener() {
        mMediaPlayer.setOnPreparedListener(mp -> notifyState(NikoPlayerState.PREPARED));
        mMediaPlayer.setOnCompletionListener(mp -> notifyState(NikoPlayerState.COMPLETED));
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            notifyState(NikoPlayerState.ERROR);
            // Returning true marks the error as handled; with false, MediaPlayer would also call
            // the completion listener and COMPLETED would follow ERROR.
            return true;
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> notifyVideoSizeChanged(width, height));
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                notifyState(NikoPlayerState.BUFFER_START);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                // The end of buffering is reported as PLAYING, the same as the first rendered
                // frame.
                notifyState(NikoPlayerState.PLAYING);
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                notifyState(NikoPlayerState.PLAYING);
            }
            return false;
        });
    }

    @Override
    protected void doSetDataSource(String dataSource, Map<String, String> headers) {
        try {
            // reset returns the player to its idle state, so a new source can be set on a player
            // that already had one.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(dataSource);
            mMediaPlayer.setLooping(mLoop);
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            // PREPARING is reported before prepareAsync is called, so listeners see it ahead of
            // the PREPARED that the callback sends.
            notifyState(NikoPlayerState.PREPARING);
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            // A source that can't be read, or a player in the wrong state, is reported as ERROR
            // instead of being thrown.
            notifyState(NikoPlayerState.ERROR);
        }
    }

    @Override
    protected void doStart() {
        mMediaPlayer.start();
        notifyState(NikoPlayerState.PLAYING);
    }

    @Override
    protected void doPause() {
        mMediaPlayer.pause();
    }

    @Override
    protected void doSeek(long position) {
        mMediaPlayer.seekTo((int) position);
    }

    @Override
    protected void doSetVolume(int volume) {
        // Maps the 0-100 volume to MediaPlayer's 0-1 gain, capped at 1: 50 gives 0.5, and 150
        // gives 1.0.
        float v = Math.min(1f, volume / 100f);
        mMediaPlayer.setVolume(v, v);
    }

    @Override
    public void setLoop(boolean loop) {
        mLoop = loop;
        mMediaPlayer.setLooping(loop);
    }

    @Override
    public long getDuration() {
        // MediaPlayer has a valid duration only once it is prepared, so 0 is returned before that
        // and after an error.
        return isIdle() || isError() || mNikoPlayerState == NikoPlayerState.PREPARING ? 0 : mMediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return isIdle() || isError() ? 0 : mMediaPlayer.getCurrentPosition();
    }

    @Override
    public boolean isCompleted() {
        return mNikoPlayerState == NikoPlayerState.COMPLETED;
    }

    /** Puts a video view into the container; the player draws into it once its surface exists. */
    @Override
    public void addVideoLayout(FrameLayout container) {
        NikoVideoContainer videoContainer = new NikoVideoContainer(container.getContext());
        videoContainer.setOnVideoViewListener(this::setSurface);
        container.removeAllViews();
        container.addView(videoContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void setSurface(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mNikoPlayerState = NikoPlayerState.IDLE;
    }
}
