package com.dallevex.niko.homepage.data.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/** Asks for the teams of the star wall. */
public class StarWallHomeRequest extends BaseRequest {
    @Override
    public int getKeyType() {
        return KEY_TYPE;
    }

    @Override
    public Map<String, Object> toMap() {
        return new HashMap<>();
    }
}
