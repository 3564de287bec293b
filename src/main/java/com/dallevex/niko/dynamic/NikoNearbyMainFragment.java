/*
 * Hosts a four-page swipeable screen (follow feed, dynamic home, nearby people, discovery) under a
 * TabLayout with custom tab views, and shows or hides a shared post button per page. The selected
 * page index lives in mCurrentItem; the tab listener updates it, and the visibility, tracking,
 * refresh, back-press and post logic all read it. Tab styling grows the selected tab to 1.2× with
 * a bold, opaque title and shrinks the previous one back. Red dots on the follow and discovery
 * tabs come from an update stream and are cleared on selection. While the fragment is visible and
 * resumed, a 120-second timer may post a scene-guide event; hiding or pausing cancels it.
 */
package com.dallevex.niko.dynamic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.dallevex.niko.R;
import com.dallevex.niko.comment.CrashFeedbackManager;
import com.dallevex.niko.comment.NikoHomeActivitiesGuideManager;
import com.dallevex.niko.common.update.presenter.NikoUpdatePresenter;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.dynamic.activity.NikoPostDynamicActivity;
import com.dallevex.niko.dynamic.event.NikoScrollEvent;
import com.dallevex.niko.dynamic.fragment.NikoDynamicFollowFragment;
import com.dallevex.niko.dynamic.fragment.NikoDynamicHomeFragment;
import com.dallevex.niko.dynamic.manager.NikoPostDynamicManager;
import com.dallevex.niko.homepage.data.event.NikoSceneGuideTipsEvent;
import com.dallevex.niko.homepage.ui.fragment.NikoNearPersonFragment;
import com.dallevex.niko.homepage.util.NikoHomeTabUtil;
import com.dallevex.niko.homepage.util.StatisticFunctionGuideTipsHelper;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.widget.CustomTabIndicatorDrawable;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.permission.PermissionUtils;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.base.IBaseFragmentView;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.ScrollableViewPager;
import huya.com.libcommon.widget.smarttablayout.v4.FragmentPagerItemAdapter;
import huya.com.libcommon.widget.smarttablayout.v4.FragmentPagerItems;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.concurrent.TimeUnit;

public class NikoNearbyMainFragment extends BaseFragment {
    /**
     * Page indices; they must match the order in which onViewCreated adds the pages and the order
     * of its title array.
     */
    private static final int INDEX_FOLLOW = 0;
    private static final int INDEX_DYNAMIC_HOME = 1;
    private static final int INDEX_NEARBY = 2;
    private static final int INDEX_DISCOVERY = 3;
    /**
     * Sent with the login launch from onClickPost and checked in onActivityResult, so the post
     * screen opens once login succeeds.
     */
    private static final int REQUEST_CODE_POST_LOGIN = 100;

    /**
     * Static, so every instance and every subscriber shares one stream. As a PublishSubject it
     * delivers only to observers subscribed at the moment of onNext. onTabSelected emits 2
     * (INDEX_DISCOVERY - 1) when discovery is selected and 1 when follow is selected.
     */
    public static final Subject<Integer> sReddotReadSubject = PublishSubject.create();


