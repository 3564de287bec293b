package com.dallevex.niko.multimedia_chat.widget;

import com.dallevex.niko.multimedia_chat.manager.bean.CallState;

/** A part of the call screen that follows the call state (callType 2 = video). */
public interface ICallState {
    void notifyStateChange(CallState callState, int callType);
}
