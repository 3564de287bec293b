/*
 * Holds the invitee's name, avatar, ids and badges, each set once in the constructor and final.
 */
package com.dallevex.niko.crossroom.bean;

import com.duowan.Show.UserActivityPrivilege;

import java.util.List;

/** An anchor to invite once the current cross-room link has ended. */
public class NikoPenddingInviteeInfo {
    public final String friendName;
    public final String avatarUrl;
    public final long friendUdbId;
    public final long friendRoomId;
    /**
     * The caller's list is kept as given, not copied, so later changes to it show through here.
     */
    public final List<UserActivityPrivilege> friendPrivilegeList;

    public NikoPenddingInviteeInfo(String friendName, String avatarUrl, long friendUdbId, long friendRoomId,
                                   List<UserActivityPrivilege> friendPrivilegeList) {
        this.friendName = friendName;
        this.avatarUrl = avatarUrl;
        this.friendUdbId = friendUdbId;
        this.friendRoomId = friendRoomId;
        this.friendPrivilegeList = friendPrivilegeList;
    }
}
