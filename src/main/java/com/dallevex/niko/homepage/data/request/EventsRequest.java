/*
 * Builds the body of an event-schedule request: toMap puts only gameType, which stays null until
 * setGameType is called, and getKeyType gives BaseRequest's shared KEY_TYPE.
 */
package com.dallevex.niko.homepage.data.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/** Asks for the event schedule of a game. */
public class EventsRequest extends BaseRequest {
    private String gameType;

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    @Override
    public int getKeyType() {
        return KEY_TYPE;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("gameType", gameType);
        return map;
    }
}
