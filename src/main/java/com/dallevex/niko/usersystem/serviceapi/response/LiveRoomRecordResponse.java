package com.dallevex.niko.usersystem.serviceapi.response;

/**
 * An anchor's broadcast record.
 */
public class LiveRoomRecordResponse {
    public int code;
    public String message;
}
