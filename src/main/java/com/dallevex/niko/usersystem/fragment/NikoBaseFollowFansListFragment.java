/*
 * Abstract base fragment that shows a two-column grid of follow or fan entries for one user and
 * turns presenter callbacks into screen states. createPresenter reads the list type, user id and
 * refresh flag from the arguments and picks the follow or fans presenter. init wires the recycler
 * to a subclass-made adapter and to the refresh, load-more, click and exposure listeners, and
 * lazyLoad starts the first load. The presenter then drives the view through setupList,
 * setupListEnd, the tips, error and no-data methods, and notifyFans or removeFollow. Each of these
 * sets recycler, footer and tips visibility together.
 */
package com.dallevex.niko.usersystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoAbsFollowFansAdapter;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoIFollowOrFansAdapter;
import com.dallevex.niko.usersystem.adapter.followOrFans.OnItemClickListener;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;
import com.dallevex.niko.usersystem.event.RefreshFollowListEvent;
import com.dallevex.niko.usersystem.presenter.NikoAbsFollowOrFansListPresenter;
import com.dallevex.niko.usersystem.presenter.impl.NikoFansListPresenterImpl2;
import com.dallevex.niko.usersystem.presenter.impl.NikoFollowListPresenterImpl;
import com.dallevex.niko.usersystem.view.NikoIFollowOrFanListView;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseLazyFragment;
import huya.com.libcommon.widget.AbsRefreshAndLoadMoreListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import java.util.ArrayList;

public abstract class NikoBaseFollowFansListFragment extends BaseLazyFragment<NikoIFollowOrFanListView, NikoAbsFollowOrFansListPresenter> implements NikoIFollowOrFanListView {
    @BindView(R.id.layout_root)
    View mLayoutRoot;
    @BindView(R.id.v_recycler)
    SnapPlayRecyclerView mRecycler;
    @BindView(R.id.layout_no_follow_tips)
    View mLayoutNoFollowTips;
    @BindView(R.id.layout_no_fans_tips)
    View mLayoutNoFansTips;
    /**
     * Argument keys written by buildBuidle and read back in createPresenter; the two must stay in
     * step.
     */
    private static final String EXTRA_KEY_TYPE = "type";
    private static final String EXTRA_KEY_UDB_ID = "udb_id";
    private static final String EXTRA_KEY_REFRESH_ENABLE = "refresh_enable";

    /**
     * Set only in createPresenter; it decides which presenter is built, which tracker events fire
     * and whether a pull-to-refresh also posts RefreshFollowListEvent.
     */
    @NikoIFollowOrFansAdapter.Type
    protected int mType;
    private long mUdbId;
    private CommonLoaderMoreView v_loadMoreFooter;
    private View v_endFooter;
    /**
     * Stays false when no arguments exist, because the true default applies only when reading a
     * present bundle.
     */
    private boolean isRefreshEnable;

    private NikoAbsFollowFansAdapter mAdapter;

    /**
     * One object serves as both the refresh and the load-more listener; init registers it for
     * both.
     */
    private final AbsRefreshAndLoadMoreListener mRecyclerListener = new AbsRefreshAndLoadMoreListener() {
        @Override
        public void onRefresh() {
            if(mRecycler != null){
                mRecycler.setRefreshing(true);
            }

            // Only the follow list broadcasts a RefreshFollowListEvent when pulled; the fans list
            // just refreshes itself.
            if(mType == NikoIFollowOrFansAdapter.TYPE_FOLLOW){
                EventBusManager.post(new RefreshFollowListEvent());
            }

            if(presenter != null){
                presenter.refresh();
            }
        }

        @Override
        public void onLoadMore() {
            // The footer's LOADING status doubles as an in-flight flag, so repeated load-more
            // triggers send only one presenter.loadMore until a view callback resets the footer.
            if(v_loadMoreFooter != null && !v_loadMoreFooter.getStatus().equals(CommonLoaderMoreView.Status.LOADING)){
                v_loadMoreFooter.setStatus(CommonLoaderMoreView.Status.LOADING);
                if(presenter != null){
                    presenter.loadMore();
                }
            }
        }
    };

