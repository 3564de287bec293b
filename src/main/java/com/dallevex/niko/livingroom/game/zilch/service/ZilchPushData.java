package com.dallevex.niko.livingroom.game.zilch.service;

import com.duowan.Show.ActivityBroadcast;
import com.duowan.Show.CloseZilchRsp;

/**
 * A room push about the zilch game (operation types 20200 to 20203).
 */
public class ZilchPushData {
    public ActivityBroadcast pushData;

    public ZilchPushData(ActivityBroadcast pushData) {
        this.pushData = pushData;
    }

    /**
     * The close reply (status 1: closed) that a "game switched off" push stands for.
     */
    public static CloseZilchRsp toCloseZilchRsp(ActivityBroadcast pushData) {
        CloseZilchRsp rsp = new CloseZilchRsp();
        rsp.iStatus = 1;
        rsp.sExtras = pushData != null && pushData.mParamMap != null ? String.valueOf(pushData.mParamMap.get("lZilchId")) : "";
        return rsp;
    }

    @Override
    public String toString() {
        return "ZilchPushData{pushData=" + pushData + "}";
    }
}
