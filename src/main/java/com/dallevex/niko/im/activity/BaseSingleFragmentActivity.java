/*
 * Hosts one fragment inside a fixed container in an activity that extends BaseActivity. During
 * onCreate, the subclass supplies a tag through getFragmentTag and, when needed, builds the
 * fragment through initFragment from the launch intent. Any fragment the FragmentManager already
 * holds under that tag is reused instead of being rebuilt. Most BaseActivity hooks are left empty
 * or return null, so subclasses only need the tag and the factory.
 */
package com.dallevex.niko.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.duowan.ark.ArkUtils;
import com.duowan.ark.ArkValue;
import com.dallevex.niko.R;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

public abstract class BaseSingleFragmentActivity extends BaseActivity {

    public static final String KEY_TITLE = "title";
    public static final String KEY_SHOW_BACK = "show_back";
    public static final String KEY_SHOW_DIVIDER = "show_divider";
    private int mContainId;
    private Fragment mFragment;
    private String mFragmentTag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ArkValue.updateScreenValue(this);
        super.onCreate(savedInstanceState);
        mFragmentTag = getFragmentTag();
        mContainId = getFragmentContainerId();
        // After the activity is recreated, the FragmentManager restores its fragments, so looking
        // up the tag first avoids adding a second copy.
        mFragment = getSupportFragmentManager().findFragmentByTag(mFragmentTag);
        createSingleFragment();
    }

    /**
     * The same tag is used for the lookup and for the add, so it must stay the same across
     * recreations.
     */
    public abstract String getFragmentTag();

    /**
     * Returning null makes createSingleFragment stop with a debug crash and close the activity.
     */
    protected abstract Fragment initFragment(Intent intent);

    private void createSingleFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mFragment == null) {
            mFragment = initFragment(getIntent());
            // A null factory result cannot be shown, so the activity finishes before anything is
            // committed.
            if (mFragment == null) {
                ArkUtils.crashIfDebug("getFragment(data) return null");
                finish();
                return;
            }
            ft.add(mContainId, mFragment, mFragmentTag);
        }
        // Both paths show the fragment; the commit is allowed to lose state, so it does not throw
        // if it runs after state was saved.
        ft.show(mFragment).commitAllowingStateLoss();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_single_fragment;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.container;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected void onEventComing(EventCenter center) {

    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected String getCurrentPage() {
        return null;
    }
}
