/*
 * Keeps a process-wide cache of per-room stream lists fetched from streamManagementClient and
 * answers play and publish queries from it. join and leave keep a reference count per room; each
 * successful stream-info response stores the list, joins the room's group, reports origin streams
 * on line id 4 to the StreamListener and then re-runs waiting filters through onUpdateLine.
 * findStreamInfo scans the cache for a PlayConfig matching a StreamInfoFilter and, when asked to
 * wait, parks the filter on the room until a later update matches it. Push messages arriving on
 * the main-thread handler merge stream arrivals and departures into the cached lists. Publish
 * calls record the latest stream name and sequence so removePublishStream can withdraw that
 * stream.
 */
package com.dallevex.sdk.proxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duowan.ark.util.KLog;
import com.dallevex.sdk.live.streamManage.ISMCallback;
import com.dallevex.sdk.live.streamManage.SMObject;
import com.dallevex.sdk.live.streamManage.streamManagementClient;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Singleton reached through getInstance; the private constructor creates the client and registers
 * the push handler before any instance method can run.
 */
public class HYStreamManager {

    /**
     * Published through double-checked locking in getInstance; volatile makes the fully
     * constructed instance visible to threads that skip the synchronized block.
     */
    public static volatile HYStreamManager mInstance;
    /**
     * Wildcard value for StreamInfoFilter fields, and the marker for an absent H.264 bitrate in
     * getAllLineAndBitrates.
     */
    static final int IGNORE = -1;
    /**
     * uProperty value that join and getStreamName require before reporting or naming a stream.
     */
    static final int ORIGIN_PROPERTY = 1;
    /**
     * uProperty value kept by getAllLineAndBitrates; streams with any other value are skipped
     * there.
     */
    static final int MIX_PROPERTY = 2;

    /**
     * Guards mRoomInfoMap insertions and removals and each room's mRefCount; the per-room filter
     * maps are guarded by the HYStreamManager.class lock instead, and findStreamInfo takes the
     * class lock first when it needs both.
     */
    private final Object mRefCountLock = new Object();

    private String TAG = "HYStreamManager";
    private streamManagementClient mStreamManage = null;
    private PublishConfig mPublishConfig = null;
    /**
     * Room id to cached state; an entry may hold a null stream list while a join reply is pending
     * or when it was created only to hold a waiting filter.
     */
    private Map<String, RoomInfo> mRoomInfoMap = new HashMap<>();
    /**
     * Notified of streams arriving and leaving; may be null, and each call site checks for that.
     */
    private StreamListener mStreamListener;

