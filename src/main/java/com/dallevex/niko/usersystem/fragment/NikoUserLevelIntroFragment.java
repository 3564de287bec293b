/*
 * Shows one kind of user-level intro (level, animation or broadcast, picked by the type argument)
 * as a full-screen list. newInstance stores the type in the arguments, and onCreateView builds the
 * RecyclerView in code instead of inflating a layout. initViewsAndEvents reads the type, wires the
 * list to a NikoUserLevelIntroAdapter and asks the presenter to load data for that type. The
 * presenter hands its results to setupData, which passes them to the adapter.
 */
package com.dallevex.niko.usersystem.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.usersystem.adapter.userlevel.NikoUserLevelIntroAdapter;
import com.dallevex.niko.usersystem.presenter.NikoAbsUserLevelIntroPresenter;
import com.dallevex.niko.usersystem.presenter.impl.NikoUserLevelIntroPresenter;
import com.dallevex.niko.usersystem.view.NikoIUserLevelIntroView;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.view.ui.BaseFragment;

import java.util.List;

public class NikoUserLevelIntroFragment extends BaseFragment<NikoIUserLevelIntroView, NikoAbsUserLevelIntroPresenter> implements NikoIUserLevelIntroView {

    private static final String EXTRA_KEY_TYPE = "type";

    public static final int TYPE_LEVEL = 0x001;
    public static final int TYPE_ANIM = 0x002;
    public static final int TYPE_BROADCAST = 0x003;

    @IntDef({TYPE_LEVEL, TYPE_ANIM, TYPE_BROADCAST})
    public @interface Type {
    }

    /**
     * Kept so the same value given to newInstance is what the presenter receives in loadData.
     */
    private int mType;

    private RecyclerView mRecyclerView;
    private NikoUserLevelIntroAdapter mAdapter;

    /**
     * The type goes into the arguments Bundle rather than a field, so it is still there when the
     * fragment is recreated from saved state.
     */
    public static NikoUserLevelIntroFragment newInstance(@Type int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_KEY_TYPE, type);
        NikoUserLevelIntroFragment fragment = new NikoUserLevelIntroFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public NikoAbsUserLevelIntroPresenter createPresenter() {
        return new NikoUserLevelIntroPresenter();
    }

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        // Reads back the value stored by newInstance. A fragment built without newInstance has no
        // arguments here.
        mType = getArguments().getInt(EXTRA_KEY_TYPE);

        mRecyclerView.setFocusable(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // mAdapter is assigned only here, so setupData must not run before this method.
        mRecyclerView.setAdapter(mAdapter = new NikoUserLevelIntroAdapter(getContext()));

        presenter.loadData(mType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view is built before the super call because initViewsAndEvents dereferences
        // mRecyclerView.
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.onCreateView(inflater, container, savedInstanceState);
        return mRecyclerView;
    }

    @Override
    public void setupData(List<DataWrapper> data) {
        // The adapter takes the wrapped items as they are. Nothing is filtered or sorted here.
        mAdapter.setData(data);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }
}
