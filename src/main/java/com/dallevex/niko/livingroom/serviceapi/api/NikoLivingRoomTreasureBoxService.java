/*
 * Reads a room's treasure box and draws from it over the shared TAF address.
 */
package com.dallevex.niko.livingroom.serviceapi.api;

import com.duowan.Show.TreasureBoxReq;
import com.duowan.Show.TreasureBoxRsp;
import com.duowan.Show.TreasureBoxUserAwardReq;
import com.duowan.Show.TreasureBoxUserAwardRsp;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The room's treasure box: its state, and the draw once the box is open.
 */
public interface NikoLivingRoomTreasureBoxService {

    /**
     * Returns an Observable, like the other TAF calls.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "getTreasureBox")
    @POST("https://wup.service.example")
    Observable<TreasureBoxRsp> getTreasureBox(@Body TreasureBoxReq req);

    /**
     * Returns a Single, which emits one result or one error, and the Java name lottery maps to the
     * function treasureBoxLottery.
     */
    @ModuleParam(moduleName = "NIMO_TAF")
    @UdbParam(functionName = "treasureBoxLottery")
    @POST("https://wup.service.example")
    Single<TreasureBoxUserAwardRsp> lottery(@Body TreasureBoxUserAwardReq req);
}
