/*
 * Supplies a pull-to-refresh header for a SmartRefresh RefreshLayout: a centered 56dp animation
 * view inside a layout at least 80dp tall. The refresh layout drives it only through
 * onStateChanged, which pauses the animation when the state returns to None and resumes it when
 * leaving None. The drag, release and initialization callbacks are left empty, so the header does
 * not react to pull distance. It reports the Translate spinner style and returns 0 from onFinish.
 */
package com.dallevex.niko.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dallevex.niko.im.biz.ui.KiwiAnimationView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import huya.com.libcommon.utils.CommonUtil;

public class NikoCommonHeader extends RelativeLayout implements RefreshHeader {

    /**
     * Created once in init and owned by this header; onStateChanged pauses and resumes it, and
     * onDetachedFromWindow clears it.
     */
    private KiwiAnimationView mKiwiAnimationView;

    public NikoCommonHeader(Context context) {
        this(context, null);
    }

    public NikoCommonHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs once whichever constructor inflation or
     * code uses.
     */
    public NikoCommonHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Centers the single child both horizontally and vertically inside the header.
        setGravity(Gravity.CENTER);
        mKiwiAnimationView = new KiwiAnimationView(context);
        mKiwiAnimationView.setNeedLoopWhenResume(true);
        mKiwiAnimationView.setAnimation("niko_common_loading.json");
        // Fixed 56dp square, converted to pixels so its on-screen size matches across screen
        // densities.
        addView(mKiwiAnimationView, CommonUtil.dp2px(56f), CommonUtil.dp2px(56f));
        // With the 56dp child centered, an 80dp minimum height leaves (80 - 56) / 2 = 12dp above
        // and below it.
        setMinimumHeight(CommonUtil.dp2px(80f));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mKiwiAnimationView.clearAnimation();
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Zero is the value handed back to the refresh layout when a refresh finishes, with the
        // success flag ignored.
        return 0;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content while it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is declined, which is why onHorizontalDrag does nothing.
        return false;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Any change into None pauses; any change out of None, e.g. None to PullDownToRefresh,
        // resumes. Changes between two non-None states, such as PullDownToRefresh to Refreshing,
        // leave the animation as it was.
        if (newState == RefreshState.None) {
            mKiwiAnimationView.pauseAnimation();
        } else if (oldState == RefreshState.None) {
            mKiwiAnimationView.resumeAnimation();
        }
    }

    @NonNull
    @Override
    public View getView() {
        // The header is its own view, so the refresh layout adds this RelativeLayout directly.
        return this;
    }
}
