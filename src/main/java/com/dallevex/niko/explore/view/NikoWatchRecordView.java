package com.dallevex.niko.explore.view;

import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;

import huya.com.libcommon.view.base.IBaseActivityView;

import java.util.List;

/** The rooms the user watched. */
public interface NikoWatchRecordView extends IBaseActivityView {
    void refreshData(List<DataWrapper> data);

    /** null: nothing more was loaded. */
    void loadMoreData(List<DataWrapper> data);

    void showComplete();
}
