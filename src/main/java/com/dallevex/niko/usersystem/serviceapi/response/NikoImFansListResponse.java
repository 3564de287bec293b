package com.dallevex.niko.usersystem.serviceapi.response;

/**
 * One page of the signed-in user's fans, for the message contacts.
 */
public class NikoImFansListResponse {
    public int code;
    public String message;
}
