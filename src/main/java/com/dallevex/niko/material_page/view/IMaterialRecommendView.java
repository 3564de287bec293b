package com.dallevex.niko.material_page.view;

import com.duowan.Show.MaterialContentRsp;

import java.util.ArrayList;

import huya.com.libcommon.view.base.IBaseActivityView;

/** The material recommend page, as its presenter sees it. */
public interface IMaterialRecommendView extends IBaseActivityView {

    void onGetMaterialContentListSuccess(ArrayList<MaterialContentRsp> list, ArrayList<Integer> savedVideos);

    void onGetMaterialContentListFailed();
}
