package com.dallevex.niko.explore.view;

import huya.com.libcommon.view.base.IBaseActivityView;

import java.util.List;

/** A list screen: its first page and the pages after it. */
public interface INikoListView<T> extends IBaseActivityView {
    void showRefreshData(List<T> data);

    void showMoreData(List<T> data);
}
