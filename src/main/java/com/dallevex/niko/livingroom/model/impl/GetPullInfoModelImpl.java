/*
 * Fetches pull info for a GetPushInfoReq from LivePullAddressService in two forms. The first
 * overload subscribes the caller's subscriber itself and ties the stream to the fragment's DESTROY
 * event. The second only builds the observable and leaves subscribing and disposal to the caller.
 */
package com.dallevex.niko.livingroom.model.impl;

import com.duowan.Nimo.GetPullInfoRsp;
import com.duowan.Nimo.GetPushInfoReq;
import com.dallevex.niko.livingroom.model.IGetPullInfoModel;
import com.dallevex.niko.livingroom.serviceapi.api.LivePullAddressService;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.rx.HttpResultFunc;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

import io.reactivex.Observable;

public class GetPullInfoModelImpl implements IGetPullInfoModel {

    @Override
    public void getPullInfo(RxFragmentLifeManager rxFragmentLifeManager, GetPushInfoReq req, DefaultObservableSubscriber<GetPullInfoRsp> subscriber) {
        // The lifecycle binding sits before HttpResultFunc, so the response is mapped only while
        // the fragment is alive. The subscriber is attached here after the shared scheduler
        // transformer, so the request goes out as soon as this method runs.
        RetrofitManager.getInstance().get(LivePullAddressService.class).getPullInfo(req)
                .compose(rxFragmentLifeManager.bindUntilEvent(FragmentEvent.DESTROY))
                .map(new HttpResultFunc<>())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

    @Override
    public Observable<GetPullInfoRsp> getPullInfo(GetPushInfoReq req){
        return RetrofitManager.getInstance().get(LivePullAddressService.class)
                .getPullInfo(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .compose(RxThreadComposeUtil.applySchedulers());
    }
}
