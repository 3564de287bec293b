/*
 * Builds the gift panel's tracking parameters as string maps and hands each map to
 * NikoTrackerManager under one event: panel shown, other panel clicks, and gift send results.
 * Every event records room_type as multi_voice or video. The panel-shown and send-result events
 * also record the user's role, worked out from LivingRoomManager and the audience audio-room
 * manager. Send results look up the receiver's mic seat through findMicByUid. The int constants
 * feed the two IntDef annotations that limit which send types and click actions callers may pass.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.base.BaseAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.udb.UserMgr;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 礼物面板相关统计
 */

public class NikoGiftDialogStatisticsUtil {

    /**
     * Send types that giftSendResult maps to the normal, fast_send and fast_send_combo gift_type
     * strings.
     */
    public static final int SEND_GIFT_NORMAL = 1;
    public static final int SEND_GIFT_FAST = 2;
    public static final int SEND_GIFT_FAST_COMBO = 3;

    /**
     * Click codes are logged as their decimal value in the action parameter, so CLICK_EVENT_FOLLOW
     * is sent as "5".
     */
    public static final int CLICK_EVENT_GIFT = 0x1;
    public static final int CLICK_EVENT_BAGGAGE = 0x2;
    public static final int CLICK_EVENT_TOOLS = 0x3;
    public static final int CLICK_EVENT_RECEIVER = 0x4;
    public static final int CLICK_EVENT_FOLLOW = 0x5;
    public static final int CLICK_EVENT_DATA_CARD = 0x6;

    @IntDef({SEND_GIFT_NORMAL, SEND_GIFT_FAST, SEND_GIFT_FAST_COMBO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SendGiftType {
    }

    @IntDef({CLICK_EVENT_GIFT, CLICK_EVENT_BAGGAGE, CLICK_EVENT_RECEIVER, CLICK_EVENT_TOOLS, CLICK_EVENT_FOLLOW, CLICK_EVENT_DATA_CARD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClickEvent {
    }

    /**
     * 显示礼物面板
     *
     * @param isAudioRoom 是否在语音房
     * @param fromSeat    是否显示送礼座位
     */
    public static Map<String, String> showGiftPanel(boolean isAudioRoom, boolean fromSeat) {
        // Returns the same map it logged, holding room_type, from (2 when opened from a seat, else
        // 1) and role1.
        Map<String, String> paramsMap = new HashMap<>(3);
        paramsMap.put("room_type", isAudioRoom ? "multi_voice" : "video");
        paramsMap.put("from", fromSeat ? "2" : "1");
        // Role check order: the anchor is host first; a logged-in user holding a mic seat is
        // guest; everyone else, including logged-out users, stays audience.
        String role = "audience";
        if (LivingRoomManager.getInstance().isMeAnchor()) {
            role = "host";
        } else if (UserMgr.getInstance().isLogged() &&
                AudienceAudioRoomMgr.getInstance().isOnMic(UserMgr.getInstance().getUserUdbId())) {
            role = "guest";
        }
        paramsMap.put("role1", role);
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GIFT_PANEL_SHOW, paramsMap);
        return paramsMap;
    }

    /**
     * 礼物面板点击事件解析映射
     *
     * @param isAudioRoom 是否在语音房
     * @param clickType   行为
     */
    public static void giftPanelOtherClick(boolean isAudioRoom, @ClickEvent int clickType) {
        Map<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("room_type", isAudioRoom ? "multi_voice" : "video");
        paramsMap.put("action", String.valueOf(clickType));
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GIFT_PANEL_OTHER_CLICK, paramsMap);
    }

    /**
     * 礼物赠送结果
     *
     * @param isAudioRoom      是否在语音房
     * @param itemId           礼物ID
     * @param sendCount        赠送数量
     * @param sendType         赠送类型
     * @param singleReceiverId 接收者id
     * @param isFacebookError  为true时结果不附带code
     * @param resultCode       结果code
     */
    public static void giftSendResult(boolean isAudioRoom, int itemId, int sendCount, @SendGiftType int sendType, long singleReceiverId, boolean isFacebookError, String resultCode) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("gift_id", String.valueOf(itemId));
        paramsMap.put("gift_cnt", String.valueOf(sendCount));
        paramsMap.put("room_type", isAudioRoom ? "multi_voice" : "video");
        String giftType = "";
        // An unlisted sendType leaves gift_type as an empty string.
        switch (sendType) {
            case SEND_GIFT_NORMAL:
                giftType = "normal";
                break;
            case SEND_GIFT_FAST:
                giftType = "fast_send";
                break;
            case SEND_GIFT_FAST_COMBO:
                giftType = "fast_send_combo";
                break;
        }
        paramsMap.put("gift_type", giftType);
        String role = "audience";
        if (LivingRoomManager.getInstance().isMeAnchor()) {
            role = "host";
        } else if (UserMgr.getInstance().isLogged() &&
                AudienceAudioRoomMgr.getInstance().isOnMic(UserMgr.getInstance().getUserUdbId())) {
            role = "guest";
        }
        paramsMap.put("role1", role);
        // send_host_rank is the receiver's seat index in audio rooms (0 for the anchor or for a
        // receiver with no seat) and always 0 in video rooms.
        if (isAudioRoom) {
            paramsMap.put("send_host_rank", String.valueOf(findMicByUid(singleReceiverId)));
        } else {
            paramsMap.put("send_host_rank", "0");
        }
        // A Facebook error or an empty code logs plain success; otherwise the code is appended in
        // brackets, e.g. code 401 gives success[401].
        if (isFacebookError || TextUtils.isEmpty(resultCode)) {
            paramsMap.put("result", "success");
        } else {
            paramsMap.put("result", "success" + String.format("[%s]", resultCode));
        }
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_GIFT_SEND_RESULT, paramsMap);
    }

    /**
     * Returns 0 for the anchor before any seat lookup. Other receivers are looked up in the
     * anchor-side manager when the current user is the anchor, else in the audience-side one, and
     * a missing seat also yields 0.
     */
    private static int findMicByUid(long singleReceiverId) {
        if (singleReceiverId == LivingRoomManager.getInstance().getAnchorId()) {
            return 0;
        }
        BaseAudioRoomMgr baseAudioRoomMgr = LivingRoomManager.getInstance().isMeAnchor() ?
                AnchorAudioRoomMgr.getInstance() : AudienceAudioRoomMgr.getInstance();
        SeatInfo seatInfo = baseAudioRoomMgr.getSeatInfoByUid(singleReceiverId);
        return seatInfo != null ? seatInfo.index : 0;
    }
}
