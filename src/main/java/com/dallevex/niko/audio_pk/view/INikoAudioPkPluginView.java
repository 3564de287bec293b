package com.dallevex.niko.audio_pk.view;

/** The audio PK's score bar: scores, the countdown, the punishment stage and a side that ran away. */
public interface INikoAudioPkPluginView {
    void onPkScoreChange(long redPkScore, long bluePkScore);

    void onCountDownChange(String strCountDown);

    void onStartPunishment();

    /** 1 the red side ran away, 2 the blue side. */
    void updatePunishment(int punishmentType);
}
