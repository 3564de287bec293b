/*
 * Activity view callbacks that receive the star wall tab list as StarTabBean items, or a bare
 * failure signal.
 */
package com.dallevex.niko.homepage.ui.view;

import com.dallevex.niko.homepage.data.bean.StarTabBean;

import huya.com.libcommon.view.base.IBaseActivityView;

import java.util.List;

public interface StarWallTabView extends IBaseActivityView {
    void getStarWallTabsSuccess(List<StarTabBean> dataBeans);

    void getDataFail();
}
