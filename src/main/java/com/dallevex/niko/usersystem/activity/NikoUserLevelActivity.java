/*
 * Shows the level from NikoUserLevelModel's singleton as soon as the views exist, then keeps it
 * current from two sources subscribed in loadData: the model's level subject and a fetch of the
 * user's level data. Both go through showLevel. Below the header, a ViewPager with linked tabs
 * holds one NikoUserLevelIntroFragment per intro type. showLevel writes to views found in
 * initViewsAndEvents, so neither source may deliver before that method has run.
 */
package com.dallevex.niko.usersystem.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.fragment.NikoUserLevelIntroFragment;
import com.dallevex.niko.usersystem.model.NikoIUserLevelModel;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;
import com.google.android.material.tabs.TabLayout;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * The signed-in user's level with its badge, and what the levels bring: badges, entrance effects
 * and level-up broadcasts (yomelive://userlevel).
 */
public class NikoUserLevelActivity extends BaseActivity {
    /**
     * Parallel to TAB_TITLES: index i gives both the fragment type and the tab title of page i, so
     * the two arrays must keep the same length and order. The pager's page count is taken from
     * this array alone.
     */
    private static final int[] TAB_TYPES = {NikoUserLevelIntroFragment.TYPE_LEVEL, NikoUserLevelIntroFragment.TYPE_ANIM,
            NikoUserLevelIntroFragment.TYPE_BROADCAST};
    private static final int[] TAB_TITLES = {R.string.user_level_intro_badge, R.string.user_level_intro_enter_effect,
            R.string.user_level_intro_broadcast};

    private TextView mTvLevel;
    private ImageView mIvBadge;

    @Override
    public AbsBasePresenter createPresenter() {
        // No presenter; the screen reads NikoUserLevelModel directly.
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_user_level;
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }

    @Override
    protected void initViewsAndEvents() {
        ((TextView) mToolbar.findViewById(R.id.tv_toolbar_title)).setText(R.string.user_level_title);
        mToolbar.findViewById(R.id.iv_toolbar_back).setOnClickListener(v -> finish());
        mTvLevel = findViewById(R.id.tv_user_level);
        mIvBadge = findViewById(R.id.iv_user_level_badge);
        ViewPager pager = findViewById(R.id.vp_user_level);
        TabLayout tabs = findViewById(R.id.tab_user_level);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed; the other
        // pages stay started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Called only when the pager has no fragment yet for this position, since
                // FragmentPagerAdapter reuses the fragments it has already added.
                return NikoUserLevelIntroFragment.newInstance(TAB_TYPES[position]);
            }

            @Override
            public int getCount() {
                return TAB_TYPES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
        // Takes the tab texts from getPageTitle and keeps tab taps and page swipes in step.
        tabs.setupWithViewPager(pager);
        // The cached level is shown at once, so the header is not blank while the fetch started in
        // loadData runs.
        showLevel(NikoUserLevelModel.getInstance().getLevel());
    }

    private void showLevel(int level) {
        // The level goes into the format resource as a string argument; for example, level 12
        // fills it with "12".
        mTvLevel.setText(getString(R.string.user_level_current, String.valueOf(level)));
        // The model picks the badge drawable from the level number.
        mIvBadge.setImageResource(NikoUserLevelModel.getInstance().getRankIconResByLevel(level));
    }

    @Override
    protected void loadData() {
        NikoIUserLevelModel model = NikoUserLevelModel.getInstance();
        addDisposable(model.getLevelSubject().subscribe(this::showLevel, Throwable::printStackTrace));
        // The fetched response's level replaces whatever the subject showed last. Errors from
        // either source are only printed, so the level already on screen stays.
        addDisposable(model.getUserLevelData().compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rsp -> showLevel(rsp.level), Throwable::printStackTrace));
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "用户等级";
    }

    @Override
    protected View getLoadingTargetView() {
        return mRootView;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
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
