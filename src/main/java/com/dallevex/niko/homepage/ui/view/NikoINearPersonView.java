/*
 * Fragment view callbacks for a paged list of NearPersonBean entries: page delivery with hasMore,
 * end-of-list or error state, follow results keyed by uid, a login prompt, and showing or hiding a
 * permission-denied view.
 */
package com.dallevex.niko.homepage.ui.view;

import com.dallevex.niko.homepage.data.bean.NearPersonBean;

import huya.com.libcommon.view.base.IBaseFragmentView;

import java.util.List;

public interface NikoINearPersonView extends IBaseFragmentView {
    void startLogin();
    void setupData(List<NearPersonBean> list, boolean hasMore);
    void showListEnd(boolean isEnd, boolean isError);
    void notifyFollow(long uid, boolean isFollow);
    void showFollowFailed(int errorCode, NearPersonBean dataBean);
    void hidePermissionDisallowView();
    void showPermissionDisallowView();
}
