package com.dallevex.niko.broadcast.agora;

import android.util.Pair;

import com.dallevex.sdk.proxy.HYInteractiveLiveProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's SEI data in the mixed stream: a JSON text such as {"room_type":1,"volumes":
 * [{"uid":42,"volume":80}]} that tells viewers the room type (video 0, audio 1) and who speaks.
 */
public class SeiUtil {
    private static final String KEY_ROOM_TYPE = "room_type";
    private static final String KEY_VOLUMES = "volumes";
    private static final int USER_DATA_UNREGISTERED = 5;
    private static final int UUID_SIZE = 16;

    public static class SeiBean {
        public int type;
        public String content;
    }

    public static String createSeiJson(int roomType) {
        try {
            return new JSONObject().put(KEY_ROOM_TYPE, roomType).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Splits SEI messages (payload type and size each coded as 0xFF runs plus a last byte). A user
     * data payload (type 5) loses its 16-byte UUID; the rest is read as UTF-8 text.
     */
    public static List<SeiBean> parseSei(byte[] data) {
        if (data == null) {
            return null;
        }
        List<SeiBean> list = new ArrayList<>();
        int i = 0;
        while (i < data.length && (data[i] & 0xff) != 0x80) {
            int type = 0;
            while (i < data.length && (data[i] & 0xff) == 0xff) {
                type += 255;
                i++;
            }
            if (i >= data.length) {
                break;
            }
            type += data[i++] & 0xff;
            int size = 0;
            while (i < data.length && (data[i] & 0xff) == 0xff) {
                size += 255;
                i++;
            }
            if (i >= data.length) {
                break;
            }
            size += data[i++] & 0xff;
            int end = Math.min(data.length, i + size);
            int start = type == USER_DATA_UNREGISTERED ? Math.min(end, i + UUID_SIZE) : i;
            SeiBean bean = new SeiBean();
            bean.type = type;
            bean.content = new String(data, start, end - start, StandardCharsets.UTF_8).trim();
            list.add(bean);
            i = end;
        }
        return list;
    }

    /** The room type and the speakers' volumes (null when none are given); null if no room type. */
    public static Pair<Integer, HYInteractiveLiveProxy.AudioVolumeInfo[]> parseDatas(SeiUtil.SeiBean bean) {
        try {
            JSONObject json = new JSONObject(bean.content);
            if (!json.has(KEY_ROOM_TYPE)) {
                return null;
            }
            HYInteractiveLiveProxy.AudioVolumeInfo[] volumes = null;
            JSONArray array = json.optJSONArray(KEY_VOLUMES);
            if (array != null) {
                volumes = new HYInteractiveLiveProxy.AudioVolumeInfo[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    volumes[i] = new HYInteractiveLiveProxy.AudioVolumeInfo();
                    volumes[i].uid = new HYInteractiveLiveProxy.UserId(item.optLong("uid"));
                    volumes[i].volume = item.optInt("volume");
                }
            }
            return new Pair<>(json.getInt(KEY_ROOM_TYPE), volumes);
        } catch (JSONException e) {
            return null;
        }
    }
}
