package com.dallevex.niko.homepage.data.bean;

import java.util.List;

/** The strip of voice-room tags shown inside the voice-room list. */
public class NikoChatRoomTagsTarsBean {
    public List<Object> mTagList;

    public NikoChatRoomTagsTarsBean(List<Object> tagList) {
        mTagList = tagList;
    }
}
