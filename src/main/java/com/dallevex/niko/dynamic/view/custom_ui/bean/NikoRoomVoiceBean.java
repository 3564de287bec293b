package com.dallevex.niko.dynamic.view.custom_ui.bean;

import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;

/**
 * A voice room of a voice-room row: the card of its room and the home list's bean it came from.
 */
public class NikoRoomVoiceBean extends NikoRoomCardBean {
    public NikoLiveRoomTarsBean mTarsBean;

    public NikoRoomVoiceBean(NikoLiveRoomTarsBean bean) {
        super(bean.mLiveRoomRsp);
        mTarsBean = bean;
    }
}
