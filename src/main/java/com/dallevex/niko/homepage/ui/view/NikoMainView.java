/*
 * Fragment view callbacks for showing VIP check-in, reporting a follow count, and setting up a
 * nearby tab for an LCID.
 */
package com.dallevex.niko.homepage.ui.view;

import huya.com.libcommon.view.base.IBaseFragmentView;

public interface NikoMainView extends IBaseFragmentView {
    void showVipCheckIn(boolean isShow);
    void onQueryFollowCount(int size);
    void setupNearbyTab(String lcid);
}
