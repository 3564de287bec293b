/*
 * Wraps a PKStatus value in an EventCenter event with code 100012 so it can be posted on the event
 * bus.
 */
package com.dallevex.niko.broadcast;

import com.dallevex.niko.crossroom.NikoAnchorPKController;

import huya.com.libcommon.eventbus.entity.EventCenter;

public class CrossRoomPKEvent extends EventCenter<NikoAnchorPKController.PKStatus> {

    public CrossRoomPKEvent(NikoAnchorPKController.PKStatus event) {
        super(100012, event);
    }
}
