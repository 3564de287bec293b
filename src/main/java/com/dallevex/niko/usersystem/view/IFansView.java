/*
 * The callbacks a fans screen implements so that its presenter can deliver each page of fans with
 * the total count, report a failure or an empty list, and drive the refresh header, the load-more
 * footer and the scroll state.
 */
package com.dallevex.niko.usersystem.view;

import com.dallevex.niko.usersystem.bean.FanListResponse;

import huya.com.libcommon.view.base.IBaseActivityView;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;

import java.util.List;

/**
 * The signed-in anchor's fans, page by page.
 */
public interface IFansView extends IBaseActivityView {

    void onGetFansSuccess(List<FanListResponse.Content> contentList, int totalFans);

    void onGetFansFail();

    void onNotData();

    void onFirstPositionTop(int firstPosition);

    void refreshHeaderStatus(Boolean isRefresh);

    void setLoaderStatus(CommonLoaderMoreView.Status status);

    void onScroll(int firstVisibleItemPosition, int firstCompletelyVisibleItemPosition, boolean isSlideToBottom);
}