    public static HYStreamManager getInstance() {
        if (mInstance == null) {
            synchronized (HYStreamManager.class) {
                if (mInstance == null) {
                    mInstance = new HYStreamManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * mMainHandler is an instance field initializer, so it already exists when registered here
     * even though it is declared at the end of the class.
     */
    private HYStreamManager() {
        mStreamManage = streamManagementClient.create();
        mPublishConfig = new PublishConfig();
        mStreamManage.addPushMsgHandler(mMainHandler);
    }

    public void setStreamListener(StreamListener mStreamListener) {
        this.mStreamListener = mStreamListener;
    }

    /**
     * Drops one reference to the room; when the count reaches zero or below, the group is quit and
     * the room entry, with any waiting filters, is discarded. Unknown room ids are ignored.
     */
    public void leave(String roomId) {
        synchronized (mRefCountLock) {
            RoomInfo room = mRoomInfoMap.get(roomId);

            if (room != null) {
                room.mRefCount--;
                if (room.mRefCount <= 0) {
                    // Must run before the removal below, because leaveGroup looks the room up in
                    // mRoomInfoMap to find its group id.
                    leaveGroup(roomId);
                    mRoomInfoMap.remove(roomId);
                }
                KLog.info(TAG, "leave roomId:" + roomId + " refCount:" + room.mRefCount);
            }
        }
    }

    /**
     * Adds a reference to the room and always sends a fresh stream-info request; the asynchronous
     * reply fills the cache, joins the room's group, reports origin streams and settles waiting
     * filters. Joining the same room twice gives a count of 2 and two requests.
     */
    public void join(final String roomId) {
        ISMCallback callback = new ISMCallback() {
            @Override
            public void onResponse(int resCode, Object o) {
                // A nonzero code is a failure; the room keeps a null list until another join or
                // parseStreamInfo supplies one.
                if (resCode != 0) {
                    KLog.info(TAG, "join onResponse roomId:" + roomId + " resCode:" + resCode);
                    return;
                }

                SMObject.StreamInfoList streamInfo = (SMObject.StreamInfoList) o;

                // Replies carrying a different room id are discarded.
                if (!streamInfo.roomID.equals(roomId)) {
                    KLog.info(TAG, "join onResponse roomId:" + roomId + " resRoomId:" + streamInfo.roomID);
                    return;
                }

                synchronized (mRefCountLock) {
                    RoomInfo roomInfo = mRoomInfoMap.get(roomId);

                    // The entry is gone, for example because leave brought the count to zero
                    // before the reply came, so nothing is stored and no group is joined.
                    if (roomInfo == null) {
                        KLog.info(TAG, "join onResponse roomId:" + roomId + " can not find RoomInfo");
                        return;
                    }

                    roomInfo.mStreamInfoList = streamInfo;
                }

                // Runs only after the list is stored, because joinGroup reads the group id from
                // the cached RoomInfo rather than from this response.
                joinGroup(streamInfo.roomID);

                // This early return also skips onUpdateLine below, so waiting filters stay parked
                // when the room has no streams.
                if (streamInfo.streamInfoList.isEmpty()) {
                    KLog.info(TAG, "join onResponse roomId:" + roomId + " streamInfo.streamInfoList.isEmpty()");
                    return;
                }

                KLog.info(TAG, "join onResponse:" + streamInfo.display());

                // Outer map is stream name to SingleStreamInfo; each inner singleInfo map is line
                // id to line data.
                Iterator iter = streamInfo.streamInfoList.entrySet().iterator();

                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();

                    Iterator lineIter = ((SMObject.SingleStreamInfo) entry.getValue()).singleInfo.entrySet().iterator();

                    while (lineIter.hasNext()) {
                        Map.Entry lineEntry = (Map.Entry) lineIter.next();
                        // Only a line keyed 4 on a stream with ORIGIN_PROPERTY triggers
                        // onStreamArrive; since singleInfo is a map, each qualifying stream is
                        // reported once per reply.
                        if ((int) lineEntry.getKey() == 4) {
                            if (((SMObject.SingleStreamInfo) entry.getValue()).uProperty == ORIGIN_PROPERTY) {
                                KLog.info(TAG, "join uid:" + ((SMObject.SingleStreamInfo) entry.getValue()).uid);

                                if (mStreamListener != null) {
                                    mStreamListener.onStreamArrive(roomId, ((SMObject.SingleStreamInfo) entry.getValue()).uid);
                                }
                            }
                        }

                    }
                }

                // Gives filters parked by findStreamInfo a chance to match the newly stored list.
                onUpdateLine(streamInfo.roomID);
            }
        };

        // The entry is registered under the lock before the request goes out, so the reply can
        // find its RoomInfo unless leave removed it in between.
        synchronized (mRefCountLock) {
            RoomInfo room = mRoomInfoMap.get(roomId);

            if (room != null) {
                // A repeat join clears the old list so lookups ignore it until the new reply
                // arrives.
                room.mStreamInfoList = null;
                room.mRefCount++;
            } else {
                // A first join starts the count at 1; an entry created by findStreamInfo or
                // parseStreamInfo with count 0 takes the branch above and rises to 1.
                room = new RoomInfo(null, 1);
                mRoomInfoMap.put(roomId, room);
            }

            mStreamManage.getStreamInfoByRoom(roomId, callback);

            KLog.info(TAG, "join roomId:" + roomId + " refCount:" + room.mRefCount);
        }
    }

    /**
     * Subscribes to the room's group using roomGroupID from the cached list; does nothing if the
     * room or its list is missing, and the result is only logged.
     */
    private void joinGroup(String roomId) {
        RoomInfo roomInfo = mRoomInfoMap.get(roomId);

        if (roomInfo == null) {
            return;
        }

        SMObject.StreamInfoList streamInfo = roomInfo.mStreamInfoList;

        if (streamInfo != null) {
            KLog.info(TAG, "joinGroup:" + streamInfo.roomGroupID);

            Vector<String> groups = new Vector<>();
            groups.add(streamInfo.roomGroupID);

            mStreamManage.joinGroup(groups, new ISMCallback() {
                @Override
                public void onResponse(int resCode, Object o) {
                    KLog.info(TAG, "joinGroup callback resCode:" + resCode);
                }
            });
        }
    }

    /**
     * Counterpart of joinGroup using quitGroup; when the list is still null because no reply has
     * arrived, no quit request is sent.
     */
    private void leaveGroup(String roomId) {

        KLog.info(TAG, "leaveGroup:" + roomId);

        RoomInfo roomInfo = mRoomInfoMap.get(roomId);

        if (roomInfo == null) {
            return;
        }

        SMObject.StreamInfoList streamInfo = roomInfo.mStreamInfoList;

        if (streamInfo != null) {
            Vector<String> groups = new Vector<>();
            groups.add(streamInfo.roomGroupID);
            mStreamManage.quitGroup(groups, new ISMCallback() {
                @Override
                public void onResponse(int resCode, Object o) {
                    KLog.info(TAG, "quitGroup callback resCode:" + resCode);
                }
            });
        }
    }

    /**
     * Walks every cached room, stream, line and bitrate, building one PlayConfig per bitrate and
     * asking the client for a local play URL. Returns true as soon as the callback accepts an
     * item; returns false when the map is empty, nothing is accepted or callBack is null. Rooms
     * with a null list are skipped.
     */
    private boolean iterateLocalStreamInfo(IterateCallBack callBack) {

        if (mRoomInfoMap.isEmpty()) {
            KLog.info(TAG, "iterateLocalStreamInfo streamInfoMap isEmpty");
            return false;
        }

        Collection<RoomInfo> roomInfoCollection = mRoomInfoMap.values();

        for (RoomInfo roomInfo : roomInfoCollection) {
            SMObject.StreamInfoList info = roomInfo.mStreamInfoList;

            if (info == null) {
                continue;
            }

            KLog.info(TAG, "iterateLocalStreamInfo info:" + info.display());

            Iterator iterator = info.streamInfoList.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                SMObject.SingleStreamInfo singleStreamInfo = (SMObject.SingleStreamInfo) entry.getValue();

                Iterator singleIterator = singleStreamInfo.singleInfo.entrySet().iterator();

                while (singleIterator.hasNext()) {
                    Map.Entry singleEntry = (Map.Entry) singleIterator.next();
                    SMObject.LineInfo localInfo = (SMObject.LineInfo) singleEntry.getValue();

                    Iterator localIterator = localInfo.bitRateInfoList.iterator();

                    while (localIterator.hasNext()) {
                        SMObject.BitRateInfo bitRateInfo = (SMObject.BitRateInfo) localIterator.next();
                        PlayConfig config = new PlayConfig();

                        config.bitRate = bitRateInfo.H264BitRate;
                        config.codecType = "264";
                        config.hardDecode = 0;
                        config.lindId = (int) singleEntry.getKey();
                        config.roomId = info.roomID;
                        config.streamName = (String) entry.getKey();
                        config.streamID = singleStreamInfo.getStreamID();
                        config.uid = singleStreamInfo.uid;
                        config.property = singleStreamInfo.uProperty;

                        // Passes the same trailing constants 1 and 0 as findPreferPlayBackInfo;
                        // playUrl stays null when no local info comes back.
                        SMObject.PlayBackInfo playBackInfo = mStreamManage.getLocalPlayInfo(config.streamName, config.lindId, config.bitRate, 1, 0);

                        if (playBackInfo != null) {
                            config.playUrl = playBackInfo.url;
                        }

                        // A true from onItem ends the scan across all rooms, so at most one item
                        // is accepted per call.
                        if (callBack != null && callBack.onItem(config)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks for a cached PlayConfig matching the given values, where IGNORE for any value matches
     * anything; the immediate search spans every cached room, not only roomId. For example uid
     * 100, property 1, lineId -1, bitrate -1 accepts the first origin stream of uid 100 on any
     * line and bitrate. When isWait is set and nothing matched, the filter is parked on roomId
     * keyed by uid, so a later wait for the same uid replaces it, and onUpdateLine delivers it
     * once a matching stream appears.
     */
    void findStreamInfo(String roomId, final long uid, final int property, final int lineId, final int bitrate, boolean isWait, final IGetStreamInfoCallBack callBack) {

        final StreamInfoFilter filter = new StreamInfoFilter(uid, property, lineId, bitrate, callBack);

        KLog.info(TAG, "findStreamInfo roomId:" + roomId + " isWait:" + isWait + " filter:" + filter);

        boolean found = iterateLocalStreamInfo(new IterateCallBack() {
            @Override
            public boolean onItem(PlayConfig item) {
                // The class lock serializes this match and callback with onUpdateLine and
                // cancelFindStreamInfo.
                synchronized (HYStreamManager.class) {
                    if (filter.isMatch(item.uid, item.property, item.lindId, item.bitRate)) {
                        KLog.info(TAG, "findStreamInfo success config:" + item + " filter:" + filter);

                        if (filter.mCallback != null) {
                            filter.mCallback.onSuccess(item);
                        }

                        return true;
                    }
                    return false;
                }
            }
        });

        if (isWait && !found) {
            // The class lock covers the filter insertion while the nested mRefCountLock covers the
            // room lookup or creation.
            synchronized (HYStreamManager.class) {
                RoomInfo roomInfo;
                synchronized (mRefCountLock) {
                    roomInfo = mRoomInfoMap.get(roomId);

                    if (roomInfo == null) {
                        // A placeholder with count 0 and no list gives the filter a home; a later
                        // join raises the count to 1 and fetches the list.
                        roomInfo = new RoomInfo(null, 0);
                        mRoomInfoMap.put(roomId, roomInfo);
                    }
                }

                roomInfo.mStreamInfoFilters.put(uid, filter);
                KLog.info(TAG, "findStreamInfo wait for update roomId:" + roomId + " filters:" + roomInfo.mStreamInfoFilters);
            }
        }
    }

    /**
     * Removes the parked filter for uid so its callback never fires; does nothing if the room or
     * filter is absent.
     */
    void cancelFindStreamInfo(String roomId, long uid) {
        KLog.info(TAG, "cancelFindStreamInfo roomId:" + roomId + " uid:" + uid);

        synchronized (HYStreamManager.class) {
            RoomInfo roomInfo = mRoomInfoMap.get(roomId);

            if (roomInfo != null) {
                roomInfo.mStreamInfoFilters.remove(uid);
            }
        }
    }

    /**
     * Decodes a supplied stream-info blob through the client and, when it belongs to roomId,
     * replaces the room's entry with a fresh RoomInfo of count 0, dropping the previous entry's
     * filters and reference count. Returns false for null data or a different room id, and does
     * not re-run waiting filters.
     */
    boolean parseStreamInfo(String roomId, byte[] data) {

        if (data == null) {
            KLog.info(TAG, "parseStreamInfo roomId:" + roomId + " data is null");
            return false;
        } else {
            SMObject.StreamInfoList info = mStreamManage.parseLiveStreamInfo(data);

            if (!info.roomID.equals(roomId)) {
                KLog.info(TAG, "parseStreamInfo roomId:" + roomId + " info {" + info.display() + "}");
                return false;
            } else {
                KLog.info(TAG, "parseStreamInfo roomId:" + roomId + " info:" + info.display());
                RoomInfo roomInfo = new RoomInfo(info, 0);
                synchronized (mRefCountLock) {
                    mRoomInfoMap.put(info.roomID, roomInfo);
                }
                return true;
            }
        }
    }

    /**
     * Asks the client directly for preferred playback info, bypassing the cache; the listener is
     * called and true returned only when info exists and a listener was given.
     */
    boolean findPreferPlayBackInfo(String roomId, long uid, int linkType, PlayBackInfoListener listener) {
        SMObject.PlayBackInfo playBackInfo =  mStreamManage.getPreferPlaybackInfo(roomId, linkType, uid, 1, 0);
        KLog.info(TAG, "findPreferPlayBackInfo roomId:" + roomId + " anchorId:" + uid + " property:" + linkType + " info:" + playBackInfo);
        if (playBackInfo != null && listener != null) {
            listener.onPlayBackInfo(playBackInfo);
            return true;
        }
        return false;
    }

    /**
     * Returns the name of the first cached stream owned by uid with ORIGIN_PROPERTY that has a
     * line keyed 4, searching all rooms. An empty string means nothing matched or nothing is
     * cached; with several matches the result depends on map iteration order.
     */
    String getStreamName(long uid) {

        if (mRoomInfoMap.isEmpty()) {
            KLog.info(TAG, "getStreamName uid:" + uid + " streamInfoMap isEmpty");
            return "";
        }

        Collection<RoomInfo> roomInfoCollection = mRoomInfoMap.values();

        for (RoomInfo roomInfo : roomInfoCollection) {
            SMObject.StreamInfoList info = roomInfo.mStreamInfoList;

            if (info == null) {
                continue;
            }

            Iterator iterator = info.streamInfoList.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();

                if (((SMObject.SingleStreamInfo) entry.getValue()).uid == uid
                        && ((SMObject.SingleStreamInfo) entry.getValue()).uProperty == ORIGIN_PROPERTY) {
                    Iterator lineIter = ((SMObject.SingleStreamInfo) entry.getValue()).singleInfo.entrySet().iterator();

                    while (lineIter.hasNext()) {
                        Map.Entry lineEntry = (Map.Entry) lineIter.next();
                        if ((int) lineEntry.getKey() == 4) {
                            return (String) entry.getKey();
                        }

                    }
                }
            }
        }
        return "";
    }

    /**
     * Maps line id to bitrate set for the room's MIX_PROPERTY streams only; an unknown room or one
     * without a list gives an empty map. If several mix streams share a line id, the last one
     * iterated overwrites the earlier set.
     */
    Map<Integer, Set<Integer>> getAllLineAndBitrates(String roomId) {

        Map<Integer, Set<Integer>> lineList = new HashMap<>();

        RoomInfo roomInfo = mRoomInfoMap.get(roomId);

        if (roomInfo == null || roomInfo.mStreamInfoList == null) {
            return lineList;
        }

        Iterator iterator = roomInfo.mStreamInfoList.streamInfoList.entrySet().iterator();

        while (iterator.hasNext()) {

            Map.Entry streamInfoItem = (Map.Entry) iterator.next();

            if (((SMObject.SingleStreamInfo) streamInfoItem.getValue()).uProperty != MIX_PROPERTY) {
                continue;
            }

            Iterator singleIterator = ((SMObject.SingleStreamInfo) streamInfoItem.getValue()).singleInfo.entrySet().iterator();

            while (singleIterator.hasNext()) {
                Map.Entry singleEntry = (Map.Entry) singleIterator.next();
                Integer id = (Integer) singleEntry.getKey();
                SMObject.LineInfo singleInfo = (SMObject.LineInfo) singleEntry.getValue();
                Set<Integer> bitrates = new HashSet<>();
                for (SMObject.BitRateInfo info : singleInfo.getBitRateList()) {
                    // Uses the H.265 value when the H.264 one is IGNORE: entries (H264 -1, H265
                    // 800) and (H264 1200, H265 900) give the set {800, 1200}.
                    bitrates.add(((info.H264BitRate == IGNORE) ? info.H265BitRate : info.H264BitRate));
                }
                lineList.put(id, bitrates);
            }
        }

        return lineList;
    }

    /**
     * Re-runs the cache scan for filters parked on roomId; items come from every cached room, but
     * only this room's filters are consulted. A filter fires once on its first match and is then
     * removed, and one call delivers at most one filter because the scan stops at the first
     * accepted item.
     */
    private void onUpdateLine(String roomId) {

        final RoomInfo roomInfo = mRoomInfoMap.get(roomId);

        if (roomInfo == null) {
            KLog.info(TAG, "onUpdateLine roomId:" + roomId + " RoomInfo is null");
            return;
        }

        KLog.info(TAG, "onUpdateLine filters:" + roomInfo.mStreamInfoFilters);

        iterateLocalStreamInfo(new IterateCallBack() {
            @Override
            public boolean onItem(PlayConfig item) {
                synchronized (HYStreamManager.class) {
                    // Filters are keyed by uid, so only an item from the same uid can reach
                    // isMatch.
                    StreamInfoFilter filter = roomInfo.mStreamInfoFilters.get(item.uid);
                    if (filter != null && filter.isMatch(item.uid, item.property, item.lindId, item.bitRate)) {
                        if (filter.mCallback != null) {
                            filter.mCallback.onSuccess(item);
                        }
                        roomInfo.mStreamInfoFilters.remove(item.uid);
                        return true;
                    }
                    return false;
                }
            }
        });
    }

    /**
     * Requests push configuration for publishing. On success the room id, stream name and sequence
     * are stored in mPublishConfig for removePublishStream before the caller's onSuccess runs; a
     * nonzero code or null response goes to onError, so resCode 0 with no response calls
     * onError(0). callBack must be non-null because both branches call it.
     */
    public void getPublishInfo(final String roomId, String mediaUrl, String url, int type, int width, int height, int sourceType, String peerRoomId, long peerUid, int resolutionLevel, final int codecID, final IGetPublishInfoCallBack callBack) {

        KLog.info(TAG, "getPublishInfo roomId:" + roomId + " streamName:" + mediaUrl + " w:" + width + " h:" + height + " role:" + sourceType + " peerRoomId:" + peerRoomId + " peerUid:" + peerUid);

        ISMCallback callback = new ISMCallback() {
            @Override
            public void onResponse(int resCode, Object o) {
                KLog.info(TAG, "getPublishInfo callback resCode:" + resCode + " rsp:" +o);
                if (resCode == 0 && o != null) {
                    SMObject.PushConfInfoRsp rsp = (SMObject.PushConfInfoRsp)o;
                    mPublishConfig.roomId = roomId;
                    mPublishConfig.streamName = rsp.streamName;
                    mPublishConfig.sequence = rsp.sequence;

                    callBack.onSuccess(rsp.streamName, rsp.sequence, rsp.additionalParam, rsp.streamType);
                } else {
                    KLog.info(TAG, "getPublishInfo callback error");
                    callBack.onError(resCode);
                }
            }
        };

        final String routeRoomId = String.valueOf(roomId);

        // The first and fourth arguments are fixed at 0 and 0L; everything else comes from the
        // caller.
        mStreamManage.getPushConf(0, mediaUrl, url, 0L, routeRoomId, type, width, height, sourceType, peerRoomId, peerUid, resolutionLevel, codecID, callback);
    }

    /**
     * This and the next three methods forward straight to the client without touching the cached
     * room state.
     */
    public void addLinkInfo(long subSid, String nick, String logo) {
        mStreamManage.addLinkInfo(subSid, nick, logo);
    }

    public void removeLinkInfo(long subSid, String nick) {
        mStreamManage.removeLinkInfo(subSid, nick);
    }

    public void addClientExInfo(Map<String,String> info) {
        mStreamManage.addClientExInfo(info);
    }

    public void removeClientExInfo(Vector<String> info) {
        mStreamManage.removeClientExInfo(info);
    }

    /**
     * Withdraws the stream recorded by the last successful getPublishInfo; before any success the
     * name is null and the sequence 0. The result is only logged.
     */
    public void removePublishStream() {
        mStreamManage.removeMediaStream(mPublishConfig.streamName, mPublishConfig.sequence, new ISMCallback() {
            @Override
            public void onResponse(int resCode, Object o) {
                KLog.info(TAG, "removePublishStream callback resCode:" + resCode);
            }
        });
    }

    /**
     * The caller's callback receives the client's response directly.
     */
    public void getUpStreamType(String roomId, String streamName, ISMCallback callback)
    {
        mStreamManage.getUpConfirmByRoomId(roomId,streamName,callback);
    }

    /**
     * Per-room cache entry: the latest stream list, the join/leave reference count, and waiting
     * filters keyed by uid, so at most one waiting filter per uid.
     */
    class RoomInfo {

        Map<Long, StreamInfoFilter> mStreamInfoFilters = new HashMap<>();
        SMObject.StreamInfoList mStreamInfoList;
        long mRefCount;

        RoomInfo(SMObject.StreamInfoList info, long refCount) {
            this.mStreamInfoList = info;
            this.mRefCount = refCount;
        }
    }

    class StreamInfoFilter {

        long mUid = IGNORE;
        int mProperty = IGNORE;
        int mLineId = IGNORE;
        int mBitrate = IGNORE;
        IGetStreamInfoCallBack mCallback;

        StreamInfoFilter(long uid, int property, int lineId, int bitrate, IGetStreamInfoCallBack callBack) {
            this.mUid = uid;
            this.mProperty = property;
            this.mLineId = lineId;
            this.mBitrate = bitrate;
            this.mCallback = callBack;
        }

        @Override
        public String toString() {
            return "StreamInfoFilter{" +
                    "mUid=" + mUid +
                    ", mProperty=" + mProperty +
                    ", mLineId=" + mLineId +
                    ", mBitrate=" + mBitrate +
                    ", mCallback=" + mCallback +
                    '}';
        }

        /**
         * All four criteria must hold.
         */
        boolean isMatch(long uid, int property, int lineId, int bitrate) {
            return isUidMatch(uid) && isPropertyMatch(property) && isLineIdMatch(lineId) && isBitrateMatch(bitrate);
        }

        private boolean isUidMatch(long uid) {
            return mUid == IGNORE || mUid == uid;
        }

        private boolean isPropertyMatch(long property) {
            return mProperty == IGNORE || mProperty == property;
        }

        private boolean isLineIdMatch(long lineId) {
            return mLineId == IGNORE || mLineId == lineId;
        }

        private boolean isBitrateMatch(int bitrate) {
            return mBitrate == IGNORE || mBitrate == bitrate;
        }
    }

    /**
     * Last publish result, written by getPublishInfo and read by removePublishStream.
     */
    public class PublishConfig {

        public String roomId;
        public String streamName;
        public long sequence;
    }

    /**
     * One playable candidate, a single stream, line and bitrate, built by iterateLocalStreamInfo
     * and handed to filters and callbacks.
     */
    public class PlayConfig {

        public String roomId;
        public String streamName;
        public String codecType;
        public long streamID;
        public int lindId;
        public int bitRate;
        public int hardDecode;
        public String playUrl;
        public long uid;
        public int property;

        @Override
        public String toString() {
            return "PlayConfig{" +
                    "roomId='" + roomId + '\'' +
                    ", streamName='" + streamName + '\'' +
                    ", codecType='" + codecType + '\'' +
                    ", streamID=" + streamID +
                    ", lindId=" + lindId +
                    ", bitRate=" + bitRate +
                    ", hardDecode=" + hardDecode +
                    ", playUrl='" + playUrl + '\'' +
                    ", uid=" + uid +
                    ", property=" + property +
                    '}';
        }
    }

    public interface IGetPublishInfoCallBack {

        void onSuccess(String streamName, long sequence, String additionalParam, int streamType);

        void onError(int i);
    }

    public interface IGetStreamInfoCallBack {
        void onSuccess(PlayConfig config);
    }

    /**
     * Returning true from onItem stops the scan.
     */
    public interface IterateCallBack {
        boolean onItem(PlayConfig config);
    }

    /**
     * Called from join replies on the client's callback thread and from push messages on the main
     * thread.
     */
    public interface StreamListener {
        void onStreamArrive(String roomId, long uid);
        void onStreamLeave(String roomId, long uid);
    }

    interface PlayBackInfoListener {
        void onPlayBackInfo(SMObject.PlayBackInfo info);
    }

    /**
     * Registered with the client for push messages, so the cache updates below run on the main
     * looper. Message 10000 carries a partial stream list merged into the room's cached one;
     * message 10002 names one stream to drop from every room; other codes are ignored.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 10000:

                    SMObject.StreamInfoList broadcastInfo = (SMObject.StreamInfoList) msg.obj;

                    RoomInfo roomInfo = mRoomInfoMap.get(broadcastInfo.roomID);

                    // Updates for rooms without a cached list are dropped, so a room needs a
                    // successful join or parseStreamInfo first.
                    if (roomInfo == null || roomInfo.mStreamInfoList == null) {
                        return;
                    }

                    SMObject.StreamInfoList streamInfoList = roomInfo.mStreamInfoList;

                    Iterator iterator = broadcastInfo.streamInfoList.entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry item = (Map.Entry) iterator.next();

                        // a stream without any line has left the room
                        if (((SMObject.SingleStreamInfo) item.getValue()).singleInfo.isEmpty()) {
                            if (mStreamListener != null) {
                                mStreamListener.onStreamLeave(broadcastInfo.roomID, ((SMObject.SingleStreamInfo) item.getValue()).uid);
                            }

                            // Removing by name has no effect when the stream was never cached.
                            streamInfoList.streamInfoList.remove(item.getKey());
                            KLog.info(TAG, "handleMessage STREAM_CHANGE_NOTIFY onBroadcast remove stream:" +
                                    broadcastInfo.display() + "all info:" + streamInfoList.display());

                        } else {
                            if (mStreamListener != null) {
                                mStreamListener.onStreamArrive(broadcastInfo.roomID, ((SMObject.SingleStreamInfo) item.getValue()).uid);
                            }

                            // Adds or replaces the entry under that stream name, so changed line
                            // data overwrites the old.
                            streamInfoList.streamInfoList.put((String) item.getKey(), (SMObject.SingleStreamInfo) item.getValue());
                            KLog.info(TAG, "handleMessage STREAM_CHANGE_NOTIFY onBroadcast add stream:" +
                                    broadcastInfo.display() + "all info:" + streamInfoList.display());
                        }
                    }
                    // After the merge, filters parked on this room get a chance at the new lines.
                    onUpdateLine(broadcastInfo.roomID);
                    break;
                case 10002:

                    SMObject.MediaStopStream mediaStopStream = (SMObject.MediaStopStream) msg.obj;
                    KLog.info(TAG, "onBroadcast streamInfo remove:" + mediaStopStream.sStreamName);

                    // The stop notice carries only a stream name, so every room is searched; rooms
                    // without a list are skipped, and neither the listener nor waiting filters are
                    // notified.
                    Iterator roomInfoIterator = mRoomInfoMap.values().iterator();

                    while (roomInfoIterator.hasNext()) {

                        RoomInfo room = (RoomInfo) roomInfoIterator.next();

                        SMObject.StreamInfoList info = room.mStreamInfoList;

                        if (info != null) {
                            info.streamInfoList.remove(mediaStopStream.sStreamName);
                        }
                    }
                    break;
            }
        }
    };
}