    /**
     * Returned as an Observable, so callers get no onNext and cannot emit; only this class pushes
     * values.
     */
    public static Observable<Integer> getReddotReadSubject() {
        return sReddotReadSubject;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    /**
     * Returns 0 because this class inflates its own layout in onCreateView.
     */
    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @BindView(R.id.iv_filter)
    public View mFilterView;

    /**
     * Starts on the dynamic home page. The show* methods may change it before the view exists, and
     * onViewCreated then opens the pager on that page.
     */
    private int mCurrentItem = INDEX_DYNAMIC_HOME;

    private FragmentPagerItemAdapter mAdapter;

    @BindView(R.id.layout_tab)
    public TabLayout mLayoutTab;
    @BindView(R.id.viewpager)
    public ScrollableViewPager mViewPager;
    @BindView(R.id.vPostContainer)
    public View vPostContainer;

    @BindView(R.id.iv_pos)
    public ImageView mIvPos;

    @BindView(R.id.tv_pos)
    public TextView mTvPos;

    /**
     * The arguments bundle is empty; no state travels through it.
     */
    public static NikoNearbyMainFragment newInstance() {
        Bundle bundle = new Bundle();
        NikoNearbyMainFragment nearbyFollowFragment = new NikoNearbyMainFragment();
        nearbyFollowFragment.setArguments(bundle);
        return nearbyFollowFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The monitor is told about creation before super.onCreate, so the base class's setup
        // falls inside the measured span.
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreate("Home");
        super.onCreate(savedInstanceState);

        NikoHomeActivitiesGuideManager.getInstance().observe(this);
        CrashFeedbackManager.getInstance().observe(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnStart("Home");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Start and end reports wrap the inflation so the monitor can time it.
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateView("Home");
        View view = inflater.inflate(R.layout.niko_fragment_nearby_main, container, false);
        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnCreateViewEnd("Home");
        return view;
    }


    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Skipped when the fragment has no activity. The top background is made tall enough to
        // cover the status bar plus the dp46 bar; for example, a 24 px status bar and a 46 px dp46
        // give 70 px. The params object is changed in place before the first layout.
        if (getActivity() != null) {
            final View vBgHome = view.findViewById(R.id.v_bg_home_top);
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) vBgHome.getLayoutParams();
            lp.height = StatusBarUtil.getStatusBarHeight(getActivity()) + getResources().getDimensionPixelSize(R.dimen.dp46);
            StatusBarUtil.immersiveStatusBar(getActivity());
            StatusBarUtil.setHeightAndPadding(getActivity(), view.findViewById(R.id.root_view));
        }

        // Must run before mLayoutTab, mViewPager and the other bound fields are used below, or
        // they are still null.
        ButterKnife.bind(this, view);

        // Child 0 of a TabLayout is its tab strip; giving it this drawable replaces the plain
        // strip background with the custom white indicator.
        View tabStrip = mLayoutTab.getChildAt(0);
        tabStrip.setBackground(new CustomTabIndicatorDrawable(tabStrip, Color.WHITE, getResources().getDimensionPixelSize(R.dimen.dp2), getResources().getDimensionPixelSize(R.dimen.dp16), getResources().getDimensionPixelSize(R.dimen.dp4)));

        //Fragments
        final int[] titleResourcesIds = {R.string.niko_follow2, R.string.niko_main_home_title, R.string.niko_near_person, R.string.niko_dynamic_tab2};
        // Titles and fragment classes are added in index order, so page i pairs with
        // titleResourcesIds[i].
        FragmentPagerItems pages = FragmentPagerItems.with(getContext())
                .add(titleResourcesIds[0], NikoDynamicFollowFragment.class)
                .add(titleResourcesIds[1], NikoDynamicHomeFragment.class)
                .add(titleResourcesIds[2], NikoNearPersonFragment.class)
                .add(titleResourcesIds[3], NikoDynamicFragment.class)
                .create();

        mAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        mViewPager.setAdapter(mAdapter);
        // Applies any page a show* call chose before the view existed.
        mViewPager.setCurrentItem(mCurrentItem);
        // A limit equal to the page count (4) keeps every page alive, so getPage lookups in the
        // refresh, back-press and isLivingClicked code can reach pages that are off screen.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        mLayoutTab.setupWithViewPager(mViewPager);
        // setupWithViewPager made one tab per page, so getTabAt(i) is non-null for each i below
        // the count.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            TabLayout.Tab tab = mLayoutTab.getTabAt(i);
            tab.setCustomView(createTab());

            // The holder was stored as the view's tag in its constructor. The title's tag holds
            // the page index, which the click listener and onTabSelected read back.
            TabViewHolder tabViewHolder = (TabViewHolder) tab.getCustomView().getTag();

            tabViewHolder.mTvTitle.setOnClickListener(mTabItemClickListener);
            tabViewHolder.mTvTitle.setTag(i);
            tabViewHolder.mTvTitle.setText(titleResourcesIds[i]);

        }
        // Added after setCurrentItem and setupWithViewPager, so the first selection does not pass
        // through it; the delayed select below covers that.
        mLayoutTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final TabViewHolder tabViewHolder = (TabViewHolder) tab.getCustomView().getTag();
                int index = (int) tabViewHolder.mTvTitle.getTag();
                mCurrentItem = index;
                // The filter icon shows only on the nearby page.
                mFilterView.setVisibility(index == INDEX_NEARBY ? View.VISIBLE : View.GONE);

