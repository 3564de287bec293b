package com.dallevex.niko.homepage.data.bean;

import com.dallevex.niko.common.binder.NikoItemList;

import java.util.List;

/** The strip of voice-room tags shown inside the voice-room list. */
public class NikoChatRoomTagsTarsBean extends NikoItemList<Object> {

    public NikoChatRoomTagsTarsBean(List<Object> tagList) {
        mList = tagList;
    }
}
