/*
 * Fetches an anchor's broadcast records from BroadcastRecordService. Each method fills a request
 * object and turns its toString form into a payload with AESUtil, using the key that
 * CommonUtil.getKey returns for the request's key type. It sends that payload together with the
 * key type and the plain query fields. The returned Observable gets the shared RxThreadComposeUtil
 * schedulers and is subscribed straight to the caller's Observer, so both results and errors reach
 * only that Observer.
 */
package com.dallevex.niko.usersystem.model.impl;

import com.dallevex.niko.usersystem.model.IBroadCastModel;
import com.dallevex.niko.usersystem.serviceapi.api.BroadcastRecordService;
import com.dallevex.niko.usersystem.serviceapi.request.LiveRecordDetailRequest;
import com.dallevex.niko.usersystem.serviceapi.request.LivingRecordDataRequest;
import com.dallevex.niko.usersystem.serviceapi.response.LiveRecordDateResponse;
import com.dallevex.niko.usersystem.serviceapi.response.LiveRecordDetailResponse;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;
import huya.com.libcommon.view.manager.rxmanager.RxFragmentLifeManager;

import io.reactivex.Observer;

public class BroadcastModelImpl implements IBroadCastModel {


    /**
     * 获取的开播记录
     *
     * @param rxManage
     * @param anchorId
     * @param otherSubscriber
     */
    @Override
    public void getBroadCastRecordData(RxActivityLifeManager rxManage, long anchorId, Observer<LiveRecordDateResponse> otherSubscriber) {

        LivingRecordDataRequest recordDataRequest = new LivingRecordDataRequest();
        recordDataRequest.setAnchorId(anchorId);
        String jsonParams = recordDataRequest.toString();

        // The key type is read from the same request both to pick the key here and as a call
        // argument below, so the declared key type matches the key the payload was encoded with.
        String data = AESUtil.encode(CommonUtil.getKey(recordDataRequest.getKeyType()), jsonParams);
        // anchorId travels twice: inside the encoded payload and as a separate plain argument of
        // the service call.
        RetrofitManager.getInstance().get(BroadcastRecordService.class).getLiveRecordDate(data, recordDataRequest.getKeyType(), anchorId)
                .compose(RxThreadComposeUtil.<LiveRecordDateResponse>applySchedulers()).subscribe(otherSubscriber);
    }

    /**
     * 获取档期的开播记录
     * @param manage
     * @param otherSubscriber
     */
    @Override
    public void getLiveRecordDetail(RxFragmentLifeManager manage,long anchorId ,String date, Observer<LiveRecordDetailResponse> otherSubscriber) {
        LiveRecordDetailRequest recordDetailRequest = new LiveRecordDetailRequest();
        recordDetailRequest.setAnchorId(anchorId);
        recordDetailRequest.setDate(date);
        String jsonParams = recordDetailRequest.toString();
        // Uses the same encoding step as getBroadCastRecordData; only the request type and its
        // fields differ.
        String data = AESUtil.encode(CommonUtil.getKey(recordDetailRequest.getKeyType()), jsonParams);

        // date is passed both encoded and plain, like anchorId, and its format is not checked
        // here.
        RetrofitManager.getInstance().get(BroadcastRecordService.class).getLiveRecordDetail(data,recordDetailRequest.getKeyType(),anchorId,date)
                .compose(RxThreadComposeUtil.<LiveRecordDetailResponse>applySchedulers()).subscribe(otherSubscriber);


    }


}
