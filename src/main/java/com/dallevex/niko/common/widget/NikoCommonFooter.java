/*
 * A load-more footer for the SmartRefresh layout. It shows a looping loading animation, or a "no
 * more data" text once it is told nothing more can load. Both child views are built in the
 * constructor, and setNoMoreData swaps which one is visible. onStateChanged pauses the animation
 * when the refresh state returns to None and resumes it when leaving None. The other RefreshFooter
 * callbacks do nothing, and the footer moves with the content.
 */
package com.dallevex.niko.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;
import com.dallevex.niko.im.biz.ui.KiwiAnimationView;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;

public class NikoCommonFooter extends RelativeLayout implements RefreshFooter {

    private KiwiAnimationView mKiwiAnimationView;
    private TextView mTvNoMore;

    /**
     * Tracks which child is showing, so repeated setNoMoreData calls with the same value do
     * nothing.
     */
    protected boolean mNoMoreData = false;

    public NikoCommonFooter(Context context) {
        this(context, null);
    }

    public NikoCommonFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoCommonFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setGravity(Gravity.CENTER);
        //loading view
        mKiwiAnimationView = new KiwiAnimationView(context);
        mKiwiAnimationView.setNeedLoopWhenResume(true);
        mKiwiAnimationView.setAnimation("niko_common_loading.json");
        // The loading animation is a 56dp square, centered by the layout's gravity.
        addView(mKiwiAnimationView, CommonUtil.dp2px(56F), CommonUtil.dp2px(56F));

        //no more data
        mTvNoMore = new TextView(context);
        mTvNoMore.setText(R.string.no_more_data);
        mTvNoMore.setTextColor(ResourceUtils.getColor(R.color.common_font_color_b4b4b4));
        // The bottom padding of 30dp lifts the text above the footer's lower edge.
        mTvNoMore.setPadding(0, 0, 0, CommonUtil.dp2px(30F));
        mTvNoMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The text starts hidden until setNoMoreData(true) is called.
        mTvNoMore.setVisibility(View.GONE);
        addView(mTvNoMore);

        // The footer is at least 80dp tall in both states.
        setMinimumHeight(CommonUtil.dp2px(80F));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the animation so it does not keep running off screen.
        mKiwiAnimationView.clearAnimation();
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Visibility changes only when the state really changes, and the method returns true in
        // every case.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            if (noMoreData) {
                mKiwiAnimationView.setVisibility(View.GONE);
                mTvNoMore.setVisibility(View.VISIBLE);
            } else {
                mTvNoMore.setVisibility(View.GONE);
                mKiwiAnimationView.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) { }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) { }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) { }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) { }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) { }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // No extra delay is asked for before the finish completes.
        return 0;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer slide in with the content instead of staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // A return to None pauses the animation, and any move out of None resumes it. Changes
        // between other states leave it running.
        if (newState == RefreshState.None) {
            mKiwiAnimationView.pauseAnimation();
        } else if (oldState == RefreshState.None) {
            mKiwiAnimationView.resumeAnimation();
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

}
