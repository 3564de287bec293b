/*
 * Carries a competition id, fixed by the constructor, and a game type that is set afterwards;
 * toMap sends both under the keys id and gameType.
 */
package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Reserves (or cancels the reservation of) one competition of a game type.
 */
public class ReserveCompetitionRequest extends BaseRequest {

    private long id;
    private int gameType;

    public ReserveCompetitionRequest(long id) {
        this.id = id;
    }

    /**
     * If this is never called, gameType goes out as 0, so set it before toMap runs.
     */
    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("gameType", gameType);
        return paramsMap;
    }

    @Override
    public int getKeyType() {
        return 1;
    }
}
