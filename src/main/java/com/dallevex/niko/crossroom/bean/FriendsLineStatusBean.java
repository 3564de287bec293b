package com.dallevex.niko.crossroom.bean;

import com.duowan.Show.UserActivityPrivilege;

import java.util.ArrayList;

/** A followed anchor in the link list: who, their level and badges, and whether they can be linked. */
public class FriendsLineStatusBean {
    private long userId;
    private long udbUserId;
    private String nickName;
    private String avatarUrl;
    private int level;
    /** 1 live, 2 on the mic, 3 in a cross-room link, 4 in a PK. */
    private int status;
    private ArrayList<UserActivityPrivilege> vUserActivityPrivilegeList;

    public long getUserId() {
        return userId;
    }

    public long getUdbUserId() {
        return udbUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getLevel() {
        return level;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<UserActivityPrivilege> getvUserActivityPrivilegeList() {
        return vUserActivityPrivilegeList;
    }
}
