/*
 * Shows voice live rooms as a two-column grid in a refreshable, load-more RecyclerView, with
 * NikoVoiceRoomPageListPresenter fetching pages. Pull-to-refresh and load-more both go through
 * mRecyclerListener to the presenter, which answers through setupData, showListEnd or showNoData
 * to update the adapter, footers and state views. Each item view carries a NikoLiveRoomTarsBean as
 * its tag. That tag drives exposure reports when a child attaches, and click reports plus the jump
 * into the living room when tapped. Loading is lazy and tied to the fragment first becoming
 * visible.
 */
package com.dallevex.niko.voiceroom;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.voiceroom.adapter.NikoVoiceRoomPageListRcvViewAdapter;
import com.dallevex.niko.voiceroom.presenter.NikoVoiceRoomPageListPresenter;
import com.dallevex.niko.voiceroom.view.NikoVoiceRoomListView;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.AbsRefreshAndLoadMoreListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import java.util.List;
import java.util.Locale;

/**
 * 语音直播页
 */
public class NikoVoiceRoomListFragment extends BaseFragment<NikoVoiceRoomListView, NikoVoiceRoomPageListPresenter>
        implements NikoVoiceRoomListView {


    @BindView(R.id.layout_container)
    public FrameLayout mLayoutContainer;
    @BindView(R.id.v_recycler)
    public SnapPlayRecyclerView mRv;
    private CommonLoaderMoreView mVLoadMoreFooter;
    private View mVEndFooter;

    private boolean mHasAutoLoadMore;

    private NikoVoiceRoomPageListRcvViewAdapter mAdapter;
    private GridLayoutManager mLayoutManager;

    /**
     * Turned on by the item click listener just before jumping to a living room, and read through
     * isLivingClicked().
     */
    private boolean isLivingClicked;

    public static NikoVoiceRoomListFragment newInstance() {
        Bundle args = new Bundle();
        NikoVoiceRoomListFragment fragment = new NikoVoiceRoomListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_voice_room;
    }


    @Override
    public NikoVoiceRoomPageListPresenter createPresenter() {
        return new NikoVoiceRoomPageListPresenter();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    /**
     * With isLazyLoad returning true, this is the first-visibility hook; it puts the list into its
     * refreshing state, and mRv is null-checked in case the views are not bound.
     */
    @Override
    protected void onFirstUserVisible() {
        if (mRv != null) {
            mRv.setRefreshing(true);
        }
    }

    @Override
    protected boolean isShowRetryButton() {
        return true;
    }

    @Override
    protected View getLoadingTargetView() {
        return mLayoutContainer;
    }

    @Override
    protected void initViewsAndEvents() {
        if (null != getActivity()) {
            StatusBarUtil.setHeightAndPadding(getActivity(), findViewById(R.id.root_view));
        }

        // Two spans per row; an item whose span size equals the span count fills the whole row and
        // gets zero insets below.
        mLayoutManager = new GridLayoutManager(mRv.getContext(), 2);
        mRv.setLayoutManager(mLayoutManager);
        mRv.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Worked out once from the default locale when the decoration is created, not on each
            // layout pass.
            private boolean isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                    ViewCompat.LAYOUT_DIRECTION_RTL;

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                if (layoutParams.getSpanSize() == mLayoutManager.getSpanCount()) {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                } else {
                    // Column index: with span size 1 in a 2-span grid, spanIndex 0 gives column 0
                    // and spanIndex 1 gives column 1; any other result matches no case and leaves
                    // outRect as passed in.
                    int position = layoutParams.getSpanIndex() / layoutParams.getSpanSize();
                    int offset = getContext().getResources().getDimensionPixelSize(R.dimen.dp8);
                    // Outer edges get the full offset and the shared gutter gets half from each
                    // side. If dp8 resolves to 16px, left-to-right column 0 gets left 16 and right
                    // 8, and column 1 gets left 8 and right 16, making a 16px gap between columns;
                    // RTL swaps the sides.
                    switch (position) {
                        case 0:
                            outRect.left = isRTL?offset / 2: offset;
                            outRect.right = !isRTL?offset / 2: offset;
                            break;
                        case 1:
                            outRect.left = isRTL? offset: offset / 2;
                            outRect.right = isRTL?offset / 2: offset;
                            break;
                    }
                }

            }
        });

        // Taps on items go to mVoiceRoomItemClickListener, which reads the room bean from the
        // tapped view's tag.
        mAdapter = new NikoVoiceRoomPageListRcvViewAdapter(getContext(), mVoiceRoomItemClickListener);
        mRv.setRecycleViewAdapter(mAdapter);

        mRv.setRefreshEnabled(true);
        mRv.setOnRefreshListener(mRecyclerListener);
        mRv.setOnLoadMoreListener(mRecyclerListener);

        // The footer is kept so onLoadMore and the view callbacks can switch its status between
        // LOADING and GONE.
        mVLoadMoreFooter = (CommonLoaderMoreView) mRv.getLoadMoreFooterView();

        mRv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // While the user pulls past the refresh threshold, children that attach are not
                // reported as exposures.
                if (mRv.getStatus() == SnapPlayRecyclerView.STATUS_RELEASE_TO_REFRESH) {
                    return;
                }
                Object tag = view.getTag();
                // Only views tagged with a room bean are reported; views with any other tag or
                // none are skipped.
                if (tag instanceof NikoLiveRoomTarsBean) {
                    NikoLiveRoomTarsBean bean = (NikoLiveRoomTarsBean) tag;
                    reportStatisticsOnExposure(bean);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });
    }

    private void reportStatisticsOnExposure(NikoLiveRoomTarsBean bean) {
        NikoResourceEvent event = new NikoResourceEvent();
        int viewPosition = bean.getViewPosition();
        NikoResourceEvent.SinfoBean sInfoBean = bean.getExtra();
        // Nothing is reported when the bean has no sinfo extra.
        if (sInfoBean != null) {
            // The position maps to row-column for two columns: viewPosition 5 gives 5/2+1 = 3 and
            // 5%2+1 = 2, so the cref ends in "3-2".
            NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
            //根据位置判断cref
            cinfoBean.setCref("语音直播页/" + (viewPosition / 2 + 1) + "-" + ((viewPosition) % 2 + 1));
            //放入event
            event.setSinfo(sInfoBean);
            event.setCinfo(cinfoBean);
            //打印并上报数据
            LogUtils.i(event);
            NikoTrackerManager.getInstance().onResourceExposureEvent(event);
        }
    }

    private final AbsRefreshAndLoadMoreListener mRecyclerListener = new AbsRefreshAndLoadMoreListener() {
        @Override
        public void onRefresh() {
            if (null != mRv) {
                mRv.setRefreshing(true);
                // Load-more is switched off during a refresh so the two requests do not overlap;
                // showListEnd turns it back on according to the presenter's enable flag.
                mRv.setLoadMoreEnabled(false);
            }
            if (null != presenter) {
                presenter.refresh();
            }
        }

        @Override
        public void onLoadMore() {
            // The footer's LOADING status doubles as an in-flight flag: a second load-more trigger
            // while one is pending is dropped. setupData or showListEnd resets the status to GONE.
            if (null != mVLoadMoreFooter && !mVLoadMoreFooter.getStatus().equals(CommonLoaderMoreView.Status.LOADING)) {
                mVLoadMoreFooter.setStatus(CommonLoaderMoreView.Status.LOADING);
                if (null != presenter) {
                    presenter.loadMore();
                }
            }
        }
    };

    // 语音直播间的item点击事件
    private View.OnClickListener mVoiceRoomItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof NikoLiveRoomTarsBean) {
                NikoLiveRoomTarsBean clickData = (NikoLiveRoomTarsBean) tag;
                // A bean without a live room response is ignored, so no flag, report or jump
                // happens.
                if (null == clickData.mLiveRoomRsp) {
                    return;
                }
                isLivingClicked = true;

                // The click report runs first because its event, or null when the bean has no
                // sinfo, is passed on into the living room intent.
                NikoResourceEvent event = reportStatisticsOnClick(clickData);
                jumpLivingRoom(clickData.mLiveRoomRsp.lId, clickData.mLiveRoomRsp.lAnchorId,
                        event, clickData.mLiveRoomRsp.sStreamUrl, clickData.mLiveRoomRsp.sStream);
                NikoTrackerManager.getInstance().onEvent(EventEnum.CHATROOM_LIVEROOM_CLICK,"id", String.valueOf(clickData.mLiveRoomRsp.lAnchorId));
            }
        }
    };

    private NikoResourceEvent reportStatisticsOnClick(NikoLiveRoomTarsBean bean) {
        NikoResourceEvent event = new NikoResourceEvent();
        NikoResourceEvent.SinfoBean sInfoBean = bean.getExtra();

        // Returning null here makes jumpLivingRoom leave out the ResStatEvent extra.
        if (sInfoBean == null) {
            return null;
        }

        NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
        int viewPosition = bean.getViewPosition();
        // Same row-column formula as the exposure report, so a tile's click and exposure events
        // carry the same cref.
        cinfoBean.setCref("语音直播页/" + (viewPosition / 2 + 1) + "-" + ((viewPosition) % 2 + 1));

        //放入event
        event.setSinfo(sInfoBean);
        event.setCinfo(cinfoBean);

        //打印并上报数据
        LogUtils.i(event);
        NikoTrackerManager.getInstance().onResourceClickEvent(event);
        return event;
    }

    /**
     * 跳转直播间
     *
     * @param roomId
     * @param streamUrl
     * @param stream
     */
    private void jumpLivingRoom(long roomId, long anchorId, NikoResourceEvent event, String streamUrl,
                                String stream) {
        // A detached fragment has no context, so no intent is built.
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent(getContext(), NikoLivingRoomActivity.class);
        Bundle b = new Bundle();
        b.putLong("roomId", roomId);
        b.putLong("anchorId", anchorId);
        // Optional extras are added only when present: the event when non-null, and the stream
        // fields when non-empty, so the activity sees them absent rather than empty.
        if (event != null) {
            b.putSerializable("ResStatEvent", event);
        }
        if (!TextUtils.isEmpty(streamUrl)) {
            b.putString("stream_url", streamUrl);
        }
        if (!TextUtils.isEmpty(stream)) {
            b.putString("stream", stream);
        }
        intent.putExtras(b);
        OpenLivingRoomUtil.gotoLivingRoom(getContext(), intent);
    }

    @Override
    public void setupData(List<DataWrapper> dataWrappers, boolean afterRefreshData) {
        hideEmpty();
        hideException();
        hideLoading();
        hideNetWorkError();
        // afterRefreshData false replaces the list, clears mHasAutoLoadMore and scrolls back to
        // the top; true appends the page after the existing items.
        if (!afterRefreshData) {
            mAdapter.setData(dataWrappers);
            mHasAutoLoadMore = false;
            mRv.scrollToPosition(0);
        } else {
            mAdapter.append(dataWrappers);
        }
        mRv.setVisibility(View.VISIBLE);
        mRv.setRefreshEnabled(true);
        mRv.setRefreshing(false);
        // Ends both the refreshing state and the footer's LOADING state, which lets onLoadMore
        // fire again.
        mVLoadMoreFooter.setStatus(CommonLoaderMoreView.Status.GONE);
    }

    @Override
    public void showListEnd(boolean enable, boolean showEndTag) {
        mRv.setRefreshEnabled(true);
        mRv.setRefreshing(false);
        mVLoadMoreFooter.setStatus(CommonLoaderMoreView.Status.GONE);
        // enable decides whether further load-more triggers are allowed, restoring what onRefresh
        // switched off.
        mRv.setLoadMoreEnabled(enable);

        if (showEndTag) {
            // The end footer is inflated and added to the list only the first time; later calls
            // just show or hide it.
            if (mVEndFooter == null) {
                mVEndFooter = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_view, null);
                TextView tvFooterTip = mVEndFooter.findViewById(R.id.tv_footer_tip);
                tvFooterTip.setText(R.string.niko_no_more);
                mRv.addFooterView(mVEndFooter);
            }
            mVEndFooter.setVisibility(View.VISIBLE);
        } else if (mVEndFooter != null) {
            mVEndFooter.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoData(String desc) {
        // The adapter is cleared and the list hidden before the description goes to the base
        // class's showNoData.
        mAdapter.clear();
        mRv.setVisibility(View.GONE);
        super.showNoData(desc);
    }

    @Override
    public int getItemCount() {
        // Returns 0 before initViewsAndEvents has created the adapter.
        if (mAdapter == null){
            return 0;
        }
        return mAdapter.getItemCount();
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State currentState) {
        // The retry button reloads straight through the presenter's refresh, without putting the
        // list into its refreshing state or turning load-more off.
        presenter.refresh();
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(int currentNetWorkState) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }

    public boolean isLivingClicked() {
        return isLivingClicked;
    }
}
