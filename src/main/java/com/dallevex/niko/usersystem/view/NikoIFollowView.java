package com.dallevex.niko.usersystem.view;

import huya.com.libcommon.view.base.IBaseFragmentView;

/**
 * A page with the follow and fans tabs, which show their counts.
 */
public interface NikoIFollowView extends IBaseFragmentView {

    void showFollowCount(int followCount);

    void showFansCount(int fansCount);
}
