package com.dallevex.niko.usersystem.bean;

import huya.com.libcommon.http.udb.bean.UserInfoBean;

/**
 * Answer of an account change: code 200 on success, with the saved user info.
 */
public class CommonResponseBean {
    private int code;
    private String message;
    private UserInfoBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public UserInfoBean getData() {
        return data;
    }
}
