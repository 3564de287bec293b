/*
 * Shows the explore tab as a 12-span grid list fed by NikoExplorePresenter, which pushes the full
 * list through refreshExploreData and pages of hot live rooms through loadMoreData.
 * Pull-to-refresh calls the presenter's loadExploreData and load-more calls loadMoreHotLiveByPage;
 * mIsRefreshing, the load-more footer status and an end-of-list footer keep the two paths from
 * overlapping. Item clicks arrive through the adapter's listener, and each handler reads the bean
 * stored in the clicked view's tag, reports a tracking event and opens a living room or list
 * screen. An entry source given at creation or through setFromWhat makes the next data display or
 * unhide scroll once to a position the presenter supplies.
 */
package com.dallevex.niko.explore.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.NrDataObj;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.bean.NikoCommonColumnBean;
import com.dallevex.niko.common.bean.NikoValueLangBean;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.explore.activity.NikoAllCountryListActivity;
import com.dallevex.niko.explore.activity.NikoAllHotLiveListActivity;
import com.dallevex.niko.explore.activity.NikoAllOutdoorListActivity;
import com.dallevex.niko.explore.activity.NikoAreaRoomListActivity;
import com.dallevex.niko.explore.activity.NikoWatchRecordDetailActivity;
import com.dallevex.niko.explore.adapter.NikoExploreRecyclerViewAdapter;
import com.dallevex.niko.explore.bean.NikoCountryCodeBean;
import com.dallevex.niko.explore.presenter.NikoExplorePresenter;
import com.dallevex.niko.explore.view.NikoExploreView;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.search.niko.ui.NikoSearchActivity;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.activity.NikoRankActivity;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.OnLoadMoreListener;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the view for NikoExplorePresenter and as the refresh, load-more and item-click listener
 * of its own list, so all list callbacks come back into this class.
 */
public class NikoExploreFragment extends BaseFragment<NikoExploreView, NikoExplorePresenter> implements NikoExploreView, OnRefreshListener, OnLoadMoreListener, NikoExploreRecyclerViewAdapter.OnItemClickListener {

    /**
     * Log tag string; it is not used by the methods shown here.
     */
    private static final String TAG = "NikoExploreFragment";

    /**
     * Argument key under which newInstance stores the entry source that onCreate later reads back.
     */
    private static final String FROM_WHAT = "from_what";                    // 从热门直播或者全球热门进入
    public static final int FROM_OTHER = 0;                                // 默认的
    public static final int FROM_HOT_LIVE = 1;                              // 从热门直播进入
    public static final int FROM_GLOBAL_LIVE = 2;                           // 从全球热门进入

    @BindView(R.id.content)
    View mContentView;

    @BindView(R.id.rcv_explore_list)
    SnapPlayRecyclerView mExploreRV;

    @BindView(R.id.search)
    LinearLayout mSearchLayout;

    @BindView(R.id.tv_search_hint)
    TextView mSearchHint;

    /**
     * Set when a login-state emission starts a refresh, so further emissions are ignored until
     * onRefresh clears it again.
     */
    private boolean mIsRefreshing = false;
    private NikoExploreRecyclerViewAdapter mExploreRecyclerViewAdapter;
    private CommonLoaderMoreView mLoadMoreView;
    private GridLayoutManager mGridLayoutManager;
    /**
     * One of the FROM_ constants; any value other than FROM_OTHER is a pending one-shot scroll
     * request that scrollToPosition consumes and resets.
     */
    private int mFromWhat;                                                  // 记录从何处进入的
    /**
     * Inflated once, on the first empty page, and reused; it is detached on refresh and re-added
     * when the list ends again.
     */
    private View mEndFooterView;
    /**
     * Computed from the default locale in initViewsAndEvents and used by the item decoration to
     * mirror the horizontal gaps.
     */
    private boolean isRTL;

