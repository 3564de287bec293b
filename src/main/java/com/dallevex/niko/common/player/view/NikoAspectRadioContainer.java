/*
 * Lays out exactly one child inside a FrameLayout so that the child keeps a fixed width-to-height
 * ratio. The ratio comes from the first attribute of the NikoAspectRadioContainer styleable or
 * from setAspectRadio, and a change calls requestLayout so onMeasure runs again. onMeasure first
 * measures the container normally, then measures the single child again with exact specs built
 * from the container's spec sizes and the ratio. A ratio of 0 makes the child fill those sizes,
 * and the child's position is set through its FrameLayout gravity.
 */
package com.dallevex.niko.common.player.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;

/**
 * description : 长宽比容器
 */
public class NikoAspectRadioContainer extends FrameLayout {

    /**
     * Width divided by height for the child; 0 means no ratio is enforced. It is never negative,
     * because the constructor rejects a negative value and the setter ignores one.
     */
    private float mAspectRadio;

    public NikoAspectRadioContainer(@NonNull Context context) {
        this(context, null);
    }

    public NikoAspectRadioContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoAspectRadioContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NikoAspectRadioContainer);
        mAspectRadio = typedArray.getFloat(0, 0);
        typedArray.recycle();

        if (mAspectRadio < 0) {
            throw new IllegalArgumentException("The aspect_radio attribute is zero !");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() != 1) {
            throw new RuntimeException("The child view count must be one !");
        }

        int controllerWidth = MeasureSpec.getSize(widthMeasureSpec);
        int controllerHeight = MeasureSpec.getSize(heightMeasureSpec);

        View childView = getChildAt(0);
        if (mAspectRadio > 0) {
            if (controllerWidth > controllerHeight) {
                // Reduces to height times ratio, with the height kept: a 1920x1080 spec with ratio
                // 1.5 gives a 1620x1080 child.
                int adaptionWidth = (int) (controllerWidth / (controllerWidth * 1f / controllerHeight / mAspectRadio));

                widthMeasureSpec = MeasureSpec.makeMeasureSpec(adaptionWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(controllerHeight, MeasureSpec.EXACTLY);

                childView.measure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // Reduces to width divided by ratio, with the width kept: a 1080x1920 spec with
                // ratio 1.5 gives a 1080x720 child.
                int adaptionHeight = (int) (controllerHeight / (controllerHeight * 1f / controllerWidth * mAspectRadio));

                widthMeasureSpec = MeasureSpec.makeMeasureSpec(controllerWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(adaptionHeight, MeasureSpec.EXACTLY);

                childView.measure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(controllerWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(controllerHeight, MeasureSpec.EXACTLY);

            childView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 设置长宽比
     *
     * @param aspectRadio 长宽比
     */
    public void setAspectRadio(float aspectRadio) {
        if (aspectRadio >= 0 && aspectRadio != mAspectRadio) {
            mAspectRadio = aspectRadio;
            requestLayout();
        }
    }

    /**
     * The child must already be added, because this edits the first child's FrameLayout params and
     * sets them again to trigger a new layout.
     */
    public void setChildViewGravity(int gravity) {
        View childView = getChildAt(0);
        LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
        layoutParams.gravity = gravity;
        childView.setLayoutParams(layoutParams);
    }
}
