package com.dallevex.niko.usersystem.bean;

/**
 * The sub types of a feedback type.
 */
public class FeedbackTypeBean {
    public int code;
    public String message;
}
