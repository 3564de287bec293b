package com.dallevex.niko.usersystem.serviceapi.response;

/**
 * An anchor's broadcasts of one day.
 */
public class LiveRecordDetailResponse {
    public int code;
    public String message;
}
