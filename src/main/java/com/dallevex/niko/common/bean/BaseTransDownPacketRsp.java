package com.dallevex.niko.common.bean;

/** A packet that the server sends down the push channel to this user (a TransDownEvent's data). */
public class BaseTransDownPacketRsp {
    /** Which kind of packet it is; decides the subclass it is read into. */
    public int iPacketType;
}
