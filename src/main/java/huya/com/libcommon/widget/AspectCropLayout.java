/*
 * Sizes each child to the smallest box of the set aspect that covers the whole layout. It then
 * places each child by gravity, so the overflow falls outside the bounds and is clipped.
 */
package huya.com.libcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lays its children out at a width/height aspect, as large as needed to cover the whole layout
 * (the rest is cropped), placed by the gravity.
 */
public class AspectCropLayout extends FrameLayout {

    private float mAspect;
    private int mGravity = Gravity.CENTER;

    public AspectCropLayout(Context context) {
        this(context, null);
    }

    public AspectCropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(true);
    }

    /** width / height; 0 or an invalid value fills the layout as it is. */
    public void setAspect(float aspect) {
        mAspect = aspect;
        requestLayout();
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        requestLayout();
    }

    private boolean hasAspect() {
        return mAspect > 0 && !Float.isInfinite(mAspect) && !Float.isNaN(mAspect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the spec sizes whatever their mode, so wrap_content gets all the space offered.
        setMeasuredDimension(width, height);
        int childWidth = width;
        int childHeight = height;
        if (hasAspect() && width > 0 && height > 0) {
            // A layout wider than the aspect keeps its width and grows the child's height,
            // otherwise the reverse. With aspect 16/9: 1080x500 gives a 1080x607 child, and
            // 1080x1920 gives a 3413x1920 child.
            if (width / (float) height > mAspect) {
                childHeight = (int) (width / mAspect);
            } else {
                childWidth = (int) (height * mAspect);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // getAbsoluteGravity turns START and END into LEFT or RIGHT for the layout direction.
            int horizontal = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
            // Anything but LEFT or RIGHT centres the child. A child wider than the layout gets a
            // negative offset, as with 1080 - 3413 = -2333, which halves to -1166 and crops both
            // sides equally.
            int l = horizontal == Gravity.LEFT ? 0 : horizontal == Gravity.RIGHT ? width - cw : (width - cw) / 2;
            int t = vertical == Gravity.TOP ? 0 : vertical == Gravity.BOTTOM ? height - ch : (height - ch) / 2;
            child.layout(l, t, l + cw, t + ch);
        }
    }
}
