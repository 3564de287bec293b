/*
 * View callbacks that deliver recently watched entries as GameCategoryBean items or report a load
 * failure with code and message.
 */
package com.dallevex.niko.homepage.ui.view;

import com.dallevex.niko.homepage.data.bean.GameCategoryBean;

import huya.com.libcommon.view.base.IBaseView;

import java.util.List;

public interface NikoWatchHistoryView extends IBaseView {
    void showWatchList(List<GameCategoryBean> recentWatchListBeanList);

    void loadWatchListFailed(int errorCode, String msg);
}
