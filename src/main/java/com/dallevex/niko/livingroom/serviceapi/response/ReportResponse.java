package com.dallevex.niko.livingroom.serviceapi.response;

/**
 * Reply of the report services: code 200 when the report was taken.
 */
public class ReportResponse {
    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
