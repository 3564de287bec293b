/*
 * Carries a user id, nickname, sex code and avatar, which are set directly on the public fields;
 * toMap sends all four under the same names as the fields.
 */
package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Updates a user's name, gender and avatar.
 */
public class UpdateUserInfoRequest extends BaseRequest {

    public long userId;
    public String nickName;
    /**
     * Sent as a plain int; a sex that was never assigned goes out as 0.
     */
    public int sex;
    public String avatar;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("nickName", nickName);
        paramsMap.put("sex", sex);
        paramsMap.put("avatar", avatar);
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
