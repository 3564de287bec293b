/*
 * Shows a feed of moments from followed users in a pull-to-refresh, load-more list, with a row of
 * followed anchors who are live. Taps on rows are routed to detail, profile, image viewer, video,
 * share, login and living-room screens. The presenter drives the data: lazyLoad calls loadFirst,
 * and the list's refresh and load-more hooks call refresh and loadMore. The presenter answers
 * through the view callbacks setupData, showListEnd, showNoData, showError and showNetError, which
 * fill the adapter and set the footers and status overlays. A BehaviorSubject holding the list's
 * scroll state is shared with the adapter through the click listener, and lifecycle and data steps
 * are reported to a monitor under the key "HomeFollow".
 */
package com.dallevex.niko.dynamic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.ImageInfo;
import com.duowan.Show.MomentInfoMore;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.comment.NikoHomeActivitiesGuideManager;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.common.widget.NikoHomeTopBgDrawable;
import com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity;
import com.dallevex.niko.dynamic.activity.NikoFollowLivingActivity;
import com.dallevex.niko.dynamic.activity.NikoImageViewerActivity;
import com.dallevex.niko.dynamic.activity.NikoVideoPreviewActivity;
import com.dallevex.niko.dynamic.adapter.NikoDynamicFollowAdapter;
import com.dallevex.niko.dynamic.manager.NikoDynamicHelper;
import com.dallevex.niko.dynamic.presenter.NikoDynamicFollowPresenter;
import com.dallevex.niko.dynamic.view.NikoIDynamicFollowView;
import com.dallevex.niko.dynamic.view.imagewatcher.ImageHelper;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.serviceapi.response.NikoFollowListResponse;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.EventInfo;
import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.loading.LoadingViewHelperController;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseLazyFragment;
import huya.com.libcommon.widget.AbsRefreshAndLoadMoreListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The presenter field used throughout is inherited from the base fragment and is built by
 * createPresenter, so it can be null before that point; several callbacks check for this.
 */
public class NikoDynamicFollowFragment extends BaseLazyFragment<NikoIDynamicFollowView, NikoDynamicFollowPresenter> implements NikoIDynamicFollowView {

    @BindView(R.id.v_recycler)
    public SnapPlayRecyclerView mRecyclerView;
    /**
     * Taken from the list at the end of init, so it is null before then, which onLoadMore guards
     * against. Its LOADING status is the lock that stops overlapping page requests.
     */
    private CommonLoaderMoreView mVLoadMoreFooter;
    /**
     * Inflated and added to the list lazily, on the first showListEnd call that asks for the end
     * marker; after that it is only shown or hidden, never added again.
     */
    private View mVEndFooter;
    private boolean isLivingClicked;//用来记录正在直播是否已经点击了一次
    private NikoDynamicFollowAdapter mAdapter;
    /**
     * Starts at false (idle). The scroll listener in init pushes true while the list moves and
     * false when it settles, emitting only on a change. Because it is a BehaviorSubject, a row
     * that subscribes through getScrollSubject gets the current state at once.
     */
    final BehaviorSubject<Boolean> mScrollSubject = BehaviorSubject.createDefault(false);
    /**
     * Created on the first tap on a multi-image view and then reused; onBackPress gives it the
     * first chance to consume back.
     */
    ImageHelper mImageHelper;

