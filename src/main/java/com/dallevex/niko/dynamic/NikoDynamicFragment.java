/*
 * Shows a paged feed of moment items in one of three modes picked by the "type" argument: 0 is the
 * square feed with a horizontal keyword strip as a list header, 1 is one user's items keyed by
 * uid, and 2 is the items under one keyword. The fragment is the view half of
 * NikoDynamicPresenter. Pull-to-refresh and load-more call presenter.loadDynamicList, and the
 * presenter answers through showRefreshData, showMoreData, onHotTopDataSucess and the error
 * callbacks. Item clicks come in through BaseDynamicDelegate.OnItemClickListener and open other
 * screens, require login first, or go to the presenter. Rx subjects from NikoDynamicHelper and
 * NikoPostDynamicManager, plus EventBus events, change single items in the adapter in place.
 */
package com.dallevex.niko.dynamic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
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
import com.dallevex.niko.common.widget.NikoBottomSelectDialog;
import com.dallevex.niko.common.widget.NikoHomeTopBgDrawable;
import com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity;
import com.dallevex.niko.dynamic.activity.NikoImageViewerActivity;
import com.dallevex.niko.dynamic.activity.NikoVideoPreviewActivity;
import com.dallevex.niko.dynamic.adapter.HotTopAdapter;
import com.dallevex.niko.dynamic.bean.EventUpdateShareCount;
import com.dallevex.niko.dynamic.delegate.BaseDynamicDelegate;
import com.dallevex.niko.dynamic.delegate.EmptyDynamicDelegate;
import com.dallevex.niko.dynamic.delegate.MultiImageDynamicDelegate;
import com.dallevex.niko.dynamic.delegate.SingleImageDynamicDelegate;
import com.dallevex.niko.dynamic.manager.NikoDynamicHelper;
import com.dallevex.niko.dynamic.manager.NikoPostDynamicManager;
import com.dallevex.niko.dynamic.mvp.IDynamicView;
import com.dallevex.niko.dynamic.mvp.NikoDynamicPresenter;
import com.dallevex.niko.dynamic.view.imagewatcher.ImageHelper;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.widget.share.EventShareResult;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;
import com.dallevex.niko.usersystem.event.OnLanguageChangedEvent;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.util.QADebugMgr;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.EventInfo;
import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.bean.LoginStateEvent;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.manager.ChannelManager;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.OnLoadMoreListener;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoDynamicFragment extends BaseFragment<IDynamicView, NikoDynamicPresenter> implements IDynamicView, OnRefreshListener, OnLoadMoreListener, BaseDynamicDelegate.OnItemClickListener {
    /**
     * Argument keys written by the two factory methods and read back in initArguments. Because the
     * arguments Bundle is what Android restores on recreation, changing a key string here without
     * changing both sides loses that value.
     */
    public static final String BUNDLE_KEY_TYPE = "type";
    public static final String BUNDLE_KEY_REFRESH = "refresh";
    public static final String BUNDLE_KEY_ID = "id";
    /**
     * Chooses how refresh() shows progress: the refresh header spinner when true, the full-page
     * loading view when false. It also sets the enabled state of the recycler view. It stays false
     * if the fragment has no arguments at all.
     */
    private boolean enablePullRefresh;
    protected SnapPlayRecyclerView mRecyclerView;
    private NikoDelegateAdapter mAdapter;
    private ImageHelper mImageHelper;

    /**
     * Mode selector, 0 square, 1 profile, 2 topic. It controls presenter setup, the header strip,
     * exposure and click tracking, the share "from" parameter and which auto-refreshes happen.
     */
    private int mDynamicType = 0;
    /**
     * Owner uid in profile mode. The topic factory stores 0. onUserHeaderClick compares it with an
     * item's author to skip reopening the page the user is already on.
     */
    private long mUdbId;
    private CommonLoaderMoreView mLoadMoreView;

    @BindView(R.id.layout_container)
    public View mLayoutContainer;
    private RecyclerView rvHotTops;
    private HotTopAdapter mHotTopAdapter;
    private View hotTopContainerView;
    private View mEndFooterView;

    /**
     * Created with a default of false so getValue() always has a value. onScrollStateChanged and
     * onFirstPositionTop unbox it directly, and a subject without a value would throw there.
     */
    private BehaviorSubject<Boolean> mScrollSubject = BehaviorSubject.createDefault(false);
    private static final int REQUEST_CODE_DYNAMIC_LOGIN = 200;
    private com.duowan.Show.MomentKeyword mMomentKeyword;
    private BehaviorSubject<MomentInfoMore> mPraiseSubject = BehaviorSubject.create();
    public static final String MOMENTKEYWORD = "MomentKeyword";

    private boolean isLivingClicked;

    /**
     * Builds the square or profile instance. No keyword is stored, so an instance created here
     * with type 2 has a null mMomentKeyword, and onRefresh then only logs an error instead of
     * loading.
     */
    public static NikoDynamicFragment newInstance(int dynamicType, long uid, boolean enablePullRefresh) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_TYPE, dynamicType);
        bundle.putLong(BUNDLE_KEY_ID, uid);
        bundle.putBoolean(BUNDLE_KEY_REFRESH, enablePullRefresh);
        NikoDynamicFragment fragment = new NikoDynamicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    //话题进来
    public static NikoDynamicFragment newHotTopInstance(int dynamicType, com.duowan.Show.MomentKeyword momentKeyword) {
        // Topic mode. The uid is fixed at 0 and the keyword is stored as a Serializable.
        // BUNDLE_KEY_REFRESH is not written, so initArguments falls back to true and
        // pull-to-refresh is on.
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_TYPE, dynamicType);
        bundle.putLong(BUNDLE_KEY_ID, 0);
        bundle.putSerializable(MOMENTKEYWORD, momentKeyword);
        NikoDynamicFragment fragment = new NikoDynamicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initArguments() {
        super.initArguments();

        // With no arguments every field keeps its initial value: type 0, uid 0, no keyword, and
        // enablePullRefresh false.
        if (getArguments() != null) {
            mDynamicType = getArguments().getInt(BUNDLE_KEY_TYPE, 0);
            // getSerializable returns null for instances made by newInstance, so the keyword is
            // non-null only on the topic path.
            mMomentKeyword = (com.duowan.Show.MomentKeyword) getArguments().getSerializable(MOMENTKEYWORD);
            enablePullRefresh = getArguments().getBoolean(BUNDLE_KEY_REFRESH, true);
            mUdbId = getArguments().getLong(BUNDLE_KEY_ID, 0);
        }
    }

    /**
     * Dynamic type: 0: square; 1: profile; 2: topic
     */
    @Override
    public NikoDynamicPresenter createPresenter() {
        NikoDynamicPresenter presenter = new NikoDynamicPresenter(mDynamicType);
        // Only topic mode needs the keyword and only profile mode needs the uid. Square mode
        // passes neither. The fields come from initArguments, so they must be filled before this
        // runs to take effect.
        if (mDynamicType == 2) {
            presenter.setMomentKeyword(mMomentKeyword);
        } else if (mDynamicType == 1) {
            presenter.setUdbId(mUdbId);
        }

        return presenter;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle step is reported under one fixed page name whatever the mode. The two
        // create-view calls around super.onCreateView bracket the inflation work between them.
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreate("HomeDynamic");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateView("HomeDynamic");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateViewEnd("HomeDynamic");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnViewCreated("HomeDynamic");
    }

    @Override
    public void onStart() {
        super.onStart();
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnStart("HomeDynamic");
    }

    @Override
    public void onResume() {
        super.onResume();
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnResume("HomeDynamic");
    }

    @Override
    protected void initViewsAndEvents() {
        // mRootView is the layout inflated from getContentViewLayoutID.
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);

        // The load-more footer is owned by the recycler view. Its status is the guard that
        // onLoadMore checks and that showMoreData and showLoadMoreError reset to GONE.
        mLoadMoreView = (CommonLoaderMoreView) mRecyclerView.getLoadMoreFooterView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
                    RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
                // Prefetch can throw on inconsistent positions; swallow it instead of crashing
                try {
                    super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
                } catch (IllegalArgumentException e) {
                    // Only IllegalArgumentException is caught here. A skipped prefetch means
                    // adjacent items are bound when they scroll in instead of ahead of time. Any
                    // other exception still propagates.
                    KLog.error("catch exception");
                }
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
// 禁止Item变化时的动画
        mRecyclerView.setItemAnimator(null);
        // The view's enabled state follows the argument, while refresh support itself is switched
        // on in every mode.
        mRecyclerView.setEnabled(enablePullRefresh);
        mRecyclerView.setRefreshEnabled(true);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging and settling both count as scrolling. The subject emits only when the
                // value flips. Example: idle to dragging emits true, dragging to settling emits
                // nothing, settling to idle emits false.
                boolean isScrolling = (newState != RecyclerView.SCROLL_STATE_IDLE);
                if (mScrollSubject.getValue() != isScrolling) {
                    mScrollSubject.onNext(isScrolling);
                    KLog.info("on Scroll state changed ->" + isScrolling);
                }

            }
        });


        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // 2: refreshing
                if (mRecyclerView.getStatus() == SnapPlayRecyclerView.STATUS_RELEASE_TO_REFRESH) {
                    // Children attached while the list sits in this refresh status are not
                    // reported. Items bound during a refresh therefore do not count as exposures.
                    return;
                }
                // Exposure is tracked only in square and topic modes, and only for item views
                // whose tag is a MomentInfoMore. Profile-mode items are never reported.
                if ((mDynamicType == 0 ||
                        mDynamicType == 2) && view.getTag() != null) {
                    Object tag = view.getTag();
                    if (tag instanceof MomentInfoMore) {
                        MomentInfoMore moreInfo = (MomentInfoMore) tag;
                        // The server-supplied info string is parsed first. When the parse yields
                        // null, nothing is reported for that view.
                        NikoResourceEvent.SinfoBean sinfoBean = NikoResourceEvent.convertFromJson(moreInfo.momentInfo.sServerInfo);
                        if (sinfoBean != null) {
                            NikoResourceEvent nikoResourceEvent = new NikoResourceEvent();
                            // statCount is the position reported, not the adapter position.
                            // Example: a square item with statCount 5 gets the fixed prefix
                            // followed by "5". In topic mode with keyword id 12 it gets the prefix
                            // followed by "12/5".
                            int position = moreInfo.statCount;
                            NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
                            if (mDynamicType == 0) {
                                cinfoBean.setCref("\u5e7f\u573a/\u52a8\u6001/" + position);
                            } else {
                                // Without a keyword in topic mode the reference can't be built, so
                                // the exposure is dropped.
                                if (mMomentKeyword == null) {
                                    return;
                                }
                                cinfoBean.setCref("\u5e7f\u573a/\u52a8\u6001/" + mMomentKeyword.iId + "/" + position);
                            }
                            nikoResourceEvent.setSinfo(sinfoBean);
                            nikoResourceEvent.setCinfo(cinfoBean);
                            LogUtils.i(nikoResourceEvent);
                            NikoTrackerManager.getInstance().onResourceExposureEvent(nikoResourceEvent);
                        }

                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });


        // Only square mode builds the keyword strip header. It stays GONE until onHotTopDataSucess
        // receives a non-empty list. Its height comes from a dimension resource and it has a 3dp
        // bottom margin.
        if (mDynamicType == 0) {
            hotTopContainerView = LayoutInflater.from(getActivity()).inflate(R.layout.niko_dynamic_hot_top_container, mRecyclerView, false);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.niko_dynamic_hot_top_height));
            layoutParams.bottomMargin = CommonUtil.dp2px(3.0f);
            hotTopContainerView.setLayoutParams(layoutParams);
            mRecyclerView.addHeaderView(hotTopContainerView);
            rvHotTops = hotTopContainerView.findViewById(R.id.rvHotTops);
            // Keeps the nested horizontal strip from taking focus or drawing scrollbars inside the
            // vertical feed.
            rvHotTops.setFocusable(false);
            rvHotTops.setVerticalScrollBarEnabled(false);
            rvHotTops.setHorizontalScrollBarEnabled(false);
            LinearLayoutManager ll = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvHotTops.setLayoutManager(ll);
            rvHotTops.setItemAnimator(null);
            mHotTopAdapter = new HotTopAdapter();
            rvHotTops.setAdapter(mHotTopAdapter);
            hotTopContainerView.setVisibility(View.GONE);

            //设置刷新头
            mRecyclerView.setRefreshHeaderView(R.layout.layout_dynamic_refresh_header);
            // The square feed gets its own refresh header layout and background drawable. The
            // other modes use the shared header below.
            mRecyclerView.getRefreshHeaderContainer().setBackground(new NikoHomeTopBgDrawable(false, 0));
        } else {
            //设置刷新头
            mRecyclerView.setRefreshHeaderView(R.layout.common_refresh_header_layout);
        }

        // Delegates are registered in this order, and NikoDelegateAdapter decides which one binds
        // each item. Only EmptyDynamicDelegate is given the mode.
        mAdapter = new NikoDelegateAdapter();
        mAdapter.addDelegate(new MultiImageDynamicDelegate(this, false))
                .addDelegate(new SingleImageDynamicDelegate(this, false))
                .addDelegate(new BaseDynamicDelegate(this))
                .addDelegate(new EmptyDynamicDelegate(this, mDynamicType));

        mRecyclerView.setRecycleViewAdapter(mAdapter);

        // The three subscriptions are added through addDisposable after mAdapter exists. Their
        // handlers still null-check the adapter before touching it.
        observeDynamicItemUpdate();
        observeDynamicItemRemove();
        observeDynamicStateUpdate();
    }

    @Override
    public void smoothScrollToTop() {
        if (mRecyclerView != null) {
            // Animated scroll, used by the IDynamicView contract. scrollToTop below jumps without
            // animation and is used when a new post is inserted at the head.
            mRecyclerView.smoothScrollToPosition(0);
        }
    }


    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * @param isVisibleToUser 是否显示出来了
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before the view or presenter exists, hence the null checks. Profile
        // mode never auto-refreshes here. The other modes reload on becoming visible only when
        // checkLastLoadTimeExceed10Minutes returns true.
        super.setUserVisibleHint(isVisibleToUser);
        if (presenter != null) {
            presenter.setVisibleToUser(isVisibleToUser);
        }
        if (isVisibleToUser && mDynamicType != 1 && presenter != null && presenter.checkLastLoadTimeExceed10Minutes()) {
            refresh();
        }
    }

    @Override
    protected boolean isLazyLoad() {
        // The first load waits for visibility. onFirstUserVisible then only sets the refreshing
        // state on mRecyclerView.
        return true;
    }


    @Override
    public void showNetError() {
        // In pull mode the spinner is stopped. Otherwise the full-page loading view from refresh()
        // is hidden. In both cases the base class then shows the network error state.
        if (mRecyclerView != null && enablePullRefresh) {
            mRecyclerView.setRefreshing(false);
        } else {
            hideLoading();
        }
        super.showNetError();
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State currentState) {
        // Only the NETWORK_ERROR state reacts to a tap. The error view is hidden before refresh()
        // so the loading view or spinner can show.
        switch (currentState) {
            case NETWORK_ERROR:
                hideNetWorkError();
                refresh();
        }
    }

    /**
     * Returns false without loading when the view is gone, when the call is throttled, or in pull
     * mode when the list is not idle (already refreshing or loading). Otherwise it starts a
     * first-page load and returns true.
     */
    private boolean refresh() {
        if (mRecyclerView == null) {
            return false;
        }

        // The throttle is keyed on the recycler view, so bursts from visibility changes, language
        // or login events and error taps collapse into one load.
        if (RxClickUtils.isFastClick(mRecyclerView)) {
            return false;
        }

        if (enablePullRefresh) {
            // 0: normal (not refreshing or loading)
            if (mRecyclerView.getStatus() == SnapPlayRecyclerView.STATUS_DEFAULT) {
                // The list jumps to the top first so the refresh header being turned on is
                // actually in view.
                mRecyclerView.scrollToPosition(0);
                mRecyclerView.setRefreshing(true);
                onRefresh();
            } else {
                return false;
            }
        } else {
            showLoading(null);
            onRefresh();
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // This runs both from the pull gesture listener and directly from refresh(). Square mode
        // also reloads the keyword strip. A type value outside 0 to 2 loads nothing.
        if (mDynamicType == 0) {
            presenter.loadDynamicList(false);
            presenter.getMomentAllKeyword();
        } else if (mDynamicType == 2) {
            if (mMomentKeyword != null) {
                presenter.loadDynamicList(false);
            } else {
                KLog.error(NikoDynamicFragment.class.getSimpleName(), "mMomentKeyword ==null");
            }
        } else if (mDynamicType == 1) {
            presenter.loadDynamicList(false);
        }

        // Debug-only toast showing the region code and channel. It appears only in a debug package
        // with the QA switch turned on.
        if (QADebugMgr.getInstance().isDebugPackage() && QADebugMgr.getInstance().getIsOpen()) {
            ToastUtil.showLong("当前为手动设置的国家码：" + UserRegionLanguageMgr.getRegionCode() + "  当前渠道为" + ChannelManager.getAppChannel());
        }
    }

    @Override
    public void onLoadMore() {
        // A LOADING footer means a page request is already in flight, so a second scroll to the
        // bottom is ignored until a result or error sets the status back to GONE.
        if (mLoadMoreView.getStatus().equals(CommonLoaderMoreView.Status.LOADING)) {
            return;
        }
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.LOADING);
        presenter.loadDynamicList(true);
    }

    @Override
    public void showLoadMoreError() {
        // Both indicators are reset so the next scroll to the bottom can retry the page.
        mRecyclerView.setRefreshing(false);
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.GONE);
        ToastUtil.showShort(R.string.query_error_tips);
    }

    @Override
    public void showRefreshData(List<MomentInfoMore> data) {
        if (mRecyclerView == null) {
            return;
        }

        mRecyclerView.setRefreshing(false);
        hideLoading();
        if (data == null || data.isEmpty()) {
            List<MomentInfoMore> momentInfoMoreList = new ArrayList<>();
            MomentInfoMore momentInfoMore = new MomentInfoMore();
            momentInfoMore.momentInfo = null;
            momentInfoMoreList.add(momentInfoMore);
            mAdapter.updateData(momentInfoMoreList);
            mRecyclerView.setLoadMoreEnabled(false);
        } else {
            NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataUse("HomeDynamic");
            mAdapter.updateData(data);
            // post() queues the report on the view's message queue, so the show report is sent
            // after the adapter update has been handed to the view.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataShow("HomeDynamic");
                }
            });
            mRecyclerView.setLoadMoreEnabled(true);
            onFirstPositionTop(0);
            if (mEndFooterView != null) {
                mEndFooterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showMoreData(List<MomentInfoMore> data) {
        if (getActivity() == null) {
            return;
        }
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.GONE);
        if (data == null || data.isEmpty()) {
            mRecyclerView.setLoadMoreEnabled(false);
            if (mEndFooterView == null) {
                try {
                    // If inflation fails the footer stays null and the method returns early.
                    // Load-more is already disabled at this point, so the list simply ends without
                    // a tip.
                    mEndFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_footer_view, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mEndFooterView == null) {
                    return;
                }
                TextView title = mEndFooterView.findViewById(R.id.tv_footer_tip);
                title.setText(R.string.niko_no_more_dynamic_data);
                mEndFooterView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
                mRecyclerView.addFooterView(mEndFooterView);
            } else {
                mEndFooterView.setVisibility(View.VISIBLE);
            }
        } else {
            mAdapter.appedData(data);
            mRecyclerView.setLoadMoreEnabled(true);
            if (mEndFooterView != null) {
                mEndFooterView.setVisibility(View.GONE);
            }
        }
    }

    //话题成功
    @Override
    public void onHotTopDataSucess(List<com.duowan.Show.MomentKeyword> momentKeywords) {
        // The header views exist only in square mode, which is the only mode whose onRefresh
        // requests keywords. A non-empty list shows the strip and jumps to the top so the newly
        // visible header is seen.
        if (momentKeywords != null && momentKeywords.size() > 0) {
            hotTopContainerView.setVisibility(View.VISIBLE);
            mHotTopAdapter.setData(momentKeywords);
            mRecyclerView.scrollToPosition(0);
        } else {
            hotTopContainerView.setVisibility(View.GONE);
        }
    }


    //话题失败
    @Override
    public void onHotTopDataError(Throwable throwable) {

    }


    @Override
    public void onUserHeaderClick(MomentInfoMore model) {
        // One-second throttle, then a login gate using request code 3366 with "from" set to
        // "dynamic".
        if (RxClickUtils.isFastClick(1000)) {
            return;
        }
        if (!UserMgr.getInstance().isLogged()) {
            ToastUtil.showShort(R.string.login_first);
            Bundle bundle = new Bundle();
            bundle.putString("from", "dynamic");
            LoginActivity.launch(getActivity(), 3366, bundle);
            return;
        }

        // In profile mode, tapping the header of an item written by the page's owner does nothing,
        // since that page is already open.
        if (mDynamicType == 1 && mUdbId == model.momentInfo.lUid) {
            return;
        }

        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_FIND_HOMEPAGE_CLICK);
        NikoPersonalHomepageActivity.launch(getActivity(), model.momentInfo.lUid, "home_square");
    }

    @Override
    public void onActionClick(int id, MomentInfoMore model) {
        // Id 0 follows the author through the presenter after a login gate. Id 1 opens a message
        // list with the author's nickname, avatar and level. Id 2 opens the delete sheet. Ids 1
        // and 2 need momentInfo and userInfo to be present and only log an error otherwise.
        switch (id) {
            case 0:
                if (RxClickUtils.isFastClick(1000)) {
                    return;
                }
                if (!UserMgr.getInstance().isLogged()) {
                    ToastUtil.showShort(R.string.login_first);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "dynamic");
                    LoginActivity.launch(getActivity(), 1122, bundle);
                    return;
                }
                presenter.follow(model);
                break;
            case 1:
                if (model != null && model.momentInfo != null && model.momentInfo.userInfo != null) {
                    // The host activity must be an AppCompatActivity for this cast to succeed.
                    RouterHelper.startIMMessageList(
                            (AppCompatActivity) getActivity(),
                            model.momentInfo.lUid,
                            model.momentInfo.userInfo.sNickName,
                            model.momentInfo.userInfo.sAvatarUrl,
                            model.momentInfo.userInfo.iLevel);
                } else {
                    KLog.error("user info is none, please try agin! " + model);
                }
                break;
            case 2:
                if (model != null && model.momentInfo != null && model.momentInfo.userInfo != null) {
                    showOwnDynamicOption(model.momentInfo.lMomId);
                } else {
                    KLog.error("user info is none, please try agin! " + model);
                }
                break;
            default:
                break;
        }
    }


    private void showOwnDynamicOption(long momentId) {
        // One-row bottom sheet whose row 0 is delete. Tapping it asks the presenter to delete
        // momentId and closes the sheet. The outcome arrives later through onDynamicRemoveSucceed
        // or onDynamicRemoveFailed.
        NikoBottomSelectDialog dialog = NikoBottomSelectDialog.newInstance();
        dialog.setItemCount(1);
        dialog.setItemLayoutId(R.layout.niko_item_gender_select);
        dialog.setDismissTitle(true);
        dialog.setOnBindItemViewListener(new NikoBottomSelectDialog.OnBindItemViewListener() {
            @Override
            public void OnBindItemView(View v, final int position) {
                TextView tvTitle = v.findViewById(R.id.tv_title);
                View ivIcon = v.findViewById(R.id.iv_icon);
                ivIcon.setVisibility(View.GONE);
                if (position == 0) {
                    tvTitle.setText(R.string.message_center_delete);
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position == 0) {
                            presenter.deleteDynamic(momentId);
                        }
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog.show(getFragmentManager(), null);
    }


    private void observeDynamicItemUpdate() {
        // Updates published from elsewhere are applied on the main thread. An error is only
        // printed, and under Rx rules it also ends this subscription.
        addDisposable(NikoDynamicHelper.getInstance().getDynamicItemUpdateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    if (it != null && mAdapter != null) {
                        mAdapter.updateData(it);
                    }
                }, e -> e.printStackTrace()));
    }

    private void observeDynamicItemRemove() {
        // Removal can arrive as an item or as a bare id, and both streams go to
        // onDynamicRemoveSucceed. Errors are ignored, which also ends the affected stream.
        addDisposable(NikoDynamicHelper.getInstance().getDynamicItemRemoveSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    if (it != null && it.momentInfo != null && mAdapter != null) {
                        onDynamicRemoveSucceed(it.momentInfo.lMomId);
                    }
                }, e -> {
                }));

        addDisposable(NikoDynamicHelper.getInstance().getDynamicItemRemoveByMonIdSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    onDynamicRemoveSucceed(it);
                }, e -> {
                }));
    }

    private void observeDynamicStateUpdate() {
        // Only the square feed listens for post state. When posting starts, the list jumps to the
        // top and the pending item from NikoPostDynamicManager is inserted at the head.
        if (mDynamicType == 0) {
            addDisposable(NikoPostDynamicManager.getInstance().getStateProperty()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(state -> {
                        if (state == NikoPostDynamicManager.State.POSTING) {
                            scrollToTop();

                            MomentInfoMore activity = NikoPostDynamicManager.getInstance().getMomentInfoMore();
                            LogUtils.i(activity);
                            if (activity != null) {
                                mAdapter.addFirstData(activity);
                            }
                        }
                    }, e -> KLog.error(e.getMessage())));
        }
    }


    @Override
    public void onContentClick(MomentInfoMore model) {
        // Items with a non-positive id are ignored. model.momentInfo must be non-null here because
        // it is read before any check.
        if (model.momentInfo.lMomId <= 0) {
            return;
        }
        if (mDynamicType == 1) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.HOMEPAGE_DYNAMIC_CLICK);
        }
        // An unfold event with source "clear_area" is reported before the detail screen opens. The
        // click tracking below builds the same reference string as the exposure tracking.
        NikoDynamicHelper.getInstance().reportDynamicUnfoldEvent(model, "clear_area");
        NikoDynamicDetailActivity.launch(getActivity(), model);

        if (mDynamicType == 0 || mDynamicType == 2) {
            NikoResourceEvent.SinfoBean sinfoBean = NikoResourceEvent.convertFromJson(model.momentInfo.sServerInfo);
            if (sinfoBean != null) {
                NikoResourceEvent nikoResourceEvent = new NikoResourceEvent();
                int position = model.statCount;
                NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
                if (mDynamicType == 0) {
                    cinfoBean.setCref("\u5e7f\u573a/\u52a8\u6001/" + position);
                } else {
                    if (mMomentKeyword == null) {
                        return;
                    }
                    cinfoBean.setCref("\u5e7f\u573a/\u52a8\u6001/" + mMomentKeyword.iId + "/" + position);
                }
                nikoResourceEvent.setSinfo(sinfoBean);
                nikoResourceEvent.setCinfo(cinfoBean);
                LogUtils.i(nikoResourceEvent);
                NikoTrackerManager.getInstance().onResourceClickEvent(nikoResourceEvent);
            }
        }
    }


    @Override
    public void onImageClick(int pos, boolean refresh, ImageView iv, MomentInfoMore model) {
        if (RxClickUtils.isFastClick()) {
            return;
        }
        if (mImageHelper == null) {
            mImageHelper = new ImageHelper(getActivity());
        }
        LogUtils.i("pos:" + pos);
        ImageHelper.OnRefreshImageListener refreshImageListener = null;
        // When refresh is false, closing the viewer notifies that item with payload 4, so the
        // delegate can do a partial rebind instead of a full one.
        if (!refresh) {
            refreshImageListener = () -> mRecyclerView.getAdapter().notifyItemChanged(pos, Integer.valueOf(4));
        }
        // The second argument is true when the item has at most one image.
        mImageHelper.show(iv, model.momentInfo.vImageUrl.size() <= 1, refreshImageListener);
        NikoHomeActivitiesGuideManager.getInstance().hidePopTip();
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_FIND_PHOTO_CLICK);
    }

    @Override
    public void onImageClick2(int pos, MomentInfoMore model) {
        if (RxClickUtils.isFastClick()) {
            return;
        }
        ArrayList<String> images = new ArrayList<>();
        for (ImageInfo info : model.momentInfo.vImageUrl) {
            images.add(info.sImageUrl);
        }
        NikoImageViewerActivity.launch(getContext(), images, pos);
        NikoHomeActivitiesGuideManager.getInstance().hidePopTip();
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_FIND_PHOTO_CLICK);
    }

    @Override
    public void onVideoClick(MomentInfoMore model) {
        // Opens the video preview for the item's video info. There is no throttle or login gate on
        // this path.
        NikoVideoPreviewActivity.launch(getActivity(), model.momentInfo.tVideoInfo, EventEnum.EVENT_DYNAMIC_WATCH_VIDEO.eventId);
    }

    @Override
    public void onTopicClick(MomentInfoMore model) {
        if (model == null || model.tMomentKeyword == null) {
            return;
        }
        if (RxClickUtils.isFastClick(1000)) {
            return;
        }
        if (mDynamicType != 2) {
            NikoDynamicHotTopicActivity.launch(getActivity(), model.tMomentKeyword);
        }
    }

    @Override
    public void onPraiseClick(MomentInfoMore model) {
        if (RxClickUtils.isFastClick(1000)) {
            return;
        }
        if (!UserMgr.getInstance().isLogged()) {
            ToastUtil.showShort(R.string.login_first);
            Bundle bundle = new Bundle();
            bundle.putString("from", "dynamic");
            LoginActivity.launch(getActivity(), 1122, bundle);
            return;
        }
        if (mDynamicType == 0) {
            NikoDynamicHelper.getInstance().reportClickLikeEvent(model, "square_find");
        }
        presenter.praise(model);
    }


    @Override
    public void onCommentClick(MomentInfoMore model) {
        if (model.momentInfo.lMomId <= 0) {
            return;
        }
        NikoDynamicHelper.getInstance().reportDynamicUnfoldEvent(model, "comment_button");
        NikoDynamicDetailActivity.launch(getActivity(), model);

        if (mDynamicType == 0 || mDynamicType == 2) {
            NikoResourceEvent.SinfoBean sinfoBean = NikoResourceEvent.convertFromJson(model.momentInfo.sServerInfo);
            if (sinfoBean != null) {
                NikoResourceEvent nikoResourceEvent = new NikoResourceEvent();
                int position = model.statCount;
                NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
                if (mDynamicType == 0) {
                    cinfoBean.setCref("\u5e7f\u573a/\u52a8\u6001/" + position);

                } else {
                    if (mMomentKeyword == null) {
                        return;
                    }
                    cinfoBean.setCref("\u5e7f\u573a/\u52a8\u6001/" + mMomentKeyword.iId + "/" + position);

                }
                nikoResourceEvent.setSinfo(sinfoBean);
                nikoResourceEvent.setCinfo(cinfoBean);
                LogUtils.i(nikoResourceEvent);
                NikoTrackerManager.getInstance().onResourceClickEvent(nikoResourceEvent);
            }
        }
    }


    @Override
    public void onSharedClick(MomentInfoMore model) {
        if (RxClickUtils.isFastClick(1000)) {
            return;
        }
        if (!UserMgr.getInstance().isLogged()) {
            ToastUtil.showShort(R.string.login_first);
            Bundle bundle = new Bundle();
            bundle.putString("from", "dynamic");
            LoginActivity.launch(getActivity(), 1122, bundle);
            return;
        }

        if (mDynamicType == 0) {
            ShareUtil.shareDynamic(getFragmentManager(), model, new EventInfo(EventEnum.DYNAMIC_SHARE_CLICK).addEventParams("from", "square_find"));
        } else if (mDynamicType == 1) {
            ShareUtil.shareDynamic(getFragmentManager(), model, new EventInfo(EventEnum.DYNAMIC_SHARE_CLICK).addEventParams("from", "profile"));
        } else if (mDynamicType == 2) {
            ShareUtil.shareDynamic(getFragmentManager(), model, new EventInfo(EventEnum.DYNAMIC_SHARE_CLICK).addEventParams("from", "topic"));
        }
    }

    @Override
    public void onScroll(int firstPosition, int visibleCount, boolean scrolling) {

    }

    @Override
    public Subject<Boolean> getScrollSubject() {
        // Exposes the scroll subject so other components can react to scroll start and stop.
        return mScrollSubject;
    }

    @Override
    public void onFirstPositionTop(int pos) {
        // Forces the scroll state back to false when the list is put back at the top. It emits
        // only if the current value is true, matching the change-only rule of the scroll listener.
        if (mScrollSubject.getValue()) {
            mScrollSubject.onNext(false);
            KLog.info(pos + " on Scroll state changed ->false");
        }
    }

    @Override
    protected void onFirstUserVisible() {
        if (mRecyclerView != null) {
            // First visibility only switches the refresh state on. Whether that triggers a load is
            // left to the view's refresh listener.
            mRecyclerView.setRefreshing(true);
        }
    }

    @Override
    protected void onNetworkConnected(int netWorkState) {

    }

    @Override
    public void reloadImage() {
        if (mAdapter != null) {
            mAdapter.reloadImage();
        }
    }

    @Override
    public boolean onBackPress() {
        // The inline image viewer gets the back press first. Only when it does not handle the
        // press does the default handling run.
        return (mImageHelper != null && mImageHelper.handleBackPressed()) || super.onBackPress();
    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    public void onDestroy() {
        if (mImageHelper != null) {
            // Releases the image viewer before the base class tears down the fragment.
            mImageHelper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_dynamic;
    }


    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        // Opts into EventBus registration so the @Subscribe handlers below receive events.
        return true;
    }

    @Override
    protected View getLoadingTargetView() {
        // Loading, error and empty state views are placed over the container bound from the
        // layout.
        return mLayoutContainer;
    }


    @Subscribe
    public void onEventMainThread(NikoLivingRoomFollowEvent event) {
        // Only successful follow events reach the adapter, which receives the anchor id and the
        // new follow flag.
        if (event != null && mAdapter != null && event.isSuccess) {
            mAdapter.onFollow(event.anchorId, event.isFollow);
        }
    }

    @Subscribe
    public void onEventMainThread(OnLanguageChangedEvent event) {
        if (event != null) {
            LogUtils.d("OnLanguageChangedEvent ");
            // A language change reloads only a fragment whose visible hint is true. The reload
            // still goes through refresh()'s throttle and idle checks.
            if (getUserVisibleHint()) {
                refresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateEvent event) {
        // Only the login-state code triggers a reload, and only while the fragment's visible hint
        // is true.
        if (event != null && event.getEventCode() == EventCodeConst.EVENT_CODE_LOGIN_STATE) {
            LogUtils.d("LoginStateEvent ");
            if (getUserVisibleHint()) {
                refresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventShareResult(EventShareResult eventShareResult) {
        // Runs on a background thread. The class-name comparison means only a fragment inside the
        // activity that started the share reports it. The count in the list changes only in
        // onEventUpdateShareCount.
        if (eventShareResult.result.equals("success") && getActivity() != null &&
                eventShareResult.activityName.equals(getActivity().getClass().getSimpleName())) {
            presenter.shareMoment(eventShareResult.lMomId, eventShareResult.channel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateShareCount(EventUpdateShareCount event) {
        // Patches the share count of the item with that id, on the main thread.
        if (mAdapter != null) {
            mAdapter.updateData(event.momId, event.shareCount);
        }
    }

    public boolean isLivingClicked() {
        return isLivingClicked;
    }

    @Override
    public void onDynamicRemoveSucceed(long moId) {
        if (mAdapter == null) {
            return;
        }

        List<MomentInfoMore> data = mAdapter.getDataList();
        if (data == null) {
            return;
        }

        int index = -1;
        for (MomentInfoMore item : data) {
            if (item.momentInfo != null && item.momentInfo.lMomId == moId) {
                index = data.indexOf(item);
            }
        }

        if (index != -1) {
            mAdapter.removeData(index);
        }

        // The emptiness check reads the list reference taken before removeData. When it is empty,
        // showRefreshData(null) puts the placeholder back and turns off load-more.
        if (data.isEmpty()) {
            showRefreshData(null);
        }
    }

    @Override
    public void onDynamicRemoveFailed(String msg) {
        // Shows the server's message when there is one, otherwise the generic error string.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg, 0);
        } else {
            ToastUtil.show(R.string.query_error_tips, 0);
        }
    }
}
