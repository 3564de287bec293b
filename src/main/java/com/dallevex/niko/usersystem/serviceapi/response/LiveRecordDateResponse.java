package com.dallevex.niko.usersystem.serviceapi.response;

/**
 * The days on which an anchor broadcast.
 */
public class LiveRecordDateResponse {
    public int code;
    public String message;
}
