package com.dallevex.niko.libpayment.server.request;

import huya.com.libcommon.http.udb.bean.UserInfoBean;

/**
 * Asks for the one-time token of a charge order.
 */
public class GetTokenRequest extends OrderBaseRequest {

    public GetTokenRequest(UserInfoBean userInfoBean) {
        this.userInfo = userInfoBean;
    }
}
