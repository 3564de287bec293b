/*
 * Builds the encoded body for a feature-toggle query about the fixed toggle name gemconsume,
 * adding the user's ID, biz token and version when a user is given.
 */
package com.dallevex.niko.libpayment.server.request;

import huya.com.libcommon.http.base.request.BaseRequest;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class FeatureToggleRequest extends BaseRequest {
    private static final String proVersion = "1"; //接口协议版本，明文
    protected UserInfoBean userInfo;

    public FeatureToggleRequest(UserInfoBean info) {
        this.userInfo = info;
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("proVersion", proVersion);
        params.put("ftName", "gemconsume");
        // With no user info the map holds only proVersion and ftName, and no error is raised.
        if (userInfo != null) {
            params.put("udbUserId", String.valueOf(userInfo.udbUserId));
            params.put("bizToken", userInfo.bizToken);
            params.put("version", userInfo.version);
        }
        return params;
    }

    /**
     * Encodes the string form of this request with AESUtil, using the key CommonUtil returns for
     * key type 1.
     */
    public String encode() {
        return AESUtil.encode(CommonUtil.getKey(getKeyType()), toString());
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
