package com.dallevex.niko.audio_pk.view;

import com.duowan.Show.NoticeAudioPkResult;

/** The audio PK layer of the room: the team panel, the score bar, the start animation and the result. */
public interface INikoAudioPkContentView {
    void showFreeStylePlugin();

    void hideFreeStylePlugin();

    void showAudioPkAnimation();

    void hideAudioPkAnimation();

    void showAudioPkPlugin(boolean showBottomView);

    void hideAudioPkPlugin();

    void onAudioPkResultEvent(NoticeAudioPkResult noticeAudioPkResult);
}
