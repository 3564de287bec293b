package com.dallevex.niko.broadcast.bean.response;

/** How many fans a user has. */
public class FansCountResp {
    public int code;
    public String message;
    public long data;
}
