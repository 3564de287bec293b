/*
 * Shows a moment's images full screen with one pager page per url, opening at the requested index.
 * launch packs the url list and start index into the intent, handleIntent reads them back, and
 * initViewsAndEvents builds the pager from them. A "current/total" label follows page changes and
 * is shown only when there is more than one image.
 */
package com.dallevex.niko.dynamic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.fragment.NikoImageViewerFragment;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseActivity;

import java.util.ArrayList;

/**
 * The images of a moment, full screen, one page each, starting at the tapped one; "2/5" shows
 * where the user is.
 */
public class NikoImageViewerActivity extends BaseActivity {
    /**
     * These keys are shared by launch and handleIntent, so the extras written and the extras read
     * always match.
     */
    private static final String KEY_URLS = "image_urls";
    private static final String KEY_POSITION = "position";

    /**
     * Starts empty, so the pager has zero pages when the intent carries no url list.
     */
    private ArrayList<String> mUrls = new ArrayList<>();
    private int mPosition;

    public static void launch(Context context, ArrayList<String> urls, int position) {
        Intent intent = new Intent(context, NikoImageViewerActivity.class);
        intent.putStringArrayListExtra(KEY_URLS, urls);
        intent.putExtra(KEY_POSITION, position);
        // A context that is not an Activity cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK, e.g. an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        if (intent.getStringArrayListExtra(KEY_URLS) != null) {
            mUrls = intent.getStringArrayListExtra(KEY_URLS);
        }
        // Defaults to the first image when no position was given.
        mPosition = intent.getIntExtra(KEY_POSITION, 0);
    }

    @Override
    protected void initViewsAndEvents() {
        ViewPager pager = findViewById(R.id.vp_images);
        final TextView index = findViewById(R.id.tv_index);
        // FragmentStatePagerAdapter destroys pages far from the visible one and keeps only their
        // saved state, which holds memory down with many images.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return NikoImageViewerFragment.newInstance(mUrls.get(position));
            }

            @Override
            public int getCount() {
                return mUrls.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so one is added. The third of five pages shows "3/5".
                index.setText((position + 1) + "/" + mUrls.size());
            }
        });
        // false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(mPosition, false);
        // Reads the page back instead of using mPosition because ViewPager clamps the requested
        // index to the pages it has. Position 7 with five urls lands on index 4 and shows "5/5".
        index.setText((pager.getCurrentItem() + 1) + "/" + mUrls.size());
        // With one image, or none, the label is hidden.
        index.setVisibility(mUrls.size() > 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_image_viewer;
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
    protected String getCurrentPage() {
        return "image_viewer";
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
