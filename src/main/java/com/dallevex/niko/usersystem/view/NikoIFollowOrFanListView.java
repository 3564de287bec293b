package com.dallevex.niko.usersystem.view;

import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;

import huya.com.libcommon.view.base.IBaseFragmentView;

import java.util.ArrayList;

/**
 * A follow or fans list.
 */
public interface NikoIFollowOrFanListView extends IBaseFragmentView {

    /** The rows loaded so far. */
    void setupList(ArrayList<DataWrapper> pageResult, boolean isHasMore);

    void setupListEnd(boolean isHasMore, boolean isShowEndTips);

    void showLoadMoreNoData();

    void showLoadMoreError();

    /** A followed user was unfollowed from the follow list. */
    void removeFollow(Object item);

    /** A fan's follow state changed. */
    void notifyFans(Object item);

    void showNoFollowTips();

    void showNoFansTips();
}
