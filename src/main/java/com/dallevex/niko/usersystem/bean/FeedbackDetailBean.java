package com.dallevex.niko.usersystem.bean;

/**
 * One feedback issue with its replies.
 */
public class FeedbackDetailBean {
    public int code;
    public String message;
}