    /**
     * One listener serves both the refresh and the load-more hooks of the list.
     */
    private final AbsRefreshAndLoadMoreListener mRecyclerListener = new AbsRefreshAndLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (mVLoadMoreFooter == null) {
                return;
            }
            // A repeated load-more trigger is dropped while a page is pending. setupData and
            // showListEnd set the footer back to GONE, which lets the next load-more through.
            if (mVLoadMoreFooter.getStatus().equals(CommonLoaderMoreView.Status.LOADING)) {
                return;
            }
            mVLoadMoreFooter.setStatus(CommonLoaderMoreView.Status.LOADING);
            if (presenter != null) {
                presenter.loadMore();
            }
        }

        @Override
        public void onRefresh() {
            if (mRecyclerView != null) {
                // Load-more is switched off during a refresh so a page request cannot overlap it;
                // showListEnd later sets it again from its isEnable flag.
                mRecyclerView.setLoadMoreEnabled(false);
            }
            if (presenter != null) {
                presenter.refresh();
            }
        }
    };

    /**
     * Receives every row tap from the adapter and hands the adapter the shared scroll-state
     * subject.
     */
    private final NikoDynamicFollowAdapter.OnItemClickListener mItemClickListener = new NikoDynamicFollowAdapter.OnItemClickListener() {

        @Override
        public Subject<Boolean> getScrollSubject() {
            return mScrollSubject;
        }

        @Override
        public void onTopicClick(MomentInfoMore item) {

        }

        @Override
        public void OnFollowLivingClick(NikoAnchorFollowInfoBean anchorFollowInfoBean) {
            // When offline it only shows a toast: the clicked flag is not set and no tracking
            // event is sent.
            if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
                ToastUtil.showShort(R.string.living_room_end_network_error_tips);
                return;
            }
            // Set before navigation and not cleared anywhere in this class; other code reads it
            // through isLivingClicked().
            isLivingClicked = true;
            NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_FOLLOW_LIVENOW_EVENT, "type", "enter_liveroom");
            int statPosition = anchorFollowInfoBean.getStatPosition();
            NikoResourceEvent.SinfoBean resource = anchorFollowInfoBean.getExtra();
            Intent livingRoomIntent = new Intent(getContext(), NikoLivingRoomActivity.class);
            Bundle bundle = new Bundle();
            NikoResourceEvent event = new NikoResourceEvent();
            // The resource stat event is built and put in the bundle only when the anchor carries
            // extra info. Its cref is the fixed path plus "/" and the stat position, so position 3
            // gives a cref ending in "/3".
            if(resource != null){
                NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
                cinfoBean.setCref("广场/关注/正在直播"+"/"+statPosition);
                event.setSinfo(resource);
                event.setCinfo(cinfoBean);
                bundle.putSerializable("ResStatEvent", event);
                NikoTrackerManager.getInstance().onResourceClickEvent(event);
            }
            bundle.putLong("roomId", anchorFollowInfoBean.getRoomID());
            bundle.putLong("anchorId", anchorFollowInfoBean.getAnchorID());
            // Stream extras are added only when non-empty, so the living room sees them as absent
            // rather than as empty strings.
            if (!TextUtils.isEmpty(anchorFollowInfoBean.getStreamUrl())) {
                bundle.putString("stream_url", anchorFollowInfoBean.getStreamUrl());
            }
            if (!TextUtils.isEmpty(anchorFollowInfoBean.getStream())) {
                bundle.putString("stream", anchorFollowInfoBean.getStream());
            }
            livingRoomIntent.putExtras(bundle);
            OpenLivingRoomUtil.gotoLivingRoom(getContext(), livingRoomIntent);
        }

        @Override
        public void onFollowLivingTitleClick() {
            startActivity(new Intent(getContext(), NikoFollowLivingActivity.class));
            NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_FOLLOW_LIVENOW_EVENT, "type", "all_clcik");

        }

        @Override
        public void onUserHeaderClick(MomentInfoMore item) {
            // Taps less than 1000 ms after the last one are ignored.
            if (RxClickUtils.isFastClick(1000)) {
                return;
            }

            // A guest gets a toast and is sent to login with from=dynamic and request code 3366,
            // instead of opening the profile.
            if (!UserMgr.getInstance().isLogged()) {
                ToastUtil.showShort(R.string.login_first);
                Bundle bundle = new Bundle();
                bundle.putString("from","dynamic");
                LoginActivity.launch(getActivity(), 3366, bundle);
                return;
            }

            NikoPersonalHomepageActivity.launch(getActivity(), item.momentInfo.lUid,"home_follow");
            NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_FOLLOW_HOMEPAGE_CLICK);
        }

        @Override
        public void onContentClick(MomentInfoMore item) {
            // A moment without a positive id, for example 0, opens no detail screen and sends no
            // tracking.
            if (item.momentInfo.lMomId <= 0) {
                return;
            }

            NikoDynamicDetailActivity.launch(getActivity(), item);


            // The server info JSON is parsed for the resource click event. When parsing gives
            // null, only that event is skipped; the unfold event below is still reported.
            NikoResourceEvent.SinfoBean resource = NikoResourceEvent.convertFromJson(item.momentInfo.sServerInfo);
            if(resource != null){
                NikoResourceEvent resourceEvent = new NikoResourceEvent();
                int statCount = item.statCount;
                NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
                cinfoBean.setCref("广场/关注/动态/"+statCount);
                resourceEvent.setSinfo(resource);
                resourceEvent.setCinfo(cinfoBean);
                LogUtils.i(resourceEvent);
                NikoTrackerManager.getInstance().onResourceClickEvent(resourceEvent);
            }
            // "clear_area" marks this as a tap on the body; the comment button reports the same
            // event with "comment_button".
            NikoDynamicHelper.getInstance().reportDynamicUnfoldEvent(item, EventEnum.SQUARE_FOLLOW_DYNAMIC_UNFOLD, "clear_area");
        }

        @Override
        public void onImageClick(int position, boolean isSingle, ImageView imageView, MomentInfoMore item) {
            // Uses the helper's default fast-click window, not the 1000 ms used elsewhere.
            if (RxClickUtils.isFastClick()) {
                return;
            }

            if (mImageHelper == null) {
                mImageHelper = new ImageHelper(getActivity());
            }
            LogUtils.i("pos:" + position);
            ImageHelper.OnRefreshImageListener onRefreshImageListener = null;
            // Only for multi-image rows: after the viewer closes, the tapped row is rebound with
            // notifyItemChanged and payload 4. Single-image rows get no listener.
            if (!isSingle) {
                onRefreshImageListener = () -> mRecyclerView.getAdapter().notifyItemChanged(position, 4);
            }
            // The second argument is true when the moment has zero or one image.
            mImageHelper.show(imageView, item.momentInfo.vImageUrl.size() <= 1, onRefreshImageListener);
            NikoHomeActivitiesGuideManager.getInstance().hidePopTip();
            NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_FOLLOW_PHOTO_CLICK);
        }

        @Override
        public void onImageClick2(int position, MomentInfoMore item) {
            if (RxClickUtils.isFastClick()) {
                return;
            }

            // Copies each image's sImageUrl in list order, so the tapped position points at the
            // same image in the viewer.
            ArrayList<String> imageUrl = new ArrayList<String>();
            Iterator<ImageInfo> iterator = item.momentInfo.vImageUrl.iterator();
            while (iterator.hasNext()) {
                imageUrl.add(iterator.next().sImageUrl);
            }
            NikoImageViewerActivity.launch(getContext(), imageUrl, position);
            NikoHomeActivitiesGuideManager.getInstance().hidePopTip();
        }

        @Override
        public void onActionClick(int pos, MomentInfoMore item) {

        }

        @Override
        public void onVideoClick(MomentInfoMore item) {
            NikoVideoPreviewActivity.launch(getActivity(), item.momentInfo.tVideoInfo, EventEnum.SQUARE_FOLLOW_WATCH_VIDEO.eventId);
        }

        @Override
        public void onPraiseClick(MomentInfoMore item) {
            if (RxClickUtils.isFastClick(1000)) {
                return;
            }
            if (!UserMgr.getInstance().isLogged()) {
                ToastUtil.showShort(R.string.login_first);
                Bundle bundle = new Bundle();
                bundle.putString("from","dynamic");
                LoginActivity.launch(getActivity(), 1122, bundle);
                return;
            }
            // Reached only by logged-in users outside the 1000 ms window; the like is tracked with
            // the source "square_follow" after the presenter is asked to praise.
            presenter.praise(item);
            NikoDynamicHelper.getInstance().reportClickLikeEvent(item, "square_follow");
        }

        @Override
        public void onCommentClick(MomentInfoMore item) {
            // Same route and tracking as onContentClick; only the unfold source differs.
            if (item.momentInfo.lMomId <= 0) {
                return;
            }
            NikoDynamicDetailActivity.launch(getActivity(), item);

            NikoResourceEvent.SinfoBean resource = NikoResourceEvent.convertFromJson(item.momentInfo.sServerInfo);
            if(resource != null){
                NikoResourceEvent resourceEvent = new NikoResourceEvent();
                int statCount = item.statCount;
                NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
                cinfoBean.setCref("广场/关注/动态/"+statCount);
                resourceEvent.setSinfo(resource);
                resourceEvent.setCinfo(cinfoBean);
                LogUtils.i(resourceEvent);
                NikoTrackerManager.getInstance().onResourceClickEvent(resourceEvent);
            }

            NikoDynamicHelper.getInstance().reportDynamicUnfoldEvent(item, EventEnum.SQUARE_FOLLOW_DYNAMIC_UNFOLD, "comment_button");
        }

        @Override
        public void onSharedClick(MomentInfoMore item) {
            if (RxClickUtils.isFastClick(1000)) {
                return;
            }
            if (!UserMgr.getInstance().isLogged()) {
                ToastUtil.showShort(R.string.login_first);
                Bundle bundle = new Bundle();
                bundle.putString("from","dynamic");
                // Uses the same login request code 1122 as the praise path.
                LoginActivity.launch(getActivity(), 1122, bundle);
                return;
            }
            ShareUtil.shareDynamic(getFragmentManager(), item,
                    new EventInfo(EventEnum.DYNAMIC_SHARE_CLICK).addEventParams("from", "square_follow"));
        }
    };


    @Override
    public NikoDynamicFollowPresenter createPresenter() {
        return new NikoDynamicFollowPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.niko_fragment_dynamic_follow;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        // Runs on a bound view. The adapter gets the click listener here, and the shared listener
        // serves both the refresh and load-more hooks.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setRecycleViewAdapter(mAdapter = new NikoDynamicFollowAdapter(mItemClickListener));
        mRecyclerView.setRefreshEnabled(true);
        mRecyclerView.setOnRefreshListener(mRecyclerListener);
        mRecyclerView.setOnLoadMoreListener(mRecyclerListener);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any non-idle state, dragging or settling, counts as scrolling. Comparing with
                // the current value stops a move from dragging to settling from emitting true
                // twice.
                final boolean scroll = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (mScrollSubject.getValue() != scroll) {
                    mScrollSubject.onNext(scroll);
                    KLog.info("on Scroll state changed ->" + scroll);
                }
            }
        });

        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // no exposure report while the list is in status 2
                if (mRecyclerView.getStatus() == SnapPlayRecyclerView.STATUS_RELEASE_TO_REFRESH) {
                    return;
                }
                // Each time a row tagged with a MomentInfoMore attaches, an exposure event is
                // reported, so scrolling back to a row reports it again. Rows with other tags, or
                // with no tag, are ignored.
                if (view.getTag() != null) {
                    Object tag = view.getTag();
                    if (tag instanceof MomentInfoMore) {
                        MomentInfoMore data = (MomentInfoMore) tag;
                        // A moment whose server info parses to null is not reported.
                        NikoResourceEvent.SinfoBean resource = NikoResourceEvent.convertFromJson(data.momentInfo.sServerInfo);
                        if(resource != null){
                            NikoResourceEvent resourceEvent = new NikoResourceEvent();
                            int statCount = data.statCount;
                            NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
                            cinfoBean.setCref("广场/关注/动态/"+statCount);
                            resourceEvent.setSinfo(resource);
                            resourceEvent.setCinfo(cinfoBean);
                            LogUtils.i(resourceEvent);
                            NikoTrackerManager.getInstance().onResourceExposureEvent(resourceEvent);
                        }

                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {}
        });

        // The cast assumes the list's load-more footer is a CommonLoaderMoreView.
        mVLoadMoreFooter = (CommonLoaderMoreView) mRecyclerView.getLoadMoreFooterView();
        mRecyclerView.getRefreshHeaderContainer().setBackground(new NikoHomeTopBgDrawable(false, 0));
    }

    @Override
    protected void lazyLoad() {
        LogUtils.i("lazyLoad");
        // The loading overlay covers the list until the presenter answers through one of the view
        // callbacks, each of which clears or replaces it.
        showLoading(null);
        presenter.loadFirst();
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reported before super.onCreate, so the measured span includes the base class setup.
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreate("HomeFollow");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Start and end reports bracket the base inflation and binding, so their gap measures view
        // creation.
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateView("HomeFollow");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateViewEnd("HomeFollow");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnViewCreated("HomeFollow");
    }

    @Override
    public void onStart() {
        super.onStart();
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnStart("HomeFollow");
    }

    @Override
    public void onResume() {
        super.onResume();
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnResume("HomeFollow");
    }

    @Override
    protected View getLoadingContainer() {
        return mRecyclerView;
    }

    @Override
    public boolean onBackPress() {
        // An open image viewer takes the back press first; otherwise the base class decides.
        if (mImageHelper != null && mImageHelper.handleBackPressed()) {
            return true;
        }
        return super.onBackPress();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The visibility event is sent only when the presenter exists, so a hint that arrives
            // before creation is not tracked.
            if (presenter != null) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_FOLLOW_CATCH);
            }
        }
    }

    @Override
    public void setupData(List<Object> data, boolean isLoadMore) {
        // Clears every status overlay before showing rows, whichever state came before.
        hideEmpty();
        hideException();
        hideLoading();
        hideNetWorkError();

        // A first page or a refresh replaces the data and jumps to the top. The show report is
        // posted, so it runs after the adapter has the new data and the current frame's work is
        // done.
        if (!isLoadMore) {
            mRecyclerView.scrollToPosition(0);
            NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataUse("HomeFollow");
            mAdapter.setData(data);
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataShow("HomeFollow");
                }
            });
        } else {
            // Load-more pages are appended to what is already shown.
            mAdapter.append(data);
        }
        mRecyclerView.setRefreshEnabled(true);
        mRecyclerView.setRefreshing(false);
        // GONE releases the LOADING lock checked in onLoadMore.
        mVLoadMoreFooter.setStatus(CommonLoaderMoreView.Status.GONE);
    }

    @Override
    public void showListEnd(boolean isEnable, boolean isShowEnd) {
        // The refresh spinner stops when either flag is true; with both false its state is left as
        // it is.
        if (isEnable || isShowEnd) {
            mRecyclerView.setRefreshing(false);
        }
        mVLoadMoreFooter.setStatus(CommonLoaderMoreView.Status.GONE);
        mRecyclerView.setLoadMoreEnabled(isEnable);
        if (isShowEnd) {
            // Inflated with no parent, so it takes its layout params from the list when added as a
            // footer.
            if (mVEndFooter == null) {
                mVEndFooter = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_view, null);
                ((TextView)mVEndFooter.findViewById(R.id.tv_footer_tip)).setText(R.string.niko_no_more);
                mRecyclerView.addFooterView(mVEndFooter);
            }
            mVEndFooter.setVisibility(View.VISIBLE);
        } else {
            if (mVEndFooter != null) {
                mVEndFooter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setupLivingList(NikoFollowListResponse response) {
        mAdapter.setLivingData(response);
    }

    @Override
    public void updateData(NikoDynamicHelper.DynamicItemUpdateModel model) {
        mAdapter.updateData(model);
    }

    @Override
    public void updateData(long dynamicId, long statCount) {
        mAdapter.updateData(dynamicId, statCount);
    }

    @Override
    public void callRefresh() {
        if (presenter == null) {
            return;
        }

        // When an error overlay hides the list, a visible reload is started through the presenter.
        // Otherwise the list scrolls to the top and shows its pull-to-refresh state.
        LoadingViewHelperController.State state = getVaryViewHelperController().getState();
        if (state == LoadingViewHelperController.State.NETWORK_ERROR || state == LoadingViewHelperController.State.ERROR) {
            showLoading(null);
            presenter.refresh();
        } else {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    public void showNoData(String s) {
        hideEmpty();
        hideException();
        hideLoading();
        hideNetWorkError();
        // The adapter shows its own empty state and load-more is turned off. Tapping the empty
        // overlay only sets the list to refreshing.
        mAdapter.showEmpty();
        mRecyclerView.setRefreshEnabled(true);
        mRecyclerView.setRefreshing(false);
        mRecyclerView.setLoadMoreEnabled(false);

        toggleShowEmpty(true, s, v -> {
            mRecyclerView.setRefreshing(true);
        });
    }

    @Override
    public void showError(String s) {
        mRecyclerView.setRefreshEnabled(true);
        mRecyclerView.setRefreshing(false);
        // Unlike the empty case, load-more stays on, and the retry shows the loading overlay and
        // asks the presenter to refresh.
        mRecyclerView.setLoadMoreEnabled(true);

        toggleShowError(true, s, v -> {
            showLoading(null);
            presenter.refresh();
        });
    }

    @Override
    public void showNetError() {
        mRecyclerView.setRefreshEnabled(true);
        mRecyclerView.setRefreshing(false);
        mRecyclerView.setLoadMoreEnabled(true);

        // Same retry path as showError, but with the network-error overlay, which takes no
        // message.
        toggleNetworkError(true, v -> {
            showLoading(null);
            presenter.refresh();
        });
    }

    /**
     * Exposes the flag set in OnFollowLivingClick; it stays true once set.
     */
    public boolean isLivingClicked(){
        return isLivingClicked;
    }
}
