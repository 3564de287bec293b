/*
 * Declares one pull-info lookup in two forms: an Observable of GetPullInfoRsp the caller
 * subscribes to, or a void overload that hands the response to a supplied subscriber.
 */
package com.dallevex.niko.livingroom.model;

import com.duowan.Nimo.GetPullInfoRsp;
import com.duowan.Nimo.GetPushInfoReq;

import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

import io.reactivex.Observable;

public interface IGetPullInfoModel {
    Observable<GetPullInfoRsp> getPullInfo(GetPushInfoReq request);
    void getPullInfo(RxFragmentLifeManager rxFragmentLifeManager, GetPushInfoReq request, DefaultObservableSubscriber<GetPullInfoRsp> defaultObservableSubscriber);
}
