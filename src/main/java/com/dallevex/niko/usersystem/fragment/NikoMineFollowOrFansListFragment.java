package com.dallevex.niko.usersystem.fragment;

import com.dallevex.niko.usersystem.adapter.followOrFans.NikoIFollowOrFansAdapter;

/**
 * The follow or fans list of the signed-in user's "me" page.
 */
public class NikoMineFollowOrFansListFragment extends NikoFollowOrFansListFragment {

    public static NikoMineFollowOrFansListFragment newInstance(long udbId, @NikoIFollowOrFansAdapter.Type int type) {
        NikoMineFollowOrFansListFragment fragment = new NikoMineFollowOrFansListFragment();
        fragment.setArguments(fragment.buildBuidle(udbId, type, true));
        return fragment;
    }
}
