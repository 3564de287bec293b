package com.dallevex.niko.explore.view;

import huya.com.libcommon.view.base.IBaseFragmentView;

import java.util.List;

/** A page of a list in a fragment: its first page and the pages after it. */
public interface INikoFragmentView<T> extends IBaseFragmentView {
    void showRefreshData(List<T> data);

    void showMoreData(List<T> data);
}
