/*
 * Plays a video from a URL with the platform MediaPlayer and draws it into a TextureView child
 * that the view creates and adds itself. When the texture becomes available, a Surface is wrapped
 * around it and handed to the player. setDataSource prepares the player asynchronously, and the
 * prepared callback starts playback and applies the stored looping flag. Completion, buffering,
 * error and first-frame events from the player are forwarded to the base class notify methods.
 * Detaching from the window calls release, and doRelease stops the player, then frees the surface
 * objects and the player.
 */
package com.dallevex.niko.common.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.duowan.ark.util.KLog;

public class NikoAndroidVodVideoView extends BaseVodVideoView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "NikoTextureVideoView";

    private TextureView mTextureView;
    /**
     * One player per view, created with the field and never replaced, so after doRelease it stays
     * released for the life of this view.
     */
    private MediaPlayer mPlayer = new MediaPlayer();
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    /**
     * Read only inside the prepared callback, so setLooping takes effect at the next prepare, not
     * on a player that is already prepared.
     */
    private boolean mIsLoop;

    public NikoAndroidVodVideoView(Context context) {
        this(context, null);
    }

    public NikoAndroidVodVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        addView(mTextureView);
        // The listener is set before the texture is laid out, so onSurfaceTextureAvailable cannot
        // be missed.
        mTextureView.setSurfaceTextureListener(this);
        initListener();
    }

    /**
     * Background setters are swallowed, so no background is applied through them.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // ignore
    }

    @Override
    public void setBackgroundColor(int color) {
        // ignore
    }

    @Override
    public void setBackgroundResource(int resid) {
        // ignore
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            // Frees any texture and surface from an earlier availability first, so a new texture
            // never leaves the old pair alive.
            releaseSurface();
            mSurfaceTexture = surface;
            mSurface = new Surface(mSurfaceTexture);
            // The player may already be preparing or playing; video output switches to this
            // surface whenever it arrives.
            mPlayer.setSurface(mSurface);
        } catch (Exception e) {
            KLog.error(TAG,"NikoTextureVideoView onSurfaceTextureAvailable error:"+e.getMessage());
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself once this callback
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void setOnPreparedListener() {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                // Looping is applied after start, using whatever mIsLoop holds when preparation
                // finishes.
                mPlayer.setLooping(mIsLoop);
            }
        });
    }

    private void setOnCompletionListener() {
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyComplete();
            }
        });
    }

    private void setOnBufferingUpdateListener() {
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                notifyBuffering(percent);
            }
        });
    }

    private void setOnErrorListener() {
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                KLog.error(TAG,"NikoTextureVideoView onError what:"+what);
                notifyError();
                // Returning false makes MediaPlayer also call the completion listener, so an error
                // reports notifyError and then notifyComplete.
                return false;
            }
        });
    }

    private void setOnInfoListener() {
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the first-rendered-frame code is acted on; other info codes are ignored.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    notifyFirstFrameRender();
                }
                return false;
            }
        });
    }

    private void initListener() {
        setOnPreparedListener();
        setOnCompletionListener();
        setOnBufferingUpdateListener();
        setOnErrorListener();
        setOnInfoListener();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A non-zero ratio fixes the width from the height, e.g. a height of 400 with a ratio of
        // 0.5625 gives an exact width of 225; the height spec passes through unchanged.
        if (mAspectRadio != 0) {
            int specWidth = (int) (MeasureSpec.getSize(heightMeasureSpec) * mAspectRadio);
            int specWidthMeasure = MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY);
            super.onMeasure(specWidthMeasure, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window is treated as the end of playback for this view.
        release();
    }

    @Override
    protected void doRelease() {
        // stop catches its own exceptions, so the surface and player are still released when
        // stopping fails.
        stop();
        try {
            releaseSurface();
            if (mPlayer != null) {
                mPlayer.release();
            }
        } catch (Exception e) {
            KLog.error(TAG,"NikoTextureVideoView doRelease msg:"+e.getMessage());
        }
    }

    private void releaseSurface() {
        // Each field is nulled after release, so calling this again is a no-op.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    public void setDataSource(String fallbackURL) {
        try {
            mPlayer.setDataSource(fallbackURL);
            // Playback does not start here; it begins in the prepared callback once preparation
            // completes.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure is only logged; notifyError is not called from here.
            KLog.error(TAG,"NikoTextureVideoView setDataSource msg:"+e.getMessage());
        }
    }

    @Override
    public void setVolume(int volume) {
        try {
            if (mPlayer != null) {
                // The int is passed as the same gain to both channels; MediaPlayer takes gains
                // from 0.0 to 1.0, so 0 mutes and 1 is full volume.
                mPlayer.setVolume(volume, volume);
            }
        } catch (Exception e) {
            KLog.error(TAG,"NikoTextureVideoView setVolume msg:"+e.getMessage());
        }
    }

    @Override
    public void setLooping(boolean isLoop){
        mIsLoop = isLoop;
    }

    @Override
    public void pause() {
        try {
            // The player is paused only while it is playing, so pause is never issued from other
            // states.
            if (isPlaying()) {
                mPlayer.pause();
            }
        }catch (Exception e) {
            KLog.error(TAG,"NikoTextureVideoView Exception msg:"+e.getMessage());
        }
    }

    @Override
    public void resume() {
        try {
            // start is called whatever the current state; an illegal-state exception is logged and
            // swallowed.
            mPlayer.start();
        }catch (Exception e) {
            KLog.error(TAG, "NikoTextureVideoView Exception msg:" + e.getMessage());
        }
    }

    @Override
    public void stop() {
        try {
            if (mPlayer != null) {
                mPlayer.stop();
            }
        }catch (Exception e) {
            KLog.error(TAG,"NikoTextureVideoView stop Exception msg:"+e.getMessage());
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            if (mPlayer != null) {
                return mPlayer.isPlaying();
            }
        }catch (Exception e) {
            KLog.error(TAG,"NikoTextureVideoView isPlaying Exception msg:"+e.getMessage());
        }
        // Also reached when isPlaying throws, so errors read as not playing.
        return false;
    }
}
