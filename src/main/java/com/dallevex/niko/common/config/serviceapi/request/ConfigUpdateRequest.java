/*
 * A request whose target URL is kept apart from its body. toMap reads the region and the language
 * at the moment it is called, so a change of either shows up in the next request built.
 */
package com.dallevex.niko.common.config.serviceapi.request;

import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import java.util.HashMap;
import java.util.Map;

import huya.com.libcommon.http.base.request.BaseRequest;

/** Asks a config address (url) for the config of the user's country and language. */
public class ConfigUpdateRequest extends BaseRequest {

    private final String url;

    public ConfigUpdateRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int getKeyType() {
        // KEY_TYPE comes from BaseRequest.
        return KEY_TYPE;
    }

    @Override
    public Map<String, Object> toMap() {
        // Only the country code and the language id go into the body; the url field is not part of
        // the map.
        Map<String, Object> map = new HashMap<>();
        map.put("countryCode", UserRegionLanguageMgr.getRegionCode());
        map.put("languageId", UserRegionLanguageMgr.getAppLanguageId());
        return map;
    }
}
