package com.dallevex.niko.dynamic.view;

import com.duowan.Show.SearchNearbyInfo;

import huya.com.libcommon.view.base.IBaseActivityView;

/**
 * The post screen: the server's check of the text, and the place the user is at.
 */
public interface IPostDynamicView extends IBaseActivityView {
    /** The place nearest to the user, offered as the moment's location. */
    void onGetLocationSuccess(SearchNearbyInfo searchNearbyInfo);

    void onAuditTextFailed(boolean isContentInvalid);

    void onAuditTextSuccess();
}
