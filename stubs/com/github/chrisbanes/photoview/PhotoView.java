// Stand-in for com.github.chrisbanes:PhotoView (served by no registry this build reaches): an
// ImageView that zooms (pinch, double tap) and pans its picture, and reports taps and drags.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private float mMinScale = 1f;
    private float mMidScale = 1.75f;
    private float mMaxScale = 3f;
    private boolean mZoomable = true;
    private boolean mAllowParentInterceptOnEdge = true;
    private OnPhotoTapListener mPhotoTapListener;
    private OnOutsidePhotoTapListener mOutsidePhotoTapListener;
    private OnViewDragListener mViewDragListener;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Any OnClickListener set on the view is not called here, unlike PhotoView, which
                // calls it on each confirmed single tap.
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (mPhotoTapListener != null) {
                        mPhotoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                    }
                } else if (mOutsidePhotoTapListener != null) {
                    mOutsidePhotoTapListener.onOutsidePhotoTap(PhotoView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mZoomable) {
                    float scale = getScale();
                    // Jumps straight to the next zoom level, while PhotoView animates the change.
                    float target = scale < mMidScale ? mMidScale : scale < mMaxScale ? mMaxScale : mMinScale;
                    scaleBy(target / scale, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mViewDragListener != null) {
                    mViewDragListener.onDrag(-dx, -dy);
                }
                if (mZoomable && getScale() > mMinScale) {
                    // No bounds check follows, so the picture can be dragged past its edges, which
                    // PhotoView prevents.
                    mSuppMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                ViewParent parent = getParent();
                if (parent != null) {
                    // This is set on every drag whatever the edge, whereas PhotoView lets the
                    // parent take the touch only once the picture reaches an edge.
                    parent.requestDisallowInterceptTouchEvent(!mAllowParentInterceptOnEdge);
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mZoomable) {
                    scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
        if (!zoomable) {
            mSuppMatrix.reset();
            apply();
        }
    }

    public void setMinimumScale(float scale) {
        // The level is not checked against the medium and maximum levels, as PhotoView does,
        // throwing when they are out of order.
        mMinScale = scale;
    }

    public void setMediumScale(float scale) {
        mMidScale = scale;
    }

    public void setMaximumScale(float scale) {
        mMaxScale = scale;
    }

    /** The user's zoom on top of the fitted picture; 1 when not zoomed. */
    public float getScale() {
        float[] v = new float[9];
        mSuppMatrix.getValues(v);
        return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        mAllowParentInterceptOnEdge = allow;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        mOutsidePhotoTapListener = listener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        mViewDragListener = listener;
    }

    /** The scale type places the picture before any zoom; the view itself always draws by matrix. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX is ignored silently here, while PhotoView throws an IllegalStateException for it.
        if (scaleType == ScaleType.MATRIX) {
            return;
        }
        mScaleType = scaleType;
        updateBaseMatrix();
    }

    @Override
    public ScaleType getScaleType() {
        return mScaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float target = Math.max(mMinScale, Math.min(mMaxScale, getScale() * factor));
        float f = target / getScale();
        mSuppMatrix.postScale(f, f, focusX, focusY);
        apply();
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(rect);
        return rect;
    }

    private void updateBaseMatrix() {
        if (mBaseMatrix == null) {
            return; // called from ImageView's constructor, before this class's fields exist
        }
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float scale;
            if (mScaleType == ScaleType.CENTER) {
                scale = 1f;
            } else if (mScaleType == ScaleType.CENTER_CROP) {
                scale = Math.max(vw / dw, vh / dh);
            } else if (mScaleType == ScaleType.CENTER_INSIDE) {
                scale = Math.min(1f, Math.min(vw / dw, vh / dh));
            } else {
                // FIT_START, FIT_END, FIT_XY and the rest all fit centered here, while PhotoView
                // places each by its own type.
                scale = Math.min(vw / dw, vh / dh);
            }
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((vw - dw * scale) / 2f + getPaddingLeft(), (vh - dh * scale) / 2f + getPaddingTop());
        }
        apply();
    }

    private void apply() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }
}
