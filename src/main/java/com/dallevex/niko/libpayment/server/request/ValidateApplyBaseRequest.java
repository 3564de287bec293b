/*
 * Builds the body for a validation request with the fixed businessId 1004, a validateType and the
 * user's ID, biz token and version when a user is given; encode() uses key type 1.
 */
package com.dallevex.niko.libpayment.server.request;

import huya.com.libcommon.http.base.request.BaseRequest;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class ValidateApplyBaseRequest extends BaseRequest {
    
    private static final String proVersion = "1"; //接口协议版本，明文
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    private int validateType = 0;
    protected UserInfoBean userInfo;

    public ValidateApplyBaseRequest(UserInfoBean info) {
        this.userInfo = info;
    }
    
    public ValidateApplyBaseRequest(UserInfoBean info, int validateType) {
        this.userInfo = info;
        this.validateType = validateType;
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("businessId", "1004");
        params.put("proVersion", proVersion);
        params.put("reqInterface", "");
        // Put as an Integer, unlike the string values around it, so its form in the body follows
        // how BaseRequest renders numbers.
        params.put("validateType", validateType);
        // A null user leaves out only the three user fields; no error is raised.
        if (userInfo != null) {
            params.put("udbUserId", String.valueOf(userInfo.udbUserId));
            params.put("bizToken", userInfo.bizToken);
            params.put("version", userInfo.version);
        }
        return params;
    }

    public String encode() {
        return AESUtil.encode(CommonUtil.getKey(getKeyType()), toString());
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
