package huya.com.libcommon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ViewPager the user can't swipe: its pages change only through setCurrentItem.
 */
public class NimoNoScrollViewPager extends ScrollableViewPager {

    public NimoNoScrollViewPager(Context context) {
        this(context, null);
    }

    public NimoNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollable(false);
    }

    /** Whether the user may swipe between the pages. */
    public void setScanScroll(boolean scroll) {
        setScrollable(scroll);
    }
}
