package com.dallevex.niko.livingroom.bean;

import java.util.List;

/**
 * The room's contribution rank, parsed from the rank JSON of a QueryRankingRsp.
 */
public class NikoRankBean {
    public List<Rank> ranks;

    public static class Rank {
        public int rank;
        public long udbUserId;
        public String nickName;
        public String avatarUrl;
        public long value;
    }
}
