package com.dallevex.niko.homepage.ui.view;

import com.dallevex.niko.homepage.data.bean.StarWallDetailBean;

import huya.com.libcommon.view.base.IBaseActivityView;

public interface starWallDetailView extends IBaseActivityView {
    void onGetStarWallDetailDataFail();

    void onGetStarWallDetailDataSuccess(StarWallDetailBean dataBeans);

}
