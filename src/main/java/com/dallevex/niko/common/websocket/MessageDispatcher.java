package com.dallevex.niko.common.websocket;

import com.dallevex.niko.common.bean.BaseTransDownPacketRsp;
import com.dallevex.niko.common.bean.TransDownFriendLivingRsp;
import com.dallevex.niko.common.bean.TransDownPacketRsp;
import com.dallevex.niko.common.event.TransDownEvent;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.dailytask.DailyTaskInfoUpdateEvent;
import com.duowan.Nimo.TLoginRsp;
import com.duowan.Nimo.WS_RoomViewerChange;
import com.duowan.Nimo.WS_StreamStop;
import com.duowan.Show.DailyActivityStarInfoRsp;
import com.duowan.Show.MessageNotice;
import com.duowan.ark.util.KLog;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceStruct;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.GsonUtil;
import okio.ByteString;

/**
 * Reads the frames of the push channel and posts what they carry on the event bus: the login
 * answer, and each push by its uri (chat message, viewer change, stream stop, daily tasks, packets
 * handed down to the user).
 */
public class MessageDispatcher {

    private static final String TAG = "MessageDispatcher";

    public static final int URI_MESSAGE_NOTICE = 1;
    public static final int URI_ROOM_VIEWER_CHANGE = 2;
    public static final int URI_STREAM_STOP = 3;
    public static final int URI_DAILY_TASK = 4;
    /** A JSON packet handed down to this user; its "iPacketType" tells which. */
    public static final int URI_TRANS_DOWN = 5;

    /** Packet types of URI_TRANS_DOWN, and the event codes they are posted with. */
    public static final int PACKET_PENALTY = 6;
    public static final int PACKET_FRIEND_LIVING = 22;

    public void dispatchMessage(ByteString bytes) {
        try {
            JceInputStream in = new JceInputStream(bytes.toByteArray());
            int cmd = in.read(0, 0, true);
            byte[] data = in.read(new byte[0], 1, false);
            if (cmd == MessageSender.CMD_LOGIN_RSP) {
                EventBusManager.post(read(new TLoginRsp(), data));
            } else if (cmd == MessageSender.CMD_PUSH) {
                JceInputStream push = new JceInputStream(data);
                dispatchPush(push.read(0, 0, true), push.read(new byte[0], 1, false));
            }
        } catch (RuntimeException e) {
            KLog.error(TAG, "bad frame: " + e);
        }
    }

    private void dispatchPush(int uri, byte[] data) {
        LivingRoomMessageEvent event = new LivingRoomMessageEvent();
        switch (uri) {
            case URI_MESSAGE_NOTICE:
                event.messageType = 2;
                event.messageNotice = read(new MessageNotice(), data);
                if (event.messageNotice.tUserInfo != null) {
                    event.senderPrivilege = event.messageNotice.tUserInfo.vUserActivityPrivilegeList;
                }
                EventBusManager.post(event);
                break;
            case URI_ROOM_VIEWER_CHANGE:
                event.messageType = 4;
                event.ws_roomViewerChange = read(new WS_RoomViewerChange(), data);
                EventBusManager.postSticky(event);
                break;
            case URI_STREAM_STOP:
                event.messageType = 5;
                event.ws_roomStop = read(new WS_StreamStop(), data);
                EventBusManager.post(event);
                break;
            case URI_DAILY_TASK:
                EventBusManager.post(new DailyTaskInfoUpdateEvent(read(new DailyActivityStarInfoRsp(), data), true));
                break;
            case URI_TRANS_DOWN:
                dispatchTransDown(new JceInputStream(data).readString(0, true));
                break;
            default:
                KLog.info(TAG, "push uri not handled: " + uri);
                break;
        }
    }

    private void dispatchTransDown(String json) {
        BaseTransDownPacketRsp base = GsonUtil.fromJson(json, BaseTransDownPacketRsp.class);
        if (base == null) {
            return;
        }
        if (base.iPacketType == PACKET_PENALTY) {
            EventBusManager.post(new TransDownEvent(PACKET_PENALTY, GsonUtil.fromJson(json, TransDownPacketRsp.class)));
        } else if (base.iPacketType == PACKET_FRIEND_LIVING) {
            EventBusManager.post(new TransDownEvent(PACKET_FRIEND_LIVING, GsonUtil.fromJson(json, TransDownFriendLivingRsp.class)));
        }
    }

    private static <T extends JceStruct> T read(T struct, byte[] data) {
        struct.readFrom(new JceInputStream(data));
        return struct;
    }
}
