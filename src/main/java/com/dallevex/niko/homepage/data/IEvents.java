/*
 * Contract for loading a game's event schedule by game type, and for reserving a match by id or
 * cancelling that reservation; each call answers through the subscriber or observer it is given.
 */
package com.dallevex.niko.homepage.data;

import com.dallevex.niko.homepage.data.bean.EventsDataBean;
import com.dallevex.niko.usersystem.serviceapi.response.ReserveCompetitionResponse;

import huya.com.libcommon.subscriber.DefaultObservableSubscriber;

import io.reactivex.Observer;

/** Game events: the schedule of a game, and reserving a match. */
public interface IEvents {
    void loadEventsData(String gameType, DefaultObservableSubscriber<EventsDataBean> subscriber);

    void reserveCompetition(long id, Observer<ReserveCompetitionResponse> observer);

    void cancelReserveCompetition(long id, Observer<ReserveCompetitionResponse> observer);
}
