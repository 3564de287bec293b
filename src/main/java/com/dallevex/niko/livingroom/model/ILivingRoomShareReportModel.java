/*
 * Declares one share-report call taking a ReportShareRequest; its subscriber is a raw
 * DefaultObservableSubscriber, so no result type is declared.
 */
package com.dallevex.niko.livingroom.model;

import com.duowan.Nimo.ReportShareRequest;

import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

public interface ILivingRoomShareReportModel {

    void shareReport(RxFragmentLifeManager rxFragmentLifeManager, ReportShareRequest request, DefaultObservableSubscriber defaultObservableSubscriber);
}
