package com.dallevex.niko.livingroom.manager.status;

import com.duowan.Show.NrDataObj;

/**
 * The room's place in a rank, as last known: rankType 1 is the anchor's country rank (the fans
 * header shows it), timeUnit the period (daily or weekly), dataObj the anchor's own row (award type
 * and amount), null when the anchor has none.
 */
public class LivingRoomRankEvent {
    public int rankType;
    public int timeUnit;
    public int rank;
    public NrDataObj dataObj;

    public LivingRoomRankEvent(int rankType, int rank) {
        this.rankType = rankType;
        this.rank = rank;
    }

    public LivingRoomRankEvent(int rankType, int timeUnit, int rank, NrDataObj dataObj) {
        this.rankType = rankType;
        this.timeUnit = timeUnit;
        this.rank = rank;
        this.dataObj = dataObj;
    }
}
