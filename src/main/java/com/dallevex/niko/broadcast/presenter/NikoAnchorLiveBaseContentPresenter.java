/*
 * Base presenter for anchor live content that tracks whether the anchor has a fan-group name. On
 * subscribe it registers with EventBusManager and requests the name. A non-empty name is pushed to
 * LivingRoomManager and marks the status as set; otherwise the presenter watches
 * LivingRoomManager's fans-name property for later changes. unsubscribe undoes the EventBus
 * registration.
 */
package com.dallevex.niko.broadcast.presenter;

import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.GetNickNameReq;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.serviceapi.api.NikoAnchorFansService;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;

public class NikoAnchorLiveBaseContentPresenter<T> extends AbsBasePresenter<T> {

    protected @interface FansNameStatus{}

    public static final int FANS_NAME_STATUS_DEFAULT = -1;
    public static final int FANS_NAME_STATUS_NONE = 0;
    public static final int FANS_NAME_STATUS_SET = 1;

    /**
     * Stays FANS_NAME_STATUS_DEFAULT (-1) until the first request answers, and also if that
     * request fails, so callers can tell "not known yet" apart from "no name".
     */
    @FansNameStatus
    protected int mFansNameStatus = FANS_NAME_STATUS_DEFAULT;

    protected long mRoomId;
     @FansNameStatus
    public int getFansNameStatus(){
        return mFansNameStatus;
    }

    public void setRoomId(long roomId){
        mRoomId = roomId;
    }

    @Override
    public void subscribe() {
        super.subscribe();
        EventBusManager.register(this);
        addDisposable(RetrofitManager.getInstance().get(NikoAnchorFansService.class).getNickName(new GetNickNameReq(UserMgr.getInstance().getUserUdbId()))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> {
                    LogUtils.i(rsp);
                    if(!TextUtils.isEmpty(rsp.sNickName)){
                        LivingRoomManager.getInstance().setFansName(rsp.sNickName);
                        mFansNameStatus = FANS_NAME_STATUS_SET;
                    }else {
                        mFansNameStatus = FANS_NAME_STATUS_NONE;
                        // With no name on the server, later names set in LivingRoomManager flip
                        // the status: an emitted empty value gives NONE, while a value such as
                        // "Stars" gives SET. Errors from the property are ignored.
                        addDisposable(LivingRoomManager.getInstance().getFansNameProperty().subscribe(s -> {
                            if(!TextUtils.isEmpty(s)){
                                mFansNameStatus = FANS_NAME_STATUS_SET;
                            }else {
                                mFansNameStatus = FANS_NAME_STATUS_NONE;
                            }
                        },e->{}));
                    }
                },e->{
                    // The failure is only logged, and mFansNameStatus keeps its previous value.
                    KLog.error("NikoAnchorLiveBaseContentPresenter",e);
                }));
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        EventBusManager.unregister(this);
    }
}
