/*
 * Screen with a title bar and a two-page ViewPager holding a follow list and a fans list. The
 * pages are NikoFollowOrFansListFragment instances made by the inner adapter, while this
 * fragment's own presenter only supplies the two counts through showFollowCount and showFansCount.
 * Selecting a page, by swiping or by tapping a title, recolors the titles, swaps the slider marks
 * and logs a tracker event. The back button forwards to the host activity, which is held only
 * between onAttach and onDetach.
 */
package com.dallevex.niko.usersystem.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import butterknife.OnClick;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoIFollowOrFansAdapter;
import com.dallevex.niko.usersystem.presenter.NikoAbsFollowPresenter;
import com.dallevex.niko.usersystem.presenter.impl.NikoFollowPresenterImpl;
import com.dallevex.niko.usersystem.view.NikoIFollowView;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.view.ui.BaseLazyFragment;

public class NikoFollowFragment extends BaseLazyFragment<NikoIFollowView, NikoAbsFollowPresenter> implements NikoIFollowView{
    @BindView(R.id.layout_title_bar)
    View mLayoutTitleBar;
    @BindView(R.id.tv_title_bar_follow)
    TextView mTvTitleBarFollow;
    @BindView(R.id.tv_title_bar_fans)
    TextView mTvTitleBarFans;
    @BindView(R.id.tv_title_bar_follow_slider)
    TextView mTvTitleBarFollowSlider;
    @BindView(R.id.tv_title_bar_fans_slider)
    TextView mTvTitleBarFansSlider;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    private static final int INDEX_FOLLOW = 0;
    private static final int INDEX_FANS = 1;

    private Activity mActivity;
    private ViewPagerAdapter mAdapter;

    public static NikoFollowFragment newInstance(){
        NikoFollowFragment fragment = new NikoFollowFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept only while attached and cleared in onDetach, so clickBack does nothing after
        // detaching.
        mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public NikoAbsFollowPresenter createPresenter() {
        return new NikoFollowPresenterImpl();
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.immersiveStatusBar(getActivity());
        StatusBarUtil.setHeightAndPadding(getActivity(), mLayoutTitleBar);
        mViewPager.setAdapter(mAdapter = new ViewPagerAdapter(getChildFragmentManager()));
        // With only two pages, a limit of 2 keeps both list fragments alive when switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {//居中的选中页
                switch (position){
                    // Black text and a visible slider mark the selected tab; the other tab goes
                    // grey with its slider hidden.
                    case INDEX_FOLLOW:
                        mTvTitleBarFollow.setTextColor(Color.parseColor("#ff000000"));
                        mTvTitleBarFans.setTextColor(Color.parseColor("#ff969696"));
                        mTvTitleBarFollowSlider.setVisibility(View.VISIBLE);
                        mTvTitleBarFansSlider.setVisibility(View.INVISIBLE);

                        NikoTrackerManager.getInstance().onEvent(EventEnum.MYFOLLOW_CLICK);
                        break;
                    case INDEX_FANS:
                        mTvTitleBarFollow.setTextColor(Color.parseColor("#ff969696"));
                        mTvTitleBarFans.setTextColor(Color.parseColor("#ff000000"));
                        mTvTitleBarFollowSlider.setVisibility(View.INVISIBLE);
                        mTvTitleBarFansSlider.setVisibility(View.VISIBLE);

                        NikoTrackerManager.getInstance().onEvent(EventEnum.MYFANS_CLICK);
                        break;
                }
            }
        });
        mViewPager.setCurrentItem(INDEX_FOLLOW);
        // Both titles start with a count of "0" until the presenter reports real counts.
        mTvTitleBarFollow.setText(String.format(getString(R.string.follow_list_tap),"0"));
        mTvTitleBarFans.setText(String.format(getString(R.string.fan_list_tap),"0"));
        mTvTitleBarFollow.setSelected(true);
    }

    @Override
    protected void lazyLoad() {
        // Any exception from the first load is printed and swallowed, so the titles keep their
        // current counts.
        try{
            presenter.loadFirst();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    protected void onVisible() {
    }

    @OnClick(R.id.layout_title_bar_follow)
    public void clickFollowBar(){
        mViewPager.setCurrentItem(INDEX_FOLLOW);
    }

    @OnClick(R.id.layout_title_bar_fans)
    public void clickFansBar(){
        mViewPager.setCurrentItem(INDEX_FANS);
    }

    @OnClick(R.id.iv_back)
    public void clickBack(){
        if(mActivity != null){
            mActivity.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_niko_follow;
    }

    @Override
    protected View getLoadingContainer() {
        // Returns null, so this fragment gives the base class no loading container.
        return null;
    }

    @Override
    public void showFollowCount(int followCount) {
        mTvTitleBarFollow.setText(String.format(getString(R.string.follow_list_tap),String.valueOf(followCount)));
    }

    @Override
    public void showFansCount(int fansCount) {
        mTvTitleBarFans.setText(String.format(getString(R.string.fan_list_tap),String.valueOf(fansCount)));
    }

    /**
     * Position INDEX_FOLLOW builds a follow list; any other position builds a fans list. getCount
     * limits the pager to two pages.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter{
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if(position == INDEX_FOLLOW){
                return NikoFollowOrFansListFragment.newInstance(NikoIFollowOrFansAdapter.TYPE_FOLLOW);
            }
            return NikoFollowOrFansListFragment.newInstance(NikoIFollowOrFansAdapter.TYPE_FANS);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
