/*
 * Holds one snapshot of a burst round as pushed to the room: bonus id, round, score and top score.
 * The constructor sets all four values and only getters read them, so an update arrives as a new
 * object.
 */
package com.dallevex.niko.livingroom.bean;

/**
 * Progress of the room's gift burst (bonus) round, pushed while the room is open.
 */
public class NikoLivingRoomBurstScheduleBean {
    private long lLiveRoomBonusId;
    private int iRound;
    private int iScore;
    private int iTopScore;

    /**
     * All four values are fixed here; the class has no setters.
     */
    public NikoLivingRoomBurstScheduleBean(long lLiveRoomBonusId, int iRound, int iScore, int iTopScore) {
        this.lLiveRoomBonusId = lLiveRoomBonusId;
        this.iRound = iRound;
        this.iScore = iScore;
        this.iTopScore = iTopScore;
    }

    public long getlLiveRoomBonusId() {
        return lLiveRoomBonusId;
    }

    public int getiRound() {
        return iRound;
    }

    public int getiScore() {
        return iScore;
    }

    public int getiTopScore() {
        return iTopScore;
    }

    @Override
    public String toString() {
        // Shows all four values under their field names.
        return "NikoLivingRoomBurstScheduleBean{lLiveRoomBonusId=" + lLiveRoomBonusId + ", iRound=" + iRound
                + ", iScore=" + iScore + ", iTopScore=" + iTopScore + "}";
    }
}
