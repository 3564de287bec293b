package com.dallevex.niko.common.widget.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/** The shape of a shape view (a circle, or a rectangle with rounded corners) and its mask. */
public class ShapePathManager implements IShapePath {

    private final boolean mCircle;
    private final float mTopLeft;
    private final float mTopRight;
    private final float mBottomRight;
    private final float mBottomLeft;
    private Path mPath = new Path();

    /** A circle that fits the view. */
    public ShapePathManager() {
        this(true, 0, 0, 0, 0);
    }

    /** A rectangle with the given corner radii in pixels, clockwise from the top left. */
    public ShapePathManager(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this(false, topLeft, topRight, bottomRight, bottomLeft);
    }

    private ShapePathManager(boolean circle, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mCircle = circle;
        mTopLeft = topLeft;
        mTopRight = topRight;
        mBottomRight = bottomRight;
        mBottomLeft = bottomLeft;
    }

    public void setUpShapePath(int width, int height) {
        mPath = createShapePath(width, height);
    }

    /** An opaque mask of the shape on a clear bitmap of the given size. */
    public Bitmap createMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        new Canvas(mask).drawPath(mPath, paint);
        return mask;
    }

    @Override
    public Path createShapePath(int width, int height) {
        Path path = new Path();
        if (mCircle) {
            setCirclePath(path, width, height);
        } else {
            setRoundRectPath(new RectF(0, 0, width, height), path, mTopLeft, mTopRight, mBottomRight, mBottomLeft);
        }
        return path;
    }

    @Override
    public void setRoundRectPath(RectF rect, Path path, float lt, float rt, float rb, float lb) {
        path.reset();
        path.addRoundRect(rect, new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
    }

    @Override
    public void setCirclePath(Path path, int w, int h) {
        path.reset();
        path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }
}
