package com.dallevex.niko.usersystem.bean;

/**
 * The user's feedback issues.
 */
public class FeedbackBean {
    public int code;
    public String message;
}
