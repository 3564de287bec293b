/*
 * One page of live rooms, with its page index, page size and total count. Only the room list can
 * be read back; the three counts have setters only.
 */
package com.dallevex.niko.homepage.data.bean;

import java.util.List;

/** One page of live rooms. */
public class NikoRoomListDataBean {
    private int pageIndex;
    private int pageSize;
    private int totalCount;
    /**
     * Null until set, so check it before iterating.
     */
    private List<NikoLiveRoomBean> liveRoomViewList;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<NikoLiveRoomBean> getLiveRoomViewList() {
        return liveRoomViewList;
    }

    public void setLiveRoomViewList(List<NikoLiveRoomBean> liveRoomViewList) {
        this.liveRoomViewList = liveRoomViewList;
    }
}
