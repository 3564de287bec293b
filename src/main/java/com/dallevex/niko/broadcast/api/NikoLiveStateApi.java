/*
 * Builds a LiveMinorUserStatusReq from a request id and a uid, sends it through a Retrofit service
 * interface obtained from RetrofitManager, and returns the reply as an Observable.
 */
package com.dallevex.niko.broadcast.api;

import com.duowan.Show.LiveMinorUserStatusReq;
import com.duowan.Show.LiveMinorUserStatusRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/** Asks the live server whether a user is live now (LiveMinorUserStatusRsp.iStatus). */
public class NikoLiveStateApi {
    /**
     * Created eagerly when the class loads; the class keeps no other state.
     */
    private static final NikoLiveStateApi sInstance = new NikoLiveStateApi();

    /**
     * Package-private, so code outside this package goes through queryLiveUserStatus(long) below.
     */
    interface Service {
        @UdbParam(functionName = "queryLiveUserStatus", serverName = "liveinterui")
        @ModuleParam(moduleName = "NIMO_TAF")
        @POST("https://wup.service.example")
        Observable<LiveMinorUserStatusRsp> queryLiveUserStatus(@Body LiveMinorUserStatusReq req);
    }

    public static NikoLiveStateApi getInstance() {
        return sInstance;
    }

    public Observable<LiveMinorUserStatusRsp> queryLiveUserStatus(long uid) {
        LiveMinorUserStatusReq req = new LiveMinorUserStatusReq();
        // tId comes from UdbUtil.createRequestUserId(), not from the uid argument; lUid is the
        // user being asked about.
        req.tId = UdbUtil.createRequestUserId();
        req.lUid = uid;
        return RetrofitManager.getInstance().get(Service.class).queryLiveUserStatus(req);
    }
}
