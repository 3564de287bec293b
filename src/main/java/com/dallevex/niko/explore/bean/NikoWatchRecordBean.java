package com.dallevex.niko.explore.bean;

import com.dallevex.niko.common.bean.NikoValueLangBean;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;

import java.util.List;

/** A room the user watched: the room, where its anchor is, and when the anchor last went live. */
public class NikoWatchRecordBean {
    private NikoLiveRoomBean liveRoom;
    private List<NikoValueLangBean> countryValueLang;
    /** When the anchor last went live, in ms. */
    private long startLiveTime;

    public NikoLiveRoomBean getLiveRoom() {
        return liveRoom;
    }

    public List<NikoValueLangBean> getCountryValueLang() {
        return countryValueLang;
    }

    public long getStartLiveTime() {
        return startLiveTime;
    }
}