    private final OnItemClickListener mItemClickListener = new OnItemClickListener(){

        @Override
        public void onLiveItemClick(long roomId, long anchorId, String streamUrl, String stream, NikoResourceEvent event) {
            // Without a network the living room is not opened and no click event is logged.
            if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
                ToastUtil.showShort(R.string.living_room_end_network_error_tips);
                return;
            }
            Intent intent = new Intent(getActivity(), NikoLivingRoomActivity.class);
            Bundle bundle = new Bundle();
            // The "from" value is the same for both list types; only the tracker event below tells
            // follow and fans apart.
            bundle.putString("from", "home_recommend_lives");
            bundle.putLong("roomId", roomId);
            bundle.putLong("anchorId", anchorId);
            bundle.putString("stream_url", streamUrl);
            bundle.putString("stream", stream);
            bundle.putSerializable("ResStatEvent", event);
            intent.putExtras(bundle);
            OpenLivingRoomUtil.gotoLivingRoom(getActivity(), intent);

            if(mType == NikoIFollowOrFansAdapter.TYPE_FOLLOW){
                NikoTrackerManager.getInstance().onEvent(EventEnum.MYFOLLOW_LIVEROOM_CLICK);
            }else{
                NikoTrackerManager.getInstance().onEvent(EventEnum.MYFANS_LIVEROOM_CLICK);
            }
        }

        @Override
        public void OnAvatarClick(NikoAnchorFollowInfoBean item) {
            // Drops taps that come too quickly after the previous one, so the homepage is not
            // launched twice.
            if(RxClickUtils.isFastClick()){
                return;
            }
            if(getContext() == null){
                return;
            }
            EventEnum eventEnum = mType == NikoIFollowOrFansAdapter.TYPE_FOLLOW ? EventEnum.ME_FOLLOW_HOMEPAGE_CLCIK : EventEnum.ME_FANS_HOMEPAGE_CLCIK;
            // "me" when the listed user is the signed-in user, otherwise "other_homepage".
            String fromPage = mUdbId == UserMgr.getInstance().getUserUdbId() ? "me" : "other_homepage";
            NikoTrackerManager.getInstance().onEvent(eventEnum, "from", fromPage);
            if(mType == NikoIFollowOrFansAdapter.TYPE_FOLLOW){
                NikoPersonalHomepageActivity.launch(getContext(), item.getAnchorID(), "homepage_follow");
            }else{
                NikoPersonalHomepageActivity.launch(getContext(), item.getAnchorID(), "homepage_fans");
            }

            if(mType == NikoIFollowOrFansAdapter.TYPE_FOLLOW){
                NikoTrackerManager.getInstance().onEvent(EventEnum.MYFOLLOW_NAME_CLICK);
            }else{
                NikoTrackerManager.getInstance().onEvent(EventEnum.MYFANS_NAME_CLICK);
            }

        }

