/*
 * Builds a body with only the protocol version and, when a user is given, the user's ID, biz token
 * and version, encoded with the key for type 1.
 */
package com.dallevex.niko.libpayment.server.request;

import huya.com.libcommon.http.base.request.BaseRequest;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class ValidateGem2DiamondBaseRequest extends BaseRequest {
    
    private static final String proVersion = "1"; //接口协议版本，明文
    protected UserInfoBean userInfo;

    public ValidateGem2DiamondBaseRequest(UserInfoBean info) {
        this.userInfo = info;
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("proVersion", proVersion);
        // Unlike OrderBaseRequest, a null user is skipped silently with no log or report.
        if (userInfo != null) {
            params.put("udbUserId", String.valueOf(userInfo.udbUserId));
            params.put("bizToken", userInfo.bizToken);
            params.put("version", userInfo.version);
        }
        return params;
    }

    /**
     * Encodes toString() rather than the map directly, so the body depends on how BaseRequest
     * turns the request into a string.
     */
    public String encode() {
        return AESUtil.encode(CommonUtil.getKey(getKeyType()), toString());
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