                // Selecting discovery or follow hides that tab's red dot and reports it as read;
                // follow selection is also tracked here, while discovery and home clicks are
                // tracked in mTabItemClickListener.
                if (mCurrentItem == INDEX_DISCOVERY) {
                    tabViewHolder.mVReddot.setVisibility(View.INVISIBLE);
                    sReddotReadSubject.onNext(INDEX_DISCOVERY - 1);

                } else if (mCurrentItem == 0) {
                    tabViewHolder.mVReddot.setVisibility(View.INVISIBLE);
                    sReddotReadSubject.onNext(1);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_FOLLOW_TAB_CLICK);
                }
                eventPostTabChanged(mCurrentItem);
                zoomOutTab(tabViewHolder);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final TabViewHolder tabViewHolder = (TabViewHolder) tab.getCustomView().getTag();
                zoomInTab(tabViewHolder);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting runs the full selection path again, so red-dot clearing, tracking
                // and the grow animation all repeat.
                onTabSelected(tab);
            }

        });

        // After 100 ms the tab for mCurrentItem is selected again so the listener runs for the
        // initial page and styles it. If that tab is already selected, TabLayout reports a
        // reselect, which calls onTabSelected anyway.
        mLayoutTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = mLayoutTab.getTabAt(mCurrentItem);
                if (tab != null) {
                    tab.select();
                }
            }
        }, 100);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The post button shows on follow and discovery, hides on home, and on nearby
                // depends on the fine location permission. onResume applies the same rules when
                // the fragment comes back.
                if (INDEX_FOLLOW == position) {
                    vPostContainer.setVisibility(View.VISIBLE);
                } else if (INDEX_DYNAMIC_HOME == position) {
                    vPostContainer.setVisibility(View.GONE);
                } else if (INDEX_NEARBY == position) {
                    // Checked each time the page is selected, so a permission granted while on
                    // another page takes effect on the next visit.
                    if (PermissionUtils.hasSelfPermissions(CommonApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        vPostContainer.setVisibility(View.VISIBLE);
                    } else {
                        vPostContainer.setVisibility(View.GONE);
                    }
                } else if (INDEX_DISCOVERY == position) {
                    NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_FIND_CATCH);
                    vPostContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Each response sets both red dots: a dot shows when its flag is above 0 and is hidden
        // otherwise. The subscription ends at DESTROY_VIEW, so it never touches tabs of a
        // destroyed view.
        NikoUpdatePresenter.getRedFollowCountSubject()
                .compose(this.getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(checkFollowTipsRsp -> {
                    final TabViewHolder followTabViewHolder = (TabViewHolder) mLayoutTab.getTabAt(INDEX_FOLLOW).getCustomView().getTag();
                    final TabViewHolder discoveryTabViewHolder = (TabViewHolder) mLayoutTab.getTabAt(INDEX_DISCOVERY).getCustomView().getTag();

                    followTabViewHolder.mVReddot.setVisibility(checkFollowTipsRsp.bFollowIsNew > 0 ? View.VISIBLE : View.INVISIBLE);
                    discoveryTabViewHolder.mVReddot.setVisibility(checkFollowTipsRsp.bMomentIsNew > 0 ? View.VISIBLE : View.INVISIBLE);
                });

        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnViewCreated("Home");
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the guide timer restarts and the follow page refreshes. The home page
        // refreshes only if it is the current page, and refreshDynamicHomePage sets its visibility
        // flag either way.
        if (!hidden) {
            startSceneGuideTimer();
            refreshFollowPage();
            refreshDynamicHomePage();
        } else {
            // When hidden, the home tab is marked not visible and any pending guide timer is
            // cancelled so the event cannot fire for a hidden screen.
            NikoHomeTabUtil.mTabNearbyDynamicHome.mIsVisible = false;
            if (mNearByCountdownDisposable != null && !mNearByCountdownDisposable.isDisposed()) {
                mNearByCountdownDisposable.dispose();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment still gets onResume, so the timer starts only when it is not hidden.
        if (!isHidden()) {
            startSceneGuideTimer();
        }
        // Discovery is tracked again on each resume, in addition to each page selection.
        if (mCurrentItem == INDEX_NEARBY) {
            if (PermissionUtils.hasSelfPermissions(CommonApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                vPostContainer.setVisibility(View.VISIBLE);
            } else {
                vPostContainer.setVisibility(View.GONE);
            }
        } else if (mCurrentItem == INDEX_DISCOVERY) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_FIND_CATCH);
            vPostContainer.setVisibility(View.VISIBLE);
        }

        // This sets the post button's visibility on resume for the remaining pages: hidden on the
        // home page, visible on the follow page.
        if (mCurrentItem == INDEX_DYNAMIC_HOME) {
            vPostContainer.setVisibility(View.GONE);
        } else if (mCurrentItem == INDEX_FOLLOW) {
            vPostContainer.setVisibility(View.VISIBLE);
        }

        NikoMonitorManager.getInstance().getNikoFragmentCollector().reportOnResume("Home");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling here pairs with the restart in onResume, so the 120-second wait starts over
        // after every pause.
        if (mNearByCountdownDisposable != null && !mNearByCountdownDisposable.isDisposed()) {
            mNearByCountdownDisposable.dispose();
        }
    }

    /*
     * private
     */
    private void refreshFollowPage() {
        // Before onViewCreated the adapter is null and this does nothing. The cast assumes the
        // follow slot holds NikoDynamicFollowFragment, as set up in onViewCreated.
        if (mAdapter == null) {
            return;
        }

        Fragment f = mAdapter.getPage(INDEX_FOLLOW);
        if (f != null) {
            ((NikoDynamicFollowFragment) f).callRefresh();
        }
    }

    private void refreshDynamicHomePage() {
        if (mAdapter == null) {
            return;
        }

        // Besides refreshing, this keeps the shared home-tab visibility flag in step with whether
        // home is the current page.
        if (mCurrentItem == INDEX_DYNAMIC_HOME) {
            NikoHomeTabUtil.mTabNearbyDynamicHome.mIsVisible = true;
            final Fragment f = mAdapter.getPage(INDEX_DYNAMIC_HOME);
            if (f != null) {
                ((NikoDynamicHomeFragment) f).callRefresh();
            }
        } else {
            NikoHomeTabUtil.mTabNearbyDynamicHome.mIsVisible = false;
        }
    }

    /**
     * Holds the current scene-guide subscription. startSceneGuideTimer, onHiddenChanged and
     * onPause dispose it.
     */
    private Disposable mNearByCountdownDisposable;

    /**
     * 场景引导
     */
    private void startSceneGuideTimer() {
        // Any earlier subscription is disposed first, so at most one countdown runs. Nothing
        // starts if any page already reports isLivingClicked.
        if (mNearByCountdownDisposable != null && !mNearByCountdownDisposable.isDisposed()) {
            mNearByCountdownDisposable.dispose();
        }

        if (!isLivingClicked()) {
            // Only false status values pass, and distinctUntilChanged then lets just the first of
            // them through. The value waits 120 s on the io scheduler and is checked against
            // isLivingClicked again before going to the main thread. For example, emissions false,
            // true, false post a single NikoSceneGuideTipsEvent(2) 120 s after the first false.
            // Errors are printed instead of crashing.
            mNearByCountdownDisposable = StatisticFunctionGuideTipsHelper.getTipsStatusSubject()
                    .filter(aBoolean -> !aBoolean)
                    .distinctUntilChanged()
                    .delay(120, TimeUnit.SECONDS, Schedulers.io())
                    .filter(aBoolean -> !isLivingClicked())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.getRxFragmentLifeManager().bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(aBoolean -> EventBusManager.post(new NikoSceneGuideTipsEvent(2)), Throwable::printStackTrace);
        }
    }

    /**
     * Returns true only when the current page is discovery or follow and that page's onBackPress
     * consumes the press. The && binds tighter than ||, and short-circuiting means only the
     * current page is asked. Other pages always return false.
     */
    public boolean handleBackPress() {
        return mCurrentItem == INDEX_DISCOVERY && ((IBaseFragmentView) mAdapter.getPage(INDEX_DISCOVERY)).onBackPress()
                || mCurrentItem == INDEX_FOLLOW && ((IBaseFragmentView) mAdapter.getPage(INDEX_FOLLOW)).onBackPress();
    }

    /**
     * With the view built, setCurrentItem moves the pager, and the tab listener updates
     * mCurrentItem. Before that, the index is stored for onViewCreated. The three methods below
     * follow the same pattern.
     */
    public void showNearByPage() {
        if (null != mViewPager) {
            mViewPager.setCurrentItem(INDEX_NEARBY);
        } else {
            mCurrentItem = INDEX_NEARBY;
        }
    }

    public void showDiscovery() {
        if (null != mViewPager) {
            mViewPager.setCurrentItem(INDEX_DISCOVERY);
        } else {
            mCurrentItem = INDEX_DISCOVERY;
        }
    }

    public void showFollowDynamic() {
        if (null != mViewPager) {
            mViewPager.setCurrentItem(INDEX_FOLLOW);
        } else {
            mCurrentItem = INDEX_FOLLOW;
        }
    }

    public void showDynamicHome() {
        if (null != mViewPager) {
            mViewPager.setCurrentItem(INDEX_DYNAMIC_HOME);
        } else {
            mCurrentItem = INDEX_DYNAMIC_HOME;
        }
    }

    @OnClick(R.id.iv_filter)
    public void onFilterClick() {
        // Taps arriving too quickly after a previous one are dropped. The filter dialog opens only
        // on the nearby page, and only if that page really is a NikoNearPersonFragment.
        if (RxClickUtils.isFastClick()) {
            return;
        }
        if (mCurrentItem == INDEX_NEARBY) {

            if (mAdapter.getPage(mCurrentItem) instanceof NikoNearPersonFragment) {
                ((NikoNearPersonFragment) mAdapter.getPage(mCurrentItem)).showFilterDialog();
            }
        }
    }

    /**
     * Shared by all tab titles; the title's tag holds the page index. Changing the page here makes
     * the TabLayout run onTabSelected, which does the rest of the selection work.
     */
    private final View.OnClickListener mTabItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = (int) view.getTag();
            mViewPager.setCurrentItem(i);
            if (INDEX_DISCOVERY == i) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_FIND_CLICK);
            } else if (INDEX_DYNAMIC_HOME == i) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.NEW_HOME_CLICK);
            }
        }
    };

    @SuppressLint("ResourceType")
    private View createTab() {
        // Inflated without a parent. The holder constructor tags the view with itself, which the
        // tab listener later relies on.
        return new TabViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.niko_tab_item_nearby_main, null)).mItemView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: the post screen opens after the login request if the user
        // ends up logged in, whatever the activity returned.
        if (requestCode == REQUEST_CODE_POST_LOGIN && UserMgr.getInstance().isLogged()) {
            gotoPost();
        }
    }

    @OnClick({R.id.vPostContainer})
    public void onClickPost(View view) {
        // Logged-out users go to login with REQUEST_CODE_POST_LOGIN, and onActivityResult
        // continues to gotoPost after login.
        if (RxClickUtils.isFastClick()) {
            return;
        }
        if (!UserMgr.getInstance().isLogged()) {
            LoginActivity.launch(this, REQUEST_CODE_POST_LOGIN, null);
            return;
        }
        // The tracked source matches the current page; the home page, where the button is hidden,
        // sends no event.
        if (mCurrentItem == INDEX_FOLLOW) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.DYNAMIC_POST_CLICK, "from", "square_follow");

        } else if (mCurrentItem == INDEX_NEARBY) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.DYNAMIC_POST_CLICK, "from", "square_people");

        } else if (mCurrentItem == INDEX_DISCOVERY) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.DYNAMIC_POST_CLICK, "from", "square_find");

        }

        gotoPost();
    }

    private void gotoPost() {
        // While a previous post is still in the POSTING state, a toast is shown instead of opening
        // a second post screen.
        if (NikoPostDynamicManager.getInstance().getState() == NikoPostDynamicManager.State.POSTING) {
            ToastUtil.showShort(R.string.niko_dynamic_posting_tips);
            return;
        }
        NikoPostDynamicActivity.launch(getActivity());
    }

    Disposable disposable;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Returns true if any of the four pages reports isLivingClicked, and false when the adapter is
     * not built yet or no page reports it. Each cast assumes the page class added at that index.
     */
    public boolean isLivingClicked() {
        if (mAdapter != null) {
            final Fragment followFragment = mAdapter.getPage(INDEX_FOLLOW);
            if (followFragment != null && ((NikoDynamicFollowFragment) followFragment).isLivingClicked()) {
                return true;
            }
            final Fragment homeFragment = mAdapter.getPage(INDEX_DYNAMIC_HOME);
            if (homeFragment != null && ((NikoDynamicHomeFragment) homeFragment).isLivingClicked()) {
                return true;
            }
            final Fragment nearByFragment = mAdapter.getPage(INDEX_NEARBY);
            if (nearByFragment != null && ((NikoNearPersonFragment) nearByFragment).isLivingClicked()) {
                return true;
            }
            final Fragment discoveryFragment = mAdapter.getPage(INDEX_DISCOVERY);
            if (discoveryFragment != null && ((NikoDynamicFragment) discoveryFragment).isLivingClicked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Before the view exists this may be a page chosen by a show* call and not yet displayed.
     */
    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Holds one custom tab view and its cached size. onTabSelected, onTabUnselected and the
     * red-dot subscription reach it through the view's tag.
     */
    static class TabViewHolder {
        public TextView mTvTitle;

        public View mVReddot;

        public View mItemView;

        public TabViewHolder(View itemView) {
            mItemView = itemView;
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mVReddot = itemView.findViewById(R.id.v_reddot);
            // Tagging the view with its holder is what lets listeners get back from a Tab to this
            // object.
            itemView.setTag(this);
            mTvTitle.setAlpha(0.7f);
        }

        /**
         * Unscaled tab size, 0 until measured. It is captured only while 0, so later grown sizes
         * do not overwrite it.
         */
        public int mWidth, mHeight;
    }

    private void zoomOutTab(TabViewHolder tabViewHolder) {
        // Posted so the view has a chance to be laid out before its size is read; it is skipped if
        // the fragment is no longer added. If the size is still 0, resizing waits for the next
        // global layout, and that listener removes itself after one call. For example, a 100×40
        // tab gets 120×48 layout params, plus a 1.2 scale animation over 200 ms.
        tabViewHolder.mItemView.post(() -> {
            if (!isAdded()) {
                return;
            }

            // Reads the size only if no earlier call cached it.
            if (tabViewHolder.mWidth == 0 || tabViewHolder.mHeight == 0) {
                tabViewHolder.mWidth = tabViewHolder.mItemView.getWidth();
                tabViewHolder.mHeight = tabViewHolder.mItemView.getHeight();
            }

            if (tabViewHolder.mWidth == 0 || tabViewHolder.mHeight == 0) {
                tabViewHolder.mItemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver obs = tabViewHolder.mItemView.getViewTreeObserver();
                        obs.removeOnGlobalLayoutListener(this);
                        tabViewHolder.mWidth = tabViewHolder.mItemView.getWidth();
                        tabViewHolder.mHeight = tabViewHolder.mItemView.getHeight();
                        if (tabViewHolder.mWidth == 0 || tabViewHolder.mHeight == 0) {

                        } else {
                            tabViewHolder.mItemView.getLayoutParams().width = (int) (tabViewHolder.mWidth * 1.2f);
                            tabViewHolder.mItemView.getLayoutParams().height = (int) (tabViewHolder.mHeight * 1.2f);
                            tabViewHolder.mItemView.requestLayout();
                        }
                    }
                });
            } else {
                tabViewHolder.mItemView.getLayoutParams().width = (int) (tabViewHolder.mWidth * 1.2f);
                tabViewHolder.mItemView.getLayoutParams().height = (int) (tabViewHolder.mHeight * 1.2f);
                tabViewHolder.mItemView.requestLayout();
            }
            tabViewHolder.mTvTitle.setAlpha(1.0f);
            tabViewHolder.mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Title style and the scale animation are applied right away, even when the resize
            // waits for the layout listener.
            tabViewHolder.mItemView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).start();
        });
    }

    private void zoomInTab(TabViewHolder tabViewHolder) {
        // Mirror of zoomOutTab: it restores the cached unscaled size, a 0.7 title alpha, normal
        // weight and a scale of 1.0 over 200 ms, with the same posting, isAdded check and wait for
        // layout.
        tabViewHolder.mItemView.post(() -> {
            if (!isAdded()) {
                return;
            }
            if (tabViewHolder.mWidth == 0 || tabViewHolder.mHeight == 0) {
                tabViewHolder.mWidth = tabViewHolder.mItemView.getWidth();
                tabViewHolder.mHeight = tabViewHolder.mItemView.getHeight();
            }
            if (tabViewHolder.mWidth == 0 || tabViewHolder.mHeight == 0) {
                tabViewHolder.mItemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver obs = tabViewHolder.mItemView.getViewTreeObserver();
                        obs.removeOnGlobalLayoutListener(this);
                        tabViewHolder.mWidth = tabViewHolder.mItemView.getWidth();
                        tabViewHolder.mHeight = tabViewHolder.mItemView.getHeight();

                        if (tabViewHolder.mWidth == 0 || tabViewHolder.mHeight == 0) {

                        } else {
                            tabViewHolder.mItemView.getLayoutParams().width = tabViewHolder.mWidth;
                            tabViewHolder.mItemView.getLayoutParams().height = tabViewHolder.mHeight;
                            tabViewHolder.mItemView.requestLayout();
                        }
                    }
                });
            } else {
                // Layout params go back to exactly the cached size, undoing the 1.2× growth; for
                // example, 120×48 returns to 100×40.
                tabViewHolder.mItemView.getLayoutParams().width = tabViewHolder.mWidth;
                tabViewHolder.mItemView.getLayoutParams().height = tabViewHolder.mHeight;
                tabViewHolder.mItemView.requestLayout();
            }
            tabViewHolder.mTvTitle.setAlpha(0.7f);
            tabViewHolder.mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabViewHolder.mItemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
        });
    }

    private void eventPostTabChanged(int pos) {
        // Called on every tab selection. Follow, nearby and discovery post NikoScrollEvent(false)
        // and mark the home tab not visible; only the home page marks it visible.
        if (INDEX_FOLLOW == pos || INDEX_NEARBY == pos || INDEX_DISCOVERY == pos) {
            EventBusManager.post(new NikoScrollEvent(false));
            NikoHomeTabUtil.mTabNearbyDynamicHome.mIsVisible = false;
        } else {
            NikoHomeTabUtil.mTabNearbyDynamicHome.mIsVisible = true;
        }
    }
}
