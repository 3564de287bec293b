package com.dallevex.niko.common.event;

/** Posted when a report of a user has gone through, so his chat page can react. */
public class NikoImReportSuccessEvent {
    private final long userId;

    public NikoImReportSuccessEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
