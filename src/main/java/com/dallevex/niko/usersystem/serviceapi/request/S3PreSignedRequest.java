/*
 * Carries the object key of a request for a presigned upload url. setObjectKey supplies the key,
 * and toMap sends it under the key objectKey.
 */
package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for a presigned upload url for one object key.
 */
public class S3PreSignedRequest extends BaseRequest {

    private String objectKey;

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        // Without setObjectKey, the key goes out as a null value.
        paramsMap.put("objectKey", objectKey);
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
