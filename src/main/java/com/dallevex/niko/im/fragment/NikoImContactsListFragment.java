package com.dallevex.niko.im.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dallevex.niko.R;
import com.dallevex.niko.im_base.events.CloseImDialogEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.view.ui.BaseFragment;

public class NikoImContactsListFragment extends BaseFragment {

    /**
     * These are tab identities, not pager positions. In RTL, position 0 holds fans and position 1
     * holds follow.
     */
    private static final int INDEX_FOLLOW = 0;
    private static final int INDEX_FANS = 1;
    public static String TAG = "NikoImContactsListFragment";
    private Activity mActivity;
    private ViewPagerAdapter mAdapter;
    private boolean isShownInDialog = false;

    @BindView(R.id.layout_title_bar)
    View mLayoutTitleBar;
    @BindView(R.id.iv_back)
    ImageView mBtnBack;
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

    public static NikoImContactsListFragment newInstance(boolean isShownInDialog) {
        NikoImContactsListFragment fragment = new NikoImContactsListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isShownInDialog", isShownInDialog);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 添加已传递的参数
     */
    public static NikoImContactsListFragment newInstance(boolean isShownInDialog, Bundle arg) {
        NikoImContactsListFragment fragment = new NikoImContactsListFragment();
        if (arg == null) {
            arg = new Bundle();
        }
        arg.putBoolean("isShownInDialog", isShownInDialog);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_contacts_list;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void initViewsAndEvents() {

        mViewPager.setAdapter(mAdapter = new ViewPagerAdapter(getChildFragmentManager()));
        // With exactly two pages, a limit of 2 keeps both pages alive when switching.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the selected position back to a tab identity, mirrored under RTL.
                switch (position) {
                    case 0:
                        if (LanguageUtil.isRTL()) {
                            updateTabView(INDEX_FANS);
                        } else {
                            updateTabView(INDEX_FOLLOW);
                        }

                        break;
                    case 1:
                        if (LanguageUtil.isRTL()) {
                            updateTabView(INDEX_FOLLOW);
                        } else {
                            updateTabView(INDEX_FANS);
                        }

                        break;
                }
            }
        });

        // Opens on the follow page, which is position 1 in RTL.
        if (LanguageUtil.isRTL()) {
            mViewPager.setCurrentItem(1);
        } else {
            mViewPager.setCurrentItem(0);
        }
        // setCurrentItem(0) on a freshly set pager does not fire onPageSelected, so the highlight
        // is set here directly.
        updateTabView(INDEX_FOLLOW);

        ViewGroup.LayoutParams lp = mLayoutTitleBar.getLayoutParams();
        // In the dialog the title bar is 42dp with 16sp text. Otherwise it is 48dp with 18sp text
        // and the common back icon.
        if (isShownInDialog) {
            mTvTitleBarFollow.setTextSize(16);
            mTvTitleBarFans.setTextSize(16);
            lp.height = CommonUtil.dp2px(42);
            mBtnBack.setImageResource(R.drawable.niko_im_back);
        } else {
            mTvTitleBarFollow.setTextSize(18);
            mTvTitleBarFans.setTextSize(18);
            lp.height = CommonUtil.dp2px(48);
            mBtnBack.setImageResource(R.drawable.common_back_icon);
        }
        mLayoutTitleBar.setLayoutParams(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are required, so create this fragment only through newInstance.
        if (args == null) {
            throw new IllegalArgumentException("The arguments must be not null !");
        }
        isShownInDialog = args.getBoolean("isShownInDialog", false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity. Any other context fails the cast.
        mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clickBack does nothing after detach.
        mActivity = null;
    }

    /**
     * INDEX_FANS highlights fans, and any other value highlights follow.
     */
    private void updateTabView(int index) {
        if (index == INDEX_FANS) {
            mTvTitleBarFollow.setTextColor(Color.parseColor("#ff969696"));
            mTvTitleBarFans.setTextColor(Color.parseColor("#ff000000"));
            mTvTitleBarFollowSlider.setVisibility(View.INVISIBLE);
            mTvTitleBarFansSlider.setVisibility(View.VISIBLE);
        } else {
            mTvTitleBarFollow.setTextColor(Color.parseColor("#ff000000"));
            mTvTitleBarFans.setTextColor(Color.parseColor("#ff969696"));
            mTvTitleBarFollowSlider.setVisibility(View.VISIBLE);
            mTvTitleBarFansSlider.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.tv_title_bar_follow)
    public void clickFollowBar() {
        // Follow is position 1 in RTL and 0 otherwise. The fans bar below uses the mirror.
        if (LanguageUtil.isRTL()) {
            mViewPager.setCurrentItem(1);
        } else {
            mViewPager.setCurrentItem(0);
        }

    }

    @OnClick(R.id.tv_title_bar_fans)
    public void clickFansBar() {
        if (LanguageUtil.isRTL()) {
            mViewPager.setCurrentItem(0);
        } else {
            mViewPager.setCurrentItem(1);
        }
    }

    @OnClick(R.id.iv_back)
    public void clickBack() {
        // Inside a dialog, back closes the dialog through an event carrying this fragment's tag
        // instead of pressing back on the activity.
        if (isShownInDialog) {
            EventBusManager.post(new CloseImDialogEvent(getTag()));
        } else if (mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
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

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        NikoImFollowOrFansListFragment mCurrentFragment;

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Each page gets a copy of this fragment's arguments, with isShownInDialog and "type"
            // overridden. Type 0 is following and 1 is fans, swapped by position under RTL. For
            // example, RTL position 0 gives type 1.
            Bundle args = new Bundle();
            if (getArguments() != null) {
                args.putAll(getArguments());
            }
            args.putBoolean("isShownInDialog", isShownInDialog);

            //切换成阿拉伯语之后fragnment的位置也需要调换
            if (LanguageUtil.isRTL()) {
                if (position == 0) {
                    // 粉丝
                    args.putInt("type", 1);
                } else {
                    // 正在关注
                    args.putInt("type", 0);
                }
            } else {
                if (position == 0) {
                    // 正在关注
                    args.putInt("type", 0);
                } else {
                    // 粉丝
                    args.putInt("type", 1);
                }
            }

            return NikoImFollowOrFansListFragment.newInstance(args);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The cast holds because getItem only creates NikoImFollowOrFansListFragment pages.
            mCurrentFragment = (NikoImFollowOrFansListFragment) object;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
