/*
 * Wraps a CrossRoomStatus value in an EventCenter event with code 100011, distinct from the code
 * the PK status event uses.
 */
package com.dallevex.niko.broadcast;

import com.dallevex.niko.crossroom.NikoAnchorPKController;

import huya.com.libcommon.eventbus.entity.EventCenter;

public class CrossRoomStatusEvent extends EventCenter<NikoAnchorPKController.CrossRoomStatus> {

    public CrossRoomStatusEvent(NikoAnchorPKController.CrossRoomStatus event) {
        super(100011, event);
    }
}
