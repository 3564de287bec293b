/*
 * A horizontally scrolling strip of tabs built from a ViewPager's adapter. setViewPager rebuilds
 * one tab per page, either a plain TextView or the inflated custom layout, and wires taps to
 * setCurrentItem. A page-change listener on the pager then marks the matching tab selected, so
 * selectors in the tab layout drive its look. setCustomTabView has to be called before
 * setViewPager to take effect.
 */
package huya.com.libcommon.widget.smarttablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The tabs of a ViewPager, one per page with the page's title; tapping a tab shows its page and
 * the current page's tab is selected.
 */
public class SmartTabLayout extends HorizontalScrollView {

    /**
     * The only child of the scroll view; it holds the tabs in page order, so a child's index
     * equals its page position.
     */
    private final LinearLayout mTabStrip;
    private int mTabLayoutId;
    private int mTabTextId;
    private ViewPager mViewPager;
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With fillViewport the strip is at least as wide as the view, so the weighted tabs share
        // that width equally.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Each tab is the layout, its title in the TextView of that id. */
    public void setCustomTabView(int layoutId, int textViewId) {
        mTabLayoutId = layoutId;
        mTabTextId = textViewId;
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so its page changes no longer move the selection here.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mTabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gets no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab;
            TextView title;
            // 0 means no custom layout was set; then the tab itself is a bare TextView.
            if (mTabLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(mTabLayoutId, mTabStrip, false);
                title = tab.findViewById(mTabTextId);
            } else {
                title = new TextView(getContext());
                tab = title;
            }
            // A custom layout without a TextView of mTabTextId gives a tab with no title.
            if (title != null) {
                title.setText(adapter.getPageTitle(i));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1: e.g. three tabs in a 360px strip get 120px each.
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        viewPager.addOnPageChangeListener(mPageChangeListener);
        // Marks the current page at once, since onPageSelected only fires on later changes.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Returns null when position is outside the tabs.
     */
    public View getTabAt(int position) {
        return mTabStrip.getChildAt(position);
    }
}
