/*
 * Sends a face image, with a user id and a business token, to a remote HTTP service and reports
 * the parsed reply through a callback. A single shared instance holds the app id, the device id
 * and a flag that picks the base address. Each request reads these when it is built, so init and
 * setDev should run before uploadPic or verifyFace. Both request methods build the same JSON
 * envelope, post it through hyfacehttp, and reduce the reply to a code, a description and a result
 * number.
 */
package com.hy.hyfacerecognition;

import org.json.JSONException;
import org.json.JSONObject;

public class hyfacerecognition {

    /**
     * Code is the reply's returnCode, or -1 when that key is absent; -1 with an empty description
     * also means no reply body; -2 means the reply could not be parsed or had no description.
     * Result stays -1 unless the reply holds data.result.
     */
    public interface hyfacerecognitionlCallBack {
        void response(int code, String describe, int result);
    }

    private  String mAppid = "";

    private  String mDeviceid = "";

    private  String url = "https://api.example";

    private  String devUrl = "https://dev-api.example";

    private  boolean isDev = false;

    private static hyfacerecognition mInstance;


    /**
     * The instance is created lazily on the first call, and synchronization keeps concurrent first
     * calls from creating two instances.
     */
    public static synchronized hyfacerecognition instance() {
        if (mInstance == null) {
            mInstance = new hyfacerecognition();
        }
        return mInstance;
    }

    /**
     * No checks are made, so null or empty ids are sent as given.
     */
    public void init(String appId, String deviceId){
        mAppid = appId;
        mDeviceid = deviceId;
    }

    /**
     * When true, every later request goes to devUrl instead of url.
     */
    public void setDev(boolean dev) {
        isDev = dev;
    }

    public void uploadPic(long uuid, String token, String pic, final hyfacerecognitionlCallBack cb){
        JSONObject json = new JSONObject();
        String content = "";
        try {
            json.put("appId", mAppid);
            json.put("timestamp", "" + System.currentTimeMillis());
            // Timestamp and context come from two separate clock reads, so they can differ by a
            // millisecond.
            json.put("context", "" + System.currentTimeMillis());
            json.put("deviceId", mDeviceid);

            JSONObject data = new JSONObject();
            data.put("uid", uuid);
            data.put("bizToken", token);
            data.put("image", pic);

            json.put("data", data);

            // If any put fails, content stays empty and the request is still sent, with an empty
            // body.
            content = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String path = url;
        if (isDev){
            path = devUrl;
        }
        // With isDev false, the result is url followed by /web/yome/uploadPic.
        String urlstring = path + "/web/yome/uploadPic";
        // getBytes encodes with the platform default charset.
        new hyfacehttp().sendNet(urlstring, content.getBytes(), "application/json", new hyfacehttp.HttpUtilCallBack() {
            @Override
            public void response(byte[] data) {
                if (data != null && data.length != 0){
                    String content = new String(data);

                    try {
                        JSONObject json = new JSONObject(content);
                        int returnCode = -1;
                        if (json.has("returnCode")){
                            returnCode = json.getInt("returnCode");
                        }
                        // getString throws when description is missing, so the catch reports -2
                        // even if returnCode was read.
                        String description = json.getString("description");
                        int result = -1;
                        // An explicit null data value leaves result at -1.
                        if (json.has("data") && !json.isNull("data")) {
                            JSONObject obj = json.getJSONObject("data");
                            if (obj != null) {
                                if (obj.has("result")) {
                                    result = obj.getInt("result");
                                }
                            }
                        }

                        if (cb != null){
                            cb.response(returnCode, description, result);
                        }
                    } catch (JSONException e) {
                        if (cb != null){
                            cb.response(-2, "", -1);
                        }
                        e.printStackTrace();
                    }

                }else{
                    if (cb != null){
                        // Reached when the reply body is null or zero-length.
                        cb.response(-1, "", -1);
                    }
                }
            }
        });
    }

    /**
     * Mirrors uploadPic in request building and reply handling, so changes to one usually belong
     * in both. Only the endpoint path differs.
     */
    public void verifyFace(long uuid, String token, String pic, final hyfacerecognitionlCallBack cb){
        JSONObject json = new JSONObject();
        String content = "";
        try {
            json.put("appId", mAppid);
            json.put("timestamp", "" + System.currentTimeMillis());
            json.put("context", "" + System.currentTimeMillis());
            json.put("deviceId", mDeviceid);

            JSONObject data = new JSONObject();
            data.put("uid", uuid);
            data.put("bizToken", token);
            data.put("image", pic);

            json.put("data", data);

            content = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String path = url;
        if (isDev){
            path = devUrl;
        }
        // With isDev true, the result is devUrl followed by /web/yome/verifyFace.
        String urlstring = path + "/web/yome/verifyFace";
        new hyfacehttp().sendNet(urlstring, content.getBytes(), "application/json", new hyfacehttp.HttpUtilCallBack() {
            @Override
            public void response(byte[] data) {
                if (data != null && data.length != 0){
                    String content = new String(data);

                    try {
                        JSONObject json = new JSONObject(content);
                        int returnCode = -1;
                        if (json.has("returnCode")){
                            returnCode = json.getInt("returnCode");
                        }
                        // As in uploadPic, a missing description sends control to the -2 branch.
                        String description = json.getString("description");
                        int result = -1;
                        if (json.has("data") && !json.isNull("data")) {
                            JSONObject obj = json.getJSONObject("data");
                            if (obj != null) {
                                if (obj.has("result")) {
                                    result = obj.getInt("result");
                                }
                            }
                        }

                        if (cb != null){
                            cb.response(returnCode, description, result);
                        }
                    } catch (JSONException e) {
                        if (cb != null){
                            cb.response(-2, "", -1);
                        }
                        e.printStackTrace();
                    }

                }else{
                    if (cb != null){
                        cb.response(-1, "", -1);
                    }
                }
            }
        });
    }

}
