/*
 * Shows one gift category (gift, baggage or tool) as a ViewPager of NikoGiftDialogDivisionFragment
 * pages, with a row of dots marking the selected page. initViewsAndEvents asks the presenter for
 * the page count of mType. The view callback onPageCount then builds or resizes the adapter,
 * rebuilds the dots and swaps in a PageChangedListener for the new count. In right-to-left layouts
 * adapter positions are mirrored, so every conversion between a pager item and a logical page uses
 * count - 1 - index. The fragment, adapter and listener must therefore agree on the same count.
 */
package com.dallevex.niko.livingroom.activity.fragment.gift;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.presenter.impl.NikoGiftDialogPresenter;
import com.dallevex.niko.livingroom.view.INikoGiftDialogFragmentView;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.loading.NikoStateViewHelper;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.view.ui.BaseFragment;

import java.util.ArrayList;

public class NikoGiftDialogFragment extends BaseFragment<INikoGiftDialogFragmentView, NikoGiftDialogPresenter>
        implements INikoGiftDialogFragmentView {
    private static final String KEY_TYPE = "key_type";
    /**
     * Category values stored under KEY_TYPE and passed through the adapter to every page fragment.
     */
    public static final int TYPE_GIFT = 0;
    public static final int TYPE_BAGGAGE = 1;
    public static final int TYPE_TOOL = 2;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.ll_dot_container)
    LinearLayout mDotContainer;
    @BindView(R.id.gift_dialog_fragment_root_view)
    ViewGroup mRlRootView;
    /**
     * Page count the adapter currently holds; it starts at -1 so the first onPageCount never takes
     * the unchanged-count path.
     */
    private int mPageCount = -1;
    private int mType = TYPE_GIFT;
    private ViewPagerAdapter mAdapter;
    private PageChangedListener mPageChangedListener;

    /**
     * The category travels in the arguments Bundle, so initArguments can read it back, also after
     * the framework recreates the fragment.
     */
    public static NikoGiftDialogFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        NikoGiftDialogFragment fragment = new NikoGiftDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments() {
        Bundle bundle = this.getArguments();
        // Without arguments mType stays TYPE_GIFT.
        if (bundle != null) {
            mType = bundle.getInt(KEY_TYPE);
        }
    }

    @Override
    public NikoGiftDialogPresenter createPresenter() {
        return new NikoGiftDialogPresenter();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRlRootView;
    }

    @Override
    public void onPageCount(int count, int currentPageIndex) {
        // With an unchanged count only the pager position moves; the dots, listener and adapter
        // are kept.
        if (count == mPageCount) {
            updateCurrentPage(count, currentPageIndex);
            return;
        }
        initDotViews(count);
        // The old listener is removed so that only one listener, holding the current count, drives
        // the dots.
        if (mPageChangedListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangedListener);
        }
        mPageChangedListener = new PageChangedListener(count, mDotContainer);
        mViewPager.addOnPageChangeListener(mPageChangedListener);
        if (mAdapter != null) {
            // Moves the pager to the last logical page before the adapter shrinks when its current
            // logical page is at or past the new last page.
            int currentItem = mViewPager.getCurrentItem();
            // mPageCount still holds the old count here, so the RTL mirror uses it: with an old
            // count of 5, a new count of 3 and RTL item 0, the logical page is 4, which is >= 2,
            // so the pager is moved.
            if ((LanguageUtil.isRTL() ? mPageCount - 1 - currentItem : currentItem) >= (count - 1)) {
                updateCurrentPage(count, count - 1);
            }
            mAdapter.setPageCount(count);
            // The old count is passed so that getItemPosition drops and rebuilds that many
            // existing pages; this is why mPageCount is updated only afterwards.
            mAdapter.notifyDataSetChanged(mPageCount);
            mPageCount = count;
            // The rebuilt dots have only the first one enabled, so this call marks the page the
            // pager now shows.
            mPageChangedListener.onPageSelected(mViewPager.getCurrentItem());
        } else {
            mPageCount = count;
            // Up to 16 pages on each side of the current one stay instantiated.
            mViewPager.setOffscreenPageLimit(16);
            mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mType, count);
            this.mViewPager.setAdapter(mAdapter);
            // First count: the adapter is created and the pager jumps to the requested logical
            // page.
            updateCurrentPage(count, currentPageIndex);
        }
    }

    private void updateCurrentPage(int count, int currentPageIndex) {
        // currentPageIndex is a logical page; in RTL with 4 pages, page 1 becomes item 2.
        if (LanguageUtil.isRTL()) {
            mViewPager.setCurrentItem(count - 1 - currentPageIndex);
        } else {
            mViewPager.setCurrentItem(currentPageIndex);
        }
    }

    private void initDotViews(int count) {
        mDotContainer.removeAllViews();
        // Each dot is a 4dp square with an 8dp left gap, and all dots share one LayoutParams
        // object.
        int width = DensityUtil.dip2px(getContext(), 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.leftMargin = DensityUtil.dip2px(getContext(), 8);
        // With one page or none, no dots are shown; INVISIBLE keeps the row's space in the layout.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                TextView dot = new TextView(getContext());
                dot.setBackgroundResource(R.drawable.bg_gift_dialog_dot);
                // Only the first dot starts enabled; PageChangedListener moves the enabled state
                // afterwards.
                dot.setEnabled(i == 0);
                dot.setLayoutParams(params);
                mDotContainer.addView(dot);
            }
            mDotContainer.setVisibility(View.VISIBLE);
        } else {
            mDotContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initViewsAndEvents() {
        // Starts the load; the count arrives through onPageCount.
        presenter.fetchPagCount(mType);
    }

    @Override
    protected INikoStateViewHelper getNikoStateViewHelper() {
        // Loading, empty, error and no-network states cover mRlRootView. The empty view passes 0
        // as its retry id, and a retry click passes the clicked view's tag, cast to a state, to
        // onRefreshClick.
        return new NikoStateViewHelper.Builder(getContext())
                .setContentObject(getLoadingTargetView())
                .setEmptyView(R.layout.niko_gift_dialog_no_data_layout, R.id.niko_gift_dialog_tv_common_no_data, 0)
                .setErrorView(R.layout.common_loading_exception, R.id.tv_common_exception, R.id.try_btn)
                .setNetWorkErrorView(R.layout.common_loading_no_network, R.id.tv_no_wifi, R.id.try_btn)
                .setLoadingView(R.layout.niko_gift_dialog_loading_layout, R.id.loading_text)
                .setIsShowRetryButton(isShowRetryButton())
                .setOnRefreshListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefreshClick((INikoStateViewHelper.State) v.getTag());
                    }
                })
                .build();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_gift_dialog_tools;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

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

    /**
     * Adapter positions are mirrored in RTL. Item ids are rewritten on each count change, so
     * FragmentPagerAdapter, which finds existing fragments by item id, builds fresh pages instead
     * of reattaching old ones.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private int type;
        private int pageCount;
        private Fragment mCurrentFragment;
        /**
         * Number of getItemPosition calls still to be answered with POSITION_NONE after a count
         * change; notifyDataSetChanged(int) sets it.
         */
        private int mChildCount = 0;

        ViewPagerAdapter(FragmentManager fm, int type, int pageCount) {
            super(fm);
            this.type = type;
            this.pageCount = pageCount;
        }

        public void setPageCount(int count) {
            pageCount = count;
        }

        public void notifyDataSetChanged(int pageCount) {
            mChildCount = pageCount;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Each call counts down and adds 100 to the stored id at that index. With an old count
            // of 3 and ids [0,1,2], three calls give 102, 101 and 100. Once the countdown reaches
            // 0, the default answer is returned.
            if (mChildCount > 0) {
                mChildCount--;
                if (mChildCount < fragmentId.size()) {
                    Long id = fragmentId.remove(mChildCount) + 100;
                    fragmentId.add(mChildCount, id);
                }
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        /**
         * Item id per adapter position; a position requested past the list's end is appended with
         * its own index as its id.
         */
        private ArrayList<Long> fragmentId = new ArrayList<Long>();

        @Override
        public long getItemId(int position) {
            if (position >= fragmentId.size()) {
                fragmentId.add((long) position);
                return position;
            }
            return fragmentId.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Maps the pager position to the logical page; with 4 pages, position 0 is page 3.
            if (LanguageUtil.isRTL()) {
                position = getCount() - 1 - position;
            }
            return type == TYPE_BAGGAGE ?
                    NikoGiftDialogDivisionFragment.newInstance(type, position)
                    : type == TYPE_TOOL ?
                    NikoGiftDialogDivisionFragment.newInstance(type, position)
                    : NikoGiftDialogDivisionFragment.newInstance(type, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Remembers the fragment the pager last made primary.
            mCurrentFragment = (Fragment) object;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

    /**
     * Keeps the enabled dot in step with the selected page, using the count it was built with to
     * undo the RTL mirroring.
     */
    private static class PageChangedListener implements ViewPager.OnPageChangeListener {
        private int pageCount;
        private LinearLayout dotContainer;


        PageChangedListener(int count, LinearLayout dotContainer) {
            pageCount = count;
            this.dotContainer = dotContainer;
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            position = LanguageUtil.isRTL() ? (pageCount - 1 - position) : position;
            updateDotUI(position);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        private void updateDotUI(int position) {
            // Hidden dots (one page or none) need no update.
            if (dotContainer.getVisibility() != View.VISIBLE) return;

            int childCount = dotContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                TextView dot = (TextView) dotContainer.getChildAt(i);
                dot.setEnabled(i == position);
            }
        }
    }
}
