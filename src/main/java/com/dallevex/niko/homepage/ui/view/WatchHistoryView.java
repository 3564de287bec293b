/*
 * View callbacks for a watch history list: ask to confirm clearing, refresh with a
 * HistoryListBean, set the load-more footer status, and show or hide a header.
 */
package com.dallevex.niko.homepage.ui.view;

import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.homepage.data.bean.HistoryListBean;

import huya.com.libcommon.view.base.IBaseView;

public interface WatchHistoryView extends IBaseView {

    void showClearConfirmDialog();

    void refreshHistoryList(HistoryListBean historyListBean);

    void setLoaderStatus(CommonLoaderMoreView.Status status);

    /**
     * needShow is a boxed Boolean, so a caller may pass null; unboxing it directly would throw.
     */
    void refreshHeaderStatus(Boolean needShow);
}
