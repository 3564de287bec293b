/*
 * Connects a live-streaming app to two media back ends: an RtcEngine channel from the Agora
 * library, and the HYLivePublisher/HYLivePlayer pair driven through HYStreamManager rooms. It
 * picks one per operation from the stream type that HYStreamManager.getPublishInfo reports and
 * from dynamic SDK config read at join, and records the choice in mUseHysdk, which almost every
 * method branches on. Callers are expected to call join or joinEx first, then setPublisherConfig
 * and startPublish, startPlay for each remote uid, optionally startCrossRoom and stopCrossRoom,
 * and finally leave. Events from both back ends become EventHandler callbacks dispatched from a
 * snapshot of the handler list, with uids wrapped in UserId so 64-bit and folded 32-bit ids
 * compare alike.
 */
package com.dallevex.sdk.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.duowan.ark.util.KLog;
import com.dallevex.sdk.api.HYConstant;
import com.dallevex.sdk.api.HYLivePlayer;
import com.dallevex.sdk.api.HYLivePlayerConfig;
import com.dallevex.sdk.api.HYLivePlayerListenerAdapter;
import com.dallevex.sdk.api.HYLivePublishListenerAdapter;
import com.dallevex.sdk.api.HYLivePublisher;
import com.dallevex.sdk.api.HYLivePublisherConfig;
import com.dallevex.sdk.api.HYPlayerInitParam;
import com.dallevex.sdk.live.HYMedia;
import com.dallevex.sdk.live.video.harddecode.HYMVideoLayout;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.AgoraImage;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class HYInteractiveLiveProxy {

    /**
     * Holds one remote user's RtcEngine renderer: the SurfaceView and the VideoCanvas bound to
     * that uid, plus a z-order flag that may be set before the surface exists and is applied when
     * it is created.
     */
    class AgoraPlayer {
        SurfaceView mSurfaceView;
        VideoCanvas mVideoCanvas;
        boolean mZOrderOverlay = false;

        AgoraPlayer() {
        }

        /**
         * Creates the renderer surface only on the first call and binds it to the folded 32-bit
         * uid through setupRemoteVideo. Later calls only reattach the existing surface if it has
         * been detached. If the engine is missing, it returns before any view is created, so
         * nothing is shown.
         */
        void startPlay(long uid, Context context, HYMVideoLayout videoLayout) {
            if (mSurfaceView == null) {
                if (getAgora() == null) {
                    return;
                }
                mSurfaceView = RtcEngine.CreateRendererView(context);
                // The engine only knows 32-bit uids, so the long uid is folded by
                // UserId.getAgoraUid; the same fold is used for transcoding users, so a remote
                // user's view and mix slot match.
                mVideoCanvas = new VideoCanvas(mSurfaceView, 1, UserId.getAgoraUid(uid));
                getAgora().setupRemoteVideo(mVideoCanvas);

                KLog.info(TAG, "AgoraPlayer setZOrderMediaOverlay uid:" + uid + " zOrder:" + mZOrderOverlay);
                mSurfaceView.setZOrderMediaOverlay(mZOrderOverlay);
            }

            // The surface is added only when it has no parent, and the layout is emptied first so
            // it ends up as the layout's sole child. The -1 sizes are MATCH_PARENT for width and
            // height.
            if (mSurfaceView.getParent() == null) {
                videoLayout.removeAllViews();
                videoLayout.addView(mSurfaceView, 0, new ViewGroup.LayoutParams(-1, -1));
            }
        }

        /**
         * mVideoCanvas and mSurfaceView are always set together in startPlay, so checking the
         * canvas also guards the surface dereference. Both references are dropped, so a later
         * startPlay builds a new surface and rebinds the uid.
         */
        void stopPlay() {
            if (mVideoCanvas != null) {
                ViewGroup parent = (ViewGroup)mSurfaceView.getParent();
                if (parent != null) {
                    parent.removeView(mSurfaceView);
                }
                mSurfaceView = null;
                mVideoCanvas = null;
            }
        }

        /**
         * The flag is kept even when no surface exists yet, so that setZOrderMediaCenter-style
         * calls made before playback take effect once startPlay creates the surface.
         */
        void setZOrderOverlay(boolean zOrder) {
            mZOrderOverlay = zOrder;
            if (mSurfaceView != null) {
                mSurfaceView.setZOrderMediaOverlay(zOrder);
            }
        }
    }

    /**
     * Pairs the Context and target layout passed to startPlay. It is parked in mVideoLayouts until
     * the main-thread runnable in doStartPlayWithStreamType consumes it.
     */
    class VideoLayout {
        Context mContext;
        HYMVideoLayout mVideoLayout;

        VideoLayout(Context context, HYMVideoLayout videoLayout) {
            mContext = context;
            mVideoLayout = videoLayout;
        }
    }

    /**
     * Wraps a user id that came either as a 64-bit long (the stream-manager side) or as a 32-bit
     * int (the RtcEngine side). Equality and hashing go through the folded int form so both kinds
     * can meet in maps and comparisons.
     */
    public static class UserId {

        private int mAgoraUid;
        private long mUid;
        private boolean mIsHuyaUid;

        /**
         * Marks the id as a long id; mAgoraUid stays 0 and is derived on demand by getAgoraUid.
         */
        public UserId(long huyaUid) {
            mIsHuyaUid = true;
            mUid = huyaUid;
        }

        /**
         * Marks the id as an int engine id; mUid stays 0, so only the folded comparison in equals
         * applies to it.
         */
        public UserId(int agoraUid) {
            mIsHuyaUid = false;
            mAgoraUid = agoraUid;
        }

        /**
         * Overload for a raw long; it wraps the value and reuses equals(Object), so the long is
         * compared in full only if this instance also holds a long.
         */
        public boolean equals(long uid) {
            return equals(new UserId(uid));
        }

        public boolean equals(int agoraUid) {
            return equals(new UserId(agoraUid));
        }

        /**
         * Two long ids compare by their full 64-bit value. Any mix with an int id compares folded
         * ints, so a long id equals an int id exactly when getAgoraUid of the long matches.
         * Example: long 4294967301 folds to 6, so it equals new UserId(6).
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            UserId userId = (UserId)o;

            if (userId.mIsHuyaUid && mIsHuyaUid) {
                return userId.mUid == mUid;
            } else {
                return userId.getAgoraUid() == getAgoraUid();
            }
        }

        /**
         * Hashes on the folded int so that a long id and an int id that compare equal also land in
         * the same hash bucket.
         */
        public int hashCode() {
            return getAgoraUid();
        }

        public int getAgoraUid() {
            if (mIsHuyaUid) {
                long poc = mUid;

                // The left shift followed by an arithmetic right shift sign-extends the low 32
                // bits, and poc >> 32 takes the high 32 bits; their sum is truncated to int.
                // Example: 0x1_0000_0005 gives low 5 plus high 1, so 6. A plain 100 gives 100 + 0,
                // and 0xFFFFFFFF gives -1 + 0, so -1.
                long uid = (poc << 32) >> 32;
                long uid2 = poc >> 32;
                return (int) (uid + uid2);
            } else {
                return mAgoraUid;
            }
        }

        /**
         * Static form of the same fold for callers holding a raw long. Each half is cast to int
         * before the addition, so the result matches the instance method after int wraparound.
         */
        static int getAgoraUid(long uid) {
            return (int)((uid << 32) >> 32) + (int)(uid >> 32);
        }

        public String toString(){
            return "UserId{" +
            "mAgoraUid="+ mAgoraUid+
            ", mUid="+ mUid+
            ", mIsHuyaUid="+ mIsHuyaUid+
            '}';
        }

    }

    /**
     * Publish-side statistics handed to EventHandler.onLocalVideoStats. On the RtcEngine path they
     * are copied from the engine. On the HYLivePublisher path both fields are set to 1 as a
     * readiness signal.
     */
    public static class LocalVideoStats {
        public int sentBitrate;
        public int sentFrameRate;
    }

    /**
     * One speaker entry for onVolumeIndication. The uid is wrapped from the engine's int id, or
     * built from mUid on the publisher path.
     */
    public static class AudioVolumeInfo {
        public UserId uid;
        public int volume; // sound level
    }

    /**
     * Callback surface shared by both back ends. Every method has an empty default, so subclasses
     * override only what they need. Callbacks run on whichever thread raised the underlying event:
     * the engine's callback thread, a HYStreamManager or publisher callback, or the caller's own
     * thread for the synthesized join and leave events.
     */
    public abstract static class EventHandler {
        public void onWarning(int warn) {}

        public void onError(int err) {}

        public void onJoinChannelSuccess(String channel, UserId uid) {}

        public void onRejoinChannelSuccess() {}

        public void onLeaveChannel() {}

        public void onClientRoleChange(int oldRole, int newRole) {}

        public void onUserJoined(UserId uid) {}

        public void onUserOffline(UserId uid) {}

        public void onConnectionInterrupted() {}

        public void onConnectionLost() {}

        /**
         * totalVolume comes from the engine's total on the RtcEngine path and is the raw capture
         * volume on the publisher path.
         */
        public void onVolumeIndication(AudioVolumeInfo[] volumeInfo, int totalVolume) {}

        public void onUserFirstVideoFrame(UserId uid) {}

        public void onUserMuteVideo(UserId uid, boolean muted) {}

        public void onLocalVideoStats(LocalVideoStats stats) {}

        public void onNetworkQuality(UserId uid, int txQuality, int rxQuality) {}

        public void onStreamPublished(String url, int error) {}

        public void onStreamUnpublished(String url) {}

        public void onTranscodingUpdated() {}

        public void onRemoteVideoStateChanged(UserId uid, int state) {}
    }

    /**
     * Completion hook for the asynchronous join, publish and cross-room flows. It runs from the
     * getPublishInfo callback or after a channel leave, not on the calling thread.
     */
    public interface OnCompletion {
        void onCompletion();
    }

    /**
     * Layout of one user's video in the cloud mix, in output pixels. uid is the long id; it is
     * folded for RtcEngine transcoding and kept as is for the HYLivePublisher cloud mix.
     */
    public static class MixMediaInput {
        public long uid;
        public int x, y;
        public int width, height;
        public int zOrder;

        public String toString(){
            return "MixMediaInput{" +
                    "UserId="+ uid+
                    ", x="+ x+
                    ", y="+ y+
                    ", width="+ width+
                    ", height="+ height+
                    ", zOrder="+ zOrder+
                    '}';
        }
    }

    /**
     * Image resource for the mix. On the RtcEngine path only the first one is used, as the
     * background image with its own rectangle. On the publisher path every one is stretched to the
     * full output frame at zOrder 0.
     */
    public static class MixResInput {
        public String url;
        public int x, y;
        public int width, height;
        public int zOrder;

        public String toString(){
            return "MixResInput{" +
                    "url='"+ url+'\''+
                    ", x="+ x+
                    ", y="+ y+
                    ", width="+ width+
                    ", height="+ height+
                    ", zOrder="+ zOrder+
                    '}';
        }
    }

    /**
     * Temporary handler installed by leaveChannelWrapper. It is kept so that a second wrapper call
     * can unregister the previous one before installing a new one.
     */
    private EventHandler mLeaveChannelHandler;
    private String mToken;
    private String mChannelName;
    private String mOptionalInfo;
    /**
     * Channel-join arguments from the last join are stored so that cross-room teardown and
     * huyaSwitch2SW can rejoin the own RtcEngine channel later without the caller.
     */
    private int mKey;
    private long mRoomId;
    private long mCrossRoomId;
    private long mCrossUid;
    /**
     * mSeqId, mParam and mStreamName come from a successful getPublishInfo and are what
     * HYLivePublisher.login uses. mParam also gates cloud-mix updates: while it is null, mix
     * layouts are only stored.
     */
    private long mSeqId;
    private String mParam;
    private String mStreamName;
    /**
     * Translates RtcEngine callbacks into EventHandler calls. Each callback copies mHandlerList
     * under mHandlerLock and then iterates the copy outside the lock. This lets a handler remove
     * itself during dispatch, as the leaveChannelWrapper handler does, without
     * ConcurrentModificationException, and keeps user code from running while the lock is held.
     */
    private IRtcEngineEventHandler mAgoraEventHandler = new IRtcEngineEventHandler() {
        public void onWarning(int warn) {
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onWarning(warn);
            }
            mCopyList.clear();
        }

        public void onError(int err) {
            KLog.info(TAG, "onError %d", err);
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onError(err);
            }
            mCopyList.clear();
        }

        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onNetworkQuality(new UserId(uid), txQuality, rxQuality);
            }
            mCopyList.clear();
        }

        public void onConnectionInterrupted() {
            KLog.info(TAG, "onConnectionInterrupted");
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onConnectionInterrupted();
            }
            mCopyList.clear();
        }

        public void onConnectionLost() {
            KLog.info(TAG, "onConnectionLost");
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onConnectionLost();
            }
            mCopyList.clear();
        }

        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            KLog.info(TAG, "onRejoinChannelSuccess");
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onRejoinChannelSuccess();
            }
            mCopyList.clear();
        }

        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            KLog.info(TAG, "onJoinChannelSuccess %s %d", channel, uid);
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onJoinChannelSuccess(channel, new UserId(uid));
            }
            mCopyList.clear();
        }

        public void onLeaveChannel(RtcStats stats) {
            KLog.info(TAG, "onLeaveChannel");
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onLeaveChannel();
            }
            mCopyList.clear();
        }

        public void onClientRoleChanged(int oldRole, int newRole) {
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onClientRoleChange(oldRole, newRole);
            }
            mCopyList.clear();
        }

        public void onUserJoined(int uid, int elapsed) {
            KLog.info(TAG, "onUserJoined %d", uid);
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onUserJoined(new UserId(uid));
            }
            mCopyList.clear();
        }

        public void onUserOffline(int uid, int reason) {
            KLog.info(TAG, "onUserOffline %d", uid);
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onUserOffline(new UserId(uid));
            }
            mCopyList.clear();
        }

        // A new AudioVolumeInfo array is built inside the loop for each handler, so one handler
        // changing its array or entries cannot affect what the next handler receives.
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                HYInteractiveLiveProxy.AudioVolumeInfo[] volumeInfo = new HYInteractiveLiveProxy.AudioVolumeInfo[speakers.length];
                for (int i = 0; i < volumeInfo.length; i++) {
                    HYInteractiveLiveProxy.AudioVolumeInfo tmpInfo = new HYInteractiveLiveProxy.AudioVolumeInfo();
                    tmpInfo.uid = new UserId(speakers[i].uid);
                    tmpInfo.volume = speakers[i].volume;
                    volumeInfo[i] = tmpInfo;
                }
                handler.onVolumeIndication(volumeInfo, totalVolume);
            }
            mCopyList.clear();
        }

        // An RtcEngine first-decoded frame is reported as onUserFirstVideoFrame, the same callback
        // that startPlayPrivateStream raises on VIDEO_RENDER_START, so listeners see one event
        // from either back end.
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            KLog.info(TAG, "onFirstRemoteVideoDecoded uid:" + uid + " handlers:" +mCopyList);

            for (EventHandler handler : mCopyList) {
                handler.onUserFirstVideoFrame(new UserId(uid));
            }
            mCopyList.clear();

        }

        public void onUserMuteVideo(int uid, boolean muted) {
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onUserMuteVideo(new UserId(uid), muted);
            }
            mCopyList.clear();
        }

        public void onRemoteVideoStateChanged(int uid, int state) {
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onRemoteVideoStateChanged(new UserId(uid), state);
            }
            mCopyList.clear();
        }

        public void onStreamPublished(String url, int error) {
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onStreamPublished(url, error);
            }
            mCopyList.clear();
        }

        public void onStreamUnpublished(String url) {
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onStreamUnpublished(url);
            }
            mCopyList.clear();
        }

        public void onTranscodingUpdated() {
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onTranscodingUpdated();
            }
            mCopyList.clear();
        }

        public void onRtcStats(RtcStats stats) {

        }

        // Only the bitrate and frame rate are copied from the engine's stats, and each handler
        // gets its own LocalVideoStats instance.
        public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats localVideoStats) {
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                HYInteractiveLiveProxy.LocalVideoStats stats = new HYInteractiveLiveProxy.LocalVideoStats();
                stats.sentBitrate = localVideoStats.sentBitrate;
                stats.sentFrameRate = localVideoStats.sentFrameRate;
                handler.onLocalVideoStats(stats);
            }
            mCopyList.clear();
        }
    };

    private String TAG = "HYInteractiveLiveProxy";
    /**
     * Selects the back end for nearly every public call: true routes to HYLivePublisher,
     * HYLivePlayer and HYStreamManager rooms; false routes to the RtcEngine. Change it only
     * through setUseHysdk so the heartbeat stream type stays in sync.
     */
    private boolean mUseHysdk = false;
    private AgoraSdk.Instance mRtcEngine = null;
    /**
     * Set and cleared by the IVideoSource callbacks on the engine side and read on the
     * frame-pushing thread, which is why it is atomic. Frames reach the engine only while it is
     * true.
     */
    private AtomicBoolean mVideoEncodingStarted = new AtomicBoolean(false);
    private IVideoFrameConsumer mVideoFrameConsumer = null;
    private HYLivePublisher mPublisher = null;
    /**
     * Set only when HYLivePublisher reports onVideoPublishReady, and cleared on stop or switch.
     * pushVideoTextureEx drops textures on the publisher path while it is false.
     */
    private boolean mVideoEncodingStartedHysdk = false;
    /**
     * Players are keyed by the remote long uid. This map, mAgoraPlayers and mVideoLayouts are all
     * guarded by mPlayerListLock, because they are touched from main-thread runnables and from
     * stream-manager callbacks.
     */
    private Map<Long, HYLivePlayer> mHYLivePlayers = null;
    private final Object mPlayerListLock = new Object();
    private long mUid = 0;
    /**
     * The stream name used for the cloud-mix output. It holds the name given to setPublisherConfig
     * before the "_src" suffix is added, and its null check decides whether updateCloudMixParamEx
     * applies a layout right away.
     */
    private String mMixStreamName = null;
    /**
     * True between startPublishNormal and stopPublish. Late getPublishInfo callbacks check it so
     * that a publish cancelled while the request was in flight does not start. Cross-room teardown
     * also uses it to republish after rejoining.
     */
    private AtomicBoolean mIsPublishing = new AtomicBoolean(false);
    private final Object mHandlerLock = new Object();
    private List<EventHandler> mHandlerList = new ArrayList<EventHandler>();
    private HYStreamManager mStreamManager = null;
    private int mRole = 0;
    /**
     * Bound to the main Looper so that view creation and attachment in the play runnables happen
     * on the UI thread, as Android views require.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Map<Long, AgoraPlayer> mAgoraPlayers;
    /**
     * uid to layout requests from startPlay that are waiting for the asynchronous stream-type
     * lookup. An entry is consumed by the play runnable, or dropped by stopPlay so that a late
     * runnable finds nothing and plays nothing.
     */
    private Map<Long, VideoLayout> mVideoLayouts;
    /**
     * Last mix layout passed to updateCloudMixParamEx. It is set to null by stopPublish, and
     * internalStartPublish only reapplies the mix while both vectors are non-null.
     */
    Vector<MixMediaInput> mMixMediaInputVec = new Vector<>();
    Vector<MixResInput> mMixResourceInputVec = new Vector<>();
    private HYLivePublisherConfig mPublisherConfig = new HYLivePublisherConfig();
    /**
     * Frame counter and window start for the pushVideoTextureEx log, which prints the frame count
     * at most once every 8000 ms.
     */
    private long mFrameIn = 0;
    private long mCurrentTs = 0;
    /**
     * Defaults used until readDynamicConfig runs at join and overwrites both from SDK config.
     */
    private INTERACTIVE_SDK_TYPE mDefaultInteractiveSDK = INTERACTIVE_SDK_TYPE.SDK_SW;
    private boolean mForceInteractiveSDK = true;
    /**
     * Guards mHeartBeat, which join creates, leave clears from the report worker, and play,
     * cross-room and SDK-switch code update from other threads.
     */
    private Object mHeartBeatLock = new Object();
    private WrapperHeartbeatReport.Heartbeat mHeartBeat = null;
    private ReportTask mReportTask = null;

    enum INTERACTIVE_SDK_TYPE {
        SDK_HY(0),SDK_SW(1);
        int value;
        INTERACTIVE_SDK_TYPE(int value){
            this.value = value;
        }
    }

    public HYInteractiveLiveProxy(Context context) {
        init(context);
    }

    public HYInteractiveLiveProxy(Context context, int type) {
        this(context);
    }

    /**
     * May return null when engine creation failed. AgoraPlayer.startPlay checks this before
     * creating any view.
     */
    public AgoraSdk.Instance getAgora() {
        return mRtcEngine;
    }

    /**
     * Registers the stream listener before anything else so that stream arrivals and departures in
     * HYStreamManager rooms become onUserJoined and onUserOffline events. Those forward to
     * handlers only while the HY path is active.
     */
    private void init(Context context) {
        mStreamManager = HYStreamManager.getInstance();
        mStreamManager.setStreamListener(new HYStreamManager.StreamListener() {
            @Override
            public void onStreamArrive(String streamName, long uid) {
                onUserJoined(uid);
            }

            @Override
            public void onStreamLeave(String streamName, long uid) {
                onUserOffline(uid);
            }
        });
        mPublisher = HYLivePublisher.create();
        mHYLivePlayers = new HashMap<>();
        mAgoraPlayers = new HashMap<Long, AgoraPlayer>();
        mVideoLayouts = new HashMap<Long, VideoLayout>();
        initAgora(context);
    }

    /**
     * The engine is created only once, and the shared event handler is attached only on success.
     * If creation returns null, every RtcEngine-dependent method later logs and skips its work
     * instead of failing.
     */
    private void initAgora(Context context) {
        KLog.info(TAG, "initAgora");
        if (mRtcEngine == null) {
            mRtcEngine = AgoraSdk.getInstance().create(context);
            if (mRtcEngine != null) {
                mRtcEngine.addHandler(mAgoraEventHandler);
            }
        }
    }

    /**
     * The event handler is detached before destroy so no callbacks arrive for a destroyed engine,
     * and the field is nulled so the null checks elsewhere treat the engine as absent.
     */
    private void uninitAgora() {
        KLog.info(TAG, "uninitAgora");
        if (mRtcEngine != null) {
            mRtcEngine.removeHandler(mAgoraEventHandler);
            mRtcEngine.destroy();
            mRtcEngine = null;
        }
    }

    public boolean isUseHysdk() {
        return mUseHysdk;
    }

    /**
     * Besides flipping the back-end flag, it pushes a matching stream type to the heartbeat if a
     * heartbeat exists. This keeps reports consistent with whichever path join, publish or a
     * cross-room switch just picked.
     */
    private void setUseHysdk(boolean useHysdk) {
        mUseHysdk = useHysdk;
        synchronized (mHeartBeatLock) {
            if (mHeartBeat != null) {
                mHeartBeat.setStreamType(isUseHysdk() ? 5 : 20);
            }
        }
    }

    long getUid() {
        return mUid;
    }

    /**
     * Handlers may be added from any thread; dispatch works on a snapshot, so a handler added
     * during dispatch first receives the next event. Adding the same handler twice makes it
     * receive each event twice.
     */
    public void addHandler(EventHandler handler) {
        KLog.info(TAG, "addHandler handler=" + handler);
        synchronized (mHandlerLock) {
            mHandlerList.add(handler);
        }
    }

    public void removeHandler(EventHandler handler) {
        KLog.info(TAG, "removeHandler handler=" + handler);
        synchronized (mHandlerLock) {
            mHandlerList.remove(handler);
        }
    }

    /**
     * Applies only on the RtcEngine path. An empty or null URL is ignored, and a missing engine is
     * logged rather than thrown.
     */
    private void addPublishStreamUrl(String url) {
        if (!isUseHysdk()) {
            KLog.info(TAG, "addPublishStreamUrl:" + url);
            if (!TextUtils.isEmpty(url)) {
                if (mRtcEngine != null) {
                    mRtcEngine.addPublishStreamUrl(url);
                } else {
                    KLog.info(TAG, "addPublishStreamUrl, mRtcEngine == null!");
                }
            }
        }
    }

    /**
     * Same guards as addPublishStreamUrl. It is called before leaving or switching channels so the
     * engine stops pushing to the publisher URL first.
     */
    private void removePublishStreamUrl(String url) {
        if (!isUseHysdk() && !TextUtils.isEmpty(url)) {
            if (mRtcEngine != null) {
                mRtcEngine.removePublishStreamUrl(url);
            } else {
                KLog.info(TAG, "removePublishStreamUrl, mRtcEngine == null!");
            }
        }
    }

    public boolean isTextureEncodeSupport() {
        if (mRtcEngine == null) {
            KLog.info(TAG, "isTextureEncodeSupport, mRtcEngine == null!");
            return false;
        }

        return mRtcEngine.isTextureEncodeSupport();
    }

    /**
     * Applies only on the RtcEngine path; on the HY path the mix is sent through
     * HYLivePublisher.updatePublishCloudMix instead.
     */
    private void setLiveTranscoding(LiveTranscoding transcoding) {
        if (!isUseHysdk()) {
            if (mRtcEngine == null) {
                KLog.info(TAG, "setLiveTranscoding , mRtcEngine == null!");
            } else {
                mRtcEngine.setLiveTranscoding(transcoding);
            }
        }
    }

    /**
     * Decides the back end from the stream type and role, records it, then joins. Example: a
     * broadcaster with stream type 20 gets false from willUseHySdkNow and joins the RtcEngine
     * channel. An audience member under forced config follows mDefaultInteractiveSDK whatever the
     * stream type.
     */
    private void doJoin(final long roomId, final long uid, int streamType, final String token, final String channelName, final String optionalInfo, final int key, final int role) {
        boolean useHysdk = willUseHySdkNow(streamType, role == Constants.CLIENT_ROLE_BROADCASTER);
        setUseHysdk(useHysdk);
        if (useHysdk) {
            joinChannelHysdk(roomId, uid);
        } else {
            // The engine is put into audience role before joining; the broadcaster role is set
            // only later by internalStartPublish, so joining by itself never starts sending.
            if (mRtcEngine != null) {
                mRtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            }
            joinChannel(token, channelName, optionalInfo, key);
        }
    }

    /**
     * Acts only while the RtcEngine path is active, so callers that switch paths must call
     * setUseHysdk(false) before calling this.
     */
    private void joinChannel(String token, String channelName, String optionalInfo, int key) {

        if (!isUseHysdk()) {
            if (mRtcEngine == null) {
                KLog.info(TAG, "joinChannel , mRtcEngine == null!");
            } else {
                KLog.info(TAG, "joinChannel channelName:" + channelName + " key:" + key);
                mRtcEngine.joinChannel(token, channelName, optionalInfo, key);
            }
        }
    }

    /**
     * On the RtcEngine path it detaches the texture source before leaving, so no frames are fed
     * after the channel is gone. On the HY path there is no engine channel, so handlers get a
     * synthesized onLeaveChannel right away.
     */
    private void leaveChannel() {
        KLog.info(TAG, "leaveChannel");
        if (!isUseHysdk()) {
            if (mRtcEngine != null) {
                mRtcEngine.setVideoSource(null);
                mRtcEngine.leaveChannel();
            }
        } else {
            huyaOnLeaveChannel();
        }
    }

    /**
     * Runs the runnable once the leave finishes: on the first onLeaveChannel or onError delivered
     * to handlers, after which the temporary handler removes itself. On the HY path leaveChannel
     * raises onLeaveChannel synchronously, so the runnable runs before this method returns.
     */
    private void leaveChannelWrapper(final Runnable runnable) {
        if (mLeaveChannelHandler != null) {
            removeHandler(mLeaveChannelHandler);
        }
        // Any error event also triggers the runnable, so a rejoin can follow an unrelated engine
        // error that arrives while the leave is pending.
        mLeaveChannelHandler = new EventHandler() {

            @Override
            public void onError(int err) {
                KLog.info(TAG, "leaveChannelWrapper:" + mChannelName + " onError");
                runnable.run();
                removeHandler(this);
            }

            @Override
            public void onLeaveChannel() {
                KLog.info(TAG, "leaveChannelWrapper:" + mChannelName + " onLeaveChannel");
                runnable.run();
                removeHandler(this);
            }
        };
        // The handler is registered before leaveChannel is called so that a synchronous or very
        // fast onLeaveChannel cannot be missed.
        addHandler(mLeaveChannelHandler);
        leaveChannel();
    }

    private void joinChannelHysdk(long roomId, long uid) {
        joinChannelHysdk(roomId, uid, false);
    }

    /**
     * With mgrOnly true, the room is joined as an additional cross room and mRoomId keeps the own
     * room. Either way handlers get a synthesized onJoinChannelSuccess whose channel is the room
     * id string, and they get it whether or not a stream manager exists.
     */
    private void joinChannelHysdk(long roomId, long uid, boolean mgrOnly) {
        if (isUseHysdk()) {
            if (!mgrOnly) {
                mRoomId = roomId;
            }
            KLog.info(TAG, "joinChannelHysdk roomId:" + roomId + ", isPkRoom:" + mgrOnly + " mgr:" + mStreamManager);
            if (mStreamManager != null) {
                mStreamManager.join(String.valueOf(roomId));
            }

            huyaOnJoinChannelSuccess(String.valueOf(roomId), uid);
        }
    }

    /**
     * HY-path counterpart of the engine's onLeaveChannel. It uses the same snapshot dispatch, so
     * leaveChannelWrapper handlers removing themselves are safe.
     */
    private void huyaOnLeaveChannel() {
        List<EventHandler> mCopyList = new ArrayList<EventHandler>();
        synchronized (mHandlerLock) {
            mCopyList.addAll(mHandlerList);
        }
        KLog.info(TAG, "huyaOnLeaveChannel handlers" + mCopyList);
        for (EventHandler handler : mCopyList) {
            handler.onLeaveChannel();
        }
        mCopyList.clear();
    }

    /**
     * Raised synchronously by joinChannelHysdk and after cross-room teardown, so handlers see a
     * join on the own room even though no engine channel exists.
     */
    private void huyaOnJoinChannelSuccess(String roomId, long uid) {
        List<EventHandler> mCopyList = new ArrayList<EventHandler>();
        synchronized (mHandlerLock) {
            mCopyList.addAll(mHandlerList);
        }
        KLog.info(TAG, "joinChannelHysdk onJoinChannelSuccess uid:" + uid + " roomId:" + roomId + " handlers:" +mCopyList);

        for (EventHandler handler : mCopyList) {
            handler.onJoinChannelSuccess(roomId, new UserId(uid));
        }
        mCopyList.clear();
    }

    /**
     * Only the stream-manager room is left here; publisher teardown happens separately in
     * stopPublish or huyaSwitch2SW.
     */
    private void leaveChannelHysdk(long roomId) {
        if (isUseHysdk()) {
            KLog.info(TAG, "leaveChannelHysdk roomId:" + roomId);
            if (mStreamManager != null) {
                mStreamManager.leave(String.valueOf(roomId));
            }
        }
    }

    private void stopPublishHysdk() {
        if (!isUseHysdk()) {
            KLog.info(TAG, "stopPublishHysdk");
            if (mRtcEngine != null) {
                mVideoEncodingStarted.set(false);
                mRtcEngine.setVideoSource(null);
            }
            mVideoEncodingStartedHysdk = false;
            mPublisher.stopPublishAudio();
            mPublisher.stopPublishVideo();
            mPublisher.stopPublishCloudMix();
            mPublisher.logOut();
        }
    }

    /**
     * Replaces any current texture source with a fresh one. The engine then drives its lifecycle:
     * onInitialize stores the frame consumer, onStart and onStop toggle mVideoEncodingStarted, and
     * onDispose drops the consumer. pushVideoTextureEx feeds frames only while a consumer is
     * stored and the flag is true.
     */
    public void setVideoSource() {
        if (mRtcEngine == null) {
            KLog.info(TAG, "setVideoSource, mRtcEngine == null!");
            return;
        }

        // The old source is detached first, so its onStop and onDispose run before the new
        // source's onInitialize and onStart. Without this, the old source's dispose could null the
        // consumer that the new source just stored.
        mRtcEngine.setVideoSource(null);

        KLog.info(TAG, "setVideoSource");

        IVideoSource videoSource = new IVideoSource() {
            public boolean onInitialize(IVideoFrameConsumer consumer) {
                mVideoFrameConsumer = consumer;
                return true;
            }

            public boolean onStart() {
                mVideoEncodingStarted.set(true);
                return true;
            }

            public void onStop() {
                mVideoEncodingStarted.set(false);
            }

            public void onDispose() {
                mVideoFrameConsumer = null;
            }

            // TEXTURE tells the engine that frames arrive as GL texture ids, matching the
            // consumeTextureFrame call in pushVideoTextureEx.
            public int getBufferType() {
                return MediaIO.BufferType.TEXTURE.intValue();
            }
        };

        mRtcEngine.setVideoSource(videoSource);
    }

    /**
     * Called from the findStreamInfo result. It first releases and removes any player already on
     * this stream name, then configures and starts the player registered under uid, if any, as an
     * H.264 private-stream link-mic player. The listener turns VIDEO_RENDER_START into
     * onUserFirstVideoFrame.
     */
    private void startPlayPrivateStream(final long uid, int lineId, final String streamName) {
        stopPlay(streamName);
        HYLivePlayerConfig playerConfig = new HYLivePlayerConfig();
        playerConfig.setCodecType(HYConstant.CODEC_MIME_TYPE.CODEC_MIME_H264);
        playerConfig.setAnchorUid(uid);
        playerConfig.setCoderate(0);
        playerConfig.setLineId(lineId);
        playerConfig.setStreamType(HYConstant.STREAM_MODE_TYPE.HY_PRIVATE);
        playerConfig.setLoginModel(1);

        // If huyaStopPlay removed the uid's player while the lookup was pending, get returns null
        // and nothing is started.
        synchronized (mPlayerListLock) {
            HYLivePlayer playner = mHYLivePlayers.get(uid);
            if (null != playner) {
                playner.setConfig(playerConfig);
                playner.setPlayerListener(new HYLivePlayerListenerAdapter() {
                    public void onPlayEvent(HYLivePlayer player, HYConstant.LivePlayerPlayEventType eventType) {
                        KLog.info(TAG, "onPlayEvent, eventType=" + eventType);
                        if (HYConstant.LivePlayerPlayEventType.VIDEO_RENDER_START == eventType) {
                            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
                            synchronized (mHandlerLock) {
                                mCopyList.addAll(mHandlerList);
                            }
                            for (EventHandler handler : mCopyList) {
                                handler.onUserFirstVideoFrame(new UserId(uid));
                            }
                            mCopyList.clear();
                        }
                    }
                });
                playner.startPlayLinkMic(streamName, HYConstant.LINK_MIC_TYPE.LINK_MIC_STANDARD, "");
            }
        }
    }

    /**
     * streamName must be non-null because equals is called on it. Matching players are released
     * inside the loop, but their keys are removed only afterwards, since removing entries during
     * entrySet iteration would throw ConcurrentModificationException.
     */
    private void stopPlay(String streamName) {
        synchronized (mPlayerListLock) {
            List<Long> l = new ArrayList<Long>();
            for (Map.Entry<Long, HYLivePlayer> entry : mHYLivePlayers.entrySet()) {
                HYLivePlayer player = entry.getValue();
                if (streamName.equals(player.getStreamName())) {
                    l.add(entry.getKey());
                    player.release();
                }
            }

            for (Long key : l) {
                mHYLivePlayers.remove(key);
            }
        }
    }

    /**
     * The RtcEngine path toggles the engine's audio. The HY path starts or stops publisher audio,
     * and starting requires a publisher config.
     */
    public void enableAudio(boolean enabled) {
        if (!isUseHysdk()) {
            if (mRtcEngine != null) {
                mRtcEngine.switchAudio(enabled);
            }
        } else {
            if (enabled) {
                if (mPublisherConfig != null) {
                    mPublisher.startPublishAudio();
                }
            } else {
                mPublisher.stopPublishAudio();
            }
        }
    }

    /**
     * Same split as enableAudio for video. On the HY path textures are still dropped until
     * onVideoPublishReady sets mVideoEncodingStartedHysdk.
     */
    public void enableVideo(boolean enabled) {
        KLog.info(TAG, "enableVideo enable:" + enabled);

        if (!isUseHysdk()) {
            if (mRtcEngine != null) {
                mRtcEngine.switchVideo(enabled);
            }
        } else {
            if (enabled) {
                if (mPublisherConfig != null) {
                    mPublisher.startPublishVideo();
                }
            } else {
                mPublisher.stopPublishVideo();
            }
        }
    }

    /**
     * Stream-manager arrival events are forwarded only on the HY path; on the RtcEngine path the
     * engine's own onUserJoined delivers joins, so forwarding both would report users twice.
     */
    private void onUserJoined(long uid) {
        KLog.info(TAG, "onUserJoined uid:" + uid);
        if (isUseHysdk()) {
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onUserJoined(new UserId(uid));
            }
            mCopyList.clear();
        }
    }

    private void onUserOffline(long uid) {
        KLog.info(TAG, "onUserOffline uid:" + uid);
        if (isUseHysdk()) {
            List<EventHandler> mCopyList = new ArrayList<EventHandler>();
            synchronized (mHandlerLock) {
                mCopyList.addAll(mHandlerList);
            }
            for (EventHandler handler : mCopyList) {
                handler.onUserOffline(new UserId(uid));
            }
            mCopyList.clear();
        }
    }

    /**
     * Same as joinEx with joinFlag 0.
     */
    public void join(final long roomId, final long uid, final int role, final String token, final String channelName, final String optionalInfo, final int key, final OnCompletion completion) {
        joinEx(roomId, uid, role, token, channelName, optionalInfo, key, completion, 0);
    }

    /**
     * Sets up the heartbeat, stores the join arguments for later rejoins, rereads dynamic config,
     * then asks HYStreamManager for the room's stream type. The callback picks the back end and
     * joins. If the lookup fails, stream type 20 is used, which for a broadcaster selects the
     * RtcEngine path. The completion runs on either outcome, after doJoin.
     */
    public void joinEx(final long roomId, final long uid, final int role, final String token, final String channelName, final String optionalInfo, final int key, final OnCompletion completion, int joinFlag) {
        // The heartbeat is created once and reused across joins. Room, uid and role are
        // overwritten each time, and it is registered with WrapperHeartbeatReport under
        // mHeartBeatLock.
        synchronized (mHeartBeatLock) {
            if (mHeartBeat == null) {
                mHeartBeat = new WrapperHeartbeatReport.Heartbeat();
            }

            mHeartBeat.setRoomId(String.valueOf(roomId));
            mHeartBeat.setUid(uid);
            mHeartBeat.setRoleType(role);

            WrapperHeartbeatReport.getInstance().setHeartbeat(mHeartBeat);
        }

        mRoomId = roomId;
        mUid = uid;
        mRole = role;
        mToken = token;
        mChannelName = channelName;
        mOptionalInfo = optionalInfo;
        mKey = key;
        KLog.info(TAG, "join roomId:" + roomId + " role:" + role);
        // Read before the lookup so that willUseHySdkNow in the callback sees this join's default
        // and force settings.
        readDynamicConfig();
        mStreamManager.getPublishInfo(String.valueOf(roomId), "", "", 0, 0, 0, role, "", 0, 0, -1, new HYStreamManager.IGetPublishInfoCallBack() {
            @Override
            public void onSuccess(String streamName, long seqId, String param, int streamType) {
                KLog.info(TAG, "join getPublishInfo success streamType = " + streamType);
                doJoin(roomId, uid, streamType, token, channelName, optionalInfo, key, role);
                if (completion != null) {
                    completion.onCompletion();
                }
            }

            @Override
            public void onError(int rescode) {
                KLog.info(TAG, "join getPublishInfo onError, use agora, rescode=" + rescode);
                doJoin(roomId, uid, 20, token, channelName, optionalInfo, key, role);
                if (completion != null) {
                    completion.onCompletion();
                }
            }
        });
        // The report task is created once and keeps its first creation time. cannel is called
        // before post so that repeated joins re-post the task with a 20 * 1000 ms delay instead of
        // scheduling it again on top of an earlier post.
        if (mReportTask == null) {
            mReportTask = new ReportTask(System.currentTimeMillis());
        }
        mReportTask.start();
        ReportWorker.getInstance().cannel(mReportTask);
        ReportWorker.getInstance().post(mReportTask, 20 * 1000);
    }

    /**
     * Tears down the cross room first, then in its completion stops publishing and leaves the own
     * room. Players are stopped right away, and heartbeat reporting is wound down on the report
     * worker.
     */
    public void leave() {
        KLog.info(TAG, "leave roomId:" + mRoomId + " role:" + mRole);
        // Cleared before internalStopCrossRoom so that its RtcEngine rejoin runnable sees a null
        // channel name and does not rejoin the own channel it is about to leave.
        mChannelName = null;

        internalStopCrossRoom(new OnCompletion() {
            @Override
            public void onCompletion() {
                // On the RtcEngine cross-room path this completion runs only after the engine
                // reports leaving, so stopAllPlayer and the role reset below have already run by
                // then. The mRoomId > 0 check makes a repeated leave do nothing.
                if (mRoomId > 0) {
                    stopPublish();
                    leaveChannelHysdk(mRoomId);
                    mRoomId = 0;
                    leaveChannel();
                }
            }
        });

        stopAllPlayer();

        mRole = Constants.CLIENT_ROLE_AUDIENCE;
        if (mReportTask != null) {
            ReportWorker.getInstance().cannel(mReportTask);
            mReportTask.stop();
            ReportWorker.getInstance().post(mReportTask);
            // The heartbeat is cleared in a runnable posted after the final post of the report
            // task, under mHeartBeatLock, so reporting code on that worker does not see it vanish
            // mid-update.
            ReportWorker.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mHeartBeatLock) {
                        mHeartBeat = null;
                        WrapperHeartbeatReport.getInstance().setHeartbeat(mHeartBeat);
                    }
                }
            });
        }
    }

    /**
     * Stores the publish config used by every later publish, transcoding and mix call. streamName
     * must be non-null. A non-empty name becomes the mix output name and gets "_src" for the
     * source stream, for example "room1" gives mix "room1" and source "room1_src". An empty name
     * leaves mMixStreamName unchanged.
     */
    public void setPublisherConfig(String streamName, HYLivePublisherConfig publisherConfig) {
        KLog.info(TAG, "setPublisherConfig streamName:" + streamName + " config:" + publisherConfig);

        mStreamName = streamName;
        if (!mStreamName.equals("")) {
            mMixStreamName = mStreamName;
            mStreamName += "_src";
        }

        mPublisherConfig = publisherConfig;
    }

    public void startPublish(final OnCompletion completion) {
        startPublishNormal(completion, false);
    }

    public void startPublishlinkMic(final OnCompletion completion) {
        startPublishNormal(completion, false);
    }

    /**
     * Builds an extra query from the publisher URL, marks publishing, and asks for publish info.
     * The callback picks the back end by role and stream type, installs the texture source, and
     * starts publishing. needAudio plays no part in this flow.
     */
    public void startPublishNormal(final OnCompletion completion, boolean needAudio) {
        KLog.info(TAG, "startPublish Name:" + mStreamName + " config:" + mPublisherConfig);

        String param = "";
        // Everything after the first '?' is kept with a leading '&', for example "x/y?k=v" gives
        // "&k=v". With no '?', indexOf returns -1, so the whole URL is appended after the '&'.
        if (!mPublisherConfig.getUrl().equals("")) {
            param = "&" + mPublisherConfig.getUrl().substring(mPublisherConfig.getUrl().indexOf("?") + 1);
        }

        if (mStreamManager == null) {
            KLog.info(TAG, "startPublish roomId:" + mRoomId + " mStreamManager == null");
            return;
        }

        // Set before the asynchronous lookup so that a stopPublish arriving first clears it, and
        // the callback then returns without starting.
        mIsPublishing.set(true);
        String peerRoomId = mCrossRoomId > 0 ? String.valueOf(mCrossRoomId) : "";
        mStreamManager.getPublishInfo(String.valueOf(mRoomId), mStreamName, param, mPublisherConfig.getCurCodeRate(), mPublisherConfig.getVideoWidth(),
                mPublisherConfig.getVideoHight(), mRole, peerRoomId, mCrossUid, 0, -1, new HYStreamManager.IGetPublishInfoCallBack() {
                    @Override
                    public void onSuccess(String streamName, long seqId, String param, int streamType) {
                        KLog.info(TAG, "startPublish getPublishInfo success streamType = " + streamType + ", streamName=" + streamName + " isPublishing:" + String.valueOf(mIsPublishing));
                        // The server-assigned stream name replaces the local "_src" name and is
                        // what login and the mix's own-user entry use from now on.
                        if (!mIsPublishing.get()) {
                            return;
                        }

                        mStreamName = streamName;
                        boolean useHysdk = willUseHySdkNow(streamType, mRole == Constants.CLIENT_ROLE_BROADCASTER);
                        setUseHysdk(useHysdk);
                        mSeqId = seqId;
                        mParam = param;
                        setVideoSource();
                        internalStartPublish();
                        if (completion != null) {
                            completion.onCompletion();
                        }
                    }

                    @Override
                    public void onError(int rescode) {
                        KLog.info(TAG, "startPublish getPublishInfo onError, use agora, rescode=" + rescode);
                        if (!mIsPublishing.get()) {
                            return;
                        }
                        // The failure path uses stream type 20 like join. It keeps the previous
                        // mStreamName and mParam, so a cloud mix is applied only if an earlier
                        // lookup already set mParam.
                        boolean useHysdk = willUseHySdkNow(20, mRole == Constants.CLIENT_ROLE_BROADCASTER);
                        setUseHysdk(useHysdk);

                        setVideoSource();
                        internalStartPublish();

                        if (completion != null) {
                            completion.onCompletion();
                        }
                    }
                });
    }

    /**
     * Example: a broadcaster (isPushConf true) with stream type 20 gets false, with any other type
     * true, and dynamic config is ignored. Otherwise, when forcing is on, the result is whether
     * the default is SDK_HY whatever the stream type; when forcing is off, the stream-type rule
     * applies.
     */
    private boolean willUseHySdkNow(int streamType, boolean isPushConf) {
        KLog.info(TAG, "willUseHySdkNow usePushConf:" + isPushConf + " streamType:" + streamType + " mForceInteractiveSDK:" + mForceInteractiveSDK + " mDefaultInteractiveSDK:" + mDefaultInteractiveSDK);
        if (isPushConf) {
            return (streamType != 20);
        }
        if (mForceInteractiveSDK) {
            return mDefaultInteractiveSDK.equals(INTERACTIVE_SDK_TYPE.SDK_HY);
        }
        return (streamType != 20);
    }

    public boolean pushVideoTexture(int texture, int width, int height, int rotation, long ts, float[] matrix) {
        return pushVideoTextureEx(texture, width, height, rotation, ts, matrix, null);
    }

    /**
     * Counts frames for the periodic log, then routes the texture to whichever back end is active.
     * Textures are dropped until that back end has signalled it is ready. The caller's ts is not
     * forwarded: the engine gets System.currentTimeMillis and the publisher gets System.nanoTime.
     * The return value is true in every case.
     */
    public boolean pushVideoTextureEx(int texture, int width, int height, int rotation, long ts, float[] matrix, String userId) {
        ++mFrameIn;
        long currentTs = System.currentTimeMillis();
        // The first call, when mCurrentTs is 0, logs a count of 1 and starts the window. After
        // that, the first frame more than 8000 ms after the window start logs every frame counted
        // since, itself included, and the counter restarts from 0.
        if ((mCurrentTs == 0) || ((currentTs - mCurrentTs) > 8000)) {
            KLog.info(TAG, "pushVideoTexture frameIn:" + mFrameIn + " width:" + width + " height:" + height);
            mFrameIn = 0;
            mCurrentTs = currentTs;
        }

        if (!isUseHysdk()) {
            if (mVideoFrameConsumer != null && mVideoEncodingStarted.get()) {
                // The engine wants consumer and started flag together: the consumer exists from
                // onInitialize, but frames pushed before onStart or after onStop would be rejected
                // or out of place.
                mVideoFrameConsumer.consumeTextureFrame(texture, 10, width, height, rotation, System.currentTimeMillis(), matrix);
            }
        } else {
            if (mVideoEncodingStartedHysdk) {
                mPublisher.pushVideoTexture(texture, width, height, rotation, System.nanoTime(), matrix);
            }
        }
        return true;
    }

    /**
     * Clears mIsPublishing first so in-flight getPublishInfo callbacks abort, stops mixing, tears
     * down the active back end's publishing, and removes the stream from the manager. The mix
     * layout and publish identifiers are then cleared, so a later publish republishes without a
     * mix until updateCloudMixParam is called again.
     */
    public void stopPublish() {
        mIsPublishing.set(false);
        stopCloudMix();

        if (!isUseHysdk()) {
            KLog.info(TAG, "stopPublish sw");
            removePublishStreamUrl(mPublisherConfig.getUrl());

            if (mRtcEngine != null) {
                mVideoEncodingStarted.set(false);
                // Dropping to audience role stops sending on the engine while staying in the
                // channel, so remote playback continues.
                mRtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            }
        } else {
            KLog.info(TAG, "stopPublish hysdk");
            if (mRtcEngine != null) {
                mVideoEncodingStarted.set(false);
                mRtcEngine.setVideoSource(null);
            }
            mVideoEncodingStartedHysdk = false;
            mPublisher.stopPublishAudio();
            mPublisher.stopPublishVideo();
            mPublisher.stopPublishCloudMix();
            mPublisher.logOut();
        }
        if (mStreamManager != null) {
            mStreamManager.removePublishStream();
        }

        // mParam and mMixStreamName become null here, so updateCloudMixParamEx only stores layouts
        // until a new successful lookup sets them again.
        mStreamName = null;
        mMixResourceInputVec = null;
        mMixMediaInputVec = null;
        mMixStreamName = null;
        mParam = null;
    }


    /**
     * Plays a remote uid in videoLayout from either the own room or a peer room. The layout is
     * parked under uid, the stream type is looked up, and the actual start happens on the main
     * thread. Later requests for the same uid overwrite the parked layout, so only the last one is
     * played.
     */
    public void startPlay(final long roomId, final long uid, Context context, HYMVideoLayout videoLayout) {
        if (roomId == 0 || uid == 0 || context == null || videoLayout == null) {
            KLog.info(TAG, "startPlay invalid roomId:" + roomId + " uid:" + uid + " ctx:" + context + " layout:" + videoLayout);
            return;
        }
        // Join must have set mRoomId and mUid first; otherwise nothing is recorded or looked up.
        if (mRoomId == 0 || mUid == 0) {
            KLog.info(TAG, "startPlay error: must call join first roomId" + roomId + " uid:" + uid + " ctx:" + context + " layout:" + videoLayout);
            return;
        }

        synchronized (mPlayerListLock) {
            mVideoLayouts.put(uid, new VideoLayout(context, videoLayout));
        }

        // For the own room the peer fields stay empty and 0. For another room that room and the
        // uid are passed, so the lookup returns the stream type used across rooms.
        String peerRoomId = (roomId == mRoomId) ? "" : String.valueOf(roomId);
        long peerUid = (roomId == mRoomId) ? 0 : uid;
        mStreamManager.getPublishInfo(String.valueOf(mRoomId), "", "", 0, 0, 0, 2, peerRoomId, peerUid, 0, -1, new HYStreamManager.IGetPublishInfoCallBack() {
            @Override
            public void onSuccess(String streamName, long seqId, String param, int streamType) {
                KLog.info(TAG, "startPlay getPublishInfo success streamType:" + streamType);
                checkIfNeedSwitchPublish(roomId);
                doStartPlayWithStreamType(streamType, roomId, uid);
            }

            @Override
            public void onError(int rescode) {
                KLog.info(TAG, "startPlay getPublishInfo onError use agora rescode:" + rescode);
                checkIfNeedSwitchPublish(roomId);
                doStartPlayWithStreamType(20, roomId, uid);
            }
        });

        // The played uid and its room are recorded as peers right away, before playback actually
        // starts.
        synchronized (mHeartBeatLock) {
            if (mHeartBeat != null) {
                mHeartBeat.addPeerUid(uid);
                mHeartBeat.setPeerRoomId(String.valueOf(roomId));
            }
        }
    }

    /**
     * Both branches post to the main thread, take the parked layout under the lock, start playback
     * on the chosen back end, and then drop the entry. A missing entry means stopPlay ran first,
     * so the runnable logs and returns. isPushConf is false here, so forced dynamic config can
     * override the stream type.
     */
    private void doStartPlayWithStreamType(final int streamType, final long roomId, final long uid) {
        if (willUseHySdkNow(streamType, false)) {

            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mPlayerListLock) {
                        VideoLayout videoLayout = mVideoLayouts.get(uid);
                        if (videoLayout == null) {
                            KLog.info(TAG, "doStartPlayWithStreamType streamType:" + streamType + " find videoLayout failed uid:" + uid);
                            return;
                        }

                        huyaStartPlay(roomId, uid, videoLayout.mContext, videoLayout.mVideoLayout);
                        mVideoLayouts.remove(uid);
                    }
                }
            });
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mPlayerListLock) {
                        VideoLayout videoLayout = mVideoLayouts.get(uid);
                        if (videoLayout == null) {
                            KLog.info(TAG, "doStartPlayWithStreamType streamType:" + streamType + " find videoLayout failed uid:" + uid);
                            return;
                        }

                        swStartPlay(roomId, uid, videoLayout.mContext, videoLayout.mVideoLayout);
                        mVideoLayouts.remove(uid);
                    }
                }
            });
        }
    }

    /**
     * Only a broadcaster in its own room is affected. When forcing is on and the current path
     * differs from the configured default, publishing is moved over. Example: force on, default
     * SDK_SW, currently on the HY path, so huyaSwitch2SW rejoins the RtcEngine channel with the
     * stored join arguments.
     */
    private void checkIfNeedSwitchPublish(long targetRoom) {
        if ((mRoomId != targetRoom) || (mRole == Constants.CLIENT_ROLE_AUDIENCE)) {
            KLog.info(TAG, "checkIfNeedSwitchPublish is no need in cross room mode or role==client");
            return;
        }

        boolean defaultUseHysdk = mDefaultInteractiveSDK.equals(INTERACTIVE_SDK_TYPE.SDK_HY);
        boolean beforeUseHysdk = isUseHysdk();

        KLog.info(TAG, "checkIfNeedSwitchPublish force:" + mForceInteractiveSDK + " default:" + mDefaultInteractiveSDK + " before:" + beforeUseHysdk);

        if (mForceInteractiveSDK && (defaultUseHysdk != beforeUseHysdk)) {
            if (!defaultUseHysdk) {
                huyaSwitch2SW(mRole, mToken, mChannelName, mOptionalInfo, mKey);
            } else {
                swSwitch2Huya(mRole, 0, 0);
            }
        }
    }

    /**
     * Reuses an AgoraPlayer that setZOrderMediaOverlay may have created earlier, so a z-order
     * chosen before playback is applied when the surface is created. The player is stored again
     * under uid.
     */
    private void swStartPlay(long roomId, long uid, Context context, HYMVideoLayout videoLayout) {
        KLog.info(TAG, "swStartPlay roomId:" + roomId + " uid:" + uid + " layout:" + videoLayout);
        synchronized (mPlayerListLock) {
            AgoraPlayer player = mAgoraPlayers.get(uid);
            if (player == null) {
                player = new AgoraPlayer();
            }
            player.startPlay(uid, context, videoLayout);

            mAgoraPlayers.put(uid, player);
        }
    }

    /**
     * Creates a player with software decoding and a TextureView, attaches it to the layout, and
     * replaces any previous player for the uid, stopping and releasing the old one. The stream
     * itself is found asynchronously; the lookup result calls startPlayPrivateStream.
     */
    private void huyaStartPlay(final long roomId, final long uid, Context context, HYMVideoLayout videoLayout) {

        HYPlayerInitParam pPlayerInitParam = new HYPlayerInitParam();
        pPlayerInitParam.enableAudioMode = false;
        pPlayerInitParam.enableHardwareDecoder = false;
        pPlayerInitParam.enableHevcHardwareDecoder = false;
        pPlayerInitParam.viewType = HYConstant.PlayerViewType.TextureView;
        final HYLivePlayer player = HYLivePlayer.create(pPlayerInitParam);
        player.addVideoView(context, videoLayout);
        player.setVideoScaleMode(videoLayout, HYConstant.ScaleMode.ClipToBounds);

        synchronized (mPlayerListLock) {
            // Remove-then-put under the lock keeps at most one HYLivePlayer per uid, so a repeated
            // startPlay does not leak the earlier player.
            HYLivePlayer oldPlayer = mHYLivePlayers.remove(uid);
            if (oldPlayer != null) {
                oldPlayer.stopPlay();
                oldPlayer.release();
            }
            mHYLivePlayers.put(uid, player);
            KLog.info(TAG, "huyaStartPlay roomId:" + roomId + " uid:" + uid + " mgr:" + mStreamManager);
            if (mStreamManager != null) {
                mStreamManager.findStreamInfo(String.valueOf(roomId), uid, 1, 4, -1, true, new HYStreamManager.IGetStreamInfoCallBack() {
                    @Override
                    public void onSuccess(HYStreamManager.PlayConfig playConfig) {
                        KLog.info(TAG, "huyaStartPlay startPlayPrivateStream config:" + playConfig);
                        startPlayPrivateStream(playConfig.uid, playConfig.lindId, playConfig.streamName);
                    }
                });
            }
        }
    }

    /**
     * May be called before startPlay: it creates and stores an empty AgoraPlayer so that the flag
     * is waiting when swStartPlay reuses it. It affects only RtcEngine renderers.
     */
    public void setZOrderMediaOverlay(long roomId, long uid, boolean zOrderOnTop) {
        KLog.info(TAG, "setZOrderMediaOverlay roomId:" + roomId + " uid:" + uid + " onTop:" + zOrderOnTop);
        synchronized (mPlayerListLock) {
            AgoraPlayer player = mAgoraPlayers.get(uid);
            if (player == null) {
                player = new AgoraPlayer();
                mAgoraPlayers.put(uid, player);
            }
            player.setZOrderOverlay(zOrderOnTop);
        }
    }

    /**
     * Stops the uid on both back ends without checking which is active, because a player may exist
     * under either map. The parked layout is dropped first so a pending start runnable does
     * nothing. videoLayout may be null, as internalStopCrossRoom passes it.
     */
    public void stopPlay(long roomId, long uid, HYMVideoLayout videoLayout) {
        synchronized (mPlayerListLock) {
            mVideoLayouts.remove(uid);
        }
        huyaStopPlay(roomId, uid, videoLayout);
        swStopPlay(roomId, uid, videoLayout);
        synchronized (mHeartBeatLock) {
            if (mHeartBeat != null) {
                mHeartBeat.delPeerUid(uid);
                mHeartBeat.setPeerRoomId("");
            }
        }
    }

    /**
     * Stops and releases the uid's HYLivePlayer, detaching the view only when a layout is given.
     * It also cancels any pending findStreamInfo lookup so that startPlayPrivateStream is not
     * triggered for a uid that was just stopped.
     */
    private void huyaStopPlay(final long roomId, long uid, HYMVideoLayout videoLayout) {
        synchronized (mPlayerListLock) {
            HYLivePlayer player = mHYLivePlayers.get(uid);

            KLog.info(TAG, "huyaStopPlay roomId:" + roomId + " uid:" + uid + " layout:" + videoLayout + " player:" + player);
            if (player != null) {
                player.stopPlay();
                if (videoLayout != null) {
                    player.removeVideoView(videoLayout);
                }

                player.release();
                mHYLivePlayers.remove(uid);
            }
            if (mStreamManager != null) {
                mStreamManager.cancelFindStreamInfo(String.valueOf(roomId), uid);
            }
        }
    }

    /**
     * Removing before stopping means the uid no longer has an AgoraPlayer even if its surface had
     * never been created.
     */
    private void swStopPlay(long roomId, long uid, HYMVideoLayout videoLayout) {
        synchronized (mPlayerListLock) {
            AgoraPlayer player = mAgoraPlayers.remove(uid);
            KLog.info(TAG, "swStopPlay roomId:" + roomId + " uid:" + uid + " layout:" + videoLayout + " player:" + player);
            if (player != null) {
                player.stopPlay();
            }
        }
    }

    /**
     * Clears both player maps under the lock. RtcEngine renderers are detached from their layouts,
     * and HYLivePlayers are released.
     */
    private void stopAllPlayer() {
        KLog.info(TAG, "stopAllPlayer");
        synchronized (mPlayerListLock) {
            for (Map.Entry<Long, AgoraPlayer> entry : mAgoraPlayers.entrySet()) {
                entry.getValue().stopPlay();
            }

            mAgoraPlayers.clear();

            for (Map.Entry<Long, HYLivePlayer> entry : mHYLivePlayers.entrySet()) {
                entry.getValue().release();
            }

            mHYLivePlayers.clear();
        }
    }

    /**
     * Builds the engine's live transcoding from the publisher config and the stored mix layout,
     * applies it, and then adds the publisher URL as the RtcEngine path's mix output. The encoding
     * fields come from the config; audio is set to one channel, 128 bitrate and 44.1 kHz.
     */
    private void swSetLiveTransCoding() {
        LiveTranscoding transcoding = new LiveTranscoding();

        transcoding.videoFramerate = mPublisherConfig.getVideoFPS();
        transcoding.width = mPublisherConfig.getVideoWidth();
        transcoding.height = mPublisherConfig.getVideoHight();
        transcoding.videoBitrate = mPublisherConfig.getCurCodeRate();
        transcoding.lowLatency = false;
        transcoding.audioChannels = 1;
        transcoding.audioBitrate = 128;
        transcoding.videoCodecProfile = LiveTranscoding.VideoCodecProfileType.HIGH;
        transcoding.audioSampleRate = LiveTranscoding.AudioSampleRateType.TYPE_44100;

        // Only the first resource input is used, as the background image with its own rectangle;
        // any further resources are ignored on this path.
        if (!mMixResourceInputVec.isEmpty()) {
            MixResInput fristRes = mMixResourceInputVec.firstElement();
            transcoding.backgroundImage = new AgoraImage();
            transcoding.backgroundImage.x = fristRes.x;
            transcoding.backgroundImage.y = fristRes.y;
            transcoding.backgroundImage.width = fristRes.width;
            transcoding.backgroundImage.height = fristRes.height;
            transcoding.backgroundImage.url = fristRes.url;
        }

        ArrayList<LiveTranscoding.TranscodingUser> users = new ArrayList<LiveTranscoding.TranscodingUser>();
        for (MixMediaInput input : mMixMediaInputVec) {
            LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();

            user.width = input.width;
            user.height = input.height;
            user.x = input.x;
            user.y = input.y;
            user.alpha = 1.0f;
            // Transcoding users are matched by the engine's 32-bit uid, so each long uid is folded
            // the same way as for the remote renderers.
            user.uid = UserId.getAgoraUid(input.uid);
            user.audioChannel = 0;
            user.zOrder = input.zOrder;

            users.add(user);
        }

        transcoding.setUsers(users);
        transcoding.userCount = users.size();
        setLiveTranscoding(transcoding);
        addPublishStreamUrl(mPublisherConfig.getUrl());
    }

    /**
     * Converts the stored layout into HYLivePublisher cloud-mix inputs and sends them with the
     * configured output size, bitrate and frame rate to the mix stream named by mMixStreamName and
     * mParam in the own room.
     */
    private void huyaUpdateCloudMixParam() {
        Vector<HYConstant.cloudMixMediaInputInfo> cloudMixMediaInputArray = new Vector<HYConstant.cloudMixMediaInputInfo>();

        for (MixMediaInput input : mMixMediaInputVec) {
            HYConstant.CloudMixPosInfo tmpPos = new HYConstant.CloudMixPosInfo();
            tmpPos.left = input.x;
            tmpPos.top = input.y;
            // Rectangles become edge coordinates: x=10, y=20, width=100, height=200 gives left 10,
            // top 20, right 110, bottom 220.
            tmpPos.right = input.x + input.width;
            tmpPos.bottom = input.y + input.height;

            HYConstant.cloudMixMediaInputInfo tmpInfo = new HYConstant.cloudMixMediaInputInfo();
            tmpInfo.anchorUid = input.uid;
            tmpInfo.tPutPos = tmpPos;
            tmpInfo.zOrder = input.zOrder;

            tmpInfo.model = 0;
            tmpInfo.scaleModel = HYConstant.cloudMixMediaInputInfo.scaleType.aspectFill;
            tmpInfo.isCrop = false;

            // For the own uid the mix reads the stream this client publishes, which is the
            // server-assigned or "_src" name. Other users' stream names are looked up from the
            // stream manager by uid.
            if (input.uid == mUid) {
                tmpInfo.streamName = mStreamName;
            } else {
                tmpInfo.streamName = mStreamManager.getStreamName(tmpInfo.anchorUid);
            }

            cloudMixMediaInputArray.add(tmpInfo);
        }

        HYConstant.CloudMixOutputInfo outputInfo = new HYConstant.CloudMixOutputInfo();
        outputInfo.width = mPublisherConfig.getVideoWidth();
        outputInfo.height = mPublisherConfig.getVideoHight();
        outputInfo.bitrate = mPublisherConfig.getCurCodeRate();
        outputInfo.frameRate = mPublisherConfig.getVideoFPS();
        outputInfo.codeType = 1;
        outputInfo.audioSampleRate = 44100;
        outputInfo.audioChannels = 2;
        outputInfo.audioChannelLayout = 2;
        outputInfo.outUseModel = 1;

        Vector<HYConstant.cloudMixResourceInputInfo> cloudMixResourceInputArray = new Vector<HYConstant.cloudMixResourceInputInfo>();

        for (MixResInput input : mMixResourceInputVec) {
            HYConstant.cloudMixResourceInputInfo tmpInfo = new HYConstant.cloudMixResourceInputInfo();
            // Each resource is stretched over the full output frame at zOrder 0, and its own x, y,
            // width, height and zOrder are not used; a null URL becomes an empty string.
            tmpInfo.tPutPos.left = 0;
            tmpInfo.tPutPos.top = 0;
            tmpInfo.tPutPos.right = mPublisherConfig.getVideoWidth();
            tmpInfo.tPutPos.bottom = mPublisherConfig.getVideoHight();
            tmpInfo.resourceType = HYConstant.ResourceType.image.getValue();
            tmpInfo.isCrop = false;
            tmpInfo.zOrder = 0;
            tmpInfo.content = (input.url != null) ? input.url : "";
            tmpInfo.sName = "";
            cloudMixResourceInputArray.add(tmpInfo);
        }

        // The mix target is the mix name plus the lookup's param, for example "room1" and "k=v"
        // give "room1?k=v". Callers ensure both are non-null before this runs.
        String name = mMixStreamName + "?" + mParam;
        mPublisher.updatePublishCloudMix(String.valueOf(mRoomId), name, HYConstant.CloudMixType.smooth, cloudMixMediaInputArray, cloudMixResourceInputArray, outputInfo);
    }

    /**
     * Routes the stored layout to the active back end's mix mechanism. Both helpers read
     * mMixMediaInputVec and mMixResourceInputVec, so callers must have set them non-null.
     */
    private void internalUpdateCloudMixParam() {
        KLog.info(TAG, "internalUpdateCloudMixParam roomId:" + mRoomId + " mediaInput:" + mMixMediaInputVec + " resInput:" + mMixResourceInputVec + " Name:" + mMixStreamName + " param:" + mParam);
        if (isUseHysdk()) {
            huyaUpdateCloudMixParam();
        } else {
            swSetLiveTransCoding();
        }
    }

    public void updateCloudMixParam(Vector<MixMediaInput> mediaInput, Vector<MixResInput> resInput) {
        updateCloudMixParamEx(mediaInput, resInput, "");
    }

    /**
     * A null or empty media layout is ignored and leaves the previous layout in place. Otherwise
     * the layout is stored, with a null resource list replaced by an empty one, and applied at
     * once only if a publish lookup has set mMixStreamName and mParam. If not,
     * internalStartPublish applies it later. seiData is not forwarded.
     */
    public void updateCloudMixParamEx(Vector<MixMediaInput> mediaInput, Vector<MixResInput> resInput, String seiData) {
        KLog.info(TAG, "updateCloudMixParam roomId:" + mRoomId + " Name:" + mMixStreamName + " param:" + mParam + " mediaInput:" + mediaInput + " resInput:" + resInput);
        if (mediaInput == null || mediaInput.isEmpty()) {
            // no need
            return;
        }
        mMixMediaInputVec = mediaInput;
        mMixResourceInputVec = (resInput != null) ? resInput : new Vector<MixResInput>();

        if ((mMixStreamName == null) || (mParam == null)) {
            return;
        }
        internalUpdateCloudMixParam();
    }

    /**
     * Removes the RtcEngine publish URL and stops the publisher's cloud mix. Both are called
     * whichever back end is active; the URL removal itself acts only on the RtcEngine path.
     */
    public void stopCloudMix() {
        removePublishStreamUrl(mPublisherConfig.getUrl());
        mPublisher.stopPublishCloudMix();
    }

    /**
     * Tears down the cross room and then clears the peer from the heartbeat, restoring the current
     * role. The heartbeat update runs right away, possibly before an asynchronous RtcEngine rejoin
     * finishes.
     */
    public void stopCrossRoom() {
        KLog.info(TAG, "stopCrossRoom:" + mCrossRoomId + " crossUid:" + mCrossUid);
        internalStopCrossRoom(new OnCompletion() {
            @Override
            public void onCompletion() {
                KLog.info(TAG, "stopCrossRoom completion roomId:" + mCrossRoomId + " crossUid:" + mCrossUid);
            }
        });

        synchronized (mHeartBeatLock) {
            if (mHeartBeat != null) {
                mHeartBeat.setPeerRoomId("");
                mHeartBeat.delPeerUid(mCrossUid);
                mHeartBeat.setRoleType(mRole);
            }
        }
    }

    /**
     * Does nothing but run the completion unless both cross ids are set. It stops the cross user's
     * playback, then either leaves the extra HY room and synthesizes leave and join events for the
     * own room, or on the RtcEngine path leaves the cross channel and rejoins the own one. Cross
     * ids are cleared right away, before the asynchronous rejoin.
     */
    private void internalStopCrossRoom(final OnCompletion completion) {
        KLog.info(TAG, "internalStopCrossRoom:" + mCrossRoomId + " crossUid:" + mCrossUid);

        if ((mCrossRoomId != 0) && (mCrossUid != 0)) {
            stopPlay(mCrossRoomId, mCrossUid, null);
            if (isUseHysdk()) {
                leaveChannelHysdk(mCrossRoomId);
                huyaOnLeaveChannel();
                // The leave and join pair lets handlers treat the end of cross-room mode on the HY
                // path like the engine's leave and rejoin, which they also receive on the
                // RtcEngine path.
                huyaOnJoinChannelSuccess(String.valueOf(mRoomId), mUid);
                if (completion != null) {
                    completion.onCompletion();
                }
            } else {
                // The publish URL is dropped before leaving so that the engine is not pushing the
                // mix while the channel changes.
                removePublishStreamUrl(mPublisherConfig.getUrl());
                KLog.info(TAG, "internalStopCrossRoom leaveChannelWrapper");
                leaveChannelWrapper(new Runnable() {
                    @Override
                    public void run() {
                        // A null mChannelName means leave is running, so the own channel is not
                        // rejoined. Otherwise the stored join arguments bring the engine back, and
                        // publishing restarts only if it was active before the switch.
                        if (mChannelName != null) {
                            joinChannel(mToken, mChannelName, mOptionalInfo, mKey);
                            if (mIsPublishing.get() && isCanPublish()) {
                                setVideoSource();
                                internalStartPublish();
                            }
                        }
                        if (completion != null) {
                            completion.onCompletion();
                        }
                    }
                });
            }
            mCrossRoomId = 0;
            mCrossUid = 0;
        } else {
            if (completion != null) {
                completion.onCompletion();
            }
        }
    }

    /**
     * Rejects a repeated room or zero ids, then records the cross room, cross uid and role before
     * the lookup so that doCrossRoom and the switch helpers can read them. A successful lookup
     * also replaces the stream name, seqId and param used for the next login. A failure falls back
     * to stream type 20.
     */
    public void startCrossRoom(final long crossRoomId, final long crossUid, final int role, final String token,
                               final String channelName, final String optionalInfo, final int key, final OnCompletion completion) {
        if ((mCrossRoomId == crossRoomId) || (crossRoomId == 0) || (crossUid == 0)) {
            KLog.info(TAG, "startCrossRoom error crossRoomId:" + crossRoomId + " channelName:" + channelName + " optionInfo:" + optionalInfo + " key:" + key);
            return;
        }
        mCrossUid = crossUid;
        mCrossRoomId = crossRoomId;
        mRole = role;
        String peerRoomId = String.valueOf(crossRoomId);
        String selfRoomId = String.valueOf(mRoomId);
        KLog.info(TAG, "startCrossRoom, selfRoomId=" + selfRoomId + ", targetRoomId = " + crossRoomId);
        if (mStreamManager == null) {
            KLog.info(TAG, "startCrossRoom, selfRoomId=" + selfRoomId + ", targetRoomId = " + crossRoomId + " mStreamManager == null");
            return;
        }
        String param = "";
        // Same URL-query extraction as in startPublishNormal: "x/y?k=v" becomes "&k=v".
        if (!mPublisherConfig.getUrl().equals("")) {
            param = "&" + mPublisherConfig.getUrl().substring(mPublisherConfig.getUrl().indexOf("?") + 1);
        }
        String streamName = mStreamName == null ? "" : mStreamName;

        mStreamManager.getPublishInfo(selfRoomId, streamName, param, mPublisherConfig.getCurCodeRate(), mPublisherConfig.getVideoWidth(),
                mPublisherConfig.getVideoHight(), mRole, peerRoomId, mCrossUid, 0, -1, new HYStreamManager.IGetPublishInfoCallBack() {
                    @Override
                    public void onSuccess(String streamName, long seqId, String param, int streamType) {
                        KLog.info(TAG, "startCrossRoom getPublishInfo success streamType:" + streamType + " streamName=" + streamName + " isPublishing:" + String.valueOf(mIsPublishing));

                        mStreamName = streamName;
                        mSeqId = seqId;
                        mParam = param;
                        doCrossRoom(streamType, role, token, channelName, optionalInfo, key);
                        if (completion != null) {
                            completion.onCompletion();
                        }
                    }

                    @Override
                    public void onError(int rescode) {
                        KLog.info(TAG, "startCrossRoom getPublishInfo onError use agora rescode:" + rescode);
                        doCrossRoom(20, role, token, channelName, optionalInfo, key);
                        if (completion != null) {
                            completion.onCompletion();
                        }
                    }
                });
    }

    /**
     * Four cases by current and next back end: HY to RtcEngine uses huyaSwitch2SW; staying on
     * RtcEngine moves channels with swStartCrossRoom; RtcEngine to HY uses swSwitch2Huya; staying
     * on HY joins the extra room with huyaStartCrossRoom. isPushConf is false, so forced dynamic
     * config applies even for broadcasters.
     */
    private void doCrossRoom(int streamType, int role, String token, String channelName, String optionalInfo, int key) {
        boolean beforeUseHysdk = isUseHysdk();
        boolean nextUseHysdk = willUseHySdkNow(streamType, false);
        if (!nextUseHysdk) {
            if (beforeUseHysdk) {
                huyaSwitch2SW(role, token, channelName, optionalInfo, key);
            } else {
                swStartCrossRoom(role, token, channelName, optionalInfo, key);
            }
        } else {
            if (!beforeUseHysdk) {
                swSwitch2Huya(role, mCrossRoomId, mCrossUid);
            } else {
                huyaStartCrossRoom(role, mCrossRoomId, mCrossUid);
            }
        }

        // The heartbeat is pointed at the cross peer as soon as the switch starts, even where the
        // channel change completes asynchronously.
        synchronized (mHeartBeatLock) {
            if (mHeartBeat != null) {
                mHeartBeat.setPeerRoomId(String.valueOf(mCrossRoomId));
                mHeartBeat.addPeerUid(mCrossUid);
                mHeartBeat.setRoleType(mRole);
            }
        }
    }

    /**
     * Moves from the HY path to the RtcEngine channel: leaves the own HY room, stops the publisher
     * for a broadcaster, flips the flag, joins, and for a broadcaster reinstalls the texture
     * source and republishes. The channel joined is whichever the caller passes, either the cross
     * channel or the stored own channel.
     */
    private void huyaSwitch2SW(int role, String token, String channelName, String optionalInfo, int key) {
        KLog.info(TAG, "huyaSwitch2SW role:" + role);
        leaveChannelHysdk(mRoomId);
        if (role == Constants.CLIENT_ROLE_BROADCASTER) {
            mVideoEncodingStartedHysdk = false;
            mPublisher.stopPublishAudio();
            mPublisher.stopPublishVideo();
            mPublisher.stopPublishCloudMix();
            mPublisher.logOut();
        }

        // The flag must flip before joinChannel, which does nothing while the HY path is active.
        setUseHysdk(false);
        joinChannel(token, channelName, optionalInfo, key);
        if (role == Constants.CLIENT_ROLE_BROADCASTER) {
            setVideoSource();
            if (isCanPublish()) {
                internalStartPublish();
            }
        }
    }

    /**
     * Staying on the HY path, the cross room is joined as an extra room, so mRoomId keeps the own
     * room. A broadcaster starts publishing only if it was not publishing already, so an active
     * publish is not logged in twice.
     */
    private void huyaStartCrossRoom(int role, final long crossRoomId, long crossUid) {
        KLog.info(TAG, "huyaStartCrossRoom role:" + role + " crossRoomId:" + crossRoomId + " isPublishing:" + mIsPublishing.get());

        joinChannelHysdk(crossRoomId, crossUid, true);
        if (role == Constants.CLIENT_ROLE_BROADCASTER) {
            if ((!mIsPublishing.get()) && isCanPublish()) {
                internalStartPublish();
            }
        }
    }

    /**
     * Staying on the RtcEngine path, the URL is removed and the own channel is left. Only once the
     * leave completes is the cross channel joined and, for a broadcaster, the texture source
     * reinstalled, with publishing started unless mIsPublishing is already true.
     */
    private void swStartCrossRoom(final int role, final String token, final String channelName, final String optionalInfo, final int key) {
        KLog.info(TAG, "swStartCrossRoom role:" + role + " isPublishing:" + mIsPublishing.get());
        removePublishStreamUrl(mPublisherConfig.getUrl());

        KLog.info(TAG, "swStartCrossRoom leaveChannelWrapper");
        leaveChannelWrapper(new Runnable() {
            @Override
            public void run() {
                joinChannel(token, channelName, optionalInfo, key);
                if (role == Constants.CLIENT_ROLE_BROADCASTER) {
                    setVideoSource();
                    if ((!mIsPublishing.get()) && isCanPublish()) {
                        internalStartPublish();
                    }
                }
            }
        });
    }

    /**
     * Moves from the RtcEngine channel to the HY path: leaves the channel, flips the flag, joins
     * the own HY room plus the cross room if one is given, and republishes for a broadcaster.
     */
    private void swSwitch2Huya(int role, long crossRoomId, long crossUid) {
        KLog.info(TAG, "swSwitch2Huya role:" + role);
        // The leave must happen before setUseHysdk(true), because leaveChannel branches on the
        // flag and would otherwise only synthesize an HY leave event while staying in the engine
        // channel.
        leaveChannel();

        setUseHysdk(true);
        joinChannelHysdk(mRoomId, mUid);
        if ((crossRoomId > 0) && (crossUid > 0)) {
            joinChannelHysdk(crossRoomId, crossUid, true);
        }

        if (role == Constants.CLIENT_ROLE_BROADCASTER) {
            if (isCanPublish()) {
                internalStartPublish();
            }
        }
    }

    /**
     * Checks only that the active back end's object exists, not whether a channel or room has been
     * joined.
     */
    public boolean isCanPublish() {
        return isUseHysdk() ? (mPublisher != null) : (mRtcEngine != null);
    }

    /**
     * Configures and starts sending on the active back end, then reapplies the cloud mix for a
     * broadcaster with a stored layout. On the RtcEngine path it sets the encoder and the
     * broadcaster role. On the HY path it logs in the publisher, and the listener starts audio and
     * video when each reports ready.
     */
    private void internalStartPublish() {
        KLog.info(TAG, "internalStartPublish fps = " + mPublisherConfig.getVideoFPS() + ", bitrate=" + mPublisherConfig.getCurCodeRate());
        int maxBitrate = mPublisherConfig.getCurCodeRate();
        // The minimum bitrate is half the configured rate, using integer division: 1200 gives 600
        // and 1001 gives 500.
        int minBitrate = mPublisherConfig.getCurCodeRate() / 2;
        if (!isUseHysdk()) {
            VideoEncoderConfiguration.FRAME_RATE frame_rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10;

            // The configured fps is rounded down to the nearest rate the engine supports: 30 or
            // more gives 30, 24 to 29 gives 24, 15 to 23 gives 15, and anything lower gives 10.
            // For example, 20 fps is encoded at 15.
            if (mPublisherConfig.getVideoFPS() >= 30) {
                frame_rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30;
            } else if (mPublisherConfig.getVideoFPS() >= 24) {
                frame_rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24;
            } else if (mPublisherConfig.getVideoFPS() >= 15) {
                frame_rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
            }
            VideoEncoderConfiguration.FRAME_RATE frameRate = frame_rate;
            int bitrate = maxBitrate;
            VideoEncoderConfiguration.ORIENTATION_MODE orientation_mode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;

            VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(mPublisherConfig.getVideoWidth(), mPublisherConfig.getVideoHight(), frameRate, bitrate, orientation_mode);
            configuration.minBitrate = minBitrate;

            if (mRtcEngine != null) {
                mRtcEngine.setVideoEncoderConfiguration(configuration);
                // Switching to broadcaster is what starts sending; until then the channel was
                // joined as audience.
                mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            }
        } else {
            mPublisher.setConfig(mPublisherConfig);
            mPublisher.login(mStreamName, mSeqId, mParam, "");
            mPublisher.setPublishListener(new HYLivePublishListenerAdapter() {
                // Counts capture-volume callbacks so that only every 50th one is forwarded to
                // handlers.
                private int volumnTime = 0;

                public void onVideoPublishReady(int status) {
                    KLog.info(TAG, "onVideoPublishReady status = " + status);
                    mPublisher.startPublishVideo();
                    // Texture pushing on the HY path is enabled only from here, so frames pushed
                    // before the publisher is ready are dropped in pushVideoTextureEx.
                    mVideoEncodingStartedHysdk = true;
                    List<EventHandler> mCopyList = new ArrayList<EventHandler>();
                    synchronized (mHandlerLock) {
                        mCopyList.addAll(mHandlerList);
                    }

                    KLog.info(TAG, "onVideoPublishReady onLocalVideoStats handlers:" + mCopyList);


                    for (EventHandler handler : mCopyList) {
                        LocalVideoStats stats = new LocalVideoStats();
                        // Fixed values of 1 signal that video publishing is ready, since the
                        // publisher supplies no real statistics here.
                        stats.sentBitrate = 1;
                        stats.sentFrameRate = 1;
                        handler.onLocalVideoStats(stats);
                    }
                    mCopyList.clear();

                }

                public void onAudioPublishReady(int status) {
                    KLog.info(TAG, "onAudioPublishReady status = " + status);
                    mPublisher.startPublishAudio();
                }

                // Status 1 is reported as successful publication, with the configured URL and
                // error 0, together with the same placeholder stats as onVideoPublishReady.
                public void onVideoPublishStatus(int status) {
                    KLog.info(TAG, "onVideoPublishStatus status = " + status);
                    if (status == 1) {
                        List<EventHandler> mCopyList = new ArrayList<EventHandler>();
                        synchronized (mHandlerLock) {
                            mCopyList.addAll(mHandlerList);
                        }

                        KLog.info(TAG, "onVideoPublishReady onLocalVideoStats handlers:" + mCopyList);


                        for (EventHandler handler : mCopyList) {
                            LocalVideoStats stats = new LocalVideoStats();
                            stats.sentBitrate = 1;
                            stats.sentFrameRate = 1;
                            handler.onLocalVideoStats(stats);

                            handler.onStreamPublished(mPublisherConfig.getUrl(), 0);
                        }
                        mCopyList.clear();
                    }
                }

                public void onAudioPublishStatus(int status) {
                    KLog.info(TAG, "onAudioPublishStatus status = " + status);
                }

                public void onAudioCaptureVolume(int volume) {
                    volumnTime++;
                    // The counter starts at 0 and is incremented first, so callbacks 50, 100, 150
                    // and so on are forwarded.
                    if (volumnTime % 50 != 0)
                        return;

                    List<EventHandler> mCopyList = new ArrayList<EventHandler>();
                    synchronized (mHandlerLock) {
                        mCopyList.addAll(mHandlerList);
                    }
                    for (EventHandler handler : mCopyList) {
                        AudioVolumeInfo[] volumeInfo = new AudioVolumeInfo[1];
                        volumeInfo[0] = new AudioVolumeInfo();
                        volumeInfo[0].uid = new UserId(mUid);
                        // Per-user levels of 10 or less are reported as 0, while totalVolume
                        // passes the raw value: a volume of 8 gives entry 0 and total 8, and 40
                        // gives 40 for both.
                        volumeInfo[0].volume = (volume > 10) ? volume : 0;
                        handler.onVolumeIndication(volumeInfo, volume);
                    }
                    mCopyList.clear();
                }
            });
        }

        // Mix settings stored before publishing started are applied now. After stopPublish the
        // vectors are null, so nothing is mixed until updateCloudMixParam supplies a new layout.
        if ((mRole == Constants.CLIENT_ROLE_BROADCASTER) && (mMixMediaInputVec != null) && (mMixResourceInputVec != null)) {
            internalUpdateCloudMixParam();
        }
    }

    /**
     * Reread at every join. "0" selects SDK_HY as default, while "1", any other value or a missing
     * key selects SDK_SW. Forcing is on only for the exact value "1", so a missing key turns it
     * off even though the field starts as true.
     */
    private void readDynamicConfig() {
        String defaultInteractiveSDK = HYMedia.getInstance().getSdkConfig("defaultInteractiveSDK");
        String forceInteractiveSDK = HYMedia.getInstance().getSdkConfig("forceInteractiveSDK");

        if (defaultInteractiveSDK != null && HYMedia.getInstance().getSdkConfig("defaultInteractiveSDK").equals("1")) {
            mDefaultInteractiveSDK = INTERACTIVE_SDK_TYPE.SDK_SW;
        } else if (defaultInteractiveSDK != null && HYMedia.getInstance().getSdkConfig("defaultInteractiveSDK").equals("0")) {
            mDefaultInteractiveSDK = INTERACTIVE_SDK_TYPE.SDK_HY;
        } else {
            mDefaultInteractiveSDK = INTERACTIVE_SDK_TYPE.SDK_SW;
        }

        if (forceInteractiveSDK != null && forceInteractiveSDK.equals("1")) {
            mForceInteractiveSDK = true;
        } else {
            mForceInteractiveSDK = false;
        }
        KLog.info(TAG, "readDynamicConfig mDefaultSdkType:" + mDefaultInteractiveSDK + " mForceSdkType:" + mForceInteractiveSDK);
    }
}
