package com.dallevex.niko.usersystem.serviceapi.response;

/**
 * Answer to unbinding this device's push token.
 */
public class PushUnBindResponse {
    public int code;
    public String message;
}
