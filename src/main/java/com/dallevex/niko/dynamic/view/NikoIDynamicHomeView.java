package com.dallevex.niko.dynamic.view;

import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;

import huya.com.libcommon.view.base.IBaseFragmentView;

import java.util.List;

/**
 * The moments home page: rows of hot pictures, follows, hot lives, voice rooms and moments.
 */
public interface NikoIDynamicHomeView extends IBaseFragmentView {
    void setupData(List<DataWrapper> data, boolean isLoadMore);

    void showListEnd(boolean isEnable, boolean isShowEnd);

    void refreshHotLive(DataWrapper data);

    void refreshHotLiveFailed();

    void scrollToTop();
}
