package com.dallevex.niko.crossroom.view;

import com.duowan.Show.PkFanScore;

/** The PK bar: the scores, the countdown, each side's top three fans and the punishment start. */
public interface INikoCrossRoomPkPluginView {
    void onChangeInfoRedRankTop1(PkFanScore pkLeaderboard);

    void onChangeInfoRedRankTop2(PkFanScore pkLeaderboard);

    void onChangeInfoRedRankTop3(PkFanScore pkLeaderboard);

    void onChangeInfoBlueRankTop1(PkFanScore pkLeaderboard);

    void onChangeInfoBlueRankTop2(PkFanScore pkLeaderboard);

    void onChangeInfoBlueRankTop3(PkFanScore pkLeaderboard);

    void onPkScoreChange(int redScore, int blueScore);

    void onCountDownChange(String countDown);

    void onStartPunishment();
}