        @Override
        public void OnFollowClick(NikoAnchorFollowInfoBean item) {
            // The presenter handles the follow change; it reports back through notifyFans or
            // removeFollow.
            presenter.notifyFollowItem(item);
            if(mType == NikoIFollowOrFansAdapter.TYPE_FOLLOW){
                NikoTrackerManager.getInstance().onEvent(EventEnum.MYFOLLOW_FOLLOW_CLICK);
            }else{
                NikoTrackerManager.getInstance().onEvent(EventEnum.MYFANS_FOLLOW_CLICK);
            }
        }
    };

    @Override
    public NikoAbsFollowOrFansListPresenter createPresenter() {
        // Without arguments the follow presenter is built with a user id of 0, and mType and
        // isRefreshEnable keep their Java defaults.
        if(getArguments() != null){
            mType = getArguments().getInt(EXTRA_KEY_TYPE,0);
            mUdbId = getArguments().getLong(EXTRA_KEY_UDB_ID);
            isRefreshEnable = getArguments().getBoolean(EXTRA_KEY_REFRESH_ENABLE, true);
            if(mType == NikoIFollowOrFansAdapter.TYPE_FOLLOW) {
                return new NikoFollowListPresenterImpl(mUdbId);
            }
            return new NikoFansListPresenterImpl2(mUdbId);
        }
        return new NikoFollowListPresenterImpl(mUdbId);
    }

    protected abstract NikoAbsFollowFansAdapter createAdapter();

    /**
     * Builds arguments under the same three keys createPresenter reads.
     */
    protected Bundle buildBuidle(long udbid, @NikoIFollowOrFansAdapter.Type int type, boolean isRefreshable) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_KEY_TYPE, type);
        bundle.putBoolean(EXTRA_KEY_REFRESH_ENABLE, isRefreshable);
        bundle.putLong(EXTRA_KEY_UDB_ID, udbid);
        return bundle;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        // The footer's status is read by the load-more guard and reset by every list callback
        // below.
        v_loadMoreFooter = (CommonLoaderMoreView) mRecycler.getLoadMoreFooterView();
        mRecycler.setRefreshEnabled(isRefreshEnable);
        // Two columns; the exposure position maths below assumes this.
        mRecycler.setLayoutManager(new GridLayoutManager(getContext(),2));
        // The adapter is stored in mAdapter here, and the list callbacks below use it.
        mRecycler.setRecycleViewAdapter(mAdapter = createAdapter());
        mRecycler.setOnRefreshListener(mRecyclerListener);
        mRecycler.setOnLoadMoreListener(mRecyclerListener);
        mAdapter.setOnItemClickListener(mItemClickListener);
        mRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // no exposure report while the list is in scroll status 2
                if (mRecycler.getStatus() == SnapPlayRecyclerView.STATUS_RELEASE_TO_REFRESH) return;
                if(view.getTag() != null){
                    Object tag = view.getTag();
                    if(tag instanceof NikoAnchorFollowInfoBean){
                        NikoAnchorFollowInfoBean infoBean = (NikoAnchorFollowInfoBean) tag;
                        if (infoBean.isOnLive()){
                            int statPosition = infoBean.getStatPosition();
                            NikoResourceEvent.SinfoBean sinfo = infoBean.getExtra();
                            NikoResourceEvent event = new NikoResourceEvent();
                            // One of two fixed prefixes, chosen by the adapter's list type.
                            String cref = mAdapter.getType() == NikoIFollowOrFansAdapter.TYPE_FOLLOW ? "\u5173\u6ce8/\u6211\u7684\u5173\u6ce8" : "\u5173\u6ce8/\u6211\u7684\u7c89\u4e1d";
                            NikoResourceEvent.CinfoBean cinfo = new NikoResourceEvent.CinfoBean();
                            // Maps a zero-based position to a row/column label: position 3 is odd,
                            // so row = 4 and the label ends "2-1"; position 2 is even, so it ends
                            // "1-2"; position 0 gives "0-2".
                            boolean isLeft = statPosition % 2 > 0;
                            int row = isLeft ? statPosition + 1 : statPosition;
                            cinfo.setCref(cref + "/" + (row / 2 ) + "-" + (isLeft ? 1 : 2));
                            event.setSinfo(sinfo);
                            event.setCinfo(cinfo);
                            NikoTrackerManager.getInstance().onResourceExposureEvent(event);
                        }
                    }
                }

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });
    }

    @Override
    protected void lazyLoad() {
        // First load; refresh is used afterwards by the refresh listener, callRefresh,
        // refreshSilent and the retry actions.
        presenter.loadFirst();
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_niko_homepage_follow_or_list;
    }

    @Override
    protected View getLoadingContainer() {
        // Gives the base fragment the root layout as the container for its loading views.
        return mLayoutRoot;
    }

    @Override
    public void setupList(ArrayList<DataWrapper> pageResult, boolean isHasMore) {
        // Clears every other state and restores pull-to-refresh as the arguments allow, since the
        // tips and error states disable it.
        hideEmpty();
        hideException();
        hideLoading();
        hideNetWorkError();
        mRecycler.setRefreshEnabled(isRefreshEnable);
        mRecycler.setVisibility(View.VISIBLE);
        mLayoutNoFollowTips.setVisibility(View.GONE);
        mLayoutNoFansTips.setVisibility(View.GONE);
        // Hands the page and the has-more flag to the adapter, then stops the spinner and hides
        // the loading footer.
        mAdapter.setData(pageResult ,isHasMore);
        mRecycler.setRefreshing(false);
        v_loadMoreFooter.setStatus(CommonLoaderMoreView.Status.GONE);
    }

    @Override
    public void setupListEnd(boolean isHasMore, boolean isShowEndTips) {
        v_loadMoreFooter.setStatus(CommonLoaderMoreView.Status.GONE);
        mRecycler.setLoadMoreEnabled(isHasMore);
        if(isShowEndTips){
            // The end footer is inflated and added only once; later calls just change its
            // visibility.
            if(v_endFooter == null){
                v_endFooter = LayoutInflater.from(getContext()).inflate(R.layout.homepage_layout_footer_view,null);
                mRecycler.addFooterView(v_endFooter);
            }
            // Shows the end footer after the next layout pass, then removes the listener so it
            // runs only once.
            mRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    v_endFooter.setVisibility(View.VISIBLE);
                    if(mRecycler != null){
                        mRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }else{
            if(v_endFooter != null){
                v_endFooter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Disables load-more so no more onLoadMore calls come; in this class only setupListEnd enables
     * it again.
     */
    @Override
    public void showLoadMoreNoData() {
        mRecycler.setRefreshing(false);
        mRecycler.setLoadMoreEnabled(false);
        v_loadMoreFooter.setStatus(CommonLoaderMoreView.Status.GONE);
    }

    @Override
    public void showLoadMoreError() {
        mRecycler.setRefreshing(false);
        mRecycler.setLoadMoreEnabled(false);
        v_loadMoreFooter.setStatus(CommonLoaderMoreView.Status.GONE);
        ToastUtil.showShort(R.string.query_error_tips);
    }

    @Override
    public void removeFollow(Object item) {
        mAdapter.removeItem(item);
    }

    @Override
    public void notifyFans(Object item) {
        if(item instanceof NikoAnchorFollowInfoBean){
            NikoAnchorFollowInfoBean infoBean = (NikoAnchorFollowInfoBean) item;
            if(infoBean.isFollow()){
                ToastUtil.show(R.string.follow_success_full_live_toast, Toast.LENGTH_SHORT);
            }
        }
        mAdapter.notifyItem(item);
    }

    /**
     * Hides the list and disables both refresh and load-more; a later setupList restores refresh
     * from the argument flag.
     */
    @Override
    public void showNoFollowTips() {
        hideEmpty();
        hideException();
        hideLoading();
        hideNetWorkError();
        mRecycler.setRefreshEnabled(false);
        mRecycler.setLoadMoreEnabled(false);
        mRecycler.setRefreshing(false);
        v_loadMoreFooter.setStatus(CommonLoaderMoreView.Status.GONE);
        mRecycler.setVisibility(View.GONE);
        mLayoutNoFollowTips.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoFansTips() {
        hideEmpty();
        hideException();
        hideLoading();
        hideNetWorkError();
        mRecycler.setRefreshEnabled(false);
        mRecycler.setLoadMoreEnabled(false);
        mRecycler.setRefreshing(false);
        v_loadMoreFooter.setStatus(CommonLoaderMoreView.Status.GONE);
        mRecycler.setVisibility(View.GONE);
        mLayoutNoFansTips.setVisibility(View.VISIBLE);
    }

    /**
     * The retry action turns pull-to-refresh back on and refreshes; setupList then reapplies the
     * argument flag.
     */
    @Override
    public void showError(String msg) {
        mRecycler.setRefreshEnabled(false);
        mRecycler.setVisibility(View.GONE);
        mLayoutNoFollowTips.setVisibility(View.GONE);
        mLayoutNoFansTips.setVisibility(View.GONE);
        toggleShowError(true, msg, view -> {
            hideException();
            mRecycler.setRefreshEnabled(true);
            presenter.refresh();
        });
    }

    /**
     * Same layout as showError, but with the base network-error view and its own retry.
     */
    @Override
    public void showNetError() {
        mRecycler.setRefreshEnabled(false);
        mRecycler.setVisibility(View.GONE);
        mLayoutNoFollowTips.setVisibility(View.GONE);
        mLayoutNoFansTips.setVisibility(View.GONE);
        toggleNetworkError(true, view -> {
            hideNetWorkError();
            mRecycler.setRefreshEnabled(true);
            presenter.refresh();
        });
    }

    @Override
    public void showNoData(String msg) {
        // The base class shows its no-data state; this fragment then hides the list and both tips
        // layouts.
        super.showNoData(msg);
        mLayoutNoFollowTips.setVisibility(View.GONE);
        mLayoutNoFansTips.setVisibility(View.GONE);
        mRecycler.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(String msg) {
        // Delegates to the two-argument base overload, passing -1 as its second argument.
        showLoading(msg, -1);
    }

    /**
     * Refresh with a visible spinner; unlike a pull-to-refresh it posts no RefreshFollowListEvent.
     */
    public void callRefresh(){
        if(mRecycler != null){
            mRecycler.setRefreshing(true);
        }
        if(presenter != null) {
            presenter.refresh();
        }
    }


    /**
     * Refresh without showing the spinner.
     */
    public void refreshSilent(){
        if(presenter != null) {
            presenter.refresh();
        }
    }
}
