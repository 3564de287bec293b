// Stand-in for the media engine (com.dallevex.sdk.live): the stream management client. In place of
// the stream service it keeps, for this process, the streams that publishers register (a
// broadcaster's push-config request with a stream name) and the stream lists parsed from the
// server's room data, and answers queries from them on the main looper. Parsed stream info is
// UTF-8 JSON: {"roomID":"1","streams":[{"name":"s","uid":2,"property":2,
// "lines":[{"lineId":1,"url":"http://...","bitrate":1200}]}]}.
package com.dallevex.sdk.live.streamManage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dallevex.sdk.live.HYMedia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class streamManagementClient {
    private static final int STREAM_CHANGE_NOTIFY = 10000;
    private static final int MEDIA_STOP_STREAM = 10002;
    private static final int ORIGIN = 1;
    private static final int RTC_STREAM_TYPE = 20;

    private final Map<String, SMObject.StreamInfoList> mRooms = new HashMap<>();
    private final Map<String, String> mClientExInfo = new HashMap<>();
    private final Map<Long, String> mLinkInfo = new HashMap<>();
    private final List<Handler> mPushHandlers = new CopyOnWriteArrayList<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private long mSequence;

    public static streamManagementClient create() {
        return new streamManagementClient();
    }

    public void addPushMsgHandler(Handler handler) {
        mPushHandlers.add(handler);
    }

    public synchronized void getStreamInfoByRoom(String roomId, ISMCallback callback) {
        respond(callback, 0, copy(room(roomId)));
    }

    public void joinGroup(Vector<String> groups, ISMCallback callback) {
        respond(callback, groups == null || groups.isEmpty() ? -1 : 0, null);
    }

    public void quitGroup(Vector<String> groups, ISMCallback callback) {
        respond(callback, groups == null || groups.isEmpty() ? -1 : 0, null);
    }

    /** A broadcaster (sourceType 1) naming its stream registers it in the room. */
    public synchronized void getPushConf(int appId, String mediaUrl, String url, long uid, String roomId, int type,
                                         int width, int height, int sourceType, String peerRoomId, long peerUid,
                                         int resolutionLevel, int codecId, ISMCallback callback) {
        SMObject.PushConfInfoRsp rsp = new SMObject.PushConfInfoRsp();
        rsp.sequence = ++mSequence;
        rsp.streamType = RTC_STREAM_TYPE;
        rsp.streamName = mediaUrl == null ? "" : mediaUrl;
        rsp.additionalParam = url == null ? "" : url.replaceFirst("^&", "");
        if (sourceType == 1 && !rsp.streamName.isEmpty()) {
            SMObject.SingleStreamInfo stream = new SMObject.SingleStreamInfo();
            stream.uid = uid != 0 ? uid : HYMedia.getInstance().getUid();
            stream.uProperty = ORIGIN;
            stream.streamID = HYMedia.getInstance().generateStreamId(rsp.streamName);
            for (int lineId : new int[]{1, 4}) {
                SMObject.LineInfo line = new SMObject.LineInfo();
                line.url = "rtc://" + roomId + "/" + rsp.streamName + "?line=" + lineId;
                SMObject.BitRateInfo rate = new SMObject.BitRateInfo();
                rate.H264BitRate = type;
                line.bitRateInfoList.add(rate);
                stream.singleInfo.put(lineId, line);
            }
            room(roomId).streamInfoList.put(rsp.streamName, stream);
            SMObject.StreamInfoList change = new SMObject.StreamInfoList();
            change.roomID = roomId;
            change.roomGroupID = room(roomId).roomGroupID;
            change.streamInfoList.put(rsp.streamName, stream);
            push(STREAM_CHANGE_NOTIFY, change);
        }
        respond(callback, 0, rsp);
    }

    public synchronized void removeMediaStream(String streamName, long sequence, ISMCallback callback) {
        boolean removed = false;
        for (SMObject.StreamInfoList room : mRooms.values()) {
            removed |= streamName != null && room.streamInfoList.remove(streamName) != null;
        }
        if (removed) {
            SMObject.MediaStopStream stop = new SMObject.MediaStopStream();
            stop.sStreamName = streamName;
            push(MEDIA_STOP_STREAM, stop);
        }
        respond(callback, removed ? 0 : -1, null);
    }

    public synchronized void getUpConfirmByRoomId(String roomId, String streamName, ISMCallback callback) {
        SMObject.SingleStreamInfo stream = room(roomId).streamInfoList.get(streamName);
        SMObject.PushConfInfoRsp rsp = null;
        if (stream != null) {
            rsp = new SMObject.PushConfInfoRsp();
            rsp.streamName = streamName;
            rsp.streamType = RTC_STREAM_TYPE;
        }
        respond(callback, rsp == null ? -1 : 0, rsp);
    }

    public synchronized SMObject.PlayBackInfo getLocalPlayInfo(String streamName, int lineId, int bitRate, int a, int b) {
        for (SMObject.StreamInfoList room : mRooms.values()) {
            SMObject.SingleStreamInfo stream = room.streamInfoList.get(streamName);
            if (stream != null && stream.singleInfo.containsKey(lineId)) {
                return playBack(stream.singleInfo.get(lineId), lineId);
            }
        }
        return null;
    }

    /** The stream of that uid and property (or else any of the uid's), on its lowest line. */
    public synchronized SMObject.PlayBackInfo getPreferPlaybackInfo(String roomId, int property, long uid, int a, int b) {
        SMObject.SingleStreamInfo found = null;
        for (SMObject.SingleStreamInfo stream : room(roomId).streamInfoList.values()) {
            if (stream.uid == uid && !stream.singleInfo.isEmpty() && (found == null || stream.uProperty == property)) {
                found = stream;
            }
        }
        if (found == null) {
            return null;
        }
        Map.Entry<Integer, SMObject.LineInfo> line = new TreeMap<>(found.singleInfo).firstEntry();
        return playBack(line.getValue(), line.getKey());
    }

    /** Parses the room's stream info (see the top comment); bad data gives an empty list. */
    public synchronized SMObject.StreamInfoList parseLiveStreamInfo(byte[] data) {
        SMObject.StreamInfoList list = new SMObject.StreamInfoList();
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            list.roomID = json.optString("roomID");
            list.roomGroupID = "group_" + list.roomID;
            JSONArray streams = json.optJSONArray("streams");
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject s = streams.getJSONObject(i);
                SMObject.SingleStreamInfo stream = new SMObject.SingleStreamInfo();
                stream.uid = s.optLong("uid");
                stream.uProperty = s.optInt("property", 2);
                stream.streamID = HYMedia.getInstance().generateStreamId(s.optString("name"));
                JSONArray lines = s.optJSONArray("lines");
                for (int j = 0; lines != null && j < lines.length(); j++) {
                    JSONObject l = lines.getJSONObject(j);
                    SMObject.LineInfo line = new SMObject.LineInfo();
                    line.url = l.optString("url");
                    SMObject.BitRateInfo rate = new SMObject.BitRateInfo();
                    rate.H264BitRate = l.optInt("bitrate");
                    line.bitRateInfoList.add(rate);
                    stream.singleInfo.put(l.optInt("lineId", 1), line);
                }
                list.streamInfoList.put(s.optString("name"), stream);
            }
        } catch (JSONException | RuntimeException e) {
            return list;
        }
        mRooms.put(list.roomID, copy(list));
        return list;
    }

    public synchronized void addLinkInfo(long subSid, String nick, String logo) {
        mLinkInfo.put(subSid, nick);
    }

    public synchronized void removeLinkInfo(long subSid, String nick) {
        mLinkInfo.remove(subSid);
    }

    public synchronized void addClientExInfo(Map<String, String> info) {
        if (info != null) {
            mClientExInfo.putAll(info);
        }
    }

    public synchronized void removeClientExInfo(Vector<String> keys) {
        if (keys != null) {
            for (String key : keys) {
                mClientExInfo.remove(key);
            }
        }
    }

    private SMObject.StreamInfoList room(String roomId) {
        SMObject.StreamInfoList room = mRooms.get(roomId);
        if (room == null) {
            room = new SMObject.StreamInfoList();
            room.roomID = roomId == null ? "" : roomId;
            room.roomGroupID = "group_" + room.roomID;
            mRooms.put(room.roomID, room);
        }
        return room;
    }

    private static SMObject.StreamInfoList copy(SMObject.StreamInfoList src) {
        SMObject.StreamInfoList list = new SMObject.StreamInfoList();
        list.roomID = src.roomID;
        list.roomGroupID = src.roomGroupID;
        list.streamInfoList.putAll(src.streamInfoList);
        return list;
    }

    private static SMObject.PlayBackInfo playBack(SMObject.LineInfo line, int lineId) {
        SMObject.PlayBackInfo info = new SMObject.PlayBackInfo();
        info.url = line.url;
        info.lineId = lineId;
        return info;
    }

    private void respond(final ISMCallback callback, final int resCode, final Object o) {
        if (callback == null) {
            return;
        }
        mMain.post(new Runnable() {
            public void run() {
                callback.onResponse(resCode, o);
            }
        });
    }

    private void push(int what, Object obj) {
        for (Handler h : mPushHandlers) {
            h.sendMessage(Message.obtain(h, what, obj));
        }
    }
}
