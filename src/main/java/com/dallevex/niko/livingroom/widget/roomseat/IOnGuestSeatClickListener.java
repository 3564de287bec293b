package com.dallevex.niko.livingroom.widget.roomseat;

/**
 * A tap on a guest seat, by its 0-based position in the group.
 */
public interface IOnGuestSeatClickListener {
    void onSeatClick(int position);
}
