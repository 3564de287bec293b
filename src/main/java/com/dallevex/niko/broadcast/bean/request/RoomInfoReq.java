/*
 * Builds the body of the anchor's room lookup. The id from setAnchorId is sent under the key
 * "anchorId", and the key type comes from the base request.
 */
package com.dallevex.niko.broadcast.bean.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/** The anchor's own room, asked for by the anchor's udb id. */
public class RoomInfoReq extends BaseRequest {
    private long anchorId;

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // An id that was never set is sent as 0, the default of the long field.
        map.put("anchorId", anchorId);
        return map;
    }

    @Override
    public int getKeyType() {
        return KEY_TYPE;
    }
}
