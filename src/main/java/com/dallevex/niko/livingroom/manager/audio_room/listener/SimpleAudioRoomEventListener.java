/*
 * Empty implementation of every OnAudioRoomEventListener callback, so a listener can extend it and
 * override only the changes it needs.
 */
package com.dallevex.niko.livingroom.manager.audio_room.listener;

import com.duowan.Show.McUser;
import com.dallevex.niko.livingroom.manager.audio_room.base.BaseAudioRoomMgr;
import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;

/**
 * An audio room listener whose callbacks do nothing; override the ones needed.
 */
public class SimpleAudioRoomEventListener implements BaseAudioRoomMgr.OnAudioRoomEventListener {
    @Override
    public void onUserUpMic(SeatInfo seatInfo) {
    }

    /**
     * The seatInfo passed here is a copy taken before the seat was emptied, so its mcUser is the
     * user who left.
     */
    @Override
    public void onUserDownMic(SeatInfo seatInfo) {
    }

    @Override
    public void onMicLockChanged(SeatInfo seatInfo) {
    }

    @Override
    public void onMicForbidChanged(SeatInfo seatInfo) {
    }

    @Override
    public void onMicUserCharmChanged(SeatInfo seatInfo) {
    }

    @Override
    public void onUserJoinWaitingList(McUser user) {
    }

    @Override
    public void onUserLeaveWaitingList(McUser user) {
    }
}
