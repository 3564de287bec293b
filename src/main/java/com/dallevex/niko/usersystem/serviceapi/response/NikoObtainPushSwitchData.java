package com.dallevex.niko.usersystem.serviceapi.response;

/**
 * The state of the anchor push switch of this device (1 on, 0 off).
 */
public class NikoObtainPushSwitchData {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public int status;
    }
}
