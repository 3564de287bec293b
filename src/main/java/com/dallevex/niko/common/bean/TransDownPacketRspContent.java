/*
 * One penalty entry with two int codes and a rank; toString prints all three.
 */
package com.dallevex.niko.common.bean;

/** One penalty: what it does (penaltyInformationId), why (violationType) and its rank (lower first). */
public class TransDownPacketRspContent {
    private int penaltyInformationId;
    private int violationType;
    /**
     * A boxed Integer that starts at 0, so an entry without a priority ranks as 0.
     * setPriority(null) leaves it null, and unboxing a null Integer throws a NullPointerException.
     */
    private Integer priority = 0;

    public int getPenaltyInformationId() {
        return penaltyInformationId;
    }

    public void setPenaltyInformationId(int penaltyInformationId) {
        this.penaltyInformationId = penaltyInformationId;
    }

    public int getViolationType() {
        return violationType;
    }

    public void setViolationType(int violationType) {
        this.violationType = violationType;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "TransDownPacketRspContent{penaltyInformationId=" + penaltyInformationId + ", violationType="
                + violationType + ", priority=" + priority + '}';
    }
}
