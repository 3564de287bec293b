package com.dallevex.niko.usersystem.view;

import com.duowan.Show.MomentInfoMore;

import huya.com.libcommon.view.base.IBaseFragmentView;

import java.util.List;

/**
 * The moments tab of a user's homepage.
 */
public interface IHomepageDynamicView extends IBaseFragmentView {

    /** The first page; null or empty when the user has none. */
    void showRefreshData(List<MomentInfoMore> list);

    /** A further page; null when there is no more. */
    void showMoreData(List<MomentInfoMore> list);

    void showLoadMoreError();

    void onDynamicRemoveSucceed(long momId);

    void onDynamicRemoveFailed(String error);

    /** Asks the list to load its images again (after the network changed). */
    void reloadImage();
}
