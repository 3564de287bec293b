package com.dallevex.niko.usersystem.serviceapi.response;

/**
 * One page of the users that the signed-in user follows, for the message contacts.
 */
public class NikoImFollowListResponse {
    public int code;
    public String message;
}
