/*
 * Shows the list of anchors followed by the user whose udbId is passed to newInstance. The
 * RecyclerView is built in code and added to the layout's root_layout container rather than
 * inflated. The presenter is created with that udbId, is refreshed on every resume, and hands rows
 * back through setupList. Each row gets two click handlers: one opens the anchor's homepage, the
 * other opens their live room with stream details in the intent. Loading, empty and error states
 * come from a state view helper that wraps the same RecyclerView.
 */
package com.dallevex.niko.usersystem.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;
import com.dallevex.niko.usersystem.adapter.followOrFans.binder.HomePageFollowItemBinder;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;
import com.dallevex.niko.usersystem.presenter.impl.NikoHomepageFollowListPresenterImpl;
import com.dallevex.niko.usersystem.view.NikoIFollowListView;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.home.NikoBaseFragment;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.loading.NikoStateViewHelper;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ToastUtil;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 主页关注列表
 */
public class NikoHomepageFollowListFragment extends NikoBaseFragment<NikoIFollowListView, NikoHomepageFollowListPresenterImpl> implements NikoIFollowListView {
    /**
     * Read from arguments in createPresenter; also compared with the signed-in user's id to label
     * click events.
     */
    private long mUdbId;
    private static final String EXTRA_KEY_UDB_ID = "udb_id";
    MultiTypeAdapter mAdapter;

    /**
     * Looked up from root_layout in onCreateView only if not already set; the list is added to it.
     */
    public ViewGroup mLayoutContainer; // 列表容器
    private RecyclerView mRecyclerView;

    public static NikoHomepageFollowListFragment newInstance(long udbId) {
        NikoHomepageFollowListFragment fragment = new NikoHomepageFollowListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_KEY_UDB_ID, udbId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public NikoHomepageFollowListPresenterImpl createPresenter() {
        if (getArguments() != null) {
            // getLong without a default gives 0 when the key is missing, and 0 is then passed to
            // the presenter.
            mUdbId = getArguments().getLong(EXTRA_KEY_UDB_ID);
        }
        return new NikoHomepageFollowListPresenterImpl(mUdbId);
    }

    /**
     * Refreshes on every call whether isResume is true or false.
     */
    @Override
    protected void onFragmentResume(boolean isResume) {
        //刷新一下主播数据
        presenter.refresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A new list replaces mRecyclerView on each onCreateView, so later lazy-creation guards
        // see it as present.
        mRecyclerView = new MySnapPlayRecyclerView(getContext());

        if(mLayoutContainer == null) {
            mLayoutContainer = (ViewGroup) findViewById(R.id.root_layout);
        }
        mLayoutContainer.addView(mRecyclerView);

        return view;
    }

    /**
     * A plain RecyclerView that fills its parent and has overscroll effects turned off; its
     * onLayout and onMeasure add nothing to the base behaviour.
     */
    private static class MySnapPlayRecyclerView extends RecyclerView {

        public MySnapPlayRecyclerView(Context context) {
            super(context);

            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);


        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            super.onMeasure(widthSpec, heightSpec);


        }

    }

    @Override
    protected void initViewsAndEvents() {
        // This guard creates the list only if onCreateView has not, so the adapter below always
        // has a view to attach to.
        if (mRecyclerView == null) {
            mRecyclerView = new MySnapPlayRecyclerView(getContext());
            mLayoutContainer.addView(mRecyclerView);
        }
        // Rows are NikoAnchorFollowInfoBean items; other item types have no binder registered. The
        // binder receives both click listeners, and each listener reads its bean from the clicked
        // view's tag.
        mAdapter = new MultiTypeAdapter() {};
        mAdapter.register(NikoAnchorFollowInfoBean.class, new HomePageFollowItemBinder(
                mItemClickListener, mItemLivingClickListener));
        mRecyclerView.setAdapter(mAdapter);

        // Vertical, non-reversed layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setupList(ArrayList<NikoAnchorFollowInfoBean> followInfoBeans) {
        // Loading is hidden first, then the adapter's items are replaced with the presenter's
        // list.
        hideLoading();
        mAdapter.setItems(followInfoBeans);
    }


