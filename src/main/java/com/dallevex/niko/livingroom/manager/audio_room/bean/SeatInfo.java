package com.dallevex.niko.livingroom.manager.audio_room.bean;

import com.duowan.Show.McUser;

/**
 * One seat of an audio room: its 1-based index (0 for the anchor), the user on it, and its state.
 */
public class SeatInfo {
    public int index;
    public McUser mcUser;
    public boolean isEmptySeat = true;
    public boolean isLocked;
    public boolean isForbidSpeak;
    /**
     * Charm the seat's user gathered in this live.
     */
    public int score;

    public SeatInfo() {
    }

    public SeatInfo(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "SeatInfo{index=" + index + ", uid=" + (mcUser != null ? mcUser.lUid : 0) + ", isEmptySeat=" + isEmptySeat
                + ", isLocked=" + isLocked + ", isForbidSpeak=" + isForbidSpeak + ", score=" + score + "}";
    }
}
