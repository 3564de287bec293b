package com.dallevex.sdk.api;

/** How a player is created: audio only or not, hardware decoding, the kind of render view. */
public class HYPlayerInitParam {
    public boolean enableAudioMode;
    public boolean enableHardwareDecoder;
    public boolean enableHevcHardwareDecoder;
    public HYConstant.PlayerViewType viewType = HYConstant.PlayerViewType.SurfaceView;

    public String toString() {
        return "HYPlayerInitParam{audioMode=" + enableAudioMode + ", hardDecode=" + enableHardwareDecoder
                + ", hevcHardDecode=" + enableHevcHardwareDecoder + ", viewType=" + viewType + "}";
    }
}
