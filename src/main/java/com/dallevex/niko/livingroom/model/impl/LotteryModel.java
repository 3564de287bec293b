/*
 * Queries lottery data through LotteryService: info, history, the event list, the user's own
 * result and the participant count. Each method passes its request object straight to the service,
 * with no key encoding and no HttpResultFunc step. Each then binds the stream to the fragment's
 * DESTROY event, applies the shared scheduler transformer and subscribes the caller's subscriber,
 * so every call sends its request at once and returns nothing.
 */
package com.dallevex.niko.livingroom.model.impl;

import com.duowan.Nimo.QueryEventResultReq;
import com.duowan.Nimo.QueryEventResultRsp;
import com.duowan.Nimo.QueryLotteryEventBackReq;
import com.duowan.Nimo.QueryLotteryEventBackRsp;
import com.duowan.Nimo.QueryLotteryEventFrontReq;
import com.duowan.Nimo.QueryLotteryEventFrontRsp;
import com.duowan.Nimo.QueryLotteryEventListReq;
import com.duowan.Nimo.QueryLotteryEventListRsp;
import com.duowan.Nimo.QueryParticipantCountReq;
import com.duowan.Nimo.QueryParticipantCountRsp;
import com.dallevex.niko.livingroom.model.ILotteryModel;
import com.dallevex.niko.livingroom.serviceapi.api.LotteryService;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

public class LotteryModel implements ILotteryModel {

    /**
     * Fetched from RetrofitManager on each call; this class caches no service instance.
     */
    private LotteryService api() {
        return RetrofitManager.getInstance().get(LotteryService.class);
    }


    @Override
    public void queryLotteryInfo(RxFragmentLifeManager rxFragmentLifeManager, QueryLotteryEventFrontReq req, DefaultObservableSubscriber<QueryLotteryEventFrontRsp> subscriber) {
        // Request and response types are the service's own, so the subscriber receives the raw
        // QueryLotteryEventFrontRsp with no unwrapping step.
        api().queryLotteryInfo(req)
                .compose(rxFragmentLifeManager.bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

    @Override
    public void queryLotteryHistory(RxFragmentLifeManager rxFragmentLifeManager, QueryLotteryEventBackReq req, DefaultObservableSubscriber<QueryLotteryEventBackRsp> subscriber) {
        // Bound to FragmentEvent.DESTROY, so the subscriber is not called after
        // the fragment is destroyed.
        api().queryLotteryHistory(req)
                .compose(rxFragmentLifeManager.bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

    @Override
    public void queryLotteryEventListFront(RxFragmentLifeManager rxFragmentLifeManager, QueryLotteryEventListReq req, DefaultObservableSubscriber<QueryLotteryEventListRsp> subscriber) {
        // The list request is passed through unchanged, and the response reaches the subscriber
        // only if the fragment has not reached DESTROY.
        api().queryLotteryEventListFront(req)
                .compose(rxFragmentLifeManager.bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

    /**
     * 查询自己的中奖结果
     * @param rxFragmentLifeManager
     * @param req
     * @param subscriber
     */
    @Override
    public void queryLotteryResult(RxFragmentLifeManager rxFragmentLifeManager, QueryEventResultReq req, DefaultObservableSubscriber<QueryEventResultRsp> subscriber) {
        // Uses the same pipeline as the other queries: the lifecycle binding first, then the
        // scheduler transformer, then subscription, so the request goes out when this method is
        // called.
        api().queryLotteryResult(req)
                .compose(rxFragmentLifeManager.bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

    /**
     * 查询抽奖参与人数
     * @param rxFragmentLifeManager
     * @param req
     * @param subscriber
     */
    @Override
    public void queryParticipantCount(RxFragmentLifeManager rxFragmentLifeManager,QueryParticipantCountReq req,DefaultObservableSubscriber<QueryParticipantCountRsp> subscriber){
        // The QueryParticipantCountRsp goes straight to the subscriber. If the fragment is
        // destroyed first, the stream ends and the subscriber gets no count.
        api().queryParticipantCount(req)
                .compose(rxFragmentLifeManager.bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }


}