    /**
     * Stores the entry source in the fragment arguments so it is restored with the fragment
     * instead of being lost in a field.
     */
    public static NikoExploreFragment newInstance(int nWhere) {
        NikoExploreFragment nikoExploreFragment = new NikoExploreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FROM_WHAT, nWhere);
        nikoExploreFragment.setArguments(bundle);
        return nikoExploreFragment;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public NikoExplorePresenter createPresenter() {
        return new NikoExplorePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle step is reported to the monitor under the same "MainExplore" key; this
        // one is sent before super runs.
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreate("MainExplore");
        super.onCreate(savedInstanceState);
        // Without arguments mFromWhat keeps its default of 0, which equals FROM_OTHER, so no
        // scroll is requested.
        if (getArguments() != null) {
            mFromWhat = getArguments().getInt(FROM_WHAT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateView("MainExplore");
        // Wrapping super between the start and end reports measures the time the base class spends
        // building the view.
        View view = super.onCreateView(inflater, parent, savedInstanceState);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateViewEnd("MainExplore");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnViewCreated("MainExplore");
    }

    @Override
    public void onStart() {
        super.onStart();
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnStart("MainExplore");
    }

    @Override
    public void onResume() {
        super.onResume();
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnResume("MainExplore");
    }

    @Override
    protected void onNetworkConnected(int network) {
        // Reloads only when the screen is currently showing the network-error state, so a
        // reconnect never reloads data that is already displayed.
        if (getNikoStateViewHelper() != null && getNikoStateViewHelper().getState() == INikoStateViewHelper.State.NETWORK_ERROR) {
            hideNetWorkError();
            // Refresh was turned off in showError; it is turned back on before reloading so
            // pull-to-refresh works again.
            mExploreRV.setRefreshEnabled(true);
            presenter.loadExploreData();
        }
    }

    @Override
    protected void onNetworkDisConnected() {
    }

    /**
     * Runs once when the lazily loaded fragment first becomes visible.
     */
    @Override
    protected void onFirstUserVisible() {
        // Each login-state emission starts the pull-to-refresh spinner, unless one started by an
        // earlier emission is still pending.
        addDisposable(UserMgr.getInstance().getLoginStateSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((it) -> {
                    if (mIsRefreshing) {
                        return;
                    }
                    // The view may already be gone when an emission arrives, so the flag is set
                    // only when the spinner is really started.
                    if (mExploreRV != null) {
                        mExploreRV.setRefreshing(true);
                        mIsRefreshing = true;
                    }
                }, throwable -> {
                    // Errors from the login stream are only logged; the subscription is disposed
                    // through addDisposable with the fragment's other disposables.
                    KLog.error(throwable.getMessage());
                }));
    }

    @Override
    public void onDestroyView() {
        // Presenter data is cleared before the base class tears the view down.
        if (presenter != null) {
            presenter.clearData();
        }
        super.onDestroyView();
    }

    @Override
    protected View getLoadingTargetView() {
        // Loading, error and empty states are drawn over this view, not over the whole fragment.
        return mContentView;
    }

    @Override
    protected void initViewsAndEvents() {
        // Read once here, so a locale change while the view exists does not change the gap
        // direction.
        isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        // Selecting the hint text view enables behaviour that depends on the selected state, such
        // as marquee scrolling.
        mSearchHint.setSelected(true);
        // The footer view supplied by SnapPlayRecyclerView is cast to CommonLoaderMoreView so its
        // status can guard duplicate load-more requests.
        mLoadMoreView = (CommonLoaderMoreView) mExploreRV.getLoadMoreFooterView();
        mExploreRecyclerViewAdapter = new NikoExploreRecyclerViewAdapter(getContext());
        mExploreRecyclerViewAdapter.setItemClickListener(this);
        mExploreRV.setRecycleViewAdapter(mExploreRecyclerViewAdapter);

        mExploreRV.setOnRefreshListener(this);
        mExploreRV.setOnLoadMoreListener(this);

        // Gives three-column cells gaps of the dp8 dimension; full-width items get no offsets at
        // all.
        mExploreRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                // Full-width rows use all 12 spans and need no gap, so all four offsets are zeroed
                // and the method returns early.
                if (layoutParams.getSpanSize() == mGridLayoutManager.getSpanCount()) {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                    return;
                }
                // Turns the span index into a column number; with spanSize 4, span index 0 gives
                // column 0, 4 gives 1 and 8 gives 2.
                int spanSize = layoutParams.getSpanIndex() / layoutParams.getSpanSize();
                int space = getContext().getResources().getDimensionPixelSize(R.dimen.dp8);
                switch (spanSize) {
                    case 0:
                        // Column 0 gets the gap only on its start side, the left in left-to-right
                        // layouts and the right in right-to-left ones.
                        outRect.left = isRTL ? 0 : space;
                        outRect.right = isRTL ? space : 0;
                        break;
                    case 1:
                        // The middle column gets the gap on both sides, which separates it from
                        // its two neighbours.
                        outRect.left = space;
                        outRect.right = space;
                        break;
                    case 2:
                        // Column 2 gets the gap only on its end side, mirroring column 0; any
                        // other column number leaves the offsets unchanged.
                        outRect.left = isRTL ? space : 0;
                        outRect.right = isRTL ? 0 : space;
                        break;
                }
            }
        });

