/*
 * Activity-level view callbacks for a room list: deliver RoomBean items, report a load failure
 * with code and message, show an empty state, reload, and show an event schedule.
 */
package com.dallevex.niko.homepage.ui.view;

import com.dallevex.niko.homepage.data.bean.EventsDataBean;
import com.dallevex.niko.homepage.data.bean.RoomBean;

import huya.com.libcommon.view.base.IBaseActivityView;

import java.util.List;

public interface CategoriesView extends IBaseActivityView {
    void showCategoriesList(List<RoomBean> list);
    void showLoadCategoriesListFailed(int errorCode, String msg);
    void showNoLivingView();
    void reData();
    void showEventsData(EventsDataBean.Schedule schedule);
}
