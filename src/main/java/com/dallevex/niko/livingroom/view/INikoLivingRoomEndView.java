package com.dallevex.niko.livingroom.view;

import com.dallevex.niko.livingroom.bean.NikoEndLiveDataBean;
import com.dallevex.niko.usersystem.bean.FollowOptionResponse;

import huya.com.libcommon.view.base.IBaseView;

/**
 * The live-end page: its data, and following or unfollowing the anchor from it.
 */
public interface INikoLivingRoomEndView extends IBaseView {
    void onGetEndLiveDataSuccess(NikoEndLiveDataBean beanData);

    void onGetEndLiveDataFailed();

    void onFollowAnchorSuccess(int followState);

    void onFollowAnchorFailed();

    void onUnFollowAnchorSuccess(FollowOptionResponse.Data data);

    void onUnFollowAnchorFailed();
}
