/*
 * Hosts a three-page tabbed pager on a user's homepage: profile, dynamic and follow list, all
 * built for the udbId passed to newInstance. createPresenter copies the arguments into fields, and
 * the pager adapter reads those fields when it creates pages, so the pages see whatever values
 * those fields hold at that point. init draws a custom tab indicator, gives each tab a custom
 * title view, bolds the selected title and opens on the dynamic page. When the fragment becomes
 * visible, it asks the last recorded primary page to refresh if that page is a type that supports
 * it.
 */
package com.dallevex.niko.usersystem.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;
import com.google.android.material.tabs.TabLayout;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.NikoProfileDynamicLockFragment;
import com.dallevex.niko.usersystem.presenter.NikoAbsFollowPresenter;
import com.dallevex.niko.usersystem.presenter.impl.NikoHomepageFollowPresenterImpl;
import com.dallevex.niko.usersystem.view.NikoIFollowView;
import com.dallevex.niko.usersystem.widget.CustomTabIndicatorDrawable;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.view.ui.BaseLazyFragment;

import niko.dynamicconfig.api.IDynamicConfigModule;

/**
 * Description: 首页关注tab
 *
 * @see NikoHomepagePersonalFragment 首页--我[首页顶部tab个人]
 */
public class NikoHomepageFollowFragment extends BaseLazyFragment<NikoIFollowView, NikoAbsFollowPresenter> implements NikoIFollowView {

    /**
     * Argument keys shared by newInstance and createPresenter; changing one without the other
     * leaves the field at its default.
     */
    private static final String KEY_UDBID = "key_udbid";
    private static final String KEY_REFRESH = "key_refresh";
    private static final String KEY_BLACK_LIST = "key_black_list";

    /**
     * Filled only in createPresenter; the pager adapter reads mUdbId and isRefresh when building
     * pages.
     */
    private long mUdbId;
    private boolean isRefresh;
    private boolean isBlackList;

    @BindView(R.id.layout_tab)
    public TabLayout mLayoutTab;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;

    /**
     * Page positions; getItem, the tab title switch and the page-change listener all rely on this
     * order, with the dynamic page at 1.
     */
    private static final int INDEX_PERSONAL = 0;
    private static final int INDEX_DYNAMIC = 1;
    private static final int INDEX_FOLLOW = 2;

    public static NikoHomepageFollowFragment newInstance(long udbId, boolean isRefresh, boolean isBlackList) {
        NikoHomepageFollowFragment fragment = new NikoHomepageFollowFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_UDBID, udbId);
        bundle.putBoolean(KEY_REFRESH, isRefresh);
        bundle.putBoolean(KEY_BLACK_LIST, isBlackList);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onDetach() {
        super.onDetach();
    }


