// Stand-in for the media engine (com.dallevex.sdk.live): the settings a player is created with.
package com.dallevex.sdk.live.video.harddecode;

import java.util.HashMap;
import java.util.Map;

public class HYMediaConfig {
    private final Map<String, Object> mValues = new HashMap<>();

    public void setString(String key, String value) {
        mValues.put(key, value);
    }

    public void setBoolean(String key, boolean value) {
        mValues.put(key, value);
    }
}
