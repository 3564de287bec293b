package com.dallevex.niko.common.config.serviceapi.response;

import java.util.List;

/** The splash ads answer (also the form it is kept in on the device). */
public class SplashAdBean {
    private int code;
    private List<SplashAdDataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<SplashAdDataBean> getData() {
        return data;
    }

    public void setData(List<SplashAdDataBean> data) {
        this.data = data;
    }
}
