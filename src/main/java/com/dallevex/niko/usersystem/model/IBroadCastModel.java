/*
 * Declares the data source for broadcast history: the dates that have live records in a year, and
 * the details for one date and game.
 */
package com.dallevex.niko.usersystem.model;

import com.dallevex.niko.usersystem.serviceapi.response.LiveRecordDateResponse;
import com.dallevex.niko.usersystem.serviceapi.response.LiveRecordDetailResponse;

import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

import io.reactivex.Observer;

public interface IBroadCastModel {

    void getBroadCastRecordData(RxActivityLifeManager rxActivityLifeManager, long year, Observer<LiveRecordDateResponse> observer);
    /**
     * Unlike the yearly query, this call takes a fragment lifecycle manager, so it is scoped to a
     * fragment rather than an activity.
     */
    void getLiveRecordDetail(RxFragmentLifeManager rxFragmentLifeManager, long date, String gameId, Observer<LiveRecordDetailResponse> observer);
}
