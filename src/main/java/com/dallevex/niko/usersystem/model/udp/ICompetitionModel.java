/*
 * Declares the competition list and reservation operations. Each takes the caller's
 * RxActivityLifeManager, a request object and a DefaultObservableSubscriber, and returns nothing.
 * The implementation therefore starts the request itself, and results and errors reach the caller
 * only through that subscriber.
 */
package com.dallevex.niko.usersystem.model.udp;

import com.dallevex.niko.usersystem.serviceapi.request.CompetitionDateRequest;
import com.dallevex.niko.usersystem.serviceapi.request.CompetitionRefreshRequest;
import com.dallevex.niko.usersystem.serviceapi.request.CompetitionScrollRequest;
import com.dallevex.niko.usersystem.serviceapi.request.ReserveCompetitionRequest;
import com.dallevex.niko.usersystem.serviceapi.response.CompetitionListResponse;
import com.dallevex.niko.usersystem.serviceapi.response.ReserveCompetitionResponse;

import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

public interface ICompetitionModel {

    /**
     * Shares its response type with the scroll and refresh variants, so one subscriber type can
     * handle all three list loads.
     */
    void getCompetitionsByDate(RxActivityLifeManager rxActivityLifeManager, CompetitionDateRequest competitionDateRequest,
                               DefaultObservableSubscriber<CompetitionListResponse> defaultObservableSubscriber);

    void getCompetitionsByScroll(RxActivityLifeManager rxActivityLifeManager, CompetitionScrollRequest competitionScrollRequest,
                                 DefaultObservableSubscriber<CompetitionListResponse> defaultObservableSubscriber);

    void getCompetitionsByRefresh(RxActivityLifeManager rxActivityLifeManager, CompetitionRefreshRequest competitionRefreshRequest,
                                  DefaultObservableSubscriber<CompetitionListResponse> defaultObservableSubscriber);

    /**
     * Reserve and cancel take the same request type, so one ReserveCompetitionRequest built by the
     * caller can drive either call.
     */
    void reserveCompetition(RxActivityLifeManager rxActivityLifeManager, ReserveCompetitionRequest reserveCompetitionRequest,
                            DefaultObservableSubscriber<ReserveCompetitionResponse> defaultObservableSubscriber);

    void cancelReserveCompetition(RxActivityLifeManager rxActivityLifeManager, ReserveCompetitionRequest reserveCompetitionRequest,
                                  DefaultObservableSubscriber<ReserveCompetitionResponse> defaultObservableSubscriber);
}
