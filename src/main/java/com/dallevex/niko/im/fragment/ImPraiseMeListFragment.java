/*
 * Connects a NikoImPraiseMeListPresenter to a CommunityPraiseMeAdapter. All other list behaviour
 * is inherited from ImCommunityListBaseFragment, because only these two factory methods are
 * overridden.
 */
package com.dallevex.niko.im.fragment;

import com.dallevex.niko.im.adapter.CommunityPraiseMeAdapter;
import com.dallevex.niko.im.entity.CommunityItemCommentData;
import com.dallevex.niko.im.presenter.impl.NikoImPraiseMeListPresenter;
import com.dallevex.niko.im.rvcadpter.RcvMutilAdapter;

import java.util.ArrayList;

public class ImPraiseMeListFragment extends ImCommunityListBaseFragment<CommunityItemCommentData> {

    @Override
    public NikoImPraiseMeListPresenter createPresenter() {
        return new NikoImPraiseMeListPresenter(this);
    }

    /**
     * 初始化adapter
     *
     * @return
     */
    @Override
    protected RcvMutilAdapter<CommunityItemCommentData> initAdapter() {
        // The adapter starts with an empty, mutable ArrayList, so no rows show until data is
        // supplied.
        return new CommunityPraiseMeAdapter(getContext(), new ArrayList<>());
    }
}
