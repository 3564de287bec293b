package com.dallevex.niko.usersystem.serviceapi.response;

import huya.com.libcommon.http.udb.bean.UserInfoBean;

/**
 * Answer to updating a user's name, gender and avatar, with the saved info.
 */
public class UpdateUserInfoResponse {
    public int code;
    public String message;
    public UserInfoBean data;
}
