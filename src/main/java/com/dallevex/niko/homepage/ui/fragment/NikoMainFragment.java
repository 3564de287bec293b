/*
 * Builds the home screen: a swipeable pager of up to four tabs (nearby, popular, chat room,
 * explore) plus header entries for rank, follow list and VIP check-in. initViewsAndEvents calls
 * initAdapter, which reads a tag string from dynamic config to pick the tabs and their order, or
 * falls back to a fixed order, and writes each tab's position into the static INDEX_* fields. Tab
 * clicks, bus events, onHiddenChanged and the public show*Page methods all resolve tabs through
 * those shared indices. A show*Page call made before the adapter exists only sets a flag, which
 * getCurrentItemIndex reads when the adapter is next built. The presenter pushes the follow count,
 * the nearby title and the VIP status, and these, with a config value, decide which follow
 * entrance is shown.
 */
package com.dallevex.niko.homepage.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;
import com.google.android.material.tabs.TabLayout;
import com.dallevex.niko.R;
import com.dallevex.niko.comment.CrashFeedbackManager;
import com.dallevex.niko.comment.NikoHomeActivitiesGuideManager;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.explore.fragment.NikoExploreFragment;
import com.dallevex.niko.homepage.data.NikoCountryRankModel;
import com.dallevex.niko.homepage.ui.activity.NikoHomeFragment;
import com.dallevex.niko.homepage.ui.presenter.NikoMainPresenter;
import com.dallevex.niko.homepage.ui.view.NikoMainFollowView;
import com.dallevex.niko.homepage.ui.view.NikoMainView;
import com.dallevex.niko.usersystem.activity.NikoFollowActivity;
import com.dallevex.niko.usersystem.activity.NikoRankActivity;
import com.dallevex.niko.usersystem.event.FollowListPageClickEvent;
import com.dallevex.niko.usersystem.event.RefreshFollowListEvent;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.widget.CustomTabIndicatorDrawable;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.ScrollableViewPager;
import huya.com.libcommon.widget.smarttablayout.v4.FragmentPagerItem;
import huya.com.libcommon.widget.smarttablayout.v4.FragmentPagerItemAdapter;
import huya.com.libcommon.widget.smarttablayout.v4.FragmentPagerItems;
import huya.niko.opsimpl.DynamicConfigModule;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import niko.dynamicconfig.api.IDynamicConfigModule;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoMainFragment extends BaseFragment<NikoMainView, NikoMainPresenter> implements NikoMainView {
    /**
     * Used as the log tag for the adapter-building messages.
     */
    private static String TAG = "NikoMainFragment";

    @BindView(R.id.layout_tab)
    public TabLayout mLayoutTab;
    @BindView(R.id.viewpager)
    public ScrollableViewPager mViewPager;

    @BindView(R.id.v_reddot)
    public TextView mTvRedDot;

    @BindView(R.id.iv_rank)
    public ImageView mIvRank;
    @BindView(R.id.iv_follow)
    public ImageView mIvFollow;
    @BindView(R.id.tv_vip_check_in)
    public TextView mTvVipCheckIn;
    /**
     * Newer floating follow entrance, looked up by id in initViewsAndEvents; showFollowEntrance
     * switches between it and mIvFollow.
     */
    public NikoMainFollowView mainFollowView;
    /**
     * Takes whatever INDEX_RECOMMEND holds when the instance is created; initAdapter or
     * initAdapterDefault overwrites it before the pager uses it.
     */
    private int mCurrentItem = INDEX_RECOMMEND;
    /**
     * Last follow count received, kept so showFollowEntrance can redraw the badge when the
     * entrance switches back to the old style.
     */
    private int redDotCount = 0;

    private FragmentPagerItemAdapter mAdapter;
    private NikoExploreFragment mExploreFragment;
    /**
     * Pending-navigation flags: a show*Page method sets one when it is called before the adapter
     * can take the switch, and getCurrentItemIndex reads them when the start page is chosen.
     */
    private boolean mIsNeedShowNearByPage;
    private boolean mIsNeedShowRecommendPage;
    private boolean mIsNeedShowExplorePage;
    private boolean mIsNeedShowVoiceRoomPage;
    /**
     * These indices are static, so every instance of this fragment shares them. -1 means the tab
     * is not in the current adapter, and no pager position can match it.
     */
    private static int INDEX_RECOMMEND = -1;
    private static int INDEX_NEARBY = -1;
    private static int INDEX_EXPLORE = -1;
    private static int INDEX_VOICE_ROOM = -1;

    private final View.OnClickListener mTabItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the tab position, set on each title view in initViewsAndEvents.
            int tabPos = (int) v.getTag();
            mViewPager.setCurrentItem(tabPos);

            // Tracking only; the page switch above has already happened. A position equal to no
            // index sends no event.
            if (tabPos == INDEX_NEARBY) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_NEARBY_CLICK);
            } else if (tabPos == INDEX_RECOMMEND) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_HOT_CLICK);
            } else if (tabPos == INDEX_VOICE_ROOM) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_CHATROOM_CLICK);
            } else if (tabPos == INDEX_EXPLORE) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_EXPLORE_CLICK);
            }
        }
    };

    /**
     * Arguments are an empty Bundle; the fragment takes no parameters.
     */
    public static NikoMainFragment newInstance() {
        Bundle b = new Bundle();
        NikoMainFragment fragment = new NikoMainFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reported before super.onCreate, so the collector records the start of creation before
        // the base class runs.
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreate("Main");
        super.onCreate(savedInstanceState);
        // 初始化活动引导弹窗
        NikoHomeActivitiesGuideManager.getInstance().observe(this);
        CrashFeedbackManager.getInstance().observe(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnStart("Main");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The VIP status is re-queried on every resume; the answer comes back through
        // showVipCheckIn.
        if (presenter != null) {
            presenter.updateVIPStatus();
        }
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnResume("Main");
    }

    @Override
    public void onQueryFollowCount(int count) {
        updateFollowCountView(count);
    }

    /**
     * Also called with 0 from clickFollow, which clears the badge locally as the follow list
     * opens.
     */
    private void updateFollowCountView(int count) {
        if (mTvRedDot == null) {
            return;
        }
        redDotCount = count;
        // The badge is shown only for the old entrance; with the floating entrance it stays
        // hidden, but the count is still stored in redDotCount.
        if (!isShowFloatFollow()) {
            updateRedDot(count);
        } else {
            mTvRedDot.setVisibility(View.GONE);
        }
        // Adds dp20 of right padding to the rank icon while the count is positive and removes it
        // at 0; the other three paddings are kept.
        mIvRank.setPadding(mIvRank.getPaddingStart(), mIvRank.getPaddingTop(), count > 0 ? getResources().getDimensionPixelSize(R.dimen.dp20) : 0, mIvRank.getPaddingBottom());
    }

    @Override
    public void setupNearbyTab(String title) {
        // INDEX_NEARBY is -1 before any adapter exists, and also for an order that has no nearby
        // tab.
        if (mAdapter == null || INDEX_NEARBY < 0 || INDEX_NEARBY >= mAdapter.getCount()) {
            return;
        }
        // Nearby tabs are created with an empty title in both adapter builders, so this is where
        // the presenter's title appears.
        TabLayout.Tab tab = mLayoutTab.getTabAt(INDEX_NEARBY);
        if (tab != null) {
            // The custom view's tag is its TabViewHolder, stored by the holder's constructor.
            TabViewHolder holder = (TabViewHolder) tab.getCustomView().getTag();
            holder.mTvTitle.setText(title);
        }
    }

    @Override
    public void showVipCheckIn(boolean show) {
        // The check-in button's visibility is an input to isShowFloatFollow, so the follow
        // entrance has to be chosen again right after it changes.
        mTvVipCheckIn.setVisibility(show ? View.VISIBLE : View.GONE);
        showFollowEntrance();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The start and end reports wrap super.onCreateView so the collector can time the
        // inflation of the layout in between.
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateView("Main");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateViewEnd("Main");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnViewCreated("Main");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_main;
    }

    @Override
    public NikoMainPresenter createPresenter() {
        return new NikoMainPresenter();
    }

    @Override
    protected void initViewsAndEvents() {
        // getActivity() can be null when the fragment is detached; in that case the status bar
        // padding is skipped.
        if (getActivity() != null) {
            StatusBarUtil.setHeightAndPadding(getActivity(), findViewById(R.id.root_view));
        }

        // The rank icon follows the subject's value on the main thread. The subscription goes
        // through addDisposable, and errors are only logged.
        addDisposable(NikoCountryRankModel.getInstance().getHasRankSubject().observeOn(AndroidSchedulers.mainThread()).subscribe((hasRank) -> {
            mIvRank.setVisibility(hasRank ? View.VISIBLE : View.GONE);
        }, (error) -> {
            KLog.error(error.getMessage());
        }));
        // Child 0 of the TabLayout is its tab strip; the custom drawable draws the selected-tab
        // indicator in place of the default one.
        View view = mLayoutTab.getChildAt(0);
        view.setBackground(new CustomTabIndicatorDrawable(view, Color.parseColor("#FF5364"), getResources().getDimensionPixelSize(R.dimen.dp2), getResources().getDimensionPixelSize(R.dimen.dp16), getResources().getDimensionPixelSize(R.dimen.dp4)));

        // initAdapter must run first: it sets mAdapter, mCurrentItem and the INDEX_* values used
        // by every line below.
        initAdapter();
        mViewPager.setCurrentItem(mCurrentItem);
        // The limit equals the page count, so once built, no page is destroyed by swiping away;
        // the getPage lookups in onEventComing and onHiddenChanged rely on pages being kept.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());

        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views have to be
        // attached after it.
        mLayoutTab.setupWithViewPager(mViewPager);
        for (int i = 0; i < mAdapter.getCount(); ++i) {
            TabLayout.Tab tab = mLayoutTab.getTabAt(i);
            // Each tab gets a custom view. Its title carries its position as a tag for
            // mTabItemClickListener, and its text is the adapter's page title.
            tab.setCustomView(createTab());
            TabViewHolder holder = (TabViewHolder) tab.getCustomView().getTag();
            holder.mTvTitle.setOnClickListener(mTabItemClickListener);
            holder.mTvTitle.setTag(i);
            holder.mTvTitle.setText(mAdapter.getPageTitle(i));
        }


        mLayoutTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // "from" describes the tab being left: mCurrentItem still holds the previous
                // position here and is updated only after the event is sent.
                Map<String, String> map = new HashMap<>();
                if (mCurrentItem == INDEX_NEARBY) {
                    map.put("from", "nearby");

                } else if (mCurrentItem == INDEX_RECOMMEND) {
                    map.put("from", "home");

                } else if (mCurrentItem == INDEX_VOICE_ROOM) {
                    map.put("from", "chatroom");

                } else if (mCurrentItem == INDEX_EXPLORE) {
                    map.put("from", "explore");

                }
                int position = tab.getPosition();
                // The nearby event is sent without the "from" map; the other three carry it.
                if (position == INDEX_NEARBY) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.YOME_NEARBY_CATCH);
                } else if (position == INDEX_RECOMMEND) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.YOME_HOT_CATCH,map);
                } else if (position == INDEX_VOICE_ROOM) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.YOME_CHATROOM_CATCH,map);
                } else if (position == INDEX_EXPLORE) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.YOME_EXPLORE_CATCH,map);
                }
                mCurrentItem = position;
                TabViewHolder holder = (TabViewHolder) tab.getCustomView().getTag();
                zoomOutTab(holder);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TabViewHolder holder = (TabViewHolder) tab.getCustomView().getTag();
                zoomInTab(holder);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting runs the same code, so the event's "from" is the tab itself and the
                // zoom is applied again.
                onTabSelected(tab);
            }
        });

        // 延时选中初始tab
        mLayoutTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Selecting the start tab goes through the listener above. Both the selected and
                // reselected paths run onTabSelected, so the start tab gets its enlarged style and
                // exposure event either way.
                TabLayout.Tab tab = mLayoutTab.getTabAt(mCurrentItem);
                if (tab != null) {
                    tab.select();
                }
            }
        }, 100);
        // Set again after the tabs are built. The delayed tab selection above also targets
        // mCurrentItem, so both land on the same page.
        mViewPager.setCurrentItem(mCurrentItem);
        mainFollowView = (NikoMainFollowView) findViewById(R.id.mainFollowView);
        showFollowEntrance();
    }


    @SuppressLint("ResourceType")
    private View createTab() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return new TabViewHolder(inflater.inflate(R.layout.niko_tab_item_main, null)).mItemView;
    }

    /**
     * Holds a tab's views plus its unscaled size. A size of 0 means it has not been measured yet.
     */
    static class TabViewHolder {
        public View mItemView;
        public TextView mTvTitle;
        public int mWidth;
        public int mHeight;

        public TabViewHolder(View itemView) {
            mItemView = itemView;
            mTvTitle = itemView.findViewById(R.id.tv_title);
            // Storing the holder as the view's tag lets any code that has only the Tab get the
            // holder back through getCustomView().getTag().
            itemView.setTag(this);
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // The event data is read as an int and passed on to the explore page.
        if (eventCenter.getEventCode() == EventCodeConst.EVENT_CODE_ENTER_EXPLORE) {
            int from = (int) eventCenter.getData();
            mViewPager.setCurrentItem(INDEX_EXPLORE);
            // The page reference is refreshed when the adapter can supply one; otherwise the
            // fragment cached by an earlier event is used.
            Fragment page = mAdapter != null ? mAdapter.getPage(INDEX_EXPLORE) : null;
            if (page instanceof NikoExploreFragment) {
                mExploreFragment = (NikoExploreFragment) page;
            }
            if (mExploreFragment != null) {
                mExploreFragment.setFromWhat(from);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowListPageClickEvent(FollowListPageClickEvent clickEvent) {
        // Only type 0 leads anywhere: it switches to the explore tab. Other types are ignored.
        if (clickEvent.mType == 0) {
            mViewPager.setCurrentItem(INDEX_EXPLORE);
        }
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

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @OnClick(R.id.tv_vip_check_in)
    public void clickVipCheckIn() {
        // Tracking "from" is "5" for this entry point.
        WebBrowserActivity.launch(getContext(), NikoEnv.vipCheckIn(1), null, false);
        NikoTrackerManager.getInstance().onEvent(EventEnum.GET_VIP, "from", "5");
    }

    /**
     * The follow icon, its badge and the rlWelfare view all share this handler.
     */
    @OnClick({R.id.iv_follow, R.id.v_reddot, R.id.rlWelfare})
    public void clickFollow() {
        // Logged-out users go to login, tagged "follow_list", and the follow list is not opened.
        if (!UserMgr.getInstance().isLogged()) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "follow_list");
            LoginActivity.launch(this, -1, bundle);
        } else {
            startActivity(new Intent(getContext(), NikoFollowActivity.class));
            // The badge is cleared right away; the count is set to 0 locally, not re-queried.
            updateFollowCountView(0);
            EventBusManager.post(new RefreshFollowListEvent());
            NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_MYFOLLOW_CLICK);
        }
    }

    @OnClick(R.id.iv_rank)
    public void clickRank() {
        // Same login gate as clickFollow, but the login source is "other".
        if (!UserMgr.getInstance().isLogged()) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "other");
            LoginActivity.launch(this, -1, bundle);
        } else {
            NikoRankActivity.launch(getContext());
            NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_COUNTRYRANK_CLICK, "result", "countryrank");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Before initAdapter has run there are no tabs to report on.
        if (mAdapter == null) {
            return;
        }
        LogUtils.i("onHiddenChanged:" + hidden);
        // Only the change back to visible is handled; hiding does nothing more.
        if (hidden) {
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("from","other");
        if (mCurrentItem == INDEX_NEARBY) {
            // Re-shown on the nearby tab, its page is told to refresh before the exposure event.
            // The page is cast without an instanceof check.
            Fragment fragment = mAdapter.getPage(INDEX_NEARBY);
            if (fragment != null) {
                ((NikoNearbyFragment) (fragment)).callRefresh();
            }
            NikoTrackerManager.getInstance().onEvent(EventEnum.YOME_NEARBY_CATCH,map);
        } else if (mCurrentItem == INDEX_RECOMMEND) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.YOME_HOT_CATCH,map);
        } else if (mCurrentItem == INDEX_VOICE_ROOM) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.YOME_CHATROOM_CATCH,map);
        } else if (mCurrentItem == INDEX_EXPLORE) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.YOME_EXPLORE_CATCH,map);
        }
    }

    /**
     * The four show*Page methods share one pattern: switch now if the pager, adapter and a valid
     * index exist, otherwise set a flag for the next adapter build.
     */
    public void showNearByPage() {
        if (mViewPager != null && mAdapter != null && INDEX_NEARBY >= 0 && INDEX_NEARBY < mAdapter.getCount()) {
            mViewPager.setCurrentItem(INDEX_NEARBY);
        } else {
            mIsNeedShowNearByPage = true;
        }
    }

    public void showRecommendPage() {
        if (mViewPager != null && mAdapter != null && INDEX_RECOMMEND >= 0 && INDEX_RECOMMEND < mAdapter.getCount()) {
            mViewPager.setCurrentItem(INDEX_RECOMMEND);
        } else {
            // Example: called before initViewsAndEvents, this sets the flag, and initAdapter then
            // starts on INDEX_RECOMMEND through getCurrentItemIndex.
            mIsNeedShowRecommendPage = true;
        }
    }

    public void showExplorePage() {
        if (mViewPager != null && mAdapter != null && INDEX_EXPLORE >= 0 && INDEX_EXPLORE < mAdapter.getCount()) {
            mViewPager.setCurrentItem(INDEX_EXPLORE);
        } else {
            mIsNeedShowExplorePage = true;
        }
    }

    public void showVoiceRoomPage() {
        if (mViewPager != null && mAdapter != null && INDEX_VOICE_ROOM >= 0 && INDEX_VOICE_ROOM < mAdapter.getCount()) {
            mViewPager.setCurrentItem(INDEX_VOICE_ROOM);
        } else {
            mIsNeedShowVoiceRoomPage = true;
        }
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 根据配置显示新或老的关注入口
     */
    private void showFollowEntrance() {
        // The two entrances exclude each other: the old one uses mIvFollow and the badge, the new
        // one mainFollowView.
        if (!isShowFloatFollow()) {
            //老入口
            updateRedDot(redDotCount);
            mIvFollow.setVisibility(View.VISIBLE);
            mainFollowView.setVisibility(View.GONE);
        } else {
            //新入口
            mTvRedDot.setVisibility(View.GONE);
            mIvFollow.setVisibility(View.GONE);
            mainFollowView.setVisibility(View.VISIBLE);
            // The floating view is refreshed each time it is shown, with update(false) followed by
            // action().
            mainFollowView.update(false);
            mainFollowView.action();
        }
    }

    private boolean isShowFloatFollow() {
        IDynamicConfigModule dynamicConfigModule = ServiceCenter.getService(IDynamicConfigModule.class);
        // Config "follow_entrance" defaults to 1. Only the value 2 selects the floating entrance,
        // and only while the VIP check-in button is not visible.
        int followEntrance = dynamicConfigModule.getInt("follow_entrance", 1);
        LogUtils.d("DynamicConfigInterface.KEY_FOLLOW_ENTRANCE = " + followEntrance);
        return followEntrance == 2 && mTvVipCheckIn.getVisibility() != View.VISIBLE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicConfigResult(DynamicConfigModule.DynamicConfigResult result) {
        LogUtils.d("NikoMainFragment onDynamicConfigResult ");
        showFollowEntrance();
    }

    private void updateRedDot(int count) {
        // Example: 150 shows "99+", 7 shows "7", and 0 or a negative count hides the badge and
        // clears its text.
        if (count > 99) {
            mTvRedDot.setText("99+");
            mTvRedDot.setVisibility(View.VISIBLE);
        } else if (count > 0) {
            mTvRedDot.setText(String.valueOf(count));
            mTvRedDot.setVisibility(View.VISIBLE);
        } else {
            mTvRedDot.setText("");
            mTvRedDot.setVisibility(View.GONE);
        }
    }

    private boolean isShowVoiceListFragment() {
        // Returns false when the config module or its config is missing; true only when
        // IS_VOICE_ROOM_LIST_TAB is 1.
        IDynamicConfigModule dynamicConfigModule = ServiceCenter.getService(IDynamicConfigModule.class);
        if (dynamicConfigModule == null || dynamicConfigModule.getConfig() == null){
            return false;
        }
        int isVoiceTab = dynamicConfigModule.getConfig().getIntValue("IS_VOICE_ROOM_LIST_TAB",0);
        return isVoiceTab == 1;
    }

    private String getDynamicTabTags(){
        IDynamicConfigModule dynamicConfigModule = ServiceCenter.getService(IDynamicConfigModule.class);
        if (dynamicConfigModule == null || dynamicConfigModule.getConfig() == null){
            // A missing module or config yields "", which initAdapter treats as empty and answers
            // with the default order.
            return "";
        }
        return dynamicConfigModule.getConfig().get("HOME_TAB_CONFIG","");
    }

    /**
     * 按动态配置的tab标记创建viewpager adapter：N nearby，P popular，C chat room，E explore
     */
    public void initAdapter() {
        String tagList = getDynamicTabTags();
        KLog.info(TAG,"dynamicTabTags:" + tagList);

        // The numbers passed to initAdapterDefault only identify, in the error log, which check
        // fell back.
        if (TextUtils.isEmpty(tagList)){
            initAdapterDefault(1);
            return;
        }

        if (!tagList.contains("P")) {
            //不包含P的话，使用默认排序
            initAdapterDefault(2);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Keeps each of N, P, C and E once, in the order of first appearance, and drops every
        // other character. Example: "NxPPE" becomes "NPE".
        for (int i = 0; i < tagList.length(); i++) {
            String origin = tagList.substring(i, i + 1);
            String target = "NPCE";

            if (target.contains(origin) && stringBuilder.indexOf(origin) < 0) {
                stringBuilder.append(tagList.substring(i, i + 1));
            }
        }

        if (stringBuilder.indexOf("P") > 3) {
            //排序有问题，默认排序
            initAdapterDefault(3);
            return;
        }

        //遍历，最多4个，所以只遍历0-3
        final FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
        // Only the tags present get their index assigned. An index for an absent tab stays -1.
        INDEX_NEARBY = -1;
        INDEX_RECOMMEND = -1;
        INDEX_VOICE_ROOM = -1;
        INDEX_EXPLORE = -1;
        // Each addCreator call adds the page for one character and assigns its index. The loop
        // stops after the last character; with "PE" it adds popular at 0 and explore at 1, then
        // stops.
        for (int position = 0; position < 4; position++) {
            if (!addCreator(creator, stringBuilder, position)){
                break;
            }
        }

        // A pending show*Page request wins over popular. If the requested tab is absent, its index
        // is -1 and the start page falls back to popular.
        mCurrentItem = getCurrentItemIndex(INDEX_RECOMMEND);
        if (mCurrentItem < 0) {
            mCurrentItem = INDEX_RECOMMEND;
        }
        mAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentItem);
    }

    private boolean addCreator(FragmentPagerItems.Creator creator, StringBuilder stringBuilder, int position) {
        // The adapter position is the character's position in the ordered tag string.
        FragmentPagerItem item = getFragmentByTag(stringBuilder.substring(position, position + 1),position);
        if (item != null) {
            creator.add(item);
            //添加后，判断是否达到最后
            return stringBuilder.length() != position + 1;
        }else if (position == 0){
            //赶紧返回默认顺序
            initAdapterDefault(4);
            return false;
        }

        return true;
    }

    private FragmentPagerItem getFragmentByTag(String tag, int position) {
        // Each branch records the position in its INDEX_* field as a side effect, and only the
        // explore page gets arguments, an empty Bundle.
        if (tag.equals("N")) {
            INDEX_NEARBY = position;
            return FragmentPagerItem.of("", NikoNearbyFragment.class);
        } else if (tag.equals("P")) {
            INDEX_RECOMMEND = position;
            return FragmentPagerItem.of(ResourceUtils.getString(R.string.popular), NikoHomeFragment.class);
        } else if (tag.equals("C")) {
            INDEX_VOICE_ROOM = position;
            return FragmentPagerItem.of(ResourceUtils.getString(R.string.niko_voice_room), NikoChatRoomListFragment.class);
        } else if (tag.equals("E")) {
            INDEX_EXPLORE = position;
            return FragmentPagerItem.of(ResourceUtils.getString(R.string.explore), NikoExploreFragment.class, new Bundle());
        } else {
            return null;
        }
    }

    private void initAdapterDefault(int index) {
        KLog.error(TAG,"initAdapterDefault;  index:" + index);

        // The fixed order nearby, popular, chat room, explore at 0 to 3, so every index is valid
        // and the start page needs no -1 check.
        INDEX_NEARBY = 0;
        INDEX_RECOMMEND = 1;
        INDEX_VOICE_ROOM = 2;
        INDEX_EXPLORE = 3;

        // Popular (1) is the start page unless a pending show*Page request names another tab.
        mCurrentItem = getCurrentItemIndex(INDEX_RECOMMEND);
        mAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), FragmentPagerItems.with(getContext())
                .add("", NikoNearbyFragment.class)
                .add(R.string.popular, NikoHomeFragment.class)
                .add(R.string.niko_voice_room, NikoChatRoomListFragment.class)
                .add(R.string.explore, NikoExploreFragment.class, new Bundle()).create());
        // The current item is not set here; initViewsAndEvents sets it after initAdapter returns.
        mViewPager.setAdapter(mAdapter);
    }

    private int getCurrentItemIndex(int defaultValue) {
        // When more than one flag is set, the order of these checks decides: popular, then
        // explore, then nearby, then voice room.
        if (mIsNeedShowRecommendPage) {
            return INDEX_RECOMMEND;
        } else if (mIsNeedShowExplorePage) {
            return INDEX_EXPLORE;
        } else if (mIsNeedShowNearByPage) {
            return INDEX_NEARBY;
        } else if (mIsNeedShowVoiceRoomPage) {
            return INDEX_VOICE_ROOM;
        } else {
            return defaultValue;
        }
    }

    private void zoomOutTab(final TabViewHolder holder) {
        // Work is posted to the item view and checked against isAdded, since the fragment may be
        // detached by the time it runs.
        holder.mItemView.post(() -> {

            if (!isAdded()) {
                return;
            }

            // The size is captured only while it is still 0, so it keeps the unscaled size that
            // zoomInTab later restores.
            if (holder.mWidth == 0 || holder.mHeight == 0) {
                holder.mWidth = holder.mItemView.getWidth();
                holder.mHeight = holder.mItemView.getHeight();
            }
            if (holder.mWidth != 0 && holder.mHeight != 0) {
                // Example: a 100x40 tab gets 120x48 layout bounds, which leaves room for the 1.2
                // view scale applied below.
                holder.mItemView.getLayoutParams().width = (int) (holder.mWidth * 1.2f);
                holder.mItemView.getLayoutParams().height = (int) (holder.mHeight * 1.2f);
                holder.mItemView.requestLayout();
            } else {
                // Not laid out yet: the listener waits for the first layout, removes itself so it
                // runs once, and gives up if the size is still 0.
                holder.mItemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onGlobalLayout() {
                        holder.mItemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        holder.mWidth = holder.mItemView.getWidth();
                        holder.mHeight = holder.mItemView.getHeight();
                        if (holder.mWidth == 0 || holder.mHeight == 0) {
                            return;
                        }
                        holder.mItemView.getLayoutParams().width = (int) (holder.mWidth * 1.2f);
                        holder.mItemView.getLayoutParams().height = (int) (holder.mHeight * 1.2f);
                        holder.mItemView.requestLayout();
                    }
                });
            }

            // Text color, bold style and scale are applied whether or not the layout resize ran.
            holder.mTvTitle.setTextColor(ResourceUtils.getColor(R.color.color_ff5364));
            // 使用Bold
            holder.mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.mItemView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).start();
        });
    }

    private void zoomInTab(final TabViewHolder holder) {
        holder.mItemView.post(() -> {
            if (!isAdded()) {
                return;
            }
            if (holder.mWidth == 0 || holder.mHeight == 0) {
                holder.mWidth = holder.mItemView.getWidth();
                holder.mHeight = holder.mItemView.getHeight();
            }
            if (holder.mWidth != 0 && holder.mHeight != 0) {
                // Restores the unscaled size captured in zoomOutTab, or measures it now if that
                // never ran.
                holder.mItemView.getLayoutParams().width = holder.mWidth;
                holder.mItemView.getLayoutParams().height = holder.mHeight;
                holder.mItemView.requestLayout();
            } else {
                // Same one-time wait for a first layout as in zoomOutTab, restoring the plain size
                // instead of enlarging it.
                holder.mItemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onGlobalLayout() {
                        holder.mItemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        holder.mWidth = holder.mItemView.getWidth();
                        holder.mHeight = holder.mItemView.getHeight();
                        if (holder.mWidth == 0 || holder.mHeight == 0) {
                            return;
                        }
                        holder.mItemView.getLayoutParams().width = holder.mWidth;
                        holder.mItemView.getLayoutParams().height = holder.mHeight;
                        holder.mItemView.requestLayout();
                    }
                });
            }

            // Resets the selected look: normal text color, normal typeface and scale 1.0, over the
            // same 200 ms as the zoom out.
            holder.mTvTitle.setTextColor(ResourceUtils.getColor(R.color.color_1e1e1e));
            holder.mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.mItemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
        });
    }
}
