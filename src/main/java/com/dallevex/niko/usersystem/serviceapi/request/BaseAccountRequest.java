package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;
import huya.com.libcommon.udb.UserMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * A request on behalf of the signed-in account: it carries the account's udb id, and subclasses
 * add their own parameters in setParams.
 */
public abstract class BaseAccountRequest extends BaseRequest {

    protected abstract void setParams(Map<String, Object> paramsMap);

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("udbUserId", UserMgr.getInstance().isLogged() ? UserMgr.getInstance().getUserUdbId() : 0L);
        setParams(paramsMap);
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
