package com.dallevex.niko.usersystem.bean;

/**
 * Answer to posting or adding to a feedback issue.
 */
public class FeedbackResponseBean {
    public int code;
    public String message;
}
