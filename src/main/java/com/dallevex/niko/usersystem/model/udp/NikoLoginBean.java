package com.dallevex.niko.usersystem.model.udp;

import com.duowan.Show.UserInfoStatusRsp;
import com.duowan.wup.AppLoginData;
import com.dallevex.niko.usersystem.serviceapi.response.TokenLoginResponse;

/**
 * What an auto login brings back: the udb login, whether the profile is complete, and the account.
 */
public class NikoLoginBean {
    public final AppLoginData loginData;
    public final UserInfoStatusRsp userInfoStatusRsp;
    public final TokenLoginResponse tokenLoginResponse;

    public NikoLoginBean(AppLoginData loginData, UserInfoStatusRsp userInfoStatusRsp, TokenLoginResponse tokenLoginResponse) {
        this.loginData = loginData;
        this.userInfoStatusRsp = userInfoStatusRsp;
        this.tokenLoginResponse = tokenLoginResponse;
    }
}
