/*
 * Base player that keeps the playback state, data source, volume and display mode, and turns
 * public calls into guarded calls to abstract do* hooks that a concrete engine implements. The
 * final public methods check the current state before delegating. Subclasses report engine events
 * back through notifyState and the other notify methods, which forward to the one registered
 * listener. The constructor calls initPlayer, initPlayerListener and doSetVolume, so these hooks
 * run before subclass field initializers.
 */
package com.dallevex.niko.common.player.base;

import android.view.Surface;
import android.widget.FrameLayout;

import com.dallevex.niko.common.player.bean.NikoPlayerMode;
import com.dallevex.niko.common.player.bean.NikoPlayerState;

import java.util.Map;

public abstract class NikoBasePlayer implements NikoIPlayer {
    /**
     * Volumes from 0 to 200 are accepted; setVolume ignores anything outside that range.
     */
    private static final int MAX_VOLUME = 200;
    protected NikoPlayerState mNikoPlayerState = NikoPlayerState.IDLE;
    protected String mDataSource;
    protected Map<String, String> mHeaders;
    private NikoPlayerMode mNikoPlayerMode = NikoPlayerMode.ALIGN_CENTER;
    private OnPlayerListener mOnPlayerListener;
    private int mVolume = 100;
    /**
     * Last position given to start(long), reused by restart; it is 0 until then.
     */
    private long mStartPosition;
    protected boolean mIsUseHardCode;
    /**
     * Once set, it is released and cleared by release.
     */
    protected Surface mSurface;

    public NikoBasePlayer(boolean isUseHardCode) {
        mIsUseHardCode = isUseHardCode;
        initPlayer();
        initPlayerListener();
        setVolume(mVolume);
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public NikoPlayerState getState() {
        return mNikoPlayerState;
    }

    @Override
    public final void setDataSource(String dataSource) {
        setDataSource(dataSource, null);
    }

    @Override
    public final void setDataSource(String dataSource, Map<String, String> headers) {
        mDataSource = dataSource;
        mHeaders = headers;
        doSetDataSource(mDataSource, mHeaders);
    }

    protected abstract void doSetDataSource(String dataSource, Map<String, String> headers);

    @Override
    public final void release() {
        releaseSurface();
        releasePlayer();
    }

    @Override
    public int getVolume() {
        return mVolume;
    }

    @Override
    public final void start() {
        // Starting is allowed only from PAUSE or PREPARED, and the call is ignored in other
        // states. Resuming from PAUSE is reported as PLAYING here, while a start from PREPARED
        // keeps the state PREPARED unless the subclass calls notifyState.
        if (mNikoPlayerState == NikoPlayerState.PAUSE || mNikoPlayerState == NikoPlayerState.PREPARED) {
            doStart();
        } else {
            return;
        }

        if (mNikoPlayerState == NikoPlayerState.PAUSE) {
            notifyState(NikoPlayerState.PLAYING);
        }
    }

    protected abstract void doStart();

    @Override
    public final void setVolume(int volume) {
        // Out-of-range values such as -1 or 250 are dropped silently, leaving the previous volume.
        if (volume >= 0 && volume <= MAX_VOLUME) {
            mVolume = volume;
            doSetVolume(mVolume);
        }
    }

    @Override
    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    protected abstract void doSetVolume(int volume);

    @Override
    public final void restart() {
        // Rebuilds the engine, reapplies source and headers, then starts at the remembered
        // position. start(long) acts only if the state is PAUSE or PREPARED by then, which depends
        // on what the new engine has reported.
        releasePlayer();
        initPlayer();
        initPlayerListener();
        setDataSource(mDataSource, mHeaders);
        start(mStartPosition);
    }

    @Override
    public final void start(long startPosition) {
        if (mNikoPlayerState == NikoPlayerState.PAUSE || mNikoPlayerState == NikoPlayerState.PREPARED) {
            mStartPosition = startPosition;
            // Seeking before doStart makes playback begin at the requested position.
            seek(mStartPosition);
            doStart();
        } else {
            return;
        }

        if (mNikoPlayerState == NikoPlayerState.PAUSE) {
            notifyState(NikoPlayerState.PLAYING);
        }
    }

    @Override
    public final void pause() {
        // Only PLAYING can pause; the new state PAUSE is one that start and start(long) accept.
        if (mNikoPlayerState == NikoPlayerState.PLAYING) {
            doPause();
            notifyState(NikoPlayerState.PAUSE);
        }
    }

    protected abstract void doPause();

    @Override
    public final void seek(long position) {
        doSeek(position);
    }

    protected abstract void doSeek(long position);

    @Override
    public void addVideoLayout(FrameLayout container) {

    }

    @Override
    public void setOnPlayerStateListener(OnPlayerListener listener) {
        mOnPlayerListener = listener;
    }

    @Override
    public void setPlayerMode(NikoPlayerMode mode) {
        // A null mode is ignored, so the previous mode stays.
        if (mode != null) {
            mNikoPlayerMode = mode;
        }
    }

    @Override
    public boolean isFullScreen() {
        return mNikoPlayerMode == NikoPlayerMode.FULL_SCREEN;
    }

    @Override
    public boolean isIdle() {
        return mNikoPlayerState == NikoPlayerState.IDLE;
    }

    @Override
    public boolean isError() {
        return mNikoPlayerState == NikoPlayerState.ERROR;
    }

    @Override
    public boolean isPreparing() {
        return mNikoPlayerState == NikoPlayerState.PREPARING;
    }

    @Override
    public boolean isPrepared() {
        return mNikoPlayerState == NikoPlayerState.PREPARED;
    }

    protected abstract void initPlayer();

    protected abstract void initPlayerListener();

    protected void notifyState(NikoPlayerState state) {
        // Null or unchanged states are dropped, so the listener hears only real transitions.
        if (state != null && state != mNikoPlayerState) {
            mNikoPlayerState = state;
            if (mOnPlayerListener != null) {
                mOnPlayerListener.onStateChanged(mNikoPlayerState);
            }
        }
    }

    protected void notifyCarton(int time) {
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onCarton(time);
        }
    }

    protected void notifyVideoSizeChanged(int width, int height) {
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onVideoSizeChanged(width, height);
        }
    }

    protected void notifyVideoRotationChanged(int rotation) {
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onVideoRotationChanged(rotation);
        }
    }

    private void releaseSurface() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }
}
