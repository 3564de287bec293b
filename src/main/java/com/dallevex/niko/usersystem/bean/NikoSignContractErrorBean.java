package com.dallevex.niko.usersystem.bean;

/**
 * Why the last anchor contract request failed: its code and the server's message.
 */
public class NikoSignContractErrorBean {
    public int code;
    public String message;

    public NikoSignContractErrorBean(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
