// Stand-in for the RTC engine SDK (io.agora.rtc): a plain engine with no media. It keeps the
// channel, role, video source and published URLs that the app sets, and raises on the main looper
// the events a real engine raises for them (join/leave, role change, publish, transcoding, and every
// 2 s in a channel the local video stats: the frames the app's video source handed in), so the
// app's broadcast, link mic and PK code runs. No audio or video is captured, sent or received. The
// RTC service is the server stand-in (the niko.server setting, see RtcHandlers): the engine tells it
// its joins, role and leaves, and asks it every 300 ms who is in its channel, so that the
// broadcasters of other phones in the channel are reported as they join (onUserJoined) and as they
// leave or become audience (onUserOffline), as a real engine does in the live broadcasting profile.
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RtcEngine {
    private static RtcEngine sEngine;
    private static boolean sHooked;

    private final List<IRtcEngineEventHandler> mHandlers = new CopyOnWriteArrayList<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Set<String> mPublishUrls = new HashSet<>();
    private final List<VideoCanvas> mRemoteCanvases = new ArrayList<>();
    private volatile String mChannel;
    private volatile int mUid;
    private volatile int mRole = Constants.CLIENT_ROLE_AUDIENCE;
    /** A new one at each join and leave: what the service told of an earlier channel is dropped. */
    private volatile int mSession;
    /** The RTC service's address (the niko.server setting), or null: then no one else is ever seen. */
    private final String mService = System.getProperty("niko.server");
    /** Talks to the RTC service in order, off the main thread; made at the first join. */
    private ScheduledExecutorService mLink;
    /** The other phones' broadcasters reported as joined in this session (the link thread's). */
    private final Set<Integer> mReported = new HashSet<>();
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
            if (sEngine.mService != null && !sHooked) {
                // the app's process ends: the service no longer has this phone in its channel
                sHooked = true;
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    RtcEngine engine = sEngine;
                    String channel = engine == null ? null : engine.mChannel;
                    if (channel != null) {
                        engine.tell("/rtc/leave", channel, engine.mUid, 0);
                    }
                }));
            }
        }
        if (handler != null) {
            sEngine.mHandlers.add(handler);
        }
        return sEngine;
    }

    /** Leaves the channel, as a real engine does when it is destroyed. */
    public static synchronized void destroy() {
        if (sEngine != null) {
            sEngine.mHandlers.clear();
            sEngine.leaveChannel();
            if (sEngine.mLink != null) {
                sEngine.mLink.shutdown();
            }
            sEngine = null;
        }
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
        mSession++;
        if (mService != null) {
            if (mLink == null) {
                mLink = Executors.newSingleThreadScheduledExecutor(r -> {
                    Thread t = new Thread(r, "rtc-engine-link");
                    t.setDaemon(true);
                    return t;
                });
                mLink.scheduleWithFixedDelay(this::poll, 300, 300, TimeUnit.MILLISECONDS);
            }
            final int role = mRole;
            mLink.execute(() -> {
                mReported.clear();
                tell("/rtc/join", channelName, uid, role);
            });
        }
        return 0;
    }

    public int leaveChannel() {
        if (mChannel == null) {
            return 0;
        }
        final String channel = mChannel;
        final int uid = mUid;
        mChannel = null;
        mSession++;
        if (mLink != null) {
            mLink.execute(() -> {
                mReported.clear();
                tell("/rtc/leave", channel, uid, 0);
            });
        }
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
        final String channel = mChannel;
        if (old != role && channel != null && mLink != null) {
            final int uid = mUid;
            mLink.execute(() -> tell("/rtc/join", channel, uid, role));
        }
        if (old != role && channel != null) {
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

    /**
     * Asks the service who is in the channel, and reports the other phones' broadcasters that came
     * (onUserJoined) and went (onUserOffline: reason 0 they left, 2 they became audience).
     */
    private void poll() {
        final int session = mSession;
        final String channel = mChannel;
        if (channel == null) {
            return;
        }
        Map<Integer, Integer> users = new HashMap<>();
        try {
            for (String line : ask("/rtc/users", channel, 0, 0).split("\n")) {
                String[] user = line.trim().split(" ");
                if (user.length == 2) {
                    users.put(Integer.parseInt(user[0]), Integer.parseInt(user[1]));
                }
            }
        } catch (IOException | RuntimeException e) {
            return; // the service can't be reached now: nothing changes
        }
        Set<Integer> broadcasters = new HashSet<>();
        for (Map.Entry<Integer, Integer> user : users.entrySet()) {
            if (user.getKey() != mUid && user.getValue() == Constants.CLIENT_ROLE_BROADCASTER) {
                broadcasters.add(user.getKey());
            }
        }
        for (final int uid : broadcasters) {
            if (mReported.add(uid)) {
                postIn(session, h -> h.onUserJoined(uid, 0));
            }
        }
        for (final int uid : new ArrayList<>(mReported)) {
            if (!broadcasters.contains(uid)) {
                mReported.remove(uid);
                final int reason = users.containsKey(uid) ? 2 : 0;
                postIn(session, h -> h.onUserOffline(uid, reason));
            }
        }
    }

    /** A request whose answer says nothing; one that can't reach the service is lost. */
    private void tell(String path, String channel, int uid, int role) {
        try {
            ask(path, channel, uid, role);
        } catch (IOException e) {
            // the service is gone
        }
    }

    /** One request to the RTC service; its answer's body. */
    private String ask(String path, String channel, int uid, int role) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(mService + path + "?channel="
                + URLEncoder.encode(channel, "UTF-8") + "&uid=" + uid + "&role=" + role).openConnection();
        c.setConnectTimeout(2000);
        c.setReadTimeout(5000);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private interface Event {
        void fire(IRtcEngineEventHandler handler);
    }

    /** Posts the event unless the engine left the session's channel by the time it runs. */
    private void postIn(final int session, final Event event) {
        post(h -> {
            if (mSession == session) {
                event.fire(h);
            }
        });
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
