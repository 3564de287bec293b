package huya.com.libcommon.widget.touchablepager;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The views that keep their touches from a TouchableViewPager: a drag that starts on one of them
 * (shown on screen) isn't a page swipe.
 */
public class SimpleTouchableHelper {

    private final Activity mActivity;
    private final List<View> mViews = new ArrayList<>();
    private final Rect mRect = new Rect();

    public SimpleTouchableHelper(Activity activity) {
        mActivity = activity;
    }

    public void registerView(View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null && !mViews.contains(v)) {
                mViews.add(v);
            }
        }
    }

    public void unRegisterView(View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            mViews.remove(v);
        }
    }

    /** Whether the touch is on a registered view that is shown. */
    public boolean isTouchOnView(MotionEvent ev) {
        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        for (View v : mViews) {
            if (v.isShown() && v.getGlobalVisibleRect(mRect) && mRect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }
}
