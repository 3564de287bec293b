package com.dallevex.niko.broadcast.view;

import com.duowan.Show.NoticeAudioPkStop;

/**
 * The anchor's audio room: results of managing the seats. Kicking, muting and locking have no
 * screen feedback of their own (the seat list refreshes from the room's notices), so those
 * results are no-ops unless a screen wants them.
 */
public interface INikoAnchorAudioRoomView {
    void inviteUserUpMicResult(boolean result);

    void responseUpMicRequestResult(boolean result);

    void onAudioPkStopEvent(NoticeAudioPkStop noticeAudioPkStop);

    default void kickOutUserResult(boolean result) {
    }

    default void forbiddenUserResult(boolean result) {
    }

    default void lockSeatResult(boolean result) {
    }
}
