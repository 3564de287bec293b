package com.dallevex.niko.audio_pk.view;

/** The team panel while teams form: the anchor's or a user's side of it, and each team's size. */
public interface INikoAudioPkFreeStyleView {
    void showAnchorUi();

    void showAudienceUi();

    void showJoinRedAlready();

    void showJoinBlueAlready();

    void updateRedTeamNum(int currentNum, int maxNum);

    void updateBlueTeamNum(int currentNum, int maxNum);

    void showMiceUserFull();

    void dismissMiceUserFull();
}
