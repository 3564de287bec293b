package com.dallevex.niko.explore.view;

import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;

import huya.com.libcommon.view.base.IBaseActivityView;

import java.util.List;

/** The hot lives of every country, country by country. */
public interface NikoAllHotLiveListView extends IBaseActivityView {
    void showContent(List<DataWrapper> wrapperList);
}
