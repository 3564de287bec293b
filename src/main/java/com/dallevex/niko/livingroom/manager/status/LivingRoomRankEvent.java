package com.dallevex.niko.livingroom.manager.status;

/**
 * The room's place in a rank (country daily or weekly), as last known.
 */
public class LivingRoomRankEvent {
    public int rankType;
    public int rank;

    public LivingRoomRankEvent(int rankType, int rank) {
        this.rankType = rankType;
        this.rank = rank;
    }
}
