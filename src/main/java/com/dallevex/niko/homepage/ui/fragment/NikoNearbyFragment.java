/*
 * Shows nearby live rooms in a two-column grid and keeps the list current for as long as fine
 * location permission is held. Refreshes come from pull-to-refresh, a ten-minute timer, becoming
 * visible or resumed, network reconnection and content-language change events. Each of these paths
 * goes through onRefresh, which either shows the permission prompt or asks the presenter to load.
 * The presenter answers through showRefreshData, showMoreData or showError. Item exposures and
 * clicks are reported with a row-column reference built from each room's stat count.
 */
package com.dallevex.niko.homepage.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.duowan.Show.LiveRoomRsp;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.explore.adapter.delegate.LiveRoomViewHolder;
import com.dallevex.niko.explore.view.INikoFragmentView;
import com.dallevex.niko.homepage.ui.presenter.NikoNearbyPresenter;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.usersystem.adapter.base.BaseRcvAdapter;
import com.dallevex.niko.usersystem.event.ResourceLanguageChangeEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.permission.PermissionTool;
import huya.com.libcommon.permission.PermissionUtils;
import huya.com.libcommon.permission.PermissionValue;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.OnLoadMoreListener;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the presenter's view, the list's refresh and load-more listener, and the adapter's item
 * click handler.
 */
public class NikoNearbyFragment extends BaseFragment<INikoFragmentView, NikoNearbyPresenter> implements INikoFragmentView<LiveRoomRsp>, OnRefreshListener, OnLoadMoreListener, BaseRcvAdapter.OnItemClickListener<LiveRoomRsp>{

    /**
     * Footer taken from the list in initViewsAndEvents; its LOADING status blocks a second
     * load-more while one is pending.
     */
    private CommonLoaderMoreView mLoadMoreView;

    @BindView(R.id.home_page_list)
    public SnapPlayRecyclerView mRecyclerView;

    @BindView(R.id.layout_permission_disallow_view)
    public View mLineDisallowPermission;

    @BindView(R.id.btn_open_permission)
    public TextView mBtnOpenPermission;

    public NearbyAdapter mAdapter;
    /**
     * Ten-minute auto-refresh subscription created on first user visibility and disposed in
     * onDestroyView.
     */
    private Disposable mRefreshTimer;
    /**
     * End-of-list footer, inflated once on the first empty load-more page, then only shown or
     * hidden.
     */
    private View mEndFooterView;

    /**
     * Set when a content-language change arrives while the page is not resumed and visible. The
     * next visibility or resume path that refreshes clears it.
     */
    private boolean isContentLanguageChanged;

