/*
 * Fragment view callbacks that either replace the list or append to it with DataWrapper items,
 * plus signals for no live rooms and for loading complete.
 */
package com.dallevex.niko.homepage.ui.view;

import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;

import huya.com.libcommon.view.base.IBaseFragmentView;

import java.util.List;

public interface NikoHomeView extends IBaseFragmentView {
    void refreshData(List<DataWrapper> list);
    void loadMoreData(List<DataWrapper> list);
    void showNoLiveRoom();
    void showComplete();

}
