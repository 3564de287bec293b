package com.dallevex.niko.homepage.data.bean;

import com.duowan.Show.UserActivityPrivilege;

import java.util.ArrayList;

/** The room the user is in: the room as lists show it, with what only the room itself shows. */
public class RoomBean extends NikoLiveRoomBean {
    private String anchorAnnouncement;
    private String roomTypeName;
    private ArrayList<UserActivityPrivilege> vUserActivityPrivilegeList;

    public String getAnchorAnnouncement() {
        return anchorAnnouncement;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public ArrayList<UserActivityPrivilege> getvUserActivityPrivilegeList() {
        return vUserActivityPrivilegeList;
    }
}
