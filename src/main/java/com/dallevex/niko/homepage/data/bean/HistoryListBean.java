package com.dallevex.niko.homepage.data.bean;

import java.util.List;

/** A page of the rooms the user watched, newest first. */
public class HistoryListBean {
    private final List<NikoLiveRoomBean> rooms;

    public HistoryListBean(List<NikoLiveRoomBean> rooms) {
        this.rooms = rooms;
    }

    public List<NikoLiveRoomBean> getRooms() {
        return rooms;
    }
}
