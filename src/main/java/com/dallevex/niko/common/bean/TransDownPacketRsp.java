package com.dallevex.niko.common.bean;

import java.util.List;

/** The penalties that the server hands down to the user (account ban, live stopped...). */
public class TransDownPacketRsp extends BaseTransDownPacketRsp {
    private List<TransDownPacketRspContent> transDownPacketRspContent;

    public List<TransDownPacketRspContent> getTransDownPacketRspContent() {
        return transDownPacketRspContent;
    }

    public void setTransDownPacketRspContent(List<TransDownPacketRspContent> transDownPacketRspContent) {
        this.transDownPacketRspContent = transDownPacketRspContent;
    }

    @Override
    public String toString() {
        return "TransDownPacketRsp{" + transDownPacketRspContent + '}';
    }
}
