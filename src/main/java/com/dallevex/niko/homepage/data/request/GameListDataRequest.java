package com.dallevex.niko.homepage.data.request;

import huya.com.libcommon.http.base.request.BaseRequest;

/** Asks for all game categories; its key type comes as text, the way the game list sends it. */
public class GameListDataRequest {

    public String getKeyType() {
        return String.valueOf(BaseRequest.KEY_TYPE);
    }

    @Override
    public String toString() {
        return "{}";
    }
}
