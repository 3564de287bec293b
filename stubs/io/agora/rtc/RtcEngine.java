// Stand-in for the RTC engine SDK (io.agora.rtc): a plain engine with no media. It keeps the
// channel, role, video source and published URLs that the app sets, and raises on the main looper
// the events a real engine raises for them (join/leave, role change, publish, transcoding, and every
// 2 s in a channel the local video stats: the frames the app's video source handed in), so the
// app's broadcast, link mic and PK code runs. No audio or video is captured, sent or received; a
// user of another device joins only when told (userJoinedOnOtherDevice).
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtcEngine {
    private static RtcEngine sEngine;

    private final List<IRtcEngineEventHandler> mHandlers = new CopyOnWriteArrayList<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Set<String> mPublishUrls = new HashSet<>();
    private final List<VideoCanvas> mRemoteCanvases = new ArrayList<>();
    private String mChannel;
    private int mUid;
    private int mRole = Constants.CLIENT_ROLE_AUDIENCE;
    private IVideoSource mVideoSource;
    private VideoEncoderConfiguration mEncoderConfig;
    private LiveTranscoding mTranscoding;
    private boolean mAudioOn = true;
    private boolean mVideoOn = true;
    private long mFrames;
    private long mStatsFrames;
    /** Every 2 s in a channel: how many frames a broadcaster's video source handed in, and the bitrate. */
    private final Runnable mStats = new Runnable() {
        public void run() {
            if (mChannel == null) {
                return;
            }
            final IRtcEngineEventHandler.LocalVideoStats stats = new IRtcEngineEventHandler.LocalVideoStats();
            long frames = mFrames - mStatsFrames;
            mStatsFrames = mFrames;
            if (mRole == Constants.CLIENT_ROLE_BROADCASTER && mVideoOn && frames > 0) {
                stats.sentFrameRate = (int) Math.max(1, frames / 2);
                stats.sentBitrate = mEncoderConfig != null && mEncoderConfig.bitrate > 0 ? mEncoderConfig.bitrate : 1;
            }
            post(new Event() {
                public void fire(IRtcEngineEventHandler h) {
                    h.onLocalVideoStats(stats);
                }
            });
            mMain.postDelayed(this, 2000);
        }
    };

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (sEngine == null) {
            sEngine = new RtcEngine();
        }
        if (handler != null) {
            sEngine.mHandlers.add(handler);
        }
        return sEngine;
    }

    public static synchronized void destroy() {
        if (sEngine != null) {
            sEngine.mHandlers.clear();
            sEngine = null;
        }
    }

    /**
     * A user of another device joins the channel this engine is in, as the RTC service reports it
     * (the other side of a link or a call; nothing on this machine runs that other device).
     */
    public static synchronized void userJoinedOnOtherDevice(final int uid) {
        final RtcEngine engine = sEngine;
        if (engine == null || engine.mChannel == null) {
            return;
        }
        engine.post(new Event() {
            public void fire(IRtcEngineEventHandler h) {
                h.onUserJoined(uid, 0);
            }
        });
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        mHandlers.add(handler);
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        mHandlers.remove(handler);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int enableVideo() {
        mVideoOn = true;
        return 0;
    }

    public int setLogFile(String path) {
        return 0;
    }

    public int setLogFilter(int filter) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        mAudioOn = enabled;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        mVideoOn = enabled;
        return 0;
    }

    /** Joins a channel at once; a uid of 0 gets one from the engine, as a real engine does. */
    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        if (mChannel != null) {
            return -17;
        }
        mChannel = channelName;
        mUid = optionalUid != 0 ? optionalUid : (int) (System.nanoTime() & 0x7fffffff);
        final int uid = mUid;
        post(new Event() {
            public void fire(IRtcEngineEventHandler h) {
                h.onJoinChannelSuccess(channelName, uid, 0);
            }
        });
        mStatsFrames = mFrames;
        mMain.removeCallbacks(mStats);
        mMain.postDelayed(mStats, 2000);
        return 0;
    }

    public int leaveChannel() {
        if (mChannel == null) {
            return 0;
        }
        mChannel = null;
        mMain.removeCallbacks(mStats);
        mRemoteCanvases.clear();
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        post(new Event() {
            public void fire(IRtcEngineEventHandler h) {
                h.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    public int setClientRole(final int role) {
        final int old = mRole;
        mRole = role;
        if (old != role && mChannel != null) {
            post(new Event() {
                public void fire(IRtcEngineEventHandler h) {
                    h.onClientRoleChanged(old, role);
                }
            });
        }
        if (role == Constants.CLIENT_ROLE_BROADCASTER && mVideoSource != null) {
            mVideoSource.onStart();
        }
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        mEncoderConfig = config;
        return 0;
    }

    /** Hands the source a frame consumer that counts the frames pushed into it. */
    public boolean setVideoSource(IVideoSource source) {
        if (mVideoSource != null) {
            mVideoSource.onStop();
            mVideoSource.onDispose();
        }
        mVideoSource = source;
        if (source != null) {
            source.onInitialize(new IVideoFrameConsumer() {
                public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
                    mFrames++;
                }
            });
            if (mRole == Constants.CLIENT_ROLE_BROADCASTER) {
                source.onStart();
            }
        }
        return true;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas != null) {
            mRemoteCanvases.add(canvas);
        }
        return 0;
    }

    public boolean isTextureEncodeSupported() {
        return true;
    }

    public int addPublishStreamUrl(final String url, boolean transcodingEnabled) {
        if (url == null || url.isEmpty()) {
            return -2;
        }
        mPublishUrls.add(url);
        post(new Event() {
            public void fire(IRtcEngineEventHandler h) {
                h.onStreamPublished(url, 0);
            }
        });
        return 0;
    }

    public int removePublishStreamUrl(final String url) {
        if (url == null || !mPublishUrls.remove(url)) {
            return 0;
        }
        post(new Event() {
            public void fire(IRtcEngineEventHandler h) {
                h.onStreamUnpublished(url);
            }
        });
        return 0;
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        mTranscoding = transcoding;
        post(new Event() {
            public void fire(IRtcEngineEventHandler h) {
                h.onTranscodingUpdated();
            }
        });
        return 0;
    }

    private interface Event {
        void fire(IRtcEngineEventHandler handler);
    }

    private void post(final Event event) {
        mMain.post(new Runnable() {
            public void run() {
                for (IRtcEngineEventHandler h : mHandlers) {
                    event.fire(h);
                }
            }
        });
    }
}