        // 手指抬起时恢复首页ViewPager的滑动
        mExploreRV.setOnInterceptTouchEventListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP is handled; other actions pass straight through.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Context context = v.getContext();
                    if (context instanceof NikoHomeActivity) {
                        ((NikoHomeActivity)context).banViewPagerScroll(false);
                    }
                }
                // Returning false never consumes the event, so the list still scrolls and
                // refreshes normally.
                return false;
            }
        });

        // Twelve spans allow both full-width rows of 12 and three-per-row cells of 4.
        mGridLayoutManager = new GridLayoutManager(getContext(), 12);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span size depends only on the adapter's view type: type 2 takes 4 spans,
                // every other type takes 12.
                int itemType = mExploreRV.getAdapter().getItemViewType(position);
                int spanSize;
                switch (itemType) {
                    default:
                        spanSize = 12;
                        break;
                    case 2: // 一行三列
                        spanSize = 4;
                        break;
                }
                return spanSize;
            }
        });
        mExploreRV.setLayoutManager(mGridLayoutManager);

        // Reports exposure of hot live cells each time one is attached to the window while
        // scrolling.
        mExploreRV.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // While the pull-to-refresh header is in the release-to-refresh state, attaches
                // are not counted as exposures.
                if (mExploreRV.getStatus() == SnapPlayRecyclerView.STATUS_RELEASE_TO_REFRESH) {
                    return;
                }
                if (view.getTag() == null) {
                    return;
                }
                Object tagObj = view.getTag();
                // Only cells tagged with a NikoLiveRoomBean that carries extra stat info are
                // reported; other tags are ignored.
                if (tagObj instanceof NikoLiveRoomBean) {
                    NikoLiveRoomBean roomBean = (NikoLiveRoomBean) tagObj;
                    if (roomBean.getExtra() == null) {
                        return;
                    }

                    // Column type "3" is the only type reported here; other columns produce no
                    // exposure event.
                    if (roomBean.getColumnType().equalsIgnoreCase("3")) {
                        //热门直播
                        NikoResourceEvent event = new NikoResourceEvent();
                        int usualPosition = roomBean.getStatPosition();
                        // Turns the stat position into a row and column of three; for example
                        // position 7 gives row 3, column 1, and position 6 gives row 2, column 3.
                        int row = usualPosition % 3 > 0 ? usualPosition / 3 + 1 : usualPosition / 3;
                        int col = usualPosition % 3 > 0 ? usualPosition % 3 : 3;
                        NikoResourceEvent.SinfoBean info = roomBean.getExtra();
                        NikoResourceEvent.CinfoBean cinfo = new NikoResourceEvent.CinfoBean();
                        cinfo.setCref("explore/热门直播/" + row + "-" + col);

                        event.setSinfo(info);
                        event.setCinfo(cinfo);

                        // The event reuses the room's own stat info and adds the row-column
                        // reference built above.
                        NikoTrackerManager.getInstance().onResourceExposureEvent(event);
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    // 点击搜索
    @OnClick(R.id.search)
    public void launchSearch() {
        // Opens search and records the click event.
        NikoSearchActivity.launch(getContext());
        NikoTrackerManager.getInstance().onEvent(EventEnum.EXPLORE_SEARCH_CLICK);
    }

    @Override
    public void onRefresh() {
        // Clears the flag so the next login-state emission may start a refresh again.
        mIsRefreshing = false;
        presenter.loadExploreData();
        // A refresh restarts paging, so load-more is enabled again and the end-of-list footer is
        // removed if it is attached.
        mExploreRV.setLoadMoreEnabled(true);
        if (mEndFooterView != null && (ViewGroup) mEndFooterView.getParent() != null) {
            mExploreRV.removeFootView(mEndFooterView);
        }
    }

    @Override
    public void onLoadMore() {
        // Ignores the request while a page is still loading; loadMoreData sets the status back to
        // GONE when the page arrives.
        if (mLoadMoreView.getStatus().equals(CommonLoaderMoreView.Status.LOADING)) {
            return;
        }
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.LOADING);
        presenter.loadMoreHotLiveByPage();
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        // Error and empty states both hide their overlay, re-enable refresh and reload; any other
        // state does nothing.
        switch (state) {
            case ERROR:
            case NETWORK_ERROR:
                hideException();
                mExploreRV.setRefreshEnabled(true);
                presenter.loadExploreData();
                break;
            case EMPTY:
                hideEmpty();
                mExploreRV.setRefreshEnabled(true);
                presenter.loadExploreData();
                break;
        }
    }

    @Override
    protected INikoStateViewHelper getNikoStateViewHelper() {
        return super.getNikoStateViewHelper();
    }

    @Override
    public void showNetError() {
        super.showNetError();
    }

    @Override
    public void showError(String errorMsg) {
        // Refresh is disabled and the list is emptied through setExploreData(null) before the
        // error overlay is shown; onRefreshClick or onNetworkConnected undo this.
        mExploreRV.setRefreshEnabled(false);
        mExploreRecyclerViewAdapter.setExploreData(null);
        super.showError(errorMsg);
    }

    // 展示explore模块的数据
    @Override
    public void refreshExploreData(List<DataWrapper> data) {
        // The data-use report is sent before the adapter swap and the data-show report after it.
        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataUse("MainExplore");
        mExploreRecyclerViewAdapter.setExploreData(data);
        // Posting the show report lets it run on a later main-thread turn than the data swap.
        mExploreRV.post(new Runnable() {
            @Override
            public void run() {
                NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataShow("MainExplore");
            }
        });
        // Any pending entry-source scroll is applied once the new data is in the adapter.
        scrollToPosition();
    }

    @Override
    public void loadMoreData(List<DataWrapper> data) {
        // Clears the LOADING status first so onLoadMore will accept the next request.
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.GONE);
        mExploreRecyclerViewAdapter.appendExploreData(data);
        // A null page marks the end of the list: load-more is disabled and the end footer is
        // shown.
        if (data == null) {
            mExploreRV.setLoadMoreEnabled(false);
            if (mEndFooterView == null) {
                mEndFooterView = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_view, null);
                mEndFooterView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
            }
            // The footer is detached first if it is still attached, so adding it again never
            // leaves it in two places.
            if ((ViewGroup) mEndFooterView.getParent() != null) {
                mExploreRV.removeFootView(mEndFooterView);
            }
            mExploreRV.addFooterView(mEndFooterView);
        }
    }

    @Override
    public void showHotLiveData(boolean isShowHotLive) {
        // The presenter decides whether the hot live section pages, and load-more follows that
        // choice.
        mExploreRV.setLoadMoreEnabled(isShowHotLive);
    }

    @Override
    public void showComplete() {
        // Stops the spinner when loading ends; the null check covers calls that arrive after the
        // view is gone.
        if (mExploreRV != null) {
            mExploreRV.setRefreshing(false);
        }
    }

    @Override
    public <E> void onTopRankClick(int position, int which, E data) {
        // Rank entries of type NrDataObj are tracked with their user and room ids; any other data
        // only logs a "countryrank" click.
        if (data instanceof NrDataObj) {
            NrDataObj nrData = (NrDataObj) data;
            // The "result" value tells whether the click opens a live room, when iOnAir is 1, or
            // the rank screen.
            NikoTrackerManager.getInstance().onEvent(EventEnum.EXPLORE_COUNTRYRANK_CLICK, "result", nrData.iOnAir == 1 ? "enter_liveroom" : "countryrank");
            NikoResourceEvent.SinfoBean sinfoBean = new NikoResourceEvent.SinfoBean();
            sinfoBean.setAyyuid(String.valueOf(nrData.lUserUid));
            sinfoBean.setRoomid(String.valueOf(nrData.lYomeId));
            sinfoBean.setGameid("100002");
            NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
            // The rank reference is one-based, so adapter position 0 is reported as 1.
            cinfoBean.setCref("explore/国家榜/" + (position + 1));
            NikoResourceEvent resourceEvent = new NikoResourceEvent();
            resourceEvent.setSinfo(sinfoBean);
            resourceEvent.setCinfo(cinfoBean);
            LogUtils.i(resourceEvent);

            NikoTrackerManager.getInstance().onResourceClickEvent(resourceEvent);

            // For an anchor on air the living room opens and the method returns, skipping the rank
            // screen below.
            if (nrData.iOnAir == 1) {
                Intent intent = new Intent(getActivity(), NikoLivingRoomActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "home_recommend_lives");
                bundle.putLong("roomId", nrData.getLYomeId());
                bundle.putLong("anchorId", nrData.getLUserUid());
                intent.putExtras(bundle);
                OpenLivingRoomUtil.gotoLivingRoom(getActivity(), intent);
                NikoTrackerManager.getInstance().onEvent(EventEnum.RECENT_WATCHED_LIVEROOM_CLICK);
                return;
            }
        } else {
            NikoTrackerManager.getInstance().onEvent(EventEnum.EXPLORE_COUNTRYRANK_CLICK, "result", "countryrank");
        }
        // Reached for off-air anchors and non-NrDataObj data; which equal to 2 opens the rank
        // screen with 1, any other value with 2.
        NikoRankActivity.launch(getActivity(), (which == 2 ? 1 : 2));
    }

    @Override
    public void onCountryViewClick(View view) {
        // Clicks on views without a NikoCountryCodeBean tag are ignored.
        if (null == view.getTag() || !(view.getTag() instanceof NikoCountryCodeBean)) {
            return;
        }

        NikoCountryCodeBean countryCodeBean = (NikoCountryCodeBean) view.getTag();

        String countryName = "";
        // Picks the country name whose language id matches the app language; if none matches the
        // name stays empty and the list screen is still opened.
        for (NikoValueLangBean langBean : countryCodeBean.getValueLangList()) {
            if (String.valueOf(langBean.getLangId()).equals(UserRegionLanguageMgr.getAppLanguageId())) {
                countryName = langBean.getValue();
                break;
            }
        }
        NikoAreaRoomListActivity.launch(getActivity(), countryCodeBean.getCode(), countryName);

        Map<String, String> map = new HashMap<>();
        // The country code is sent as the "type" value of the click event.
        map.put("type", countryCodeBean.getCode() + "");
        NikoTrackerManager.getInstance().onEvent(EventEnum.EXPLORE_COUNTRY_CLICK, map);
    }

    @Override
    public void onHotLiveItemClick(View view) {
        // Without a network connection a toast is shown and nothing is tracked or opened.
        if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
            ToastUtil.showShort(R.string.living_room_end_network_error_tips);
            return;
        }

        // The tag is cast without a check, so this handler relies on the adapter tagging hot live
        // cells with a NikoLiveRoomBean.
        NikoLiveRoomBean bean = (NikoLiveRoomBean) view.getTag();
        KLog.info("ExploerRoomInfo:" + bean);
        NikoResourceEvent resourceEvent = new NikoResourceEvent();
        NikoResourceEvent.SinfoBean info = bean.getExtra();
        if (info != null) {
            int usualPosition = bean.getStatPosition();
            // Same row and column split as the exposure report, so the click and exposure
            // references for a room match, e.g. position 5 gives "2-2".
            int row = usualPosition % 3 > 0 ? usualPosition / 3 + 1 : usualPosition / 3;
            int col = usualPosition % 3 > 0 ? usualPosition % 3 : 3;
            NikoResourceEvent.CinfoBean cinfo = new NikoResourceEvent.CinfoBean();
            cinfo.setCref("explore/热门直播/" + row + "-" + col);
            resourceEvent.setSinfo(info);
            resourceEvent.setCinfo(cinfo);

            NikoTrackerManager.getInstance().onResourceClickEvent(resourceEvent);
        }


        // The resource event is passed to the living room even when it has no stat info, in which
        // case it is an empty event.
        Intent intent = new Intent(getActivity(), NikoLivingRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "home_recommend_lives");
        bundle.putLong("roomId", bean.getId());
        bundle.putLong("anchorId", bean.getAnchorId());
        bundle.putSerializable("ResStatEvent", resourceEvent);
        // Stream fields are added only when non-empty, so the living room never receives empty
        // stream strings.
        if (!TextUtils.isEmpty(bean.getStreamUrl())) {
            bundle.putString("stream_url", bean.getStreamUrl());
        }
        if (!TextUtils.isEmpty(bean.getStream())) {
            bundle.putString("stream", bean.getStream());
        }
        intent.putExtras(bundle);
        OpenLivingRoomUtil.gotoLivingRoom(getActivity(), intent);
        NikoTrackerManager.getInstance().onEvent(EventEnum.RECENT_WATCHED_LIVEROOM_CLICK);
    }

    @Override
    public void onHistoryItemViewClick(View view) {
        if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
            ToastUtil.showShort(R.string.living_room_end_network_error_tips);
            return;
        }

        // History cells are also cast without a check; their reference uses the plain stat
        // position, not a row-column pair.
        NikoLiveRoomBean bean = (NikoLiveRoomBean) view.getTag();

        NikoResourceEvent resourceEvent = new NikoResourceEvent();
        NikoResourceEvent.SinfoBean info = bean.getExtra();
        if (info != null) {
            int position = bean.getStatPosition();
            NikoResourceEvent.CinfoBean cinfo = new NikoResourceEvent.CinfoBean();
            cinfo.setCref("explore/历史记录/" + position);
            resourceEvent.setSinfo(info);
            resourceEvent.setCinfo(cinfo);

            NikoTrackerManager.getInstance().onResourceClickEvent(resourceEvent);
        }


        Intent intent = new Intent(getActivity(), NikoLivingRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "home_recommend_lives");
        bundle.putLong("roomId", bean.getId());
        bundle.putLong("anchorId", bean.getAnchorId());
        bundle.putSerializable("ResStatEvent", resourceEvent);
        if (!TextUtils.isEmpty(bean.getStreamUrl())) {
            bundle.putString("stream_url", bean.getStreamUrl());
        }
        if (!TextUtils.isEmpty(bean.getStream())) {
            bundle.putString("stream", bean.getStream());
        }
        intent.putExtras(bundle);
        OpenLivingRoomUtil.gotoLivingRoom(getActivity(), intent);
        NikoTrackerManager.getInstance().onEvent(EventEnum.RECENT_WATCHED_LIVEROOM_CLICK);
    }

    @Override
    public void onMoreClick(View view) {
        // Only views tagged with a NikoCommonColumnBean open a "more" screen; other views are
        // ignored.
        if (null == view.getTag() || !(view.getTag() instanceof NikoCommonColumnBean)) {
            return;
        }
        NikoCommonColumnBean columnBean = (NikoCommonColumnBean) view.getTag();
        // Type 1 opens all countries, 3 all hot live rooms, 4 the outdoor list with the column's
        // title and tab type, 5 the rank screen and 2 the watch history; other types do nothing.
        switch (columnBean.getType()) {
            case 1:
                NikoAllCountryListActivity.launch(getActivity());
                break;
            case 3:
                startActivity(new Intent(getActivity(), NikoAllHotLiveListActivity.class));
                break;
            case 4:
                NikoAllOutdoorListActivity.launch(getActivity(), columnBean.getTitle(), columnBean.getType(), columnBean.getsTabType());
                break;
            case 5:
                NikoRankActivity.launch(getActivity());
                NikoTrackerManager.getInstance().onEvent(EventEnum.EXPLORE_COUNTRYRANK_CLICK);
                break;
            case 2:
                NikoWatchRecordDetailActivity.launch(getActivity());
                NikoTrackerManager.getInstance().onEvent(EventEnum.RECENT_WATCHED_MORE_CLICK);
                break;
        }
    }

    @Override
    public void onAllHotLiveItemClick(View view) {
        if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
            ToastUtil.showShort(R.string.living_room_end_network_error_tips);
            return;
        }

        NikoLiveRoomBean bean = (NikoLiveRoomBean) view.getTag();
        NikoResourceEvent resourceEvent = new NikoResourceEvent();
        NikoResourceEvent.SinfoBean info = bean.getExtra();
        if (info != null) {
            int position = bean.getStatPosition();
            NikoResourceEvent.CinfoBean cinfo = new NikoResourceEvent.CinfoBean();
            // Global hot clicks use the plain stat position in their reference and send the anchor
            // uid with the click event.
            cinfo.setCref("explore/全球热门/" + position);
            resourceEvent.setSinfo(info);
            resourceEvent.setCinfo(cinfo);

            NikoTrackerManager.getInstance().onResourceClickEvent(resourceEvent);
        }

        Intent intent = new Intent(getActivity(), NikoLivingRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "home_recommend_lives");
        bundle.putLong("roomId", bean.getId());
        bundle.putLong("anchorId", bean.getAnchorId());
        if (!TextUtils.isEmpty(bean.getStreamUrl())) {
            bundle.putString("stream_url", bean.getStreamUrl());
        }
        if (!TextUtils.isEmpty(bean.getStream())) {
            bundle.putString("stream", bean.getStream());
        }
        bundle.putSerializable("ResStatEvent", resourceEvent);
        intent.putExtras(bundle);
        OpenLivingRoomUtil.gotoLivingRoom(getActivity(), intent);
        NikoTrackerManager.getInstance().onEvent(EventEnum.EXPLORE_GLOBAL_HOT_CLICK, "anchor_uid", String.valueOf(bean.getAnchorId()));
    }

    /**
     * Column clicks open the room first and report afterwards; the column title is used both as
     * the event type and inside the reference path.
     */
    @Override
    public void onColumnItemClick(View view, String title) {
        if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
            ToastUtil.showShort(R.string.living_room_end_network_error_tips);
            return;
        }
        NikoLiveRoomBean bean = (NikoLiveRoomBean) view.getTag();
        Intent intent = new Intent(getActivity(), NikoLivingRoomActivity.class);
        Bundle bundle = new Bundle();
        // This is the only handler here that marks the living room source as "outdoor_lives" and
        // puts no ResStatEvent into the bundle.
        bundle.putString("from", "outdoor_lives");
        bundle.putLong("roomId", bean.getId());
        bundle.putLong("anchorId", bean.getAnchorId());
        if (!TextUtils.isEmpty(bean.getStreamUrl())) {
            bundle.putString("stream_url", bean.getStreamUrl());
        }
        if (!TextUtils.isEmpty(bean.getStream())) {
            bundle.putString("stream", bean.getStream());
        }
        intent.putExtras(bundle);
        OpenLivingRoomUtil.gotoLivingRoom(getActivity(), intent);
        NikoTrackerManager.getInstance().onEvent(EventEnum.COLUMN_LIVE_CLICK, "type", title);

        NikoResourceEvent resourceEvent = new NikoResourceEvent();
        NikoResourceEvent.SinfoBean info = bean.getExtra();
        if (info != null) {
            int position = bean.getStatPosition();
            NikoResourceEvent.CinfoBean cinfo = new NikoResourceEvent.CinfoBean();
            cinfo.setCref("explore/" + title + "/" + position);
            resourceEvent.setSinfo(info);
            resourceEvent.setCinfo(cinfo);

            NikoTrackerManager.getInstance().onResourceClickEvent(resourceEvent);
        }
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    public void onFirstPositionTop(int position) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again applies any pending entry-source scroll.
        if (!hidden) {
            scrollToPosition();
        }
    }

    /**
     * Scrolls once to the position requested by mFromWhat, then resets it to FROM_OTHER so later
     * refreshes and unhides keep the user's scroll position.
     */
    private void scrollToPosition() {
        if (mFromWhat != FROM_OTHER) {
            if (mGridLayoutManager != null) {
                // Position 0 is used unless the source is hot live or global live, in which case
                // the presenter supplies the position.
                int position = 0;
                if (mFromWhat == FROM_HOT_LIVE) {
                    position = presenter.getCurrentHotLivePos();
                } else if (mFromWhat == FROM_GLOBAL_LIVE) {
                    position = presenter.getGlobalLivePos();
                }

                // An offset of 0 places the target item at the top edge of the list.
                mGridLayoutManager.scrollToPositionWithOffset(position, 0);
            }
            // mFromWhat is reset even when the layout manager is null, so the first call consumes
            // the request either way.
            mFromWhat = FROM_OTHER;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_niko_explore;
    }

    @Override
    protected boolean isLazyLoad() {
        // Lazy loading defers the first work to onFirstUserVisible.
        return true;
    }

    /**
     * Records a new entry source; before initViewsAndEvents has built the layout manager the
     * request waits for the next data display or unhide.
     */
    public void setFromWhat(int nWhere) {
        this.mFromWhat = nWhere;
        if (mGridLayoutManager != null) {
            scrollToPosition();
        }
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount, boolean isSync) {

    }
}
