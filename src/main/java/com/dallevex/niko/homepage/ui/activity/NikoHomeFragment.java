/*
 * Shows the home feed as a two-column, pull-to-refresh, load-more list and acts as the view side
 * of a presenter pair. onRefresh and onLoadMore ask NikoHomePresenter for data, and the presenter
 * answers through refreshData, loadMoreData, showNoLiveRoom, showComplete and showError. Cell
 * clicks come in through the adapter's listener, which reads the bean stored in the clicked view's
 * tag, then navigates or posts an event and sends tracking data; the same tags produce exposure
 * events when cells attach. Three things send the user back to the top and start a reload: a
 * ten-minute timer, a content-language change event, and a stale-data check on resume or un-hide.
 */
package com.dallevex.niko.homepage.ui.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.MomentInfo;
import com.dallevex.niko.R;
import com.dallevex.niko.common.location.GoogleLocationMgr;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.activity.NikoDynamicDetailActivity;
import com.dallevex.niko.dynamic.event.NikoShowVoiceRoomEvent;
import com.dallevex.niko.explore.activity.NikoAllHotLiveListActivity;
import com.dallevex.niko.explore.activity.NikoAllOutdoorListActivity;
import com.dallevex.niko.explore.fragment.NikoExploreFragment;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.homepage.data.bean.NikoBannerTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoCampaignBean;
import com.dallevex.niko.homepage.data.bean.NikoHotPictureTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoRoomColumnTarsBean;
import com.dallevex.niko.homepage.data.event.NikoSceneGuideTipsEvent;
import com.dallevex.niko.homepage.ui.adapter.NikoHomeRecyclerViewAdapter;
import com.dallevex.niko.homepage.ui.presenter.NikoHomePresenter;
import com.dallevex.niko.homepage.ui.view.NikoHomeView;
import com.dallevex.niko.homepage.util.ScoreUtils;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.event.ResourceLanguageChangeEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.CalcRecyclerViewScrollDistanceListener;
import huya.com.libcommon.widget.OnLoadMoreListener;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/**
 * 首页
 */
public class NikoHomeFragment extends BaseFragment<NikoHomeView, NikoHomePresenter> implements NikoHomeView, OnRefreshListener, OnLoadMoreListener {

    private static final String TAG = "NikoHomeFragment";

    /**
     * Static, so it is shared by every instance of this fragment: the first-display timing in
     * refreshData is reported once, and instances created later skip it.
     */
    private static boolean mIsFirstRefresh = true;

    /**
     * Set in onRefresh; refreshData subtracts it from the current time to report how long each
     * load took.
     */
    private long mRefreshTime;

    @BindView(R.id.home_page_list)
    public SnapPlayRecyclerView mHomePageRV;

    public NikoHomeRecyclerViewAdapter mHomeRecyclerViewAdapter;

    @BindView(R.id.home_root_container)
    public FrameLayout mHomeRootContainer;

    /**
     * Footer taken from the list in initViewsAndEvents. onLoadMore checks its LOADING status to
     * drop repeat requests, and refreshData and loadMoreData set it back to GONE.
     */
    private CommonLoaderMoreView mLoadMoreView;

    /**
     * Inflated and added the first time loadMoreData reports the end of the list; after that it is
     * only switched between visible and gone.
     */
    private View mEndFooterView;

    /**
     * Prompt bar that the ten-minute timer shows; onRefresh and reloadData hide it again.
     */
    @BindView(R.id.layout_refresh_view)
    public LinearLayout mRefreshLayout;

    /**
     * Records a content-language change that arrived while the fragment was not resumed and
     * visible. The next onResume or un-hide that finds it set starts a refresh and clears it.
     */
    private boolean isContentLanguageChanged;

    /**
     * Handle of the ten-minute interval started in onFirstUserVisible; it is disposed in
     * onDestroyView so no tick reaches the layout after the view is gone.
     */
    private Disposable mRefreshTimer;

    /**
     * Computed from the default locale in initViewsAndEvents and used to mirror the grid's left
     * and right gaps.
     */
    private boolean isRTL;

    private CalcRecyclerViewScrollDistanceListener mDistanceListener;

    /**
     * Set once a live room cell has been clicked; from then on the scroll-triggered guide tip is
     * no longer posted.
     */
    private boolean isLivingClicked = false;

