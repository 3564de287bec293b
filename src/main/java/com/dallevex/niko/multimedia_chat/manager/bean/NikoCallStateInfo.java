package com.dallevex.niko.multimedia_chat.manager.bean;

/** A call state with the call it belongs to (null before there is one) and the server's code. */
public class NikoCallStateInfo {
    public final CallState state;
    public final NikoCallInfoBean nikoCallInfoBean;
    public final int code;

    public NikoCallStateInfo(CallState state, NikoCallInfoBean nikoCallInfoBean) {
        this(state, nikoCallInfoBean, 0);
    }

    public NikoCallStateInfo(CallState state, NikoCallInfoBean nikoCallInfoBean, int code) {
        this.state = state;
        this.nikoCallInfoBean = nikoCallInfoBean;
        this.code = code;
    }
}
