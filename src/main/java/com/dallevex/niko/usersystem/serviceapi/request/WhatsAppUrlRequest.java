/*
 * Builds the parameters of a request for the customer service link; it has no fields, so toMap
 * returns a new, empty map each time.
 */
package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the customer service WhatsApp link.
 */
public class WhatsAppUrlRequest extends BaseRequest {

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