    /**
     * Read by the item decoration to mirror column spacing for right-to-left locales.
     */
    private boolean isRTL;
    public static NikoNearbyFragment newInstance() {
        Bundle args = new Bundle();
        NikoNearbyFragment fragment = new NikoNearbyFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Refreshes when data is over ten minutes old, the language changed, or the permission prompt
     * is still showing. In all cases location permission must now be held. So a user who grants
     * permission in settings and comes back gets a reload.
     */
    public void callRefresh() {
        if (presenter != null && (presenter.checkLastLoadTimeExceed10Minutes() || isContentLanguageChanged
                || (mLineDisallowPermission != null && mLineDisallowPermission.getVisibility() == View.VISIBLE)) &&
                PermissionUtils.hasSelfPermissions(CommonApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Jumps to the top first so the refresh indicator at the head of the list is in view.
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle step is reported under the "MainNearby" key so the collector can time
        // this page.
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreate("MainNearby");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateView("MainNearby");
        View onCreateView = super.onCreateView(inflater, container, savedInstanceState);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateViewEnd("MainNearby");
        return onCreateView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnViewCreated("MainNearby");
    }

    @Override
    public void onStart() {
        super.onStart();
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnStart("MainNearby");
    }

    @Override
    public NikoNearbyPresenter createPresenter() {
        return new NikoNearbyPresenter();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_niko_nearby;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void onFirstUserVisible() {
        // Views may not be bound yet; without this guard the timer would be started against a null
        // list.
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.setRefreshing(true);
        // Ticks every ten minutes on the io scheduler and is moved back by the compose step before
        // calling onRefresh. If the stream fails, refresh is disabled.
        mRefreshTimer = Observable.interval(10, TimeUnit.MINUTES, Schedulers.io())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(aLong -> onRefresh(),
                        throwable -> {
                            mRecyclerView.setRefreshEnabled(false);
                        });
        NikoTrackerManager.getInstance().onEvent(EventEnum.YOME_NEARBY_CATCH);
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecyclerView;
    }

    @Override
    public void showNetError() {
        // The base error view needs a target view. The list can be null before binding or after
        // the view is destroyed.
        if (getLoadingTargetView() != null) {
            super.showNetError();
        }
    }

    @Override
    protected void onNetworkConnected(int type) {
        // 网络错误状态
        if (getNikoStateViewHelper() != null
                && getNikoStateViewHelper().getState() == INikoStateViewHelper.State.NETWORK_ERROR) {
            // Only a page stuck in the network-error state reloads on reconnect; pages showing
            // data are left alone.
            hideNetWorkError(); // 隐藏该状态
            onRefresh(); // 重新加载数据
        }
    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        switch (state) {
            case EMPTY:
                hideEmpty();
                onRefresh();
                break;
            case ERROR:
                hideException();
                onRefresh();
                break;
            case NETWORK_ERROR:
                hideNetWorkError();
                onRefresh();
                break;
            default:
                break;
        }
        // Re-enables pull-to-refresh, which showError and a timer failure turn off.
        mRecyclerView.setRefreshEnabled(true);
    }

    @Override
    protected void initViewsAndEvents() {
        // Direction is captured once from the default locale when views are set up, not on each
        // layout.
        isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                ViewCompat.LAYOUT_DIRECTION_RTL;
        mLoadMoreView = (CommonLoaderMoreView) mRecyclerView.getLoadMoreFooterView();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // 按列设置两列网格的间距，整行条目不留间距
                GridLayoutManager.LayoutParams lp =
                        (GridLayoutManager.LayoutParams) view.getLayoutParams();
                GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
                // Items spanning the whole row, such as headers or footers, get no inset.
                if (lp.getSpanSize() == manager.getSpanCount()) {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                    return;
                }
                // With two spans and one-span items, spanIndex 0 gives column 0 and spanIndex 1
                // gives column 1.
                int oddEven = lp.getSpanIndex() / lp.getSpanSize();
                // For example, if this resolves to 16 px, the left column in a left-to-right
                // layout gets left 16 and right 8. The right column gets left 8 and right 16, so
                // the outer edges get the full gap and the middle gap adds up to 16.
                int spacing = getContext().getResources().getDimensionPixelSize(R.dimen.dp8);
                switch (oddEven) {
                    case 0:
                        outRect.left = isRTL ? spacing / 2 : spacing;
                        outRect.right = isRTL ? spacing : spacing / 2;
                        break;
                    case 1:
                        outRect.left = isRTL ? spacing : spacing / 2;
                        outRect.right = isRTL ? spacing / 2 : spacing;
                        break;
                }
            }
        });

        mAdapter = new NearbyAdapter();
        mRecyclerView.setRecycleViewAdapter(mAdapter);
        mAdapter.setItemClickListener(this);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // No exposure is reported while the list status is 2.
                int status = mRecyclerView.getStatus();
                if (status == 2) {
                    return;
                }
                // Only views whose tag holds a LiveRoomRsp are reported; other attached children
                // are skipped.
                if (view.getTag() == null) {
                    return;
                }
                Object data = view.getTag();
                if (!(data instanceof LiveRoomRsp)) {
                    return;
                }
                LiveRoomRsp roomRsp = (LiveRoomRsp) data;

                // The count is rounded up to even before halving. Count 5 gives row 3, column 1
                // ("nearby/3-1"), and count 4 gives row 2, column 2 ("nearby/2-2"). onItemClick
                // uses the same formula, so exposure and click references match.
                int count = roomRsp.getStatCount();
                boolean isOdd = count % 2 > 0;
                if (isOdd) count++;

                int nRow = count / 2;
                int nColumn = isOdd ? 1 : 2;
                // 资源位曝光事件
                NikoResourceEvent.CinfoBean cInfoBean = new NikoResourceEvent.CinfoBean();
                cInfoBean.setCref("nearby/" + nRow + "-" + nColumn);
                NikoTrackerManager.getInstance().onResourceExposureEvent(roomRsp.sExtra,
                        cInfoBean);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });

