/*
 * Hosts the video and audio live fragments in a ViewPager with two tab labels and gives each
 * fragment this activity as its AnchorLiveListener. mIndex holds the current page: it is set from
 * the intent, updated by selectTab on each allowed page change, and used to send activity results
 * and back presses to that page's fragment. Once a page reports a countdown or a real start the
 * tab bar is hidden. That hidden state is what makes onPageSelected snap any swipe back to mIndex.
 */
package com.dallevex.niko.broadcast.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.base.NikoAnchorLiveRoomFragmentBase;
import com.dallevex.niko.broadcast.widget.CameraPushViewForOffScreenRender;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * Going live: two pages, video live (index 0) and audio live (index 1), over the camera picture
 * they share. Each page sets up and runs its own live; once a live counts down the tabs hide and
 * the pages can't be switched.
 */
public class NikoBroadcastGroupActivity extends BaseActivity implements NikoAnchorLiveRoomFragmentBase.AnchorLiveListener {
    public static final String KEY_FRAGMENT_INDEX = "key_broadcast_fragment_index";

    /** The anchor's camera picture, shared by both pages. */
    public CameraPushViewForOffScreenRender mCameraPushView;

    private ViewPager mPager;
    private View mTabBar;
    private TextView[] mTabs;
    private NikoAnchorLiveRoomFragmentBase[] mFragments;
    private int mIndex;

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        // With no index in the intent the default is video live; out-of-range values are corrected
        // in initViewsAndEvents.
        mIndex = intent.getIntExtra(KEY_FRAGMENT_INDEX, NikoAnchorLiveRoomFragmentBase.VIDEO_LIVE);
    }

    @Override
    protected void initViewsAndEvents() {
        mCameraPushView = findViewById(R.id.cpv_broadcast);
        mPager = findViewById(R.id.vp_broadcast);
        mTabBar = findViewById(R.id.ll_broadcast_tabs);
        mTabs = new TextView[]{findViewById(R.id.tv_tab_video_live), findViewById(R.id.tv_tab_audio_live)};
        // The order must match mTabs and the VIDEO_LIVE and AUDIO_LIVE indexes, because one index
        // picks the page, the tab and the fragment together.
        mFragments = new NikoAnchorLiveRoomFragmentBase[]{
                NIkoAnchorLiveRoomFragmentVideo.newInstance(), NikoAnchorLiveRoomFragmentAudio.newInstance()};
        for (NikoAnchorLiveRoomFragmentBase fragment : mFragments) {
            fragment.setAnchorLiveListener(this);
        }
        // getItem returns the instances built above. This behaviour gives fragments
        // setUserVisibleHint calls as pages change.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // mIndex is not updated when snapping back. The onPageSelected that follows for
                // mIndex passes the check and reselects that tab.
                if (mTabBar.getVisibility() == View.GONE && position != mIndex) {
                    // While live the page can't be switched: go back to the live's page.
                    mPager.setCurrentItem(mIndex, false);
                    return;
                }
                selectTab(position);
            }
        });
        for (int i = 0; i < mTabs.length; i++) {
            final int page = i;
            // Tab taps go through the pager, so the same lock during a live applies to them.
            mTabs[i].setOnClickListener(v -> mPager.setCurrentItem(page, false));
        }
        // Example: an intent index of 5 falls back to page 0.
        int index = mIndex >= 0 && mIndex < mFragments.length ? mIndex : 0;
        mPager.setCurrentItem(index, false);
        // Called directly as well, because setting the pager to the page it is already on may not
        // fire onPageSelected.
        selectTab(index);
    }

    private void selectTab(int position) {
        mIndex = position;
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == position);
        }
    }

    /** Turns to the page of a live (VIDEO_LIVE or AUDIO_LIVE). */
    public void showPage(int index) {
        // Goes through onPageSelected, so during a live it is sent back to the live's page.
        mPager.setCurrentItem(index, false);
    }

    /** The page whose live is shown: the data card's listener while live. */
    public NikoAnchorLiveRoomFragmentBase getAnchorLiveBaseFragment() {
        // Null before the views are set up.
        return mFragments == null ? null : mFragments[mIndex];
    }

    /** The live counts down on one page: the tabs go. */
    @Override
    public void onLiveCountdownStart(int liveType) {
        mTabBar.setVisibility(View.GONE);
    }

    @Override
    public void onRealStartLive() {
        // Both callbacks hide the tabs, so a live that starts without a countdown also locks the
        // pager.
        mTabBar.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NikoAnchorLiveRoomFragmentBase fragment = getAnchorLiveBaseFragment();
        if (fragment != null) {
            fragment.callActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        NikoAnchorLiveRoomFragmentBase fragment = getAnchorLiveBaseFragment();
        // The fragment handles the back press first; the activity closes only if the fragment does
        // not consume it.
        if (fragment == null || !fragment.onBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_broadcast_group;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "broadcast";
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void loadData() {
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
}
