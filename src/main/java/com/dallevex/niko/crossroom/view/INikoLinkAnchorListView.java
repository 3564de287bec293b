/*
 * View contract for the list of anchors to link with: list refreshes, invitation success or
 * failure, closing, and a Context for the caller.
 */
package com.dallevex.niko.crossroom.view;

import android.content.Context;

import com.dallevex.niko.crossroom.bean.FriendsLineStatusBean;

import huya.com.libcommon.view.base.IBaseView;

import java.util.List;

public interface INikoLinkAnchorListView extends IBaseView {

    void onLinkAnchorListUpdate(List<FriendsLineStatusBean> friendsLineStatusBeans);

    void onInviteAnchorSuccess();

    void onInviteAnchorFailed();

    void dismiss();

    Context getContext();
}
