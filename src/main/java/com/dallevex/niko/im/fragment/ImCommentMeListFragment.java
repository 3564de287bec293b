/*
 * Wires the community list base fragment to comment items by supplying its presenter and adapter;
 * loading, paging and display all come from the base class.
 */
package com.dallevex.niko.im.fragment;

import com.dallevex.niko.im.adapter.CommunityCommentMeAdapter;
import com.dallevex.niko.im.entity.CommunityItemCommentData;
import com.dallevex.niko.im.presenter.impl.NikoImCommentMeListPresenter;
import com.dallevex.niko.im.rvcadpter.RcvMutilAdapter;

import java.util.ArrayList;

/**
 * 说了我
 */
public class ImCommentMeListFragment extends ImCommunityListBaseFragment<CommunityItemCommentData> {


    @Override
    public NikoImCommentMeListPresenter createPresenter() {
        return new NikoImCommentMeListPresenter(this);
    }

    @Override
    protected RcvMutilAdapter<CommunityItemCommentData> initAdapter() {
        // Starts from an empty list; the base fragment's endRefresh appends each loaded page.
        return new CommunityCommentMeAdapter(getContext(),new ArrayList<CommunityItemCommentData>());
    }
}
