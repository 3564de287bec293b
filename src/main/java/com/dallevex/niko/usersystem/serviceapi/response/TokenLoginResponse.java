package com.dallevex.niko.usersystem.serviceapi.response;

import huya.com.libcommon.http.udb.bean.UserInfoBean;

/**
 * The account that a login opened, as the app keeps it.
 */
public class TokenLoginResponse {
    public int code;
    public String message;
    public UserInfoBean data;
}
