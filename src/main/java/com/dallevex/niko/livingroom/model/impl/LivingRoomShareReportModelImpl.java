/*
 * Sends a share report for a live room through LivingRoomShareReportService and hands the response
 * to the caller's subscriber, tied to the fragment's DESTROY event.
 */
package com.dallevex.niko.livingroom.model.impl;

import com.duowan.Nimo.ReportShareRequest;
import com.dallevex.niko.livingroom.model.ILivingRoomShareReportModel;
import com.dallevex.niko.livingroom.serviceapi.api.LivingRoomShareReportService;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

public class LivingRoomShareReportModelImpl implements ILivingRoomShareReportModel {

    @Override
    public void shareReport(RxFragmentLifeManager mRxFragmentLifeManager, ReportShareRequest request,
                            DefaultObservableSubscriber subscriber) {
        // The ReportShareRequest is passed as it is, with no key encoding and no HttpResultFunc
        // step, so the raw response reaches the subscriber, which is raw-typed here.
        RetrofitManager.getInstance().get(LivingRoomShareReportService.class).reportShare(request)
		        .compose(mRxFragmentLifeManager.bindUntilEvent(FragmentEvent.DESTROY))
		        .compose(RxThreadComposeUtil.applySchedulers())
				.subscribe(subscriber);
    }
}
