/*
 * Connects a NikoImSeenMeListPresenter to a CommunitySeenMeAdapter. All other list behaviour is
 * inherited from ImCommunityListBaseFragment, because only these two factories are overridden.
 */
package com.dallevex.niko.im.fragment;

import com.dallevex.niko.im.adapter.CommunitySeenMeAdapter;
import com.dallevex.niko.im.entity.CommunityItemData;
import com.dallevex.niko.im.presenter.impl.NikoImSeenMeListPresenter;
import com.dallevex.niko.im.rvcadpter.RcvMutilAdapter;

import java.util.ArrayList;

public class ImSeenMeListFragment extends ImCommunityListBaseFragment<CommunityItemData> {

    @Override
    public NikoImSeenMeListPresenter createPresenter() {
        return new NikoImSeenMeListPresenter(this);
    }

    /**
     * 初始化adapter
     *
     * @return
     */
    @Override
    protected RcvMutilAdapter<CommunityItemData> initAdapter() {
        // The adapter starts from an empty, mutable ArrayList and shows nothing until data
        // arrives.
        return new CommunitySeenMeAdapter(getContext(), new ArrayList<>());
    }
}