    /**
     * Ignores views whose tag is not a bean, and fast repeat clicks. It reports "me" when the
     * shown udbId equals the signed-in user's, otherwise "other_homepage", then opens the anchor's
     * homepage.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if (!(object instanceof NikoAnchorFollowInfoBean)) {
                return;
            }
            if (RxClickUtils.isFastClick()) {
                return;
            }
            NikoAnchorFollowInfoBean bean = (NikoAnchorFollowInfoBean) object;
            // 上报点击
            NikoTrackerManager.getInstance().onEvent(EventEnum.ME_FOLLOW_HOMEPAGE_CLCIK, "from", mUdbId == UserMgr.getInstance().getUserUdbId() ? "me" : "other_homepage");
            NikoTrackerManager.getInstance().onEvent(EventEnum.MYFOLLOW_NAME_CLICK);
            //进入到主播个人中心
            NikoPersonalHomepageActivity.launch(v.getContext(), bean.getAnchorID(), "othersfollow");
        }
    };

    private View.OnClickListener mItemLivingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) { // 进直播间
            // Without a network it shows a toast and does not open the room.
            if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
                ToastUtil.showShort(R.string.living_room_end_network_error_tips);
                return;
            }
            Object object = v.getTag();
            if (!(object instanceof NikoAnchorFollowInfoBean)) {
                return;
            }
            NikoAnchorFollowInfoBean bean = (NikoAnchorFollowInfoBean) object;
            // The room, anchor and stream values come from the row's bean; "from" is a fixed
            // source label. ResStatEvent is set to null on purpose so the key is present but
            // empty.
            Intent intent = new Intent(v.getContext(), NikoLivingRoomActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("from", "home_recommend_lives");
            bundle.putLong("roomId", bean.getRoomID());
            bundle.putLong("anchorId", bean.getAnchorID());
            bundle.putString("stream_url", bean.getStreamUrl());
            bundle.putString("stream", bean.getStream());
            bundle.putSerializable("ResStatEvent", null);
            intent.putExtras(bundle);
            OpenLivingRoomUtil.gotoLivingRoom(v.getContext(), intent);
            // Tracking events fire after the room is opened, and only when the network check and
            // tag check passed.
            NikoTrackerManager.getInstance().onEvent(EventEnum.MYFOLLOW_LIVEROOM_CLICK);
            NikoTrackerManager.getInstance().onEvent(EventEnum.ME_FOLLOW_ENTER_LIVEROOM, "from", "other_homepage");
        }
    };


    @Override
    public void showLoading(String message) {
        super.showLoading(message);
    }

    @Override
    public void showNoData(String message) {
        super.showNoData(message);
    }

    /**
     * Creates the list if it is absent, so the state helper always has a content view;
     * mLayoutContainer must already be set when this happens.
     */
    @Override
    protected View getLoadingTargetView() {
        if (mRecyclerView == null) {
            mRecyclerView = new MySnapPlayRecyclerView(getContext());
            mLayoutContainer.addView(mRecyclerView);
        }
        return mRecyclerView;
    }

    /**
     * A new helper is built on each call. Error and network error share one layout and ids, the
     * empty view passes 0 for both ids, and the retry button is hidden.
     */
    @Override
    protected INikoStateViewHelper getNikoStateViewHelper() {
        return (new NikoStateViewHelper.Builder(getContext()))
                .setContentObject(getLoadingTargetView())
                .setEmptyView(R.layout.niko_home_page_follow_no_data, 0, 0)
                .setErrorView(R.layout.niko_home_page_follow_loading_exception, R.id.tv_common_exception, R.id.try_btn)
                .setNetWorkErrorView(R.layout.niko_home_page_follow_loading_exception, R.id.tv_common_exception, R.id.try_btn)
                .setLoadingView(R.layout.niko_home_page_follow_loading_layout, R.id.loading_text)
                .setIsShowRetryButton(false)
                .build();
    }

    /**
     * Layout for this fragment's content; onCreateView expects it to contain root_layout, which
     * becomes the list container.
     */
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_homepage_follow_list;
    }
}
