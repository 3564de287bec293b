/*
 * Carries the new waiting list of McUser entries in a public field; the constructor stores the
 * reference it is given, not a copy.
 */
package com.dallevex.niko.livingroom.event;

import com.duowan.Show.McUser;

import java.util.List;

/**
 * The link-mic waiting list changed.
 */
public class NikoMcUserWaitingListChangedEvent {
    public List<McUser> waitingList;

    public NikoMcUserWaitingListChangedEvent(List<McUser> waitingList) {
        this.waitingList = waitingList;
    }
}
