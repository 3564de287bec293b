/*
 * Switches the server's automatic mic-seating on or off through AnchorAudioRoomMgr and tells the
 * view on success.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer.presenter;

import com.apkfuns.logutils.LogUtils;
import com.dallevex.niko.broadcast.activity.audio.viewer.view.INikoAudioViewerView;
import com.dallevex.niko.livingroom.manager.audio_room.AnchorAudioRoomMgr;

import huya.com.libcommon.presenter.AbsBasePresenter;

public class NikoAudioViewerPresenter extends AbsBasePresenter<INikoAudioViewerView> {


    /**
     * @param enable true: 开启服务器自动上麦功能, false: 关闭服务器自动上麦功能
     */
    public void setMcConfig(boolean enable) {
        // The first argument, 1, is passed unchanged; the second is 1 when enabled and 0
        // otherwise. The view gets the requested value only on success.
        AnchorAudioRoomMgr.getInstance().setRoomConfig(1, enable ? 1 : 0, setRoomConfigRsp -> {
            LogUtils.d("RoomConfigRsp: " + setRoomConfigRsp);
            getView().onSetConfigSuccess(enable);
        }, serverError -> {

        });
    }


}
