/*
 * Callbacks for the screen of live followed anchors: rows of NikoAnchorFollowInfoBean, the live
 * count and the state of the list's end.
 */
package com.dallevex.niko.dynamic.view;

import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;

import huya.com.libcommon.view.base.IBaseActivityView;

import java.util.List;

/**
 * The followed anchors who are live now.
 */
public interface NikoIFollowLivingView extends IBaseActivityView {
    void setupData(List<NikoAnchorFollowInfoBean> data, boolean isLoadMore);

    void setupLivingCount(int count);

    void showListEnd(boolean isEnable, boolean isShowEnd);
}
