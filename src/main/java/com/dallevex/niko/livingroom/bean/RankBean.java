package com.dallevex.niko.livingroom.bean;

import java.util.List;

/**
 * Reply of the rank service: the ranked users of a room.
 */
public class RankBean {
    public int code;
    public String message;
    public List<NikoRankBean.Rank> data;
}