        mBtnOpenPermission.setOnClickListener(v -> {
            // Either branch needs an activity to start a permission request or a settings screen.
            if (getActivity() == null)
                return;
            NikoTrackerManager.getInstance().onEvent(EventEnum.LOCATION_PAGE_OPENCLICK, "type", "live");
            // A plain denial can still be re-requested through the presenter. Any other value
            // opens the system permission page instead.
            if (presenter.getPermissionValues() == PermissionValue.TYPE_DENIED) {
                presenter.requestRationale();
            } else {
                //权限 多次拒绝 打开系统设置页面
                if(!PermissionTool.gotoPermissionSetting(getActivity())){
                    // Falls back to the app detail settings page when the permission settings page
                    // could not be opened.
                    PermissionTool.gotoAppDetailSetting(getActivity(), getActivity().getPackageName());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // callRefresh also covers the first resume and the visible permission prompt. The block
        // below then handles later resumes and clears the language flag.
        callRefresh();
        if (!isFirstResume) {
            if (presenter != null) {
                if(presenter.checkLastLoadTimeExceed10Minutes() || isContentLanguageChanged) {
                    mRecyclerView.scrollToPosition(0);
                    mRecyclerView.setRefreshing(true);
                    isContentLanguageChanged = false;
                }
            }
        }
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnResume("MainNearby");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers pages switched by show and hide rather than by resume, using the same staleness
        // and language checks.
        if (!hidden && presenter != null) {
            if(presenter.checkLastLoadTimeExceed10Minutes()  || isContentLanguageChanged) {
                mRecyclerView.scrollToPosition(0);
                mRecyclerView.setRefreshing(true);
                isContentLanguageChanged = false;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers pages switched through user-visible hints. Views, presenter and permission are
        // all checked because this can run before views exist.
        if (isVisibleToUser
                && presenter != null
                && mRecyclerView != null
                && (presenter.checkLastLoadTimeExceed10Minutes()  || isContentLanguageChanged)
                && PermissionUtils.hasSelfPermissions(CommonApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.setRefreshing(true);
            isContentLanguageChanged = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the ten-minute timer so it cannot call onRefresh after the views are gone.
        if (mRefreshTimer != null && !mRefreshTimer.isDisposed()) {
            mRefreshTimer.dispose();
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onContentLanguageChanged(ResourceLanguageChangeEvent event) {
        // Only a language-change event whose data is true causes a reload.
        if (event != null && event.getEventCode() == EventCodeConst.EVENT_CODE_SETTING_RESOURCE_LANGUAGE_CHANGE && event.getData()) {
            // Reloads right away only when the user can see the page; otherwise the flag defers it
            // to the next visibility path.
            if ( isResumed() && getUserVisibleHint() ) {
                mRecyclerView.setRefreshing(true);
            } else {
                isContentLanguageChanged = true;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Without location permission no request is sent. The list is hidden and the permission
        // prompt is shown.
        if (!PermissionUtils.hasSelfPermissions(CommonApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) { // 没有定位权限
            showPermissionDisallowView();
        } else {
            // false asks the presenter for a first page rather than the next page.
            presenter.loadNearbyLiveData(false);
        }
    }

    @Override
    public void onLoadMore() {
        // Drops repeated load-more callbacks while a page request is still pending.
        if (mLoadMoreView.getStatus().equals(CommonLoaderMoreView.Status.LOADING)) {
            return;
        }
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.LOADING);
        presenter.loadNearbyLiveData(true);
        // If no page arrives within 15 seconds, mMoreRunnable calls showMoreData(null). That
        // clears LOADING and treats the list as ended.
        mLoadMoreView.postDelayed(mMoreRunnable, 15000);
    }

    @Override
    public void showRefreshData(List<LiveRoomRsp> datas) {
        // A result means permission was granted, so the list replaces the permission prompt.
        hidePermissionDisallowView();
        // Null shows the empty state. An empty non-null list is set as data without the empty
        // view.
        if (datas == null) { // 没有数据
            mAdapter.clear();
            showNoData("");
        } else {
            NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataUse("MainNearby");
            mAdapter.setData(datas);
            // Posted to the list's message queue so the show report runs after setData and the
            // current pass finish, not when the data arrives.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataShow("MainNearby");
                }
            });
            mRecyclerView.setRefreshing(false);
            mRecyclerView.setLoadMoreEnabled(true);

            // A new first page resets an end-of-list footer left over from a previous paging run.
            if (mEndFooterView != null) {
                mEndFooterView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears every other state view first so only the permission prompt remains.
     */
    private void showPermissionDisallowView() {
        hideEmpty();
        hideException();
        hideLoading();
        hideNetWorkError();
        mRecyclerView.setRefreshing(false);
        mLineDisallowPermission.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void hidePermissionDisallowView() {
        mLineDisallowPermission.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMoreData(List<LiveRoomRsp> datas) {
        // A late reply, including the 15-second timeout, can arrive after the fragment is
        // detached; inflating the footer needs a context.
        if (getContext() == null)
            return;
        // Cancels the pending timeout so a real page is not followed by a false end-of-list.
        mLoadMoreView.removeCallbacks(mMoreRunnable);
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.GONE);
        // A null or empty page ends paging: load-more is turned off and the end footer shown until
        // the next first-page load.
        if (datas != null && !datas.isEmpty()) {
            mAdapter.append(datas);
        } else {
            mRecyclerView.setLoadMoreEnabled(false);
            if (mEndFooterView == null) {
                mEndFooterView = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_view, null);
                mEndFooterView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
                mRecyclerView.addFooterView(mEndFooterView);
            } else {
                mEndFooterView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showError(String message) {
        // Clears the list and disables pull-to-refresh. The error view's refresh action restores
        // both through onRefreshClick.
        mRecyclerView.setRefreshEnabled(false);
        mAdapter.setData(new ArrayList<>());
        super.showError(message);
    }

    @Override
    public void onItemClick(View itemView, LiveRoomRsp data, int position) {
        // Without network, the room is not opened and nothing is tracked.
        if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
            ToastUtil.showShort(R.string.living_room_end_network_error_tips);
            return;
        }
        NikoTrackerManager.getInstance().onEvent(EventEnum.NEARBY_LIVE_CLICK);
        // 进入直播间
        int itemCount = data.getStatCount();
        boolean isOded = itemCount % 2 > 0;
        if (isOded) itemCount++;
        int nRow = itemCount / 2;
        int nColumn = isOded ? 1 : 2;
        NikoResourceEvent nikoResourceEvent = new NikoResourceEvent();
        // The room's sExtra JSON becomes the server-side part of the click event; the client part
        // is the same row-column reference used for exposure.
        NikoResourceEvent.SinfoBean sInfoBean = GsonUtil.fromJson(data.sExtra, NikoResourceEvent.SinfoBean.class); // json字串
        NikoResourceEvent.CinfoBean cInfoBean = new NikoResourceEvent.CinfoBean();
        cInfoBean.setCref("nearby/" + nRow + "-" + nColumn);
        nikoResourceEvent.setSinfo(sInfoBean);
        nikoResourceEvent.setCinfo(cInfoBean);

        Intent intent = new Intent(getActivity(), NikoLivingRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "home_nearby_lives");
        bundle.putLong("roomId", data.getLId());
        bundle.putLong("anchorId", data.getLAnchorId());
        // The same event object is attached to the intent and sent as the click event once the
        // room has been opened.
        bundle.putSerializable("ResStatEvent", nikoResourceEvent);
        // Stream fields are put in the bundle only when non-empty, so the room screen sees them as
        // absent rather than blank.
        if(!TextUtils.isEmpty(data.getSStreamUrl())) {
            bundle.putString("stream_url",data.getSStreamUrl());
        }
        if(!TextUtils.isEmpty(data.getSStream())) {
            bundle.putString("stream", data.getSStream());
        }
        intent.putExtras(bundle);
        OpenLivingRoomUtil.gotoLivingRoom(getActivity(), intent);
        NikoTrackerManager.getInstance().onResourceClickEvent(nikoResourceEvent);
    }

    static class NearbyAdapter extends BaseRcvAdapter<LiveRoomRsp, LiveRoomViewHolder> {

        @NonNull
        @Override
        public LiveRoomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            final LiveRoomViewHolder holder = new LiveRoomViewHolder(LayoutInflater.from(
                    viewGroup.getContext()).inflate(R.layout.niko_live_room_item2, viewGroup, false));
            // The listener is set once per holder and reads the holder's current data at click
            // time. A recycled holder therefore reports the item it now shows.
            holder.itemView.setOnClickListener(view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(holder.itemView, holder.getData(), holder.position());
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull LiveRoomViewHolder viewHolder, int position) {
            LiveRoomRsp data = getItem(position);
            viewHolder.setData(data, position);
            // The distance is divided by 1000 before display, so 2500 becomes 2.5f.
            viewHolder.setNearbyDistance(data.getDistance() / 1000f);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        private LiveRoomRsp getItem(int position) {
            // Positions past the end of the list give null rather than throwing.
            return position < mDataList.size() ? mDataList.get(position) : null;
        }
    }

    @Override
    public void onFirstPositionTop(int firstPosition) {

    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount, boolean isLast) {

    }

    /**
     * Load-more timeout action: handled like an empty page, which ends paging and shows the end
     * footer.
     */
    private Runnable mMoreRunnable = () -> showMoreData(null);
}
