/*
 * Shows voice-room content from NikoChatRoomListPresenter in a two-column grid backed by a
 * MultiTypeAdapter. initViewsAndEvents registers one binder per bean class and wires the
 * recycler's pull-to-refresh and load-more to the presenter. Data arrives through setupData, the
 * view callback, which replaces or appends to mItems, the list the adapter reads. The first load
 * waits until onFirstUserVisible, and the retry button asks for data the same way.
 */
package com.dallevex.niko.homepage.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.binder.RecyclerViewItemBinder;
import com.dallevex.niko.homepage.data.bean.NikoAudioRoomTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoBannerTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoChatRoomTagTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoChatRoomTagsTarsBean;
import com.dallevex.niko.homepage.ui.adapter.binder.NikoAudioRoomBinder;
import com.dallevex.niko.homepage.ui.adapter.binder.NikoBannerSingleBinder;
import com.dallevex.niko.homepage.ui.adapter.binder.NikoChatRoomTagBinder;
import com.dallevex.niko.homepage.ui.presenter.NikoChatRoomListPresenter;
import com.dallevex.niko.homepage.ui.presenter.abs.NikoAbsChatRoomListPresenter;
import com.dallevex.niko.homepage.ui.view.NikoChatRoomListView;
import com.dallevex.niko.homepage.util.NikoOnClickUtils;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.AbsRefreshAndLoadMoreListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The voice-room tab of the home screen: banners, voice rooms two a row, and the strip of room
 * tags. A banner, a room or a tag opens its page.
 */
public class NikoChatRoomListFragment extends BaseFragment<NikoChatRoomListView, NikoAbsChatRoomListPresenter>
        implements NikoChatRoomListView {
    /**
     * Passed to the banner and room navigation helpers; the tag click does not pass it.
     */
    private static final String PAGE_NAME = "语音直播页";

    private FrameLayout mLayoutContainer;
    private SnapPlayRecyclerView mRv;
    private final MultiTypeAdapter mAdapter = new MultiTypeAdapter();
    /**
     * setItems gives MultiTypeAdapter this same list, so setupData edits it in place and then
     * notifies the adapter.
     */
    private final List<Object> mItems = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_voice_room;
    }

    @Override
    public NikoAbsChatRoomListPresenter createPresenter() {
        return new NikoChatRoomListPresenter();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void onFirstUserVisible() {
        // The initial load and the retry pass 0, and pull-to-refresh passes 1; the presenter
        // decides what the value means.
        presenter.refresh(0);
    }

    @Override
    protected View getLoadingTargetView() {
        return mLayoutContainer;
    }

    @Override
    protected void initViewsAndEvents() {
        mLayoutContainer = (FrameLayout) findViewById(R.id.layout_container);
        mRv = (SnapPlayRecyclerView) findViewById(R.id.v_recycler);

        // Each listener casts the clicked view's tag, so its binder must store a bean of that
        // class there; any other tag throws ClassCastException.
        View.OnClickListener onBanner = v -> NikoOnClickUtils.toBannerDestinationPage(getContext(), (NikoBannerTarsBean) v.getTag(), PAGE_NAME);
        View.OnClickListener onRoom = v -> NikoOnClickUtils.toLiveRoom(getContext(), (NikoAudioRoomTarsBean) v.getTag(), PAGE_NAME, 2);
        View.OnClickListener onTag = v -> NikoOnClickUtils.toAudioTagPageByTag(getContext(), (NikoChatRoomTagTarsBean) v.getTag());
        mAdapter.register(NikoBannerTarsBean.class, new NikoBannerSingleBinder(onBanner));
        mAdapter.register(NikoAudioRoomTarsBean.class, new NikoAudioRoomBinder(onRoom));
        // The tag strip is one item; the anonymous RecyclerViewItemBinder gets its own
        // NikoChatRoomTagTarsBean registration, and the result of that register call is what the
        // outer adapter registers.
        mAdapter.register(NikoChatRoomTagsTarsBean.class, new RecyclerViewItemBinder<NikoChatRoomTagsTarsBean>() {
        }.register(NikoChatRoomTagTarsBean.class, new NikoChatRoomTagBinder(onTag)));
        mAdapter.setItems(mItems);

        // Rooms take one of the two columns; banners and the tag strip take the whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: [banner, room, room, room, tags] gives the banner alone, then two
                // rooms, then the third room beside an empty cell, because the 2-wide tags row
                // cannot fit in the one cell left. Positions past mItems get 2 instead of
                // throwing.
                return position < mItems.size() && mItems.get(position) instanceof NikoAudioRoomTarsBean ? 1 : 2;
            }
        });
        mRv.setLayoutManager(layoutManager);
        mRv.setRecycleViewAdapter(mAdapter);
        mRv.setRefreshEnabled(true);
        // mListener is set by its field initializer at construction, so it is not null here even
        // though it is declared below.
        mRv.setOnRefreshListener(mListener);
        mRv.setOnLoadMoreListener(mListener);
    }

    private final AbsRefreshAndLoadMoreListener mListener = new AbsRefreshAndLoadMoreListener() {
        @Override
        public void onRefresh() {
            presenter.refresh(1);
        }

        @Override
        public void onLoadMore() {
            presenter.loadMore();
        }
    };

    @Override
    public void setupData(List<Object> list, boolean refreshCache, boolean hasMore) {
        mRv.setRefreshing(false);
        // false replaces the current items; true keeps them and appends list.
        if (!refreshCache) {
            mItems.clear();
        }
        if (list != null) {
            mItems.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        mRv.setLoadMoreEnabled(hasMore);
        // The empty view appears only when nothing remains, for example after a replace with a
        // null or empty list.
        if (mItems.isEmpty()) {
            showNoData("");
        }
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        presenter.refresh(0);
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    protected void onNetworkConnected(int networkType) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }
}
