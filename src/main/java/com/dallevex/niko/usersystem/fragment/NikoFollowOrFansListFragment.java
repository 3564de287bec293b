package com.dallevex.niko.usersystem.fragment;

import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoAbsFollowFansAdapter;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoIFollowOrFansAdapter;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoMineFollowOrFansAdapter;
import com.dallevex.niko.usersystem.event.FollowListPageClickEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;

/**
 * The signed-in user's follow list (type 0) or fans list (type 1), as a tab.
 */
public class NikoFollowOrFansListFragment extends NikoBaseFollowFansListFragment {

    public static NikoFollowOrFansListFragment newInstance(@NikoIFollowOrFansAdapter.Type int type) {
        NikoFollowOrFansListFragment fragment = new NikoFollowOrFansListFragment();
        fragment.setArguments(fragment.buildBuidle(UserMgr.getInstance().getUserUdbId(), type, true));
        return fragment;
    }

    /** The empty follow list's button: go and find people on the explore page. */
    public void clickGoFindPage() {
        EventBusManager.post(new FollowListPageClickEvent(0));
        finishHost();
    }

    /** The empty fans list's button: start a broadcast. */
    public void clickGoLive() {
        EventBusManager.post(new FollowListPageClickEvent(1));
        finishHost();
    }

    private void finishHost() {
        if (getActivity() != null && !(getActivity() instanceof NikoHomeActivity)) {
            getActivity().finish();
        }
    }

    @Override
    protected NikoAbsFollowFansAdapter createAdapter() {
        return new NikoMineFollowOrFansAdapter(getContext(), mType);
    }
}
