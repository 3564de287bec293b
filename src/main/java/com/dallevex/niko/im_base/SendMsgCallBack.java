package com.dallevex.niko.im_base;

/**
 * Result of sending a message: 0 sent, anything else the error code.
 */
public interface SendMsgCallBack {
    void onSendMsgResult(int code);
}
