/*
 * Builds the body asking for one star-wall team: toMap puts language and teamId, and getKeyType
 * gives BaseRequest's shared KEY_TYPE.
 */
package com.dallevex.niko.homepage.data.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/** Asks for one team of the star wall, in a language. */
public class StarWallDetailRequest extends BaseRequest {
    private String language;
    private long teamId;

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    @Override
    public int getKeyType() {
        return KEY_TYPE;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("language", language);
        // teamId is a primitive long, so it goes in boxed and reads 0 when setTeamId was never
        // called; language stays null then.
        map.put("teamId", teamId);
        return map;
    }
}
