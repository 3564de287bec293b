/*
 * Declares the data source for the anchor center page: the anchor's summary item and the live-room
 * records for a given year and month.
 */
package com.dallevex.niko.usersystem.model;

import com.dallevex.niko.usersystem.bean.AnchorItemBean;
import com.dallevex.niko.usersystem.serviceapi.response.LiveRoomRecordResponse;

import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

import io.reactivex.Observer;

public interface IAnchorCenterModel {

    void getAnchorCenterData(RxActivityLifeManager rxActivityLifeManager, Observer<AnchorItemBean> observer);
    /**
     * Results are delivered through the observer, and the lifecycle manager ties the request to
     * the calling activity.
     */
    void getLivingRoomData(RxActivityLifeManager rxActivityLifeManager,long year, String month, Observer<LiveRoomRecordResponse> observer);
}
