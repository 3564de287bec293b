package com.dallevex.niko.livingroom.bean;

import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;

import java.util.List;

/**
 * The live-end page's data: the anchor's last live and rooms to watch instead.
 */
public class NikoEndLiveDataBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public LiveData liveData;
        public List<NikoLiveRoomBean> liveRoomList;
    }

    public static class LiveData {
        /**
         * 0 not followed, 1 followed, 3 following each other.
         */
        public int isFollow;
        public String avatarUrl;
        public String nickName;
        /**
         * Length of the last live in seconds.
         */
        public long liveTime;
    }
}
