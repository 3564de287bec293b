package com.dallevex.niko.usersystem.serviceapi.response;

/**
 * Answer to binding this device's push token.
 */
public class PushBindResponse {
    public int code;
    public String message;
}