    /**
     * Limits the guide tip to one post per fragment instance.
     */
    private boolean isSceneGuideTipsShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reported before super.onCreate, so the monitor's create timestamp is taken ahead of the
        // base class's setup.
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreate("MainHome");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These two reports bracket the base class's view creation, so the monitor can measure how
        // long it took.
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateView("MainHome");
        View createView = super.onCreateView(inflater, container, savedInstanceState);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateViewEnd("MainHome");
        return createView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnViewCreated("MainHome");
    }

    /**
     * Attaches an empty arguments bundle; nothing in this class reads arguments.
     */
    public static NikoHomeFragment newInstance() {
        NikoHomeFragment fragment = new NikoHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public NikoHomePresenter createPresenter() {
        return new NikoHomePresenter();
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_niko_home;
    }

    @Override
    protected boolean isShowRetryButton() {
        return true;
    }

    @Override
    protected void onNetworkConnected(int type) {
        // Only the network-error state is cleared here; empty and generic error states wait for
        // onRefreshClick. Pull-to-refresh is switched back on because showError switches it off.
        if(getNikoStateViewHelper() != null && getNikoStateViewHelper().getState() == INikoStateViewHelper.State.NETWORK_ERROR) {
            hideNetWorkError();
            mHomePageRV.setRefreshEnabled(true);
            presenter.loadHomeData();
        }
    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Nothing is done when the fragment is being hidden; the checks below run only when it is
        // shown again.
        if (hidden) {
            return;
        }
        if (presenter == null) {
            return;
        }
        // If the presenter reports data older than ten minutes, or a language change was deferred,
        // the list goes back to the top and into the refreshing state. The flag is cleared so that
        // one change causes one reload.
        if (presenter.checkLastLoadTimeExceed10Minutes() || isContentLanguageChanged) {
            mHomePageRV.scrollToPosition(0);
            mHomePageRV.setRefreshing(true);
            isContentLanguageChanged = false;
        }
    }

    @Override
    protected void onFirstUserVisible() {
        // Returns early if the list view is not bound yet; location and the timer are then skipped
        // as well.
        if (mHomePageRV == null) {
            return;
        }
        mHomePageRV.setRefreshing(true);
        refreshLocation();
        // The timer starts here rather than in initViewsAndEvents, so the prompt countdown begins
        // when the page is first seen.
        initRefreshTimer();
    }

    @Override
    protected View getLoadingTargetView() {
        return mHomeRootContainer;
    }

    @Override
    protected void initViewsAndEvents() {
        // Read once, when the views are built; a locale change after that does not update isRTL.
        int dirction = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        isRTL = (dirction == View.LAYOUT_DIRECTION_RTL);

        // The list owns the load-more footer; this cast requires it to be a CommonLoaderMoreView.
        mLoadMoreView = (CommonLoaderMoreView) mHomePageRV.getLoadMoreFooterView();
        mHomeRecyclerViewAdapter = new NikoHomeRecyclerViewAdapter(getContext());
        mHomeRecyclerViewAdapter.setItemClickListener(new NikoHomeRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onBannerItemClick(View view) {
                // The banner, recommend, title and live room handlers check the network first and
                // show a toast instead of navigating when it is unavailable.
                if (!NetworkManager.isNetworkAvailable(getContext())) {
                    ToastUtil.showShort(R.string.living_room_end_network_error_tips);
                    return;
                }
                // The adapter stores the bound bean in the view's tag. A missing bean ends the
                // click with no navigation and no tracking.
                NikoBannerTarsBean bannerBean = (NikoBannerTarsBean) view.getTag();
                if (bannerBean != null) {
                    presenter.toBannerDestinationPage(getContext(), bannerBean);
                    Map<String, String> map = new HashMap<>();
                    // The type is "banner" followed by the view position; for example, position 2
                    // gives "banner2".
                    map.put("type", "banner" + bannerBean.getViewPosition());
                    map.put("BannerID", "" + bannerBean.mBannerRsp.iId);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_LIVEROOM_CLICK, map);

                    // The resource click event is sent only when the bean carries source info. Its
                    // cref is "首页/banner/" plus the stat position, the same path the exposure
                    // listener builds for banners.
                    NikoResourceEvent.SinfoBean extra = bannerBean.getExtra();
                    if (extra != null) {
                        NikoResourceEvent nikoResourceEvent = new NikoResourceEvent();
                        int statPosition = bannerBean.getStatPosition();

                        NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
                        cinfoBean.setCref("首页/banner/" + statPosition);

                        nikoResourceEvent.setSinfo(extra);
                        nikoResourceEvent.setCinfo(cinfoBean);

                        NikoTrackerManager.getInstance().onResourceClickEvent(nikoResourceEvent);
                    }
                }
            }

            @Override
            public void onRecommendItemClick(View view) {
                if (!NetworkManager.isNetworkAvailable(getContext())) {
                    ToastUtil.showShort(R.string.living_room_end_network_error_tips);
                    return;
                }
                NikoHotPictureTarsBean hotPictureTarsBean = (NikoHotPictureTarsBean) view.getTag();
                // Stops if the host activity is no longer usable; stops also if the picture has no
                // live room, since there is then no room to open.
                if (CommonViewUtil.isInvalidActivity(getActivity())) {
                    return;
                }
                if (hotPictureTarsBean.mHotPictureRsp.getLiveRoom() == null) {
                    return;
                }

                // The event object is created even when there is no source info, and it is put
                // into the intent in either case, so the living room receives a ResStatEvent extra
                // with or without sinfo and cinfo set.
                NikoResourceEvent nikoResourceEvent = new NikoResourceEvent();

                NikoResourceEvent.SinfoBean extra = hotPictureTarsBean.getExtra();
                if (extra != null) {
                    int statPosition = hotPictureTarsBean.getStatPosition();
                    NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
                    cinfoBean.setCref("首页/首页大图/" + statPosition);

                    nikoResourceEvent.setSinfo(extra);
                    nikoResourceEvent.setCinfo(cinfoBean);

                    NikoTrackerManager.getInstance().onResourceClickEvent(nikoResourceEvent);
                }

                Intent intent = new Intent(getActivity(), NikoLivingRoomActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "home_recommend_lives");
                bundle.putLong("roomId", hotPictureTarsBean.mHotPictureRsp.getLiveRoom().lId);
                bundle.putLong("anchorId", hotPictureTarsBean.mHotPictureRsp.getLiveRoom().lAnchorId);
                bundle.putSerializable("ResStatEvent", nikoResourceEvent);
                NikoLiveRoomTarsBean liveTarsBean = new NikoLiveRoomTarsBean();
                // A NikoLiveRoomTarsBean is built around the picture's live room only so its
                // stream fields can be read below.
                liveTarsBean.mLiveRoomRsp = hotPictureTarsBean.mHotPictureRsp.liveRoom;
                String streamUrl = null;
                // Stream URL and stream are passed only when non-empty. Otherwise streamUrl stays
                // null, which becomes has_stream_url 0 in the event below.
                if (!TextUtils.isEmpty(liveTarsBean.mLiveRoomRsp.sStreamUrl)) {
                    streamUrl = liveTarsBean.mLiveRoomRsp.sStreamUrl;
                    bundle.putString("stream_url", streamUrl);
                }
                if (!TextUtils.isEmpty(liveTarsBean.mLiveRoomRsp.sStream)) {
                    bundle.putString("stream", liveTarsBean.mLiveRoomRsp.sStream);
                }
                intent.putExtras(bundle);
                // Navigation goes through OpenLivingRoomUtil rather than startActivity, and
                // tracking is sent after it.
                OpenLivingRoomUtil.gotoLivingRoom(getActivity(), intent);
                Map<String, String> map = new HashMap<>();
                map.put("type", "hotlives");
                map.put("roomid", String.valueOf(hotPictureTarsBean.mHotPictureRsp.getLiveRoom().lId));
                NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_LIVEROOM_CLICK, map);
                HashMap<String, String> streamUrlParam = new HashMap<>();
                streamUrlParam.put("has_stream_url", String.valueOf(TextUtils.isEmpty(streamUrl) ? 0 : 1));
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_PULL_STREAM_URL_STATE, streamUrlParam);
            }

            @Override
            public void onTitleItemClick(View view) {
                if (!NetworkManager.isNetworkAvailable(getContext())) {
                    ToastUtil.showShort(R.string.living_room_end_network_error_tips);
                    return;
                }
                NikoRoomColumnTarsBean liveRoomColumnTarsBean = (NikoRoomColumnTarsBean) view.getTag();
                if (liveRoomColumnTarsBean != null) {
                    Map<String, String> map = new HashMap<>();
                    // Picks the destination from the column's jump type. Any other value leaves
                    // the map empty, but the click event is still sent, with no type.
                    switch (liveRoomColumnTarsBean.mRecommendColumnInfo.sJumpType) {
                        case "-1":
                            EventBusManager.post(new EventCenter<>(EventCodeConst.EVENT_CODE_ENTER_EXPLORE, NikoExploreFragment.FROM_HOT_LIVE));
                            map.put("type", "morelives");
                            break;
                        case "-2":
                            Intent intent = new Intent(getActivity(), NikoAllHotLiveListActivity.class);
                            startActivity(intent);
                            map.put("type", "morelives");
                            break;
                        case "2":
                            // The column id argument is parsed from the jump type, so on this
                            // branch it is always 2. The title is chosen for the current app
                            // language.
                            NikoAllOutdoorListActivity.launch(getActivity(),
                                    liveRoomColumnTarsBean.getTitleValueByLcid(UserRegionLanguageMgr.getAppLanguageId()),//标题名称
                                    Integer.valueOf(liveRoomColumnTarsBean.mRecommendColumnInfo.sJumpType),//栏目id
                                    liveRoomColumnTarsBean.mRecommendColumnInfo.sTabType);
                            map.put("type", "morelives");
                            break;
                        case "4":
                            // Posts an event instead of starting a screen from here.
                            EventBusManager.post(new NikoShowVoiceRoomEvent());
                            map.put("type", "chatroom_more");
                            break;
                        default:
                    }
                    NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_LIVEROOM_CLICK, map);
                }
            }

            @Override
            public void onBottomItemClick(View view) {
                // Enters the explore page at its global-live section through an event-bus message
                // and tracks the click as morelives.
                EventBusManager.post(new EventCenter<>(EventCodeConst.EVENT_CODE_ENTER_EXPLORE, NikoExploreFragment.FROM_GLOBAL_LIVE));
                Map<String, String> map = new HashMap<>();
                map.put("type", "morelives");
                NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_LIVEROOM_CLICK, map);
            }

            @Override
            public void onLiveRoomItemViewClick(View view) {
                if (!NetworkManager.isNetworkAvailable(getContext())) {
                    ToastUtil.showShort(R.string.living_room_end_network_error_tips);
                    return;
                }
                // Default type tag. It is kept when the bean has no source info, so in that case
                // the click event reports featuredLives whatever the column.
                String typeTag = "featuredLives";
                if (CommonViewUtil.isInvalidActivity(getActivity())) {
                    return;
                }
                NikoLiveRoomTarsBean homeTarsBean = (NikoLiveRoomTarsBean) view.getTag();
                if (homeTarsBean == null) {
                    return;
                }

                NikoResourceEvent nikoResourceEvent = new NikoResourceEvent();

                NikoResourceEvent.SinfoBean extra = homeTarsBean.getExtra();
                if (extra != null) {
                    String columnType = homeTarsBean.getColumnType();
                    String columnName = null;
                    boolean needPageIndex = false;
                    // Maps the column type to a type tag for the click event and a column name for
                    // the cref. Every listed column except type 4 is numbered by grid row.
                    if ("-1".equals(columnType)) {// 热门直播
                        typeTag = "featuredLives";
                        columnName = "热门直播";
                        needPageIndex = true;
                    } else if ("-2".equals(columnType)) {// 全球热门
                        typeTag = "globallives";
                        columnName = "全球热门";
                        needPageIndex = true;
                    } else if ("-3".equals(columnType)) {// 更多直播
                        typeTag = "featuredLives";
                        columnName = "更多直播";
                        needPageIndex = true;
                    } else if ("1".equals(columnType)) {
                        typeTag = "featuredLives";
                        columnName = "附近";
                        needPageIndex = true;
                    } else if ("2".equals(columnType)) {// 户外热播
                        typeTag = "featuredLives";
                        columnName = "户外热播";
                        needPageIndex = true;
                    } else if ("3".equals(columnType)) {// 为你推荐
                        typeTag = "featuredLives";
                        columnName = "为你推荐";
                        needPageIndex = true;
                    } else if ("4".equals(columnType)) {//多人语音房
                        typeTag = "chatroom";
                        columnName = "多人语音房";
                    } else {
                        // Other columns take their name from a second tag on the view. Without
                        // that tag the name is empty, so no resource event is sent and the type
                        // tag is empty too.
                        Object cref = view.getTag(R.id.tv_tag);
                        if (cref != null) {
                            columnName = cref.toString();
                        } else {
                            columnName = "";
                        }
                        typeTag = columnName;
                    }

                    if (!TextUtils.isEmpty(columnName)) {
                        NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
                        int statPosition = homeTarsBean.getStatPosition();
                        if (needPageIndex) {
                            // Rows are numbered as row-column. Stat position 5 is odd, giving
                            // (5+1)/2 = 3 and suffix 1, so the cref ends "/3-1". Position 4 gives
                            // 4/2 = 2 and suffix 2, so "/2-2". Position 0 gives "0-2".
                            boolean isOdd = statPosition % 2 > 0;
                            cinfoBean.setCref("首页/" + columnName + "/"
                                    + ((isOdd ? statPosition + 1 : statPosition) / 2) + "-"
                                    + ((isOdd ? 1 : 2)));
                        } else {
                            cinfoBean.setCref("首页/" + columnName + "/" + statPosition);
                        }

                        nikoResourceEvent.setSinfo(extra);
                        nikoResourceEvent.setCinfo(cinfoBean);
                        LogUtils.d("cinfoBean= " + cinfoBean);
                        LogUtils.i(nikoResourceEvent);
                        NikoTrackerManager.getInstance().onResourceClickEvent(nikoResourceEvent);
                    }
                }

                Intent intent = new Intent(getActivity(), NikoLivingRoomActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "home_recommend_lives");
                bundle.putLong("roomId", homeTarsBean.mLiveRoomRsp.lId);
                bundle.putLong("anchorId", homeTarsBean.mLiveRoomRsp.lAnchorId);
                bundle.putSerializable("ResStatEvent", nikoResourceEvent);
                String streamUrl = null;
                if (!TextUtils.isEmpty(homeTarsBean.mLiveRoomRsp.sStreamUrl)) {
                    streamUrl = homeTarsBean.mLiveRoomRsp.sStreamUrl;
                    bundle.putString("stream_url", streamUrl);
                }
                if (!TextUtils.isEmpty(homeTarsBean.mLiveRoomRsp.sStream)) {
                    bundle.putString("stream", homeTarsBean.mLiveRoomRsp.sStream);
                }
                intent.putExtras(bundle);
                OpenLivingRoomUtil.gotoLivingRoom(getActivity(), intent);
                Map<String, String> map = new HashMap<>();
                map.put("type", typeTag);
                NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_LIVEROOM_CLICK, map);
                HashMap<String, String> streamUrlParam = new HashMap<>();
                streamUrlParam.put("has_stream_url", TextUtils.isEmpty(streamUrl) ? String.valueOf(0) : String.valueOf(1));
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_PULL_STREAM_URL_STATE, streamUrlParam);
                // Set after navigation, so the scroll listener stops offering the guide tip.
                isLivingClicked = true;
            }

            @Override
            public void onHotPostItemClick(MomentInfo momentInfo) {
                // Hot post clicks open the moment detail by its id, with no network check and no
                // resource event.
                NikoDynamicDetailActivity.launch(getContext(), momentInfo.lMomId);
                NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_HOTPOST_CLICK);
            }
        });
        // Two spans: normal cells take one span each and full-width items take both. The
        // decoration below tells them apart by span size.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mHomePageRV.setLayoutManager(gridLayoutManager);
        mHomePageRV.setRecycleViewAdapter(mHomeRecyclerViewAdapter);
        mHomePageRV.setOnRefreshListener(this);
        mHomePageRV.setOnLoadMoreListener(this);
        mHomePageRV.addOnScrollListener(mDistanceListener = new CalcRecyclerViewScrollDistanceListener());
        // Posts the scene guide tip the first time the listener reports a scroll whose vertical
        // part is more than three times its horizontal part (for example dx 10, dy 31), and only
        // while no live room has been clicked.
        mDistanceListener.setOnDistanceListener((dx, dy) -> {
            if (!isSceneGuideTipsShown && !isLivingClicked && dy > dx * 3) {
                isSceneGuideTipsShown = true;
                EventBusManager.post(new NikoSceneGuideTipsEvent(1));
            }
        });
        // The rect and paint are created once and reused by every onDraw call of the decoration.
        Rect decoRect = new Rect();
        int space = CommonUtil.dp2px(8);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        mHomePageRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                // Full-width items get no gaps at all.
                if (params.getSpanSize() == gridLayoutManager.getSpanCount()) {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                    return;
                }
                // For one-span cells the quotient is the column: 0 is the start column, 1 the end
                // column. With space at 8dp, each outer edge gets 8dp and each inner edge 4dp, so
                // the middle gap also totals 8dp. RTL swaps the sides, because the first column
                // then sits on the right.
                switch (params.getSpanIndex() / params.getSpanSize()) {
                    case 0:
                        outRect.left = isRTL ? space >> 1 : space;
                        outRect.right = isRTL ? space : space >> 1;
                        break;
                    case 1:
                        outRect.left = isRTL ? space : space >> 1;
                        outRect.right = isRTL ? space >> 1 : space;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // For a start-column cell, fills a white rect from x 0 to the display width, and
                // from the cell's top to its bottom plus the spacing. This covers both columns and
                // the gap below. Full-width items are skipped.
                int count = parent.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = parent.getChildAt(i);
                    GridLayoutManager.LayoutParams childParams = (GridLayoutManager.LayoutParams) child.getLayoutParams();
                    if (childParams.getSpanSize() == gridLayoutManager.getSpanCount()) {
                        continue;
                    }
                    switch (childParams.getSpanIndex() / childParams.getSpanSize()) {
                        case 0:
                            decoRect.set(0, child.getTop(), SystemUI.getDisplayWidth(), child.getBottom() + space);
                            break;
                    }
                    c.drawRect(decoRect, paint);
                }
            }
        });
        mHomePageRV.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // No exposure is reported while the list status is release-to-refresh.
                if (mHomePageRV.getStatus() == SnapPlayRecyclerView.STATUS_RELEASE_TO_REFRESH) {
                    return;
                }
                // Exposure events follow the click handlers: the same bean types are read from the
                // tag and the same cref paths are built, but the event is sent with
                // onResourceExposureEvent instead of the click call.
                if (view.getTag() != null) {
                    Object tag = view.getTag();
                    if (tag instanceof NikoBannerTarsBean) {
                        NikoBannerTarsBean bannerBean = (NikoBannerTarsBean) tag;

                        NikoResourceEvent.SinfoBean extra = bannerBean.getExtra();
                        if (extra != null) {
                            NikoResourceEvent nikoResourceEvent = new NikoResourceEvent();
                            int statPosition = bannerBean.getStatPosition();

                            NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
                            cinfoBean.setCref("首页/banner/" + statPosition);

                            nikoResourceEvent.setSinfo(extra);
                            nikoResourceEvent.setCinfo(cinfoBean);

                            NikoTrackerManager.getInstance().onResourceExposureEvent(nikoResourceEvent);
                        }
                    } else if (tag instanceof NikoHotPictureTarsBean) {
                        NikoHotPictureTarsBean hotPictureTarsBean = (NikoHotPictureTarsBean) tag;
                        NikoResourceEvent.SinfoBean extra = hotPictureTarsBean.getExtra();
                        if (extra != null) {
                            NikoResourceEvent nikoResourceEvent = new NikoResourceEvent();
                            int statPosition = hotPictureTarsBean.getStatPosition();
                            NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
                            cinfoBean.setCref("首页/首页大图/" + statPosition);
                            nikoResourceEvent.setSinfo(extra);
                            nikoResourceEvent.setCinfo(cinfoBean);
                            NikoTrackerManager.getInstance().onResourceExposureEvent(nikoResourceEvent);
                        }
                    } else if (tag instanceof NikoLiveRoomTarsBean) {
                        NikoLiveRoomTarsBean homeTarsBean = (NikoLiveRoomTarsBean) tag;

                        NikoResourceEvent.SinfoBean extra = homeTarsBean.getExtra();
                        if (extra != null) {
                            String cref = null;
                            boolean needPageIndex = false;
                            String columnType = homeTarsBean.getColumnType();
                            if ("-1".equals(columnType)) {// 热门直播
                                cref = "热门直播";
                                needPageIndex = true;
                            } else if ("-2".equals(columnType)) {// 全球热门
                                cref = "全球热门";
                                needPageIndex = true;
                            } else if ("-3".equals(columnType)) {// 更多直播
                                cref = "更多直播";
                                needPageIndex = true;
                            } else if ("1".equals(columnType)) {// 附近
                                cref = "附近";
                                needPageIndex = true;
                            } else if ("2".equals(columnType)) {// 户外热播
                                cref = "户外热播";
                                needPageIndex = true;
                            } else if ("3".equals(columnType)) {//为你推荐
                                cref = "为你推荐";
                                needPageIndex = true;
                            } else if ("4".equals(columnType)) {//多人语音房
                                cref = "多人语音房";
                            } else {
                                // Unlike the click handler, a missing second tag leaves cref null,
                                // and the empty check below then sends nothing.
                                Object crefTag = view.getTag(R.id.tv_tag);
                                cref = crefTag != null ? crefTag.toString() : null;
                            }
                            if (!TextUtils.isEmpty(cref)) {
                                NikoResourceEvent nikoResourceEvent = new NikoResourceEvent();
                                int statPosition = homeTarsBean.getStatPosition();
                                NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
                                if (needPageIndex) {
                                    // Uses the same row-column numbering as the click path, so a
                                    // cell's exposure cref and click cref match.
                                    boolean isOdd = statPosition % 2 > 0;
                                    cinfoBean.setCref("首页/" + cref + "/"
                                            + ((isOdd ? statPosition + 1 : statPosition) / 2) + "-"
                                            + ((isOdd ? 1 : 2)));
                                } else {
                                    cinfoBean.setCref("首页/" + cref + "/" + statPosition);
                                }
                                nikoResourceEvent.setSinfo(extra);
                                nikoResourceEvent.setCinfo(cinfoBean);
                                NikoTrackerManager.getInstance().onResourceExposureEvent(nikoResourceEvent);
                            }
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
    public void onScroll(int dx, int dy, boolean scrollToTop) {

    }

    @Override
    public void onStart() {
        super.onStart();
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnStart("MainHome");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped while the base class's isFirstResume is set. Otherwise this repeats the
        // stale-data and language-change check from onHiddenChanged.
        if (!isFirstResume && presenter != null) {
            if (presenter.checkLastLoadTimeExceed10Minutes() || isContentLanguageChanged) {
                mHomePageRV.scrollToPosition(0);
                mHomePageRV.setRefreshing(true);
                isContentLanguageChanged = false;
            }
        }

        // The adapter is null until initViewsAndEvents runs, hence the check before forwarding
        // resume.
        if (mHomeRecyclerViewAdapter != null) {
            mHomeRecyclerViewAdapter.onResume();
        }
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnResume("MainHome");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHomeRecyclerViewAdapter != null) {
            mHomeRecyclerViewAdapter.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the prompt timer and clears presenter data before the base class tears down the
        // view.
        if (mRefreshTimer != null && !mRefreshTimer.isDisposed()) {
            mRefreshTimer.dispose();
        }
        if (presenter != null) {
            presenter.clearData();
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onContentLanguageChanged(ResourceLanguageChangeEvent event) {
        // Only events with the resource-language code and data that reads as true start a reload.
        if (event == null || event.getEventCode() != EventCodeConst.EVENT_CODE_SETTING_RESOURCE_LANGUAGE_CHANGE) {
            return;
        }
        if (Boolean.valueOf(event.getData())) {
            // Refreshes at once when the page is resumed and visible; otherwise the change is
            // remembered for onResume or onHiddenChanged.
            if (isResumed() && getUserVisibleHint()) {
                mHomePageRV.setRefreshing(true);
            } else {
                isContentLanguageChanged = true;
            }
        }
    }

    @Subscribe(sticky = true)
    public void onCampaignEnter(NikoCampaignBean campaignBean) {
        // Removes the sticky event before acting on it. The campaign id is kept only when it is
        // positive and either the user is new or the deep-link dispatcher reports a test first
        // entry.
        EventBusManager.removeStickyEventByClass(NikoCampaignBean.class);
        if (campaignBean.getId() > 0 && (ScoreUtils.isNewUser() || DeepLinkDispatcher.getInstance().isTestFirstIn())) {  //保存活动id
            presenter.setCampaignId(campaignBean.getId());
        }
    }

    @Override
    public void onRefresh() {
        // Entry point for pull-to-refresh. Playback is reset, the start time is stored for the
        // load-duration event, and load-more is switched back on with the end footer and refresh
        // prompt hidden, undoing what an earlier end of list or timer tick set.
        mHomeRecyclerViewAdapter.resetPlay();
        mRefreshTime = System.currentTimeMillis();
        if (presenter != null) {
            presenter.loadHomeData();
        }
        mHomePageRV.setLoadMoreEnabled(true);
        mRefreshLayout.setVisibility(View.GONE);
        if (mEndFooterView != null) {
            mEndFooterView.setVisibility(View.GONE);
        }
        NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_REFRESH);
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        // For each retry state: hides that state's view, re-enables pull-to-refresh and reloads.
        // Any other state does nothing.
        switch (state) {
            case EMPTY:
                hideEmpty();
                mHomePageRV.setRefreshEnabled(true);
                presenter.loadHomeData();
                break;
            case ERROR:
                hideException();
                mHomePageRV.setRefreshEnabled(true);
                presenter.loadHomeData();
                break;
            case NETWORK_ERROR:
                hideNetWorkError();
                mHomePageRV.setRefreshEnabled(true);
                presenter.loadHomeData();
                break;
        }
    }

    @Override
    public void onFirstPositionTop(int position) {

    }

    @Override
    public void onLoadMore() {
        // Drops the request while one is already loading. The status is set before the presenter
        // call, so a second trigger in between is ignored as well.
        if (mLoadMoreView.getStatus().equals(CommonLoaderMoreView.Status.LOADING)) {
            return;
        }
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.LOADING);
        presenter.loadMoreHotLiveByPage();
    }

    @OnClick(R.id.reloadBtn)
    public void reloadData() {
        // Returns early if the views are not bound; otherwise it scrolls to the top, starts
        // refreshing and hides the prompt.
        if (mHomePageRV == null || mRefreshLayout == null) {
            return;
        }
        mHomePageRV.scrollToPosition(0);
        mHomePageRV.setRefreshing(true);
        mRefreshLayout.setVisibility(View.GONE);
    }

    private void loadData() {
    }

    private void initRefreshTimer() {
        // Emits every ten minutes, with the first tick after ten minutes, on the schedulers set by
        // applySchedulers. Each tick shows the refresh prompt; an error hides it and ends the
        // stream.
        mRefreshTimer = Observable.interval(10, TimeUnit.MINUTES)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 随机播放
     */
    private final Runnable mRandomPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 500 ms after each refreshData and removed at the start of the next one, so
            // only the latest data starts a random play.
            if (mHomeRecyclerViewAdapter != null) {
                mHomeRecyclerViewAdapter.randomPlay();
            }
        }
    };

    private void refreshLocation() {
        // Uses the application context, so the location request does not hold a reference to this
        // fragment's activity.
        GoogleLocationMgr.instance().locate(CommonApplication.getContext());
    }

    @Override
    public void refreshData(List<DataWrapper> dataWrapper) {
        // Cancels a random play still pending from the previous data before the adapter receives
        // the new list.
        mHomePageRV.removeCallbacks(mRandomPlayRunnable);
        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataUse("MainHome");
        mHomeRecyclerViewAdapter.setHomeData(dataWrapper);
        // The show report is posted to the list's message queue, so it runs after setHomeData and
        // the rest of this method have finished.
        mHomePageRV.post(new Runnable() {
            @Override
            public void run() {
                NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataShow("MainHome");
            }
        });
        mHomePageRV.setRefreshing(false);
        if (mLoadMoreView != null) {
            mLoadMoreView.setStatus(CommonLoaderMoreView.Status.GONE);
        }

        // Reports the time from NikoHomeActivity's recorded create time to the first data shown;
        // because the flag is static, this happens once across fragment instances.
        if (mIsFirstRefresh) {
            mIsFirstRefresh = false;
            long useTime = System.currentTimeMillis() - NikoHomeActivity.mOnCreateTime;
            LogManager.i(TAG, "HomeFragment first use time:" + useTime);
            NikoTrackerManager.getInstance().onEvent(EventEnum.HOME_AGE_SHOW_TIME, "show_home_data_use_time", String.valueOf(useTime));
        }
        // Every refresh also reports the time since onRefresh stored mRefreshTime.
        NikoTrackerManager.getInstance().onEvent(EventEnum.HOME_AGE_SHOW_TIME, "load_home_data_use_time", String.valueOf(System.currentTimeMillis() - mRefreshTime));
        mHomePageRV.postDelayed(mRandomPlayRunnable, 500);
    }

    @Override
    public void loadMoreData(List<DataWrapper> loadMoreLiveList) {
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.GONE);
        mHomeRecyclerViewAdapter.appendHomeData(loadMoreLiveList);
        // A null list marks the end of the data. Load-more is disabled, and the end footer is
        // added the first time and only made visible on later ends; onRefresh undoes both.
        if (loadMoreLiveList == null) {
            mHomePageRV.setLoadMoreEnabled(false);
            if (mEndFooterView == null) {
                mEndFooterView = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_view, null);
                mEndFooterView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
                mHomePageRV.addFooterView(mEndFooterView);
            } else {
                mEndFooterView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showNoLiveRoom() {
        // No more live rooms: load-more stays off until the next onRefresh turns it back on.
        mHomePageRV.setLoadMoreEnabled(false);
    }

    @Override
    public void showComplete() {
        mHomePageRV.setRefreshing(false);
    }

    @Override
    public void showError(String msg) {
        // Pull-to-refresh is disabled and the list emptied before the base class shows its error
        // view. onRefreshClick or onNetworkConnected turn refresh back on.
        mHomePageRV.setRefreshEnabled(false);
        mHomeRecyclerViewAdapter.setHomeData(null);
        super.showError(msg);
    }
}
