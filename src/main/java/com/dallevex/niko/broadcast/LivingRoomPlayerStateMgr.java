/*
 * Tracks one player state for the living room and publishes each change through a
 * DependencyProperty for observers. Two inputs move it to STOP: the living room's stream-state
 * property reporting GET_STREAM_END, and a bus message of type 5 naming the current room. Other
 * states come only from callers of changeState. The constructor registers with the event bus and
 * subscribes to the property, so an instance listens as soon as it is built.
 */
package com.dallevex.niko.broadcast;

import com.duowan.Nimo.WS_StreamStop;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.manager.LivingDataSessionManager;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.bind.DependencyProperty;
import huya.com.libcommon.eventbus.EventBusManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivingRoomPlayerStateMgr {
    public enum State {
        IDLE,                 // 初始状态
        FIRST_RENDER_START,   // ViewRender刷新第一帧时被调用
        PLAYING,              // 播放中
        ERROR,                // 错误
        LOADING,              // 加载中
        STOP,                 // 播放停止
    }

    private State mState = State.IDLE;

    /**
     * Observers subscribe here to receive each transition that changeState publishes.
     */
    private DependencyProperty<State> mStateProperty = DependencyProperty.create();

    public LivingRoomPlayerStateMgr() {
        EventBusManager.register(this);

        // observeOn the main thread keeps changeState on the same thread as the bus handler, which
        // is also declared MAIN; stream states other than GET_STREAM_END are ignored.
        LivingRoomManager.getInstance().getStreamStateProperty().observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            switch (bean.streamState) {
                case GET_STREAM_END:
                    changeState(State.STOP);
                    break;
            }
        }, e -> e.printStackTrace());
    }

    public void changeState(State state) {
        // Setting the current state again publishes nothing, so observers see only real
        // transitions; for example, a stream-end report followed by a stop message for the same
        // room yields one STOP event.
        if (mState != state) {
            mState = state;
            mStateProperty.setPropertiesValue(mState, true);
        }
    }

    public State getState() {
        return mState;
    }

    public DependencyProperty<State> getStateProperty() {
        return mStateProperty;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLivingRoomMessage(LivingRoomMessageEvent event) {
        switch (event.messageType) {
            // stream stop message
            case 5:
                WS_StreamStop ws_roomStop = event.ws_roomStop;

                // 将session置为暂停态
                LivingDataSessionManager.getInstance().setPause(true);

                long iCurrentRoomId = ws_roomStop.getLRoomId();

                long iRoomId = LivingRoomManager.getInstance().getRoomId();

                // The session is paused for a stop message about any room, but the state changes
                // only when the message names the room currently loaded.
                if (iRoomId == iCurrentRoomId) {
                    changeState(State.STOP);
                }

                break;
        }
    }
}
