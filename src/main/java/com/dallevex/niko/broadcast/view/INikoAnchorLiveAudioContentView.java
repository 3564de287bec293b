package com.dallevex.niko.broadcast.view;

import com.duowan.Show.McUser;
import com.duowan.Show.NoticeAudioPkStop;
import com.duowan.Show.NoticeMcResponse;

/** The anchor's audio room content: the waiting list, invitation answers and the audio PK. */
public interface INikoAnchorLiveAudioContentView {
    void onAudioPkStopEvent(NoticeAudioPkStop audioPkStop);

    void onUserJoinWaitingList(McUser user);

    void onUserLeaveWaitingList(McUser user);

    void onInviteResponse(boolean accepted, NoticeMcResponse mcAccept);

    void onInviteResponseTimeOut();

    void showPkFragment();

    void hidePkFragment();
}
