package com.dallevex.niko.livingroom.widget.roomseat;

import com.dallevex.niko.livingroom.manager.audio_room.bean.SeatInfo;

/**
 * Taps on an audio room's seats: the anchor's, or a guest seat with its 1-based number.
 */
public interface IOnSeatClickListener {
    void onAnchorSeatClick(SeatInfo seatInfo);

    void onSeatClick(SeatInfo seatInfo, int seatIndex);
}
