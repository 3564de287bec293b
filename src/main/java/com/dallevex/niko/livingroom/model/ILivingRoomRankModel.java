/*
 * Declares one ranking request: the caller passes its fragment lifecycle manager and a
 * RankRequest, and the RankBean arrives through the subscriber.
 */
package com.dallevex.niko.livingroom.model;

import com.dallevex.niko.livingroom.bean.RankBean;
import com.dallevex.niko.livingroom.serviceapi.request.RankRequest;

import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

public interface ILivingRoomRankModel {

    void rank(RxFragmentLifeManager rxFragmentLifeManager, RankRequest request,DefaultObservableSubscriber<RankBean>defaultObservableSubscriber);
}
