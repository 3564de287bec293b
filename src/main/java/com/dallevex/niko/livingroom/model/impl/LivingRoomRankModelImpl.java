/*
 * Sends an encoded leaderboard request through RankService and delivers the resulting RankBean to
 * the caller's subscriber.
 */
package com.dallevex.niko.livingroom.model.impl;

import com.dallevex.niko.livingroom.bean.RankBean;
import com.dallevex.niko.livingroom.model.ILivingRoomRankModel;
import com.dallevex.niko.livingroom.serviceapi.api.RankService;
import com.dallevex.niko.livingroom.serviceapi.request.RankRequest;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

public class LivingRoomRankModelImpl implements ILivingRoomRankModel {
    /**
     * Looks up the RankService from RetrofitManager on every call; no instance is kept in a field.
     */
    private RankService api() {
        return RetrofitManager.getInstance().get(RankService.class);
    }

    @Override
    public void rank(RxFragmentLifeManager rxFragmentLifeManager, RankRequest request,
                     DefaultObservableSubscriber<RankBean> subscriber) {
        // The key type picks the key from CommonUtil and is also sent next to the encoded text, so
        // both must come from the same request. No lifecycle binding is applied, so the subscriber
        // can still be called after its screen is gone.
        String key = CommonUtil.getKey(request.getKeyType());
        String enData = AESUtil.encode(key, request.toString());
        api().rank(enData, request.getKeyType())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }
}
