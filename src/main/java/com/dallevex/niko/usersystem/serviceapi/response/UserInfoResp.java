/*
 * Holds a reply's code, its message and the account info as a UserInfoBean.
 */
package com.dallevex.niko.usersystem.serviceapi.response;

import huya.com.libcommon.http.udb.bean.UserInfoBean;

/**
 * A user's account info.
 */
public class UserInfoResp {
    public int code;
    public String message;
    public UserInfoBean data;
}
