package com.dallevex.niko.usersystem.view;

import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;

import huya.com.libcommon.view.base.IBaseFragmentView;

import java.util.ArrayList;

/**
 * The follow list tab of a user's homepage.
 */
public interface NikoIFollowListView extends IBaseFragmentView {
    void setupList(ArrayList<NikoAnchorFollowInfoBean> followInfoBeans);
}
