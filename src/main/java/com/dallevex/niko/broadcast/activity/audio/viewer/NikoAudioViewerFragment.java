/*
 * Shows the room's viewer list. At start it asks the presenter for the room's seat settings and
 * the first page, and it passes counts and seat settings to the optional IAudioViewerListListener.
 * Pull-to-refresh reloads page 1; scrolling loads further pages of PAGE_SIZE while mPage is below
 * the server's iMaxPage. The presenter answers through onRefresh, onLoadMore or onFailed.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer;

import android.view.View;

import java.util.ArrayList;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.duowan.Show.GetRoomAudienceListRsp;
import com.duowan.Show.GetRoomMcInfoRsp;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.audio.viewer.adapter.NikoAudioViewerListAdapter;
import com.dallevex.niko.broadcast.activity.audio.viewer.presenter.NikoAudioViewerListPresenter;
import com.dallevex.niko.broadcast.activity.audio.viewer.view.IAudioViewerModule;
import com.dallevex.niko.broadcast.activity.audio.viewer.view.INikoAudioViewerListView;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.OnLoadMoreListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

/**
 * The room's viewers for the anchor to invite to a seat (KEY_SEAT_INDEX), page by page; viewers
 * already seated are left out. A row opens the viewer's data card.
 */
public class NikoAudioViewerFragment extends BaseFragment<INikoAudioViewerListView, NikoAudioViewerListPresenter>
        implements INikoAudioViewerListView, IAudioViewerModule {
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.rvViewers)
    SnapPlayRecyclerView rvViewers;
    private NikoAudioViewerListAdapter mAdapter;
    private IAudioViewerListListener mListener;
    /**
     * mPage is the last page loaded; mMaxPage is the page count from the latest response.
     */
    private int mPage = 1;
    private int mMaxPage = 1;

    public static NikoAudioViewerFragment newInstance(android.os.Bundle bundle) {
        NikoAudioViewerFragment fragment = new NikoAudioViewerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public NikoAudioViewerFragment setListener(IAudioViewerListListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void initViewsAndEvents() {
        rvViewers.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new NikoAudioViewerListAdapter(getContext());
        // With no arguments, or no seat key, seat 0 is used.
        mAdapter.setSeatIndex(getArguments() == null ? 0 : getArguments().getInt(KEY_SEAT_INDEX, 0));
        mAdapter.setOnItemClickListener(info -> {
            // Skipped when RxClickUtils reports a fast click within its 1000 ms window, so quick
            // repeat taps don't open more cards.
            if (!RxClickUtils.isFastClick(1000)) {
                LivingRoomUtil.showUserDataCardDialog(getFragmentManager(), info.lUserId, "liveroom", true);
            }
        });
        rvViewers.setRecycleViewAdapter(mAdapter);
        rvViewers.setRefreshEnabled(true);
        rvViewers.setLoadMoreEnabled(true);
        rvViewers.setOnRefreshListener(this::refresh);
        rvViewers.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after page 2 of 3, page 3 is requested; at page 3 of 3 nothing is. The
                // final flag is true here and false in refresh, and that flag is the only
                // difference between the two requests.
                if (mPage < mMaxPage) {
                    presenter.getRoomAudienceList(LivingRoomManager.getInstance().getRoomId(), PAGE_SIZE, mPage + 1, true);
                }
            }
        });
        presenter.getMicInfo();
        refresh();
    }

    private void refresh() {
        presenter.getRoomAudienceList(LivingRoomManager.getInstance().getRoomId(), PAGE_SIZE, 1, false);
    }

    @Override
    public void onRefresh(GetRoomAudienceListRsp rsp, Object args) {
        rvViewers.setRefreshing(false);
        // Resets to page 1, so the next load more asks for page 2 again.
        mPage = 1;
        mMaxPage = rsp.iMaxPage;
        if (rsp.vUserList == null || rsp.vUserList.isEmpty()) {
            // A null list is replaced with an empty one so the adapter gets a list, and the empty
            // view is shown.
            if (rsp.vUserList == null) {
                rsp.vUserList = new ArrayList<>();
            }
            mAdapter.setData(rsp);
            showNoData(null);
        } else {
            hideEmpty();
            mAdapter.setData(rsp);
        }
        if (mListener != null) {
            // The count is the adapter's item count after the new data is set; load more does not
            // report a new count.
            mListener.onCount(mAdapter.getItemCount(), null);
        }
    }

    @Override
    public void onLoadMore(GetRoomAudienceListRsp rsp, Object args) {
        // mPage advances only on a response, so after a failed load more the same page is asked
        // for again.
        mPage++;
        mMaxPage = rsp.iMaxPage;
        if (rsp.vUserList != null && !rsp.vUserList.isEmpty()) {
            mAdapter.appendData(rsp.vUserList);
        }
    }

    @Override
    public void onFailed(Throwable throwable, Object args) {
        // A failure only stops the refresh spinner; the list and page counters stay as they were.
        rvViewers.setRefreshing(false);
    }

    @Override
    public void onMicInfo(GetRoomMcInfoRsp rsp, Object args) {
        if (mListener != null) {
            // Passed on with null as the data, whatever args the presenter gave.
            mListener.onMicInfo(rsp, null);
        }
    }

    @Override
    public NikoAudioViewerListPresenter createPresenter() {
        return new NikoAudioViewerListPresenter();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_audio_viewer_list;
    }

    @Override
    protected View getLoadingTargetView() {
        // The list itself is the target for the base fragment's loading views.
        return rvViewers;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onNetworkConnected(int type) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }
}
