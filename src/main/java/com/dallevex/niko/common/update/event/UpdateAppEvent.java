/*
 * An EventCenter event with a Boolean payload; its constructors pass the event code and optional
 * data to the superclass.
 */
package com.dallevex.niko.common.update.event;

import huya.com.libcommon.eventbus.entity.EventCenter;

public class UpdateAppEvent extends EventCenter<Boolean> {

    public UpdateAppEvent() {
    }

    public UpdateAppEvent(int eventCode) {
        super(eventCode);
    }

    public UpdateAppEvent(int eventCode, Boolean data) {
        super(eventCode, data);
    }
}
