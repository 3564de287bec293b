package com.dallevex.niko.common.websocket.bean;

import com.dallevex.niko.common.bean.SendFlyGiftBean;
import com.dallevex.niko.common.bean.TransDownFriendLivingRsp;
import com.duowan.Nimo.WS_RoomViewerChange;
import com.duowan.Nimo.WS_StreamStop;
import com.duowan.Show.MessageNotice;
import com.duowan.Show.UserActivityPrivilege;

import java.util.List;

/**
 * A message of the live room (chat line, notice, fly gift, viewer change, stream stop...), posted on
 * the event bus; messageType tells which of the fields it carries.
 */
public class LivingRoomMessageEvent {
    public int messageType;
    public MessageNotice messageNotice;
    public List<UserActivityPrivilege> senderPrivilege;
    public SendFlyGiftBean flyGiftBean;
    public TransDownFriendLivingRsp friendLivingRsp;
    public WS_RoomViewerChange ws_roomViewerChange;
    public WS_StreamStop ws_roomStop;
    /** A struct of a notice that has no field of its own here (e.g. an audio PK notice). */
    public Object extraData;
    public String nickName;
    public String follower;
    public int markIndex;
    public long luckPayBack;

    @Override
    public String toString() {
        return "LivingRoomMessageEvent{messageType=" + messageType + ", messageNotice=" + messageNotice
                + ", extraData=" + extraData + '}';
    }
}
