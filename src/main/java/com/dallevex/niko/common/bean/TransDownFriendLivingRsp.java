/*
 * A read-only push packet, filled by parsing, that names a friend who is live by account id,
 * nickname and avatar. It also gives the room id to enter and lists the friend's activity
 * privileges; the packet type comes from the base class.
 */
package com.dallevex.niko.common.bean;

import com.duowan.Show.UserActivityPrivilege;

import java.util.List;

/** A friend of the anchor has started a live: who, and in which room. */
public class TransDownFriendLivingRsp extends BaseTransDownPacketRsp {
    private long udbUserId;
    private long roomId;
    private String nickName;
    private String avatarUrl;
    /**
     * Has no initial value, so it is null unless the parsed packet holds it.
     */
    private List<UserActivityPrivilege> vUserActivityPrivilegeList;

    public long getUdbUserId() {
        return udbUserId;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public List<UserActivityPrivilege> getvUserActivityPrivilegeList() {
        return vUserActivityPrivilegeList;
    }
}
