package com.dallevex.niko.livingroom.game.zilch.service;

import com.duowan.Show.ActivityBroadcast;
import com.duowan.Show.CloseZilchRsp;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

/**
 * A room push about the zilch game (operation types 20200 to 20203). It comes down the push
 * channel as the ActivityBroadcast it carries.
 */
public class ZilchPushData extends JceStruct {
    public ActivityBroadcast pushData;

    public ZilchPushData() {
        this(new ActivityBroadcast());
    }

    public ZilchPushData(ActivityBroadcast pushData) {
        this.pushData = pushData;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        pushData.writeTo(os);
    }

    @Override
    public void readFrom(JceInputStream is) {
        pushData.readFrom(is);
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
