/*
 * Pairs an explore-page column with the live rooms listed under it. The column's getter is named
 * getNikoRoomColumn and its setter setRoomColumn; both work on the single field roomColumn.
 */
package com.dallevex.niko.homepage.data.bean;

import java.util.List;

/** A column of the explore page with its live rooms. */
public class NikoRoomModuleDataBean {
    private NikoRoomColumnBean roomColumn;
    /**
     * Null until set, so check it before iterating.
     */
    private List<NikoLiveRoomBean> liveRoomViewList;

    public NikoRoomColumnBean getNikoRoomColumn() {
        return roomColumn;
    }

    public void setRoomColumn(NikoRoomColumnBean roomColumn) {
        this.roomColumn = roomColumn;
    }

    public List<NikoLiveRoomBean> getLiveRoomViewList() {
        return liveRoomViewList;
    }

    public void setLiveRoomViewList(List<NikoLiveRoomBean> liveRoomViewList) {
        this.liveRoomViewList = liveRoomViewList;
    }
}
