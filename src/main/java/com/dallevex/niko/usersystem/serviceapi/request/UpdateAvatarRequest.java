/*
 * Carries a user id and an avatar url for an avatar update. Both come from setters, and toMap
 * sends them under the keys userId and avatarUrl.
 */
package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a user's avatar to an uploaded image.
 */
public class UpdateAvatarRequest extends BaseRequest {

    private long userId;
    private String avatarUrl;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        // Fields that were never set go out as 0 for the id and as a null value for the url.
        paramsMap.put("userId", userId);
        paramsMap.put("avatarUrl", avatarUrl);
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
