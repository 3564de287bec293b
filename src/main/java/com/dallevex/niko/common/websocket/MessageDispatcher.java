/*
 * Decodes each frame read from the push channel, laid out as MessageSender.frame builds it (tag 0
 * the command, tag 1 its data), and routes it. A login answer is decoded and posted as it is; a
 * push frame nests a second pair, the uri and its body, which dispatchPush routes by uri to bus
 * events, the message component or the JSON handler dispatchTransDown. Notices in NOTICES are
 * handled in one generic branch: the uri picks the class, which is built by reflection and filled
 * from the body. A RuntimeException anywhere while decoding or dispatching a frame drops that
 * frame with a log line.
 */
package com.dallevex.niko.common.websocket;

import com.dallevex.niko.common.bean.BaseTransDownPacketRsp;
import com.dallevex.niko.common.bean.TransDownFriendLivingRsp;
import com.dallevex.niko.common.bean.TransDownPacketRsp;
import com.dallevex.niko.common.event.TransDownEvent;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.dailytask.DailyTaskInfoUpdateEvent;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.livingroom.game.zilch.service.ZilchPushData;
import com.dallevex.niko.multimedia_chat.api.NikoCallApi;
import com.duowan.Nimo.TLoginRsp;
import com.duowan.Nimo.WS_RoomViewerChange;
import com.duowan.Nimo.WS_StreamStop;
import com.duowan.Show.ActivityBannerNotice;
import com.duowan.Show.DailyActivityStarInfoRsp;
import com.duowan.Show.IMMsgPullNotify;
import com.duowan.Show.LuckGiftAwardNotice;
import com.duowan.Show.LuckGiftOpenNotice;
import com.duowan.Show.MessageNotice;
import com.duowan.Show.MsgToastNotice;
import com.duowan.Show.NoticeAudioPkApply;
import com.duowan.Show.NoticeAudioPkResult;
import com.duowan.Show.NoticeAudioPkStart;
import com.duowan.Show.NoticeAudioPkStop;
import com.duowan.Show.NoticeAudioPkTeamEvent;
import com.duowan.Show.NoticeAutioPkAward;
import com.duowan.Show.NoticeCrossCancel;
import com.duowan.Show.NoticeCrossPkCancel;
import com.duowan.Show.NoticeCrossPkEvent;
import com.duowan.Show.NoticeCrossPkRequest;
import com.duowan.Show.NoticeCrossPkResult;
import com.duowan.Show.NoticeCrossRequest;
import com.duowan.Show.NoticeCrossResult;
import com.duowan.Show.NoticeMcReqTimeout;
import com.duowan.Show.NoticeMcRequest;
import com.duowan.Show.NoticeMcResponse;
import com.duowan.Show.NoticePkOverResult;
import com.duowan.Show.NoticePkScoreChange;
import com.duowan.Show.NoticePvpConfChange;
import com.duowan.Show.NoticeRoomConfigChange;
import com.duowan.Show.NoticeRoomMcEvent;
import com.duowan.Show.NoticeUserEvent;
import com.duowan.Show.NoticeWaitUserLeave;
import com.duowan.Show.NoticeWaitUserUpMc;
import com.duowan.Show.QueryLiveRoomBonusStatusRsp;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceStruct;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.GsonUtil;
import okio.ByteString;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the frames of the push channel and posts what they carry on the event bus: the login
 * answer, and each push by its uri (chat message, viewer change, stream stop, daily tasks, packets
 * handed down to the user, the room's link-mic, PK, cross-room and game notices, call signals, and
 * the server's toast and dialog notices to the user); the new-messages notice goes to the message
 * component.
 */
public class MessageDispatcher {

    private static final String TAG = "MessageDispatcher";

    public static final int URI_MESSAGE_NOTICE = 1;
    public static final int URI_ROOM_VIEWER_CHANGE = 2;
    public static final int URI_STREAM_STOP = 3;
    public static final int URI_DAILY_TASK = 4;
    /** A JSON packet handed down to this user; its "iPacketType" tells which. */
    public static final int URI_TRANS_DOWN = 5;
    /** New messages wait in this user's box: the message component syncs its history. */
    public static final int URI_IM_MSG_PULL = 1022000;

    /**
     * The room's link-mic, PK, cross-room and game notices, the call signals and the server's
     * toast notices: each is posted on the bus as the struct it carries. Its uri is
     * URI_NOTICE_BASE + its place in this list (see uriOf).
     */
    private static final List<Class<? extends JceStruct>> NOTICES = Arrays.asList(
            NoticeAudioPkApply.class,
            NoticeAudioPkResult.class,
            NoticeAudioPkStart.class,
            NoticeAudioPkStop.class,
            NoticeAudioPkTeamEvent.class,
            NoticeAutioPkAward.class,
            NoticeCrossCancel.class,
            NoticeCrossPkCancel.class,
            NoticeCrossPkEvent.class,
            NoticeCrossPkRequest.class,
            NoticeCrossPkResult.class,
            NoticeCrossRequest.class,
            NoticeCrossResult.class,
            NoticeMcReqTimeout.class,
            NoticeMcRequest.class,
            NoticeMcResponse.class,
            NoticePkOverResult.class,
            NoticePkScoreChange.class,
            NoticePvpConfChange.class,
            NoticeRoomConfigChange.class,
            NoticeRoomMcEvent.class,
            NoticeUserEvent.class,
            NoticeWaitUserLeave.class,
            NoticeWaitUserUpMc.class,
            NikoCallApi.PvpNotice.class,
            ZilchPushData.class,
            MsgToastNotice.class,
            LuckGiftOpenNotice.class,
            LuckGiftAwardNotice.class,
            QueryLiveRoomBonusStatusRsp.class,
            ActivityBannerNotice.class,
            com.dallevex.niko.common.websocket.bean.NikoPublicGiftEffectEvent.class,
            com.dallevex.niko.common.websocket.bean.PublicGiftEffectEvent.class);
    /**
     * The order of NOTICES fixes every uri, so inserting or reordering entries shifts the uri of
     * each entry after it. The 33 entries take 100 to 132 (NoticeAudioPkApply 100, ZilchPushData
     * 125), clear of the fixed uris 1 to 5 and 1022000.
     */
    public static final int URI_NOTICE_BASE = 100;

    /** The uri a notice of this struct is pushed with. */
    public static int uriOf(Class<? extends JceStruct> notice) {
        // indexOf compares with equals, so only a class listed exactly matches; a subclass of a
        // listed notice throws here.
        int index = NOTICES.indexOf(notice);
        if (index < 0) {
            throw new IllegalArgumentException("not a pushed notice: " + notice.getName());
        }
        // For example, MsgToastNotice sits at index 26, so its uri is 126.
        return URI_NOTICE_BASE + index;
    }

    /** Packet types of URI_TRANS_DOWN, and the event codes they are posted with. */
    public static final int PACKET_PENALTY = 6;
    public static final int PACKET_FRIEND_LIVING = 22;

    public void dispatchMessage(ByteString bytes) {
        try {
            JceInputStream in = new JceInputStream(bytes.toByteArray());
            // Tag 0 is required, so a frame without a command throws and is logged; tag 1 is
            // optional and falls back to an empty array, from which the struct is then read.
            int cmd = in.read(0, 0, true);
            byte[] data = in.read(new byte[0], 1, false);
            // Commands other than the login answer and a push are ignored without a log line.
            if (cmd == MessageSender.CMD_LOGIN_RSP) {
                EventBusManager.post(read(new TLoginRsp(), data));
            } else if (cmd == MessageSender.CMD_PUSH) {
                JceInputStream push = new JceInputStream(data);
                // The push body is itself Jce: the uri at tag 0 is required, the payload at tag 1
                // is optional.
                dispatchPush(push.read(0, 0, true), push.read(new byte[0], 1, false));
            }
        } catch (RuntimeException e) {
            KLog.error(TAG, "bad frame: " + e);
        }
    }

    private void dispatchPush(int uri, byte[] data) {
        // Built for every uri, but only the first three cases fill and post it.
        LivingRoomMessageEvent event = new LivingRoomMessageEvent();
        switch (uri) {
            case URI_MESSAGE_NOTICE:
                // messageType 2, 4 or 5 tells subscribers which field of the event is filled.
                event.messageType = 2;
                event.messageNotice = read(new MessageNotice(), data);
                // The sender's privileges are copied out only when the notice carries user info;
                // otherwise senderPrivilege stays null.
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
                // The body holds a single string at tag 0, which is JSON.
                dispatchTransDown(new JceInputStream(data).readString(0, true));
                break;
            case URI_IM_MSG_PULL:
                // The message component gets the uri along with the decoded notice.
                ServiceCenter.getService(IImComponent.class).onCastPush(uri, read(new IMMsgPullNotify(), data));
                break;
            default:
                // Uris that match no case land here: 100 to 132 select a class from NOTICES (126
                // gives index 26, MsgToastNotice), and any other uri is only logged.
                int index = uri - URI_NOTICE_BASE;
                if (index >= 0 && index < NOTICES.size()) {
                    // Subscribers receive the notice struct itself, found by its class, not
                    // wrapped in a LivingRoomMessageEvent.
                    EventBusManager.post(read(newStruct(NOTICES.get(index)), data));
                } else {
                    KLog.info(TAG, "push uri not handled: " + uri);
                }
                break;
        }
    }

    private void dispatchTransDown(String json) {
        // The JSON is parsed twice, first into the base to read iPacketType, then into the full
        // class for that type. A null result ends here, and types other than the two below are
        // dropped.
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

    private static JceStruct newStruct(Class<? extends JceStruct> type) {
        try {
            // Every class in NOTICES needs a no-argument constructor this code can call; a failure
            // becomes an IllegalStateException, which dispatchMessage catches and logs.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fills the struct in place and returns it, so a caller can create and read in one expression.
     */
    private static <T extends JceStruct> T read(T struct, byte[] data) {
        struct.readFrom(new JceInputStream(data));
        return struct;
    }
}
