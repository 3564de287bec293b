package com.dallevex.niko.usersystem.fragment;

/**
 * The signed-in user's own moments, for the "my moments" screen.
 */
public class NikoMineFollowFragment extends NikoHomepageDynamicFragment2 {

    /**
     * enablePullRefresh lets the list be pulled to refresh; showTitle is kept with the arguments
     * for the screen's title bar.
     */
    public static NikoMineFollowFragment newInstance(long udbId, boolean enablePullRefresh, boolean showTitle) {
        NikoMineFollowFragment fragment = new NikoMineFollowFragment();
        fragment.setArguments(NikoHomepageDynamicFragment2.newInstance(udbId, enablePullRefresh).getArguments());
        fragment.getArguments().putBoolean("show_title", showTitle);
        return fragment;
    }
}