    @Override
    public NikoAbsFollowPresenter createPresenter() {
        // Without arguments the fields keep their defaults, so the presenter and every page get
        // udbId 0 and both flags are false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUdbId = bundle.getLong(KEY_UDBID, 0);
            isRefresh = bundle.getBoolean(KEY_REFRESH, false);
            isBlackList = bundle.getBoolean(KEY_BLACK_LIST, false);
        }
        return new NikoHomepageFollowPresenterImpl(mUdbId);
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        //设置指示器
        View childAt = mLayoutTab.getChildAt(0);
        // The indicator is drawn as the background of the TabLayout's first child, the strip that
        // holds the tabs, instead of using TabLayout's own indicator.
        Drawable indicatorDrawable = new CustomTabIndicatorDrawable(childAt,
                0xFFFF5364,
                getResources().getDimensionPixelSize(R.dimen.dp2),
                getResources().getDimensionPixelSize(R.dimen.dp16), getResources().getDimensionPixelSize(R.dimen.dp4));
        childAt.setBackground(indicatorDrawable);
        // The adapter gets its own copy of isBlackList, which decides whether the dynamic page is
        // the lock page or the real dynamic list.
        mViewPager.setAdapter(mAdapter = new ViewPagerAdapter(getChildFragmentManager(), isBlackList));
        // With the limit equal to the page count of 3, every page stays attached, so switching
        // tabs never recreates a page.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        // Passing false keeps TabLayout from rebuilding its tabs when the adapter changes, so the
        // custom views set below are not replaced.
        mLayoutTab.setupWithViewPager(mViewPager, false);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the follow page reports a tracking event; selecting the profile or dynamic
                // page reports nothing.
                switch (position) {
                    case INDEX_FOLLOW:
                        NikoTrackerManager.getInstance().onEvent(EventEnum.ME_FOLLOW_CLICK);
                        break;
                }
            }
        });
        // The adapter has no page titles, so each tab's text comes from a custom view filled here
        // by index; a missing tab or custom view is skipped.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            TabLayout.Tab tab = mLayoutTab.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.niko_layout_user_homepage_tab);
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView textView = customView.findViewById(R.id.tv_tab);
                    switch (i) {
                        case INDEX_PERSONAL:
                            textView.setText(getString(R.string.niko_profile));
                            break;
                        case INDEX_DYNAMIC:
                            textView.setText(getString(R.string.niko_dynamic_title));
                            break;
                        case INDEX_FOLLOW:
                            textView.setText(getString(R.string.niko_follow2));
                            break;
                    }
                }
            }
        }
        // Bold marks the selected tab's title and normal weight restores the previous one. The
        // listener is registered before the initial setCurrentItem, so that first selection also
        // applies the bold style.
        mLayoutTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView == null) {
                    return;
                }
                TextView textView = customView.findViewById(R.id.tv_tab);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                textView.setTypeface(typeface);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView == null) {
                    return;
                }
                TextView textView = customView.findViewById(R.id.tv_tab);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                textView.setTypeface(typeface);
            }

            // Tapping the current tab again does nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //默认选中 "动态" 页面
        mViewPager.setCurrentItem(1);
    }

    @Override
    protected void lazyLoad() {
        // Any exception from loadFirst is printed and swallowed, so a failed first load does not
        // crash the fragment.
        try {
            presenter.loadFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_niko_homepage_follow;
    }

    /**
     * Returning null supplies no loading container; each page handles its own loading state.
     */
    @Override
    protected View getLoadingContainer() {
        return null;
    }

    /**
     * Follow and fans counts are ignored by this fragment; the method bodies are empty.
     */
    @Override
    public void showFollowCount(int count) {
    }

    @Override
    public void showFansCount(int count) {
    }

    public void refreshFans() {
    }

    /**
     * Creates the pages by position and records which page is primary, so onVisible knows what to
     * refresh.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Stays null until setPrimaryItem sees a refreshable page, and keeps its last value while
         * the profile or lock page is primary.
         */
        Fragment mCurrentFragment;
        boolean isBlackList;

        ViewPagerAdapter(FragmentManager fm, boolean isBlackList) {
            super(fm);
            this.isBlackList = isBlackList;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 and 2 falls through to the dynamic branch, which is
            // position 1 given the count of 3.
            if (position == INDEX_PERSONAL) {// 个人
                return NikoHomepagePersonalFragment.newInstance(mUdbId);
            } else if (position == INDEX_FOLLOW) {// 关注
                return NikoHomepageFollowListFragment.newInstance(mUdbId);
            } else {// 动态
                return isBlackList ? NikoProfileDynamicLockFragment.newInstance() : NikoHomepageDynamicFragment2.newInstance(mUdbId, isRefresh);
            }
        }

        /**
         * The pager calls this with the page currently shown; only the two refreshable page types
         * are recorded.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // 记录当前fragment,方便刷新
            if (object instanceof NikoHomepageFollowOrFansListFragment) {
                mCurrentFragment = (NikoHomepageFollowOrFansListFragment) object;
            } else if (object instanceof NikoHomepageDynamicFragment2) {
                mCurrentFragment = (NikoHomepageDynamicFragment2) object;
            }

        }

        @Override
        public int getCount() {
            // Must match the three INDEX constants; init also uses it as the offscreen limit and
            // tab loop bound.
            return 3;
        }
    }

    @Override
    protected void onVisible() {

        // Before the pager is set up, or before a refreshable page has been primary, becoming
        // visible triggers no refresh.
        if (mAdapter != null && mAdapter.mCurrentFragment != null) {

            callRefresh(mAdapter.mCurrentFragment);
        }
    }

    @Override
    protected void onInvisible() {

    }

    /**
     * Picks the refresh call by page type; a fragment of any other type is ignored.
     */
    private void callRefresh(Fragment fragment) {
        if (fragment instanceof NikoHomepageFollowOrFansListFragment) {
            ((NikoHomepageFollowOrFansListFragment) fragment).callRefresh();
        } else if (fragment instanceof NikoHomepageDynamicFragment2) {
            ((NikoHomepageDynamicFragment2) fragment).onRefresh();
        }
    }

    /**
     * Returns true when the remote config value contains the text "(1)"; for example a value of ""
     * gives false.
     */
    private boolean isShowNewFollowPage(){
        IDynamicConfigModule dynamicConfigService = ServiceCenter.getService(IDynamicConfigModule.class);

        // Stays empty when the config service or its config is unavailable, which makes the result
        // false.
        String configFlag = "";
        if(dynamicConfigService != null && dynamicConfigService.getConfig() != null){
            //是否开启新的关注、动态页面
            configFlag = dynamicConfigService.getConfig().get("NIKO_NEW_FUNCTION_VERIFICATION","");
        }
        KLog.info("NikoHomepageFollowFragment" , configFlag);

        return configFlag.contains("(1)");
    }
}
