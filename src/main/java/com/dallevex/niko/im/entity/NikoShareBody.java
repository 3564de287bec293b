/*
 * Carries a room id and an anchor id, built either from the two values or by parsing a JSON
 * message body. toMapJson writes them back under the same keys, roomId and anchorUdbid, so a body
 * it produces parses back to the same ids.
 */
package com.dallevex.niko.im.entity;

import huya.com.libcommon.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NikoShareBody {

    long roomId;
    long anchorUdbId;

    public NikoShareBody(long roomId, long anchorUdbId) {
        this.roomId = roomId;
        this.anchorUdbId = anchorUdbId;
    }

    /**
     * Any JSONException, from bad JSON, a missing key or a non-numeric value, zeroes both ids,
     * even one already read; a body with roomId 5 but no anchorUdbid key gives roomId 0.
     */
    public NikoShareBody(String messageBody){
        try {
            JSONObject jsonObject = new JSONObject(messageBody);
            this.roomId = jsonObject.getLong("roomId");
            this.anchorUdbId = jsonObject.getLong("anchorUdbid");
        }catch (JSONException e){
            e.printStackTrace();
            this.roomId = 0;
            this.anchorUdbId = 0;
        }

    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getAnchorUdbId() {
        return anchorUdbId;
    }

    public void setAnchorUdbId(long anchorUdbId) {
        this.anchorUdbId = anchorUdbId;
    }

    public String toMapJson(){
        Map map = new HashMap();
        // Both ids are written as strings; getLong in the parsing constructor also accepts a
        // numeric string, so the round trip still works.
        map.put("roomId",String.valueOf(roomId));
        map.put("anchorUdbid",String.valueOf(anchorUdbId));

        return GsonUtil.toJson(map);
    }




}
