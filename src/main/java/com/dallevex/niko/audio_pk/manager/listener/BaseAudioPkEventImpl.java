package com.dallevex.niko.audio_pk.manager.listener;

import com.duowan.Show.GetAudioPkRoomInfoRsp;
import com.duowan.Show.NoticeAudioPkApply;
import com.duowan.Show.NoticeAudioPkResult;
import com.duowan.Show.NoticeAudioPkStart;
import com.duowan.Show.NoticeAudioPkStop;
import com.duowan.Show.NoticeAudioPkTeamEvent;

/** What AudioPkMgr tells its listeners, each a no-op: override the events you need. */
public class BaseAudioPkEventImpl {
    public void onAudioPkApplyEvent(NoticeAudioPkApply rsp) {
    }

    public void onAudioPkStartEvent(NoticeAudioPkStart rsp) {
    }

    public void onAudioPkStopEvent(NoticeAudioPkStop rsp) {
    }

    public void onAudioPkTeamEvent(NoticeAudioPkTeamEvent rsp) {
    }

    public void onAudioPkResultEvent(NoticeAudioPkResult rsp) {
    }

    public void onAudioPkRoomInfo(GetAudioPkRoomInfoRsp rsp) {
    }

    /** The seated users' sides or results changed (AudioPkMgr.getPkTeamInfoList). */
    public void onPkTeamInfoChange() {
    }
}
