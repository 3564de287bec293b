/*
 * Declares five lottery queries, each taking the caller's RxFragmentLifeManager, a request object
 * and a DefaultObservableSubscriber typed to the matching response. None returns a value, so every
 * result or error arrives only through the subscriber.
 */
package com.dallevex.niko.livingroom.model;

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

import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

public interface ILotteryModel {

    void queryLotteryEventListFront(RxFragmentLifeManager rxFragmentLifeManager, QueryLotteryEventListReq request, DefaultObservableSubscriber<QueryLotteryEventListRsp> defaultObservableSubscriber);

    /**
     * Sends a QueryLotteryEventFrontReq and answers with a QueryLotteryEventFrontRsp.
     */
    void queryLotteryInfo(RxFragmentLifeManager rxFragmentLifeManager, QueryLotteryEventFrontReq eventFrontReq, DefaultObservableSubscriber<QueryLotteryEventFrontRsp> defaultObservableSubscriber);

    /**
     * The parameter is named eventFrontReq like the one above, but its type is
     * QueryParticipantCountReq.
     */
    void queryParticipantCount(RxFragmentLifeManager rxFragmentLifeManager, QueryParticipantCountReq eventFrontReq, DefaultObservableSubscriber<QueryParticipantCountRsp> defaultObservableSubscriber);

    void queryLotteryResult(RxFragmentLifeManager rxFragmentLifeManager, QueryEventResultReq queryEventResultReq, DefaultObservableSubscriber<QueryEventResultRsp> defaultObservableSubscriber);

    /**
     * Uses the Back request and response types, the counterparts of the Front types taken by
     * queryLotteryInfo.
     */
    void queryLotteryHistory(RxFragmentLifeManager rxFragmentLifeManager, QueryLotteryEventBackReq backReq, DefaultObservableSubscriber<QueryLotteryEventBackRsp> defaultObservableSubscriber);
}
