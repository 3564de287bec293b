package com.dallevex.niko.livingroom.activity.fragment.rank;

/**
 * A rank page's parent: reloads a tab's list, or opens a tab's award details.
 */
public interface IRankRefresh {
    void requestRankList(int tabType);

    void onAwardDetailClick(int tabType);
}
