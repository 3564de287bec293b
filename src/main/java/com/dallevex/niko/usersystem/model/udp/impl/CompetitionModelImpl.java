/*
 * Implements the competition requests with one pipeline per method. The request object's
 * toString() is encoded with AESUtil under a key picked by its key type, and the encoded text and
 * key type are sent through the CompetitionService from RetrofitManager. The reply is bound to the
 * activity's DESTROY event, mapped through HttpResultFunc, given the shared schedulers and
 * subscribed to the caller's subscriber. The three list loads also send the region code, app
 * language id and final language, read from UserRegionLanguageMgr at call time; reserve and cancel
 * send only the encoded text and key type.
 */
package com.dallevex.niko.usersystem.model.udp.impl;

import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.model.udp.ICompetitionModel;
import com.dallevex.niko.usersystem.serviceapi.api.CompetitionService;
import com.dallevex.niko.usersystem.serviceapi.request.CompetitionDateRequest;
import com.dallevex.niko.usersystem.serviceapi.request.CompetitionRefreshRequest;
import com.dallevex.niko.usersystem.serviceapi.request.CompetitionScrollRequest;
import com.dallevex.niko.usersystem.serviceapi.request.ReserveCompetitionRequest;
import com.dallevex.niko.usersystem.serviceapi.response.CompetitionListResponse;
import com.dallevex.niko.usersystem.serviceapi.response.ReserveCompetitionResponse;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.rx.HttpResultFunc;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

/**
 * Holds no fields, so one instance can serve any number of calls, and each call builds its own
 * chain.
 */
public class CompetitionModelImpl implements ICompetitionModel {

    /**
     * The DESTROY binding comes first in the chain. With RxLifecycle it ends the stream by
     * completing it, so a reply arriving after the activity is destroyed is dropped rather than
     * delivered.
     */
    @Override
    public void getCompetitionsByDate(RxActivityLifeManager rxActivityLifeManager,
                                      CompetitionDateRequest competitionDateRequest,
                                      DefaultObservableSubscriber<CompetitionListResponse> defaultObservableSubscriber) {
        // Only what the request's toString() produces is encoded and sent, so a field left out of
        // that text never reaches the service. The encoded result goes in as the service method's
        // first argument, with the key type beside it.
        String url = AESUtil.encode(CommonUtil.getKey(competitionDateRequest.getKeyType()), competitionDateRequest.toString());
        // The call starts the request at once by subscribing, so the subscriber is the only place
        // the response or an error appears.
        RetrofitManager.getInstance().get(CompetitionService.class)
                .getCompetitionList(url, competitionDateRequest.getKeyType(),
                                    UserRegionLanguageMgr.getRegionCode(),
                                    UserRegionLanguageMgr.getAppLanguageId(),
                                    UserRegionLanguageMgr.getFinalLan())
                .compose(rxActivityLifeManager.bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpResultFunc<CompetitionListResponse>())
                .compose(RxThreadComposeUtil.<CompetitionListResponse>applySchedulers())
                .subscribe(defaultObservableSubscriber);
    }

    /**
     * Uses the same service method and arguments as getCompetitionsByDate. Any difference the
     * server sees comes only from the scroll request's encoded text and key type.
     */
    @Override
    public void getCompetitionsByScroll(RxActivityLifeManager rxActivityLifeManager,
                                        CompetitionScrollRequest competitionScrollRequest,
                                        DefaultObservableSubscriber<CompetitionListResponse> defaultObservableSubscriber) {
        String url = AESUtil.encode(CommonUtil.getKey(competitionScrollRequest.getKeyType()), competitionScrollRequest.toString());
        RetrofitManager.getInstance().get(CompetitionService.class)
                .getCompetitionList(url, competitionScrollRequest.getKeyType(),
                                    UserRegionLanguageMgr.getRegionCode(),
                                    UserRegionLanguageMgr.getAppLanguageId(),
                                    UserRegionLanguageMgr.getFinalLan())
                .compose(rxActivityLifeManager.bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpResultFunc<CompetitionListResponse>())
                .compose(RxThreadComposeUtil.<CompetitionListResponse>applySchedulers())
                .subscribe(defaultObservableSubscriber);
    }

    /**
     * Calls refreshCompetitionList instead of getCompetitionList, with the same region and
     * language arguments as the other list loads.
     */
    @Override
    public void getCompetitionsByRefresh(RxActivityLifeManager rxActivityLifeManager,
                                         CompetitionRefreshRequest competitionRefreshRequest,
                                         DefaultObservableSubscriber<CompetitionListResponse> defaultObservableSubscriber) {
        String url = AESUtil.encode(CommonUtil.getKey(competitionRefreshRequest.getKeyType()), competitionRefreshRequest.toString());
        RetrofitManager.getInstance().get(CompetitionService.class)
                .refreshCompetitionList(url, competitionRefreshRequest.getKeyType(),
                                        UserRegionLanguageMgr.getRegionCode(),
                                        UserRegionLanguageMgr.getAppLanguageId(),
                                        UserRegionLanguageMgr.getFinalLan())
                .compose(rxActivityLifeManager.bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpResultFunc<CompetitionListResponse>())
                .compose(RxThreadComposeUtil.<CompetitionListResponse>applySchedulers())
                .subscribe(defaultObservableSubscriber);
    }

    /**
     * Sends only the encoded request and its key type, without the region and language arguments
     * the three list loads attach. The subscriber receives a ReserveCompetitionResponse.
     */
    @Override
    public void reserveCompetition(RxActivityLifeManager rxActivityLifeManager,
                                   ReserveCompetitionRequest reserveCompetitionRequest,
                                   DefaultObservableSubscriber<ReserveCompetitionResponse> defaultObservableSubscriber) {
        String url = AESUtil.encode(CommonUtil.getKey(reserveCompetitionRequest.getKeyType()), reserveCompetitionRequest.toString());
        RetrofitManager.getInstance().get(CompetitionService.class)
                .reserveCompetition(url, reserveCompetitionRequest.getKeyType())
                .compose(rxActivityLifeManager.bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpResultFunc<ReserveCompetitionResponse>())
                .compose(RxThreadComposeUtil.<ReserveCompetitionResponse>applySchedulers())
                .subscribe(defaultObservableSubscriber);
    }

    /**
     * Mirrors reserveCompetition step for step with the same request type; only the service method
     * called differs.
     */
    @Override
    public void cancelReserveCompetition(RxActivityLifeManager rxActivityLifeManager,
                                         ReserveCompetitionRequest reserveCompetitionRequest,
                                         DefaultObservableSubscriber<ReserveCompetitionResponse> defaultObservableSubscriber) {
        String url = AESUtil.encode(CommonUtil.getKey(reserveCompetitionRequest.getKeyType()), reserveCompetitionRequest.toString());
        RetrofitManager.getInstance().get(CompetitionService.class)
                .cancelReserveCompetition(url, reserveCompetitionRequest.getKeyType())
                .compose(rxActivityLifeManager.bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpResultFunc<ReserveCompetitionResponse>())
                .compose(RxThreadComposeUtil.<ReserveCompetitionResponse>applySchedulers())
                .subscribe(defaultObservableSubscriber);
    }
}
