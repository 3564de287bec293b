package com.dallevex.niko.crossroom.view;

import com.duowan.Show.PkFanScore;

import java.util.ArrayList;

/** A page of one side's PK fan ranking. */
public interface INikoLivingRoomCRPKRankView {
    void refreshRank(boolean isFirstPage, boolean noMoreData, ArrayList<PkFanScore> fanScores);

    void refreshFail(String message);
}
