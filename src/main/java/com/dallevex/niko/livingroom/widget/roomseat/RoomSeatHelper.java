package com.dallevex.niko.livingroom.widget.roomseat;

import android.graphics.Color;

/**
 * What the audio room's seats share: the ripple colours (no team, red team, blue team) and the
 * look of a seat's states.
 */
public class RoomSeatHelper {
    public static final int RIPPLE_NORMAL_COLOR = Color.parseColor("#FFFFFF");
    public static final int RIPPLE_RED_COLOR = Color.parseColor("#FF5364");
    public static final int RIPPLE_BLUE_COLOR = Color.parseColor("#3D8BFF");

    /**
     * A seat state (0 taken, 1 empty, 2 free to take, 3 locked, 4 forbidden to speak) with its background and icon
     * (0: none).
     */
    public static class SeatStateRes {
        public final int mState;
        public final int mBgId;
        public final int mSrcId;

        public SeatStateRes(int state, int bgId, int srcId) {
            mState = state;
            mBgId = bgId;
            mSrcId = srcId;
        }
    }
}
