package com.dallevex.niko.explore.view;

import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;

import huya.com.libcommon.view.base.IBaseFragmentView;

import java.util.List;

/** The explore page: its list, more hot lives, and whether there are hot lives at all. */
public interface NikoExploreView extends IBaseFragmentView {
    void refreshExploreData(List<DataWrapper> data);

    /** null: nothing more was loaded. */
    void loadMoreData(List<DataWrapper> data);

    void showHotLiveData(boolean isShowHotLive);

    void showComplete();
}
