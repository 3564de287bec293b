package com.dallevex.niko.dynamic.view;

import com.dallevex.niko.dynamic.manager.NikoDynamicHelper;
import com.dallevex.niko.usersystem.serviceapi.response.NikoFollowListResponse;

import huya.com.libcommon.view.base.IBaseFragmentView;

import java.util.List;

/**
 * The followed feed: moments of the people the user follows and who of them is live.
 */
public interface NikoIDynamicFollowView extends IBaseFragmentView {
    void setupData(List<Object> data, boolean isLoadMore);

    void setupLivingList(NikoFollowListResponse response);

    void showListEnd(boolean isEnable, boolean isShowEnd);

    void updateData(NikoDynamicHelper.DynamicItemUpdateModel model);

    void updateData(long dynamicId, long statCount);

    void callRefresh();
}
