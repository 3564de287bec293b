/*
 * Wraps one RtcEngine behind the Instance interface and passes its callbacks on to any number of
 * registered listeners. getInstance returns the shared AgoraSdk. create destroys any previous
 * Impl, blocks until a background engine release has finished, then builds and configures a new
 * engine and returns it wrapped in an Impl. Impl registers a single internal handler with the
 * engine; before each dispatch that handler copies the listener list, and it postpones a destroy
 * requested mid-dispatch until the loop ends. Destroying an Impl nulls its engine, so later calls
 * on it log and do nothing, and the engine is released on a separate thread that the next create
 * waits for.
 */
package com.dallevex.sdk.proxy;

import android.content.Context;

import com.duowan.ark.util.KLog;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AgoraSdk {
    private static final String TAG = "AgoraSdk";

    /**
     * Created lazily by getInstance and never reset, so every caller shares one AgoraSdk, and
     * through it at most one live Impl at a time.
     */
    static private AgoraSdk sInstance = null;
    static private final String APPID = "YOUR_AGORA_APP_ID";

    /**
     * mDestroyLock and mDestroying form a handshake between destroyImpl's release thread and
     * create. The flag is true from the moment a release is scheduled until RtcEngine.destroy()
     * has returned, and the lock's notify wakes a create that is blocked waiting for that.
     */
    private final Object mDestroyLock = new Object();
    private boolean mDestroying = false;

    /**
     * Double-checked lazy creation: the unsynchronized null test skips locking once the instance
     * exists, and the second test inside the class lock keeps two threads racing on the first call
     * from building two objects.
     */
    static public AgoraSdk getInstance() {
        if (sInstance == null) {
            synchronized (AgoraSdk.class) {
                if (sInstance == null) {
                    sInstance = new AgoraSdk();
                }
            }
        }
        return sInstance;
    }

    /**
     * The Impl last returned by create. create destroys it before making a new engine. Its field
     * is never cleared, so destroying it again later only empties its already-empty listener list,
     * because its engine is already null.
     */
    private Impl mSingleton;

    /**
     * Returns a configured engine wrapper, or null if engine creation or setup throws. The order
     * matters: destroy the old Impl, wait for its release to finish, then create the new engine.
     * Calling the factory while the previous engine is still being destroyed on the background
     * thread is exactly what the wait in between prevents.
     */
    public Instance create(final Context ctx) {
        KLog.info(TAG, "init");

        // Destroying the previous wrapper schedules its engine release through destroyImpl, which
        // sets mDestroying, so the check below then normally blocks. If create is called from
        // inside one of that Impl's callbacks, the destroy is only deferred and mDestroying stays
        // false here.
        if (mSingleton != null) {
            KLog.info(TAG, "init wait destroy");
            mSingleton.destroy();
        }

        // wait for a pending engine release on the destroy thread
        if (mDestroying) {
            // The flag is tested again under the lock because the release thread may have finished
            // between the outer check and acquiring the lock. In that case it has already called
            // notify, and waiting would block with nothing left to wake it.
            synchronized (mDestroyLock) {
                if (mDestroying) {
                    try {
                        // wait releases mDestroyLock, which lets the release thread enter its
                        // synchronized block, run RtcEngine.destroy(), clear the flag and notify.
                        // An interrupt is only printed, and create carries on to build the engine
                        // anyway.
                        mDestroyLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        KLog.info(TAG, "init start");

        try {
            // The engine gets an empty handler at creation. Real event delivery goes through
            // Impl's mHandler, which the Impl constructor adds, and from there to listeners added
            // with addHandler. The application context is used so the engine does not hold on to
            // the caller's context.
            RtcEngine engine = RtcEngine.create(ctx.getApplicationContext(),
                                                APPID,
                                                new IRtcEngineEventHandler() {
                                                });
            engine.setChannelProfile(1);
            engine.enableVideo();
            // getExternalFilesDir can return null when external storage is unavailable. In that
            // case engine log redirection and the log filter are both skipped and setup continues
            // without them.
            File logFile = ctx.getExternalFilesDir("log");
            if (logFile != null) {
                if (!logFile.exists()) {
                    logFile.mkdirs();
                }
                // Engine logs go to agora-rtc.log inside the app's external "log" directory, which
                // is created first if it is missing.
                engine.setLogFile(new File(logFile, "agora-rtc.log").getAbsolutePath());
                engine.setLogFilter(15);
            }

            engine.setAudioProfile(2, 1);
            engine.enableDualStreamMode(true);
            engine.enableAudioVolumeIndication(400, 3);

            // Replaces mSingleton only on success. If any call above throws, mSingleton keeps
            // pointing at the Impl destroyed at the top of this method.
            mSingleton = new Impl(engine);

            return mSingleton;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when engine creation or configuration threw. Callers must handle a null
        // Instance.
        return null;
    }

    /**
     * Runs the actual release off the calling thread. The flag is set before the thread starts, so
     * a create made immediately after this returns already sees a release in progress. The release
     * itself calls the static RtcEngine.destroy(), not a method on the engine passed in.
     */
    private void destroyImpl(final RtcEngine engine) {
        KLog.info(TAG, "destroy");
        mDestroying = true;
        new Thread(new Runnable() {
            public void run() {
                // The whole release runs while holding mDestroyLock, so a create that is waiting
                // stays blocked until the engine is gone and the flag is cleared.
                synchronized (mDestroyLock) {
                    KLog.info(TAG, "destroyImpl start");
                    RtcEngine.destroy();
                    mDestroying = false;
                    // Wakes one thread waiting in create. Since only one Impl's release is ever in
                    // flight through create, one waiter is expected.
                    mDestroyLock.notify();
                    KLog.info(TAG, "destroyImpl done");
                }
            }
        }, "AgoraSdk.destroy").start();
    }

    /**
     * Everything callers can do with an engine. After destroy, each operation on the same object
     * does nothing: it logs, or for isTextureEncodeSupport returns false.
     */
    public interface Instance {
        void destroy();

        void addHandler(IRtcEngineEventHandler handler);

        void removeHandler(IRtcEngineEventHandler handler);

        void switchAudio(boolean on);

        void switchVideo(boolean on);

        void joinChannel(String token, String channel_id, String info, int uid);

        void leaveChannel();

        void setVideoEncoderConfiguration(VideoEncoderConfiguration config);

        void setClientRole(int role);

        void setVideoSource(IVideoSource source);

        void setupRemoteVideo(VideoCanvas canvas);

        boolean isTextureEncodeSupport();

        void addPublishStreamUrl(String url);

        void removePublishStreamUrl(String url);

        void setLiveTranscoding(LiveTranscoding transcoding);
    }

    /**
     * Owns one RtcEngine and the list of listeners for it. Its engine-facing methods check mEngine
     * for null, so an Impl stays callable after destroy but has no effect. Dispatch and destroy
     * share mIterating without locking, so they assume the engine callbacks and destroy run on the
     * same thread.
     */
    class Impl implements Instance {
        RtcEngine mEngine;

        /**
         * Listeners that receive forwarded engine events. As an ArrayList it keeps duplicates, so
         * a handler added twice is called twice per event, and one removeHandler call removes only
         * one copy.
         */
        private List<IRtcEngineEventHandler> mHandlerList = new ArrayList<>();
        /**
         * Snapshot used during each dispatch. A listener that adds or removes handlers inside its
         * callback changes mHandlerList, not the list being iterated, so the loop neither fails
         * nor skips anyone. Such a change takes effect from the next event.
         */
        private List<IRtcEngineEventHandler> mCopyList = new ArrayList<>();
        /**
         * True while a dispatch loop runs. destroy checks it so that it does not clear the
         * listener list and release the engine in the middle of a callback.
         */
        private boolean mIterating = false;
        private boolean mDestroyAfterIteration = false;

        /**
         * Remembered so that destroy can detach the custom video source from the engine before
         * release. It is set only through setVideoSource.
         */
        private IVideoSource mVideoSource;

        Impl(RtcEngine engine) {
            mEngine = engine;
            mEngine.addHandler(mHandler);
        }

        /**
         * Releases this wrapper's engine, or, if called while listeners are being dispatched to,
         * sets a flag that the dispatching callback checks after its loop so the destroy runs
         * then. A second destroy only clears the list again, because mEngine is already null.
         */
        public void destroy() {
            // a destroy requested from inside a callback runs once dispatching has finished
            if (mIterating) {
                mDestroyAfterIteration = true;
                return;
            }
            // Clearing the listeners means later events, if any arrive, reach nobody.
            mHandlerList.clear();
            if (mEngine != null) {
                if (mVideoSource != null) {
                    mEngine.setVideoSource(null);
                    mVideoSource = null;
                }
                // mEngine is nulled before the release is scheduled, so from here on every method
                // of this Impl takes its null-engine branch.
                RtcEngine engine = mEngine;
                mEngine = null;
                destroyImpl(engine);
            }
        }

        /**
         * Handlers added after destroy are dropped with a log line rather than stored.
         */
        public void addHandler(IRtcEngineEventHandler handler) {
            if (mEngine == null) {
                KLog.info(TAG, "mEngine == null");
                return;
            }
            mHandlerList.add(handler);
        }

        /**
         * Not guarded by mEngine, so removing a handler is allowed at any time.
         */
        public void removeHandler(IRtcEngineEventHandler handler) {
            mHandlerList.remove(handler);
        }

        /**
         * A no-op without a log line once destroyed, unlike most other operations.
         */
        public void switchAudio(boolean on) {
            if (mEngine != null) {
                mEngine.enableLocalAudio(on);
            }
        }

        public void switchVideo(boolean on) {
            if (mEngine != null) {
                mEngine.enableLocalVideo(on);
            }
        }

        /**
         * The arguments go straight to the engine. Join results arrive later through
         * onJoinChannelSuccess and are passed on to listeners.
         */
        public void joinChannel(String token, String channel_id, String info, int uid) {
            if (mEngine == null) {
                KLog.info(TAG, "mEngine == null");
                return;
            }
            mEngine.joinChannel(token, channel_id, info, uid);
        }

        public void leaveChannel() {
            if (mEngine == null) {
                KLog.info(TAG, "mEngine == null");
                return;
            }
            mEngine.leaveChannel();
        }

        @Override
        public void setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
            if (mEngine == null) {
                KLog.info(TAG, "mEngine == null");
                return;
            }
            mEngine.setVideoEncoderConfiguration(config);
        }

        @Override
        public void setClientRole(int role) {
            KLog.info(TAG, "setClientRole:" + role);
            if (mEngine == null) {
                KLog.info(TAG, "mEngine == null");
                return;
            }
            mEngine.setClientRole(role);
        }

        /**
         * The source is stored only after the engine check, so mVideoSource is set only while an
         * engine exists to detach it from later.
         */
        @Override
        public void setVideoSource(IVideoSource source) {
            if (mEngine == null) {
                KLog.info(TAG, "mEngine == null");
                return;
            }
            mVideoSource = source;
            mEngine.setVideoSource(source);
        }

        @Override
        public void setupRemoteVideo(VideoCanvas canvas) {
            if (mEngine == null) {
                KLog.info(TAG, "mEngine == null");
                return;
            }
            mEngine.setupRemoteVideo(canvas);
        }

        /**
         * Returns false both when the engine reports no support and when this Impl has been
         * destroyed. Callers cannot tell the two cases apart.
         */
        @Override
        public boolean isTextureEncodeSupport() {
            if (mEngine == null) {
                KLog.info(TAG, "mEngine == null");
                return false;
            }
            return mEngine.isTextureEncodeSupported();
        }

        @Override
        public void addPublishStreamUrl(String url) {
            if (mEngine == null) {
                KLog.info(TAG, "mEngine == null");
                return;
            }
            mEngine.addPublishStreamUrl(url, true);
        }

        @Override
        public void removePublishStreamUrl(String url) {
            if (mEngine == null) {
                KLog.info(TAG, "mEngine == null");
                return;
            }
            mEngine.removePublishStreamUrl(url);
        }

        @Override
        public void setLiveTranscoding(LiveTranscoding transcoding) {
            if (mEngine == null) {
                KLog.info(TAG, "mEngine == null");
                return;
            }
            // The layout is formatted only after the null-engine check, and the log line includes
            // every user's placement.
            KLog.info(TAG, "setLiveTranscoding:" + print(transcoding));
            mEngine.setLiveTranscoding(transcoding);
        }

        /**
         * Formats a transcoding layout for the log. For example, 640x360 at bitrate 800 and 15 fps
         * with one user gives "w:640 h:360 bitrate:800 fps:15 userSize:1 user{uid:7 x:0 y:0 w:640
         * h:360 z:0}".
         */
        private StringBuffer print(LiveTranscoding transcoding) {
            StringBuffer sb = new StringBuffer();
            sb.append("w:");
            sb.append(transcoding.width);
            sb.append(" h:");
            sb.append(transcoding.height);
            sb.append(" bitrate:");
            sb.append(transcoding.videoBitrate);
            sb.append(" fps:");
            sb.append(transcoding.videoFramerate);
            sb.append(" userSize:");
            sb.append(transcoding.getUsers().size());
            for (LiveTranscoding.TranscodingUser user : transcoding.getUsers()) {
                sb.append(" user{");
                sb.append("uid:");
                sb.append(user.uid);
                sb.append(" x:");
                sb.append(user.x);
                sb.append(" y:");
                sb.append(user.y);
                sb.append(" w:");
                sb.append(user.width);
                sb.append(" h:");
                sb.append(user.height);
                sb.append(" z:");
                sb.append(user.zOrder);
                sb.append("}");
            }
            return sb;
        }

        /**
         * The single handler registered with the engine. Each override that passes an event on
         * follows the same steps: set mIterating, snapshot mHandlerList, call each listener in
         * order, clear the snapshot, reset the flag, then run any destroy requested meanwhile.
         */
        private IRtcEngineEventHandler mHandler = new IRtcEngineEventHandler() {
            @Override
            public void onWarning(int warn) {
                KLog.info(TAG, "onWarning %d", warn);
                super.onWarning(warn);
                mIterating = true;
                // Appends to the shared snapshot list, which is empty between dispatches because
                // each dispatch clears it afterwards.
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onWarning(warn);
                }
                mCopyList.clear();
                mIterating = false;
                // The flag is cleared before calling destroy, so destroy does not see it set
                // again. With mIterating already false, destroy takes its real release path
                // instead of deferring a second time.
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            @Override
            public void onError(int err) {
                // Passed on to listeners without a log line, unlike onWarning.
                super.onError(err);
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onError(err);
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                super.onNetworkQuality(uid, txQuality, rxQuality);
                KLog.info(TAG, "onNetworkQuality %d %d %d", uid, txQuality, rxQuality);
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onNetworkQuality(uid, txQuality, rxQuality);
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            @Override
            public void onConnectionInterrupted() {
                super.onConnectionInterrupted();
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onConnectionInterrupted();
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            @Override
            public void onConnectionLost() {
                super.onConnectionLost();
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onConnectionLost();
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            @Override
            public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onRejoinChannelSuccess(channel, uid, elapsed);
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onRejoinChannelSuccess(channel, uid, elapsed);
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onJoinChannelSuccess(channel, uid, elapsed);
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onJoinChannelSuccess(channel, uid, elapsed);
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            @Override
            public void onLeaveChannel(RtcStats stats) {
                super.onLeaveChannel(stats);
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onLeaveChannel(stats);
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            @Override
            public void onClientRoleChanged(int oldRole, int newRole) {
                KLog.info(TAG, "onRoleChanged %d %d", oldRole, newRole);
                super.onClientRoleChanged(oldRole, newRole);
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onClientRoleChanged(oldRole, newRole);
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                super.onUserJoined(uid, elapsed);
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onUserJoined(uid, elapsed);
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                super.onUserOffline(uid, reason);
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onUserOffline(uid, reason);
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            // Called repeatedly for as long as volume indication stays enabled, so each listener
            // runs on every report.
            @Override
            public void onAudioVolumeIndication(AudioVolumeInfo[] infos, int totalVolume) {
                super.onAudioVolumeIndication(infos, totalVolume);
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onAudioVolumeIndication(infos, totalVolume);
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
                super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {
                super.onUserMuteVideo(uid, muted);
                KLog.info(TAG, "onUserMuteVideo %d %d", uid, muted ? 1 : 0);
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onUserMuteVideo(uid, muted);
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            @Override
            public void onRemoteVideoStateChanged(int uid, int state) {
                super.onRemoteVideoStateChanged(uid, state);
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onRemoteVideoStateChanged(uid, state);
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            @Override
            public void onStreamPublished(String url, int error) {
                super.onStreamPublished(url, error);
                KLog.info(TAG, "onStreamPublished error:" + error + " url:" + url);
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onStreamPublished(url, error);
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            @Override
            public void onStreamUnpublished(String url) {
                super.onStreamUnpublished(url);
                KLog.info(TAG, "onStreamUnpublished %s", url);
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onStreamUnpublished(url);
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            @Override
            public void onTranscodingUpdated() {
                super.onTranscodingUpdated();
                KLog.info(TAG, "onTranscodingUpdated");
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onTranscodingUpdated();
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }

            // Only logged here: listeners never receive onRtcStats, and this method does not touch
            // mIterating or a deferred destroy.
            @Override
            public void onRtcStats(RtcStats stats) {
                super.onRtcStats(stats);
                KLog.info(TAG, "onRtcStats %.2f %.2f %d %d", stats.cpuAppUsage, stats.cpuTotalUsage, stats.txBytes, stats.rxBytes);
            }

            // Logs the sent frame rate and bitrate, then passes the event on like the other
            // callbacks.
            @Override
            public void onLocalVideoStats(LocalVideoStats stats) {
                super.onLocalVideoStats(stats);
                KLog.info(TAG, "onLocalVideoStats %d %d", stats.sentFrameRate, stats.sentBitrate);
                mIterating = true;
                mCopyList.addAll(mHandlerList);
                for (IRtcEngineEventHandler handler : mCopyList) {
                    handler.onLocalVideoStats(stats);
                }
                mCopyList.clear();
                mIterating = false;
                if (mDestroyAfterIteration) {
                    mDestroyAfterIteration = false;
                    destroy();
                }
            }
        };
    }

}
