package com.dallevex.niko.multimedia_chat.manager.bean;

/**
 * The states of a one-to-one call. The order is fixed: NikoVideoCallFragment switches on the
 * ordinal (4 = invite failed; 2, 3, 5, 6, 8 = ended with a toast; 11 = join the channel; 12 =
 * joined).
 */
public enum CallState {
    IDLE,
    INVITE,
    INVITE_CANCELED,
    REFUSED,
    INVITE_FAILED,
    TIME_OUT,
    OVER,
    WAITING_FOR_RESPONSE,
    ACCEPT_FAILED,
    NO_PERMISSION,
    ACCEPTING,
    JOIN_CHANNEL,
    JOIN_CHANNEL_SUCCESS
}
