package com.dallevex.niko.usersystem.serviceapi.response;

/**
 * Answer to turning a push switch on or off.
 */
public class NikoChangePushSwitchStatusData {
    public int code;
    public String message;
}
