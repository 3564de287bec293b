/*
 * Shows one of two guide tips inside a host ViewGroup, with an arrow under an anchor view, and
 * hides it after a fixed delay. showGuideOne and showGuideTwo inflate or reuse the tagged tip
 * layout, set its text, place the arrow once the anchor is laid out, schedule auto-dismiss and log
 * a tracking event. dismiss empties the host and cancels the pending timer. Callers read isShowing
 * and the last shown type through getters.
 */
package com.dallevex.niko.homepage.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.dallevex.niko.R;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.SystemUI;

import java.util.Locale;

public class SceneGuideTipsHelper {

    private final String TAG = "SceneGuideTipsHelper";
    /**
     * Delay in milliseconds handed to postDelayed before the tip dismisses itself.
     */
    private final int DEFAULT_DURATION = 3000;
    /**
     * 当前 Tips 的类型
     * 2: 显示第一条Tips 3:显示第二条Tips
     */
    private int mType;
    /**
     * 当前是否正在显示
     */
    private boolean isShowing;
    /**
     * 是否从右到左布局
     */
    private boolean isRTL = false;

    private ViewGroup mViewGroup;
    /**
     * Arrow width in pixels from the dp12 dimension, used to centre the arrow under the anchor.
     */
    private int mArrowWidth;
    private TextView mTvContent;
    private View mVArrow;

    public SceneGuideTipsHelper(@NonNull ViewGroup viewGroup) {
        this.mViewGroup = viewGroup;
        mArrowWidth = viewGroup.getResources().getDimensionPixelSize(R.dimen.dp12);
        // Layout direction is read once from the default locale when the helper is built, not on
        // each show.
        isRTL = (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL);
    }

    public void showGuideOne(View attachView) {
        if(mViewGroup == null){
            return;
        }
        // addView must come first because it assigns mTvContent and mVArrow, which the following
        // lines use.
        addView();
        mTvContent.setText(R.string.niko_scene_guide_1);
        setupArrowPosition(attachView);
        autoDismiss();
        isShowing = true;
        mType = 2;
        NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_TAB_GUIDE_CATCH, "type", "2");;
    }

    public void showGuideTwo(View attachView) {
        if(mViewGroup == null){
            return;
        }
        addView();
        mTvContent.setText(R.string.niko_scene_guide_2);
        setupArrowPosition(attachView);
        autoDismiss();
        isShowing = true;
        mType = 3;
        NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_TAB_GUIDE_CATCH, "type", "3");;
    }

    /**
     * The host is hidden only if it has children, but isShowing is cleared in every case.
     */
    public void dismiss() {
        if (mViewGroup != null) {
            mViewGroup.removeCallbacks(mAutoDismissRunnable);
            if (mViewGroup.getChildCount() > 0) {
                mViewGroup.removeAllViews();
                mViewGroup.setVisibility(View.GONE);
            }
        }
        isShowing = false;
    }

    /**
     * Keeping one Runnable instance lets removeCallbacks cancel exactly the pending auto-dismiss.
     */
    private final Runnable mAutoDismissRunnable = () -> dismiss();

    /**
     * 是否正在显示当前 Tips
     */
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * 当前显示 Tips 的类型
     * @return   2: 显示第一条Tips 3:显示第二条Tips
     */
    public int getShowingType() {
        // Returns the last type shown; dismiss does not reset it, so it stays 2 or 3 after hiding
        // and is 0 before any show.
        return mType;
    }

    //添加VIEW
    private void addView() {
        mViewGroup.removeCallbacks(mAutoDismissRunnable);
        // An existing tip is reused only when it is the host's single child and carries TAG.
        // Otherwise the host is cleared completely, including any other children.
        if (mViewGroup.getChildCount() == 1) {
            View child = mViewGroup.getChildAt(0);
            if (child.getTag() != null && child.getTag().equals(TAG)) {
                return;
            }
        }
        mViewGroup.removeAllViews();
        mViewGroup.setVisibility(View.VISIBLE);
        View root = LayoutInflater.from(mViewGroup.getContext()).inflate(R.layout.niko_layout_scene_guide, mViewGroup, false);
        mTvContent = root.findViewById(R.id.tv_tips);
        mVArrow = root.findViewById(R.id.v_arrow);
        root.setTag(TAG);
        mViewGroup.addView(root);
    }

    private void setupArrowPosition(final View view) {
        // Posting waits until the anchor has been laid out, so its width and window position are
        // real values rather than zeros.
        view.post(() -> {
            int[] outLocation = new int[2];
            view.getLocationInWindow(outLocation);
            int width = view.getMeasuredWidth();
            // For RTL, the left x is turned into a distance from the right edge, because the start
            // margin counts from the right. Example: screen 1080, x 100, width 200 gives 780.
            outLocation[0] = isRTL ? SystemUI.getScreenWidth(view.getContext()) - outLocation[0] - width : outLocation[0];
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mVArrow.getLayoutParams();
            // Centres the arrow: start plus (width − arrow) / 2. Example: start 100, width 200,
            // arrow 36 gives 100 + 82 = 182.
            marginLayoutParams.setMarginStart(outLocation[0] + (width - mArrowWidth) / 2);
            mVArrow.setLayoutParams(marginLayoutParams);
        });
    }

    private void autoDismiss() {
        // Cancelling first restarts the full delay when tips are shown in quick succession.
        mViewGroup.removeCallbacks(mAutoDismissRunnable);
        mViewGroup.postDelayed(mAutoDismissRunnable, DEFAULT_DURATION);
    }

}
