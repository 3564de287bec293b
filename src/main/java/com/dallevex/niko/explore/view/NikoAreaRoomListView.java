/*
 * Shows one country's live rooms: the first page, further pages, the end of the list, and the
 * country's name.
 */
package com.dallevex.niko.explore.view;

import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;

import huya.com.libcommon.view.base.IBaseActivityView;

import java.util.List;

/** The live rooms of one country. */
public interface NikoAreaRoomListView extends IBaseActivityView {
    void refreshData(List<NikoLiveRoomBean> data);

    void loadMoreData(List<NikoLiveRoomBean> data);

    void showNoMoreData();

    void setCountryName(String name);
}
