/*
 * EventCenter subtype whose payload is a ReserveCompetitionResponse.Data; its constructors only
 * pass an event code and optional data to the base class, giving reservation results their own
 * event type.
 */
package com.dallevex.niko.common.event;

import com.dallevex.niko.usersystem.serviceapi.response.ReserveCompetitionResponse;

import huya.com.libcommon.eventbus.entity.EventCenter;

public class ReserveCompetitionEvent extends EventCenter<ReserveCompetitionResponse.Data> {

    public ReserveCompetitionEvent() {}

    public ReserveCompetitionEvent(int eventCode) {
        super(eventCode);
    }

    public ReserveCompetitionEvent(int eventCode, ReserveCompetitionResponse.Data data) {
        super(eventCode, data);
    }
}
