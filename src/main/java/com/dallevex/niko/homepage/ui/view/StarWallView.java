/*
 * Fragment view callbacks for star wall content: teams and anchors arrive together in one success
 * call, failures carry no detail, and follow outcomes come back as a FollowResult.
 */
package com.dallevex.niko.homepage.ui.view;

import com.dallevex.niko.homepage.data.bean.StarAnchorBean;
import com.dallevex.niko.homepage.data.bean.StarTeamBean;
import com.dallevex.niko.livingroom.bean.FollowResult;

import huya.com.libcommon.view.base.IBaseFragmentView;

import java.util.List;

public interface StarWallView extends IBaseFragmentView {
    void getStarWallDataSuccess(List<StarTeamBean> dataBeans, List<StarAnchorBean> starAnchorBeans);

    void getDataFail();
    void onFollowCallback(FollowResult followResult);
}
