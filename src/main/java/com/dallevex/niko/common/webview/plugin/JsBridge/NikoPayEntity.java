/*
 * Wraps results sent back to web pages as JSON: data holds a result code and an entity list,
 * beside two device identifiers read when the object is built. toJson serializes the public fields
 * through GsonUtil, giving a shape such as
 * {"data":{"code":0,"entity":[...]},"deviceId":...,"mid":...}.
 */
package com.dallevex.niko.common.webview.plugin.JsBridge;

import com.dallevex.niko.libpayment.utils.PaymentUtils;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NikoPayEntity<T> implements Serializable {
    public Data<T> data;
    public String deviceId;
    public String mid;

    /**
     * Reads both identifiers once, at construction, so every JSON string from one instance carries
     * the same values.
     */
    public NikoPayEntity() {
        data = new Data<>();
        deviceId = PaymentUtils.getUniqueId();
        mid = CommonUtil.getAndroidId(CommonApplication.getContext());
    }

    public void setCode(int code) {
        data.code = code;
    }

    public void addEntity(T t) {
        data.entity.add(t);
    }

    /**
     * Copies the given list, so later changes to the caller's list do not show here; a null list
     * makes the ArrayList constructor throw NullPointerException.
     */
    public void setEntitys(List<T> t) {
        data.entity = new ArrayList<>(t);
    }

    public String toJson() {
        return GsonUtil.toJson(this);
    }

    @Override
    public String toString() {
        return "GooglePayEntity{" +
                "data=" + data +
                ", deviceId='" + deviceId + '\'' +
                ", mid='" + mid + '\'' +
                '}';
    }

    /**
     * Starts with code 0 and an empty list, so addEntity can append without a null check.
     */
    public static class Data<T> implements Serializable {
        public int code;
        public List<T> entity;

        public Data() {
            entity = new ArrayList<>();
        }

        @Override
        public String toString() {
            return "Data{" +
                    "code=" + code +
                    ", entity=" + entity +
                    '}';
        }
    }
}
