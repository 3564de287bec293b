/*
 * The caller fills the public fields, and toMap copies them into a map with one entry per field
 * under the field's own name; getKeyType returns the inherited KEY_TYPE.
 */
package com.dallevex.niko.broadcast.bean.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/** Opening the anchor's room: cover, theme, tag, language, country and where the anchor is. */
public class LiveSettingReq extends BaseRequest {
    public double lx;
    public double ly;
    public String url;
    public int tagId;
    public String countryCode;
    public String gpsCountryCode;
    public String roomTheme;
    public long roomId;
    public long anchorId;
    public String anchorName;
    public long lcid;

    @Override
    public Map<String, Object> toMap() {
        // A new HashMap is built on each call, so later field changes appear only in later maps;
        // null strings are stored as null values, and numbers are boxed.
        Map<String, Object> map = new HashMap<>();
        map.put("lx", lx);
        map.put("ly", ly);
        map.put("url", url);
        map.put("tagId", tagId);
        map.put("countryCode", countryCode);
        map.put("gpsCountryCode", gpsCountryCode);
        map.put("roomTheme", roomTheme);
        map.put("roomId", roomId);
        map.put("anchorId", anchorId);
        map.put("anchorName", anchorName);
        map.put("lcid", lcid);
        return map;
    }

    @Override
    public int getKeyType() {
        return KEY_TYPE;
    }
}
