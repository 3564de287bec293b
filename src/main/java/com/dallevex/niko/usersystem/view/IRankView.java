package com.dallevex.niko.usersystem.view;

import android.view.View;

import com.duowan.Show.NrDataObj;

import huya.com.libcommon.view.base.IBaseFragmentView;

import java.util.List;

/**
 * The national rank lists of streamers (rank type 1) and of users (rank type 2).
 */
public interface IRankView extends IBaseFragmentView {

    /** A daily list; remainTime is the seconds until it closes. */
    void bindDailyRankList(int rankType, List<NrDataObj> list, int nextIndex, int pageSize, long remainTime);

    /** A weekly list; remainTime is the seconds until it closes. */
    void bindWeeklyRankList(int rankType, List<NrDataObj> list, int nextIndex, int pageSize, long remainTime);

    /** Where the signed-in user (or the room's anchor) stands on page position: rank from 1, or -1. */
    void onRankResult(int position, int rankType, int rank, NrDataObj obj);

    void onRankItemClick(View v);
}
