/*
 * Keeps the behaviour of the signed-in user's follow or fans list and changes only the adapter,
 * which is the homepage one built with the same context and list type.
 */
package com.dallevex.niko.usersystem.fragment;

import com.dallevex.niko.usersystem.adapter.followOrFans.NikoAbsFollowFansAdapter;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoHomepageFollowOrFansAdapter;

/**
 * The follow or fans list of a user's homepage.
 */
public class NikoHomepageFollowOrFansListFragment extends NikoFollowOrFansListFragment {

    @Override
    protected NikoAbsFollowFansAdapter createAdapter() {
        return new NikoHomepageFollowOrFansAdapter(getContext(), mType);
    }
}
