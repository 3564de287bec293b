/*
 * Collects user identity and client context into the string parameter map for commission requests.
 * The constructor copies the user fields once, while language and device id are read fresh on
 * every toMap call.
 */
package com.dallevex.niko.payment.commission.data.request;

import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class NikoCommissionRequest {

    private long uid;

    private String bizToken;

    private String version;

    private String appId;

    private String nickName;


    public NikoCommissionRequest(UserInfoBean user) {
        // With a null user, uid stays 0 and the token, version and nickname stay null, so toMap
        // puts "0" and null values into the map.
        if (user != null) {
            this.uid = user.udbUserId;
            this.bizToken = user.bizToken;
            this.version = user.version;
            this.nickName = user.nickName;
        }
        // appId defaults to "YOME" whichever user is given; setAppId replaces it for later toMap
        // calls.
        this.appId = "YOME";
    }

    public Map<String, String> toMap() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("bizToken", bizToken);
        params.put("appId", appId);
        params.put("version", version);
        params.put("lang", UserRegionLanguageMgr.getAppLanguageId());
        params.put("nickName", nickName);
        // Uses the Android id of the application context, not of any screen's context.
        params.put("devicesId", CommonUtil.getAndroidId(CommonApplication.getContext()));

        return params;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

}
