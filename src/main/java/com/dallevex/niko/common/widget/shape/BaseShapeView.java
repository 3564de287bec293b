/*
 * Lets child views draw normally, then cuts their output to a shape by drawing a mask bitmap over
 * them with DST_IN, so only pixels under opaque mask pixels remain. The caller supplies a
 * ShapePathManager; when a layout pass changes the bounds, calculateLayout sizes the path to the
 * area inside the padding and either reuses a mask from bitmap pool 0 or builds one and adds it to
 * the pool. dispatchDraw applies the mask after the children are drawn. Clicks on the view go to
 * an optional ShapeClickListener.
 */
package com.dallevex.niko.common.widget.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import huya.com.libcommon.utils.BitmapPoolUtil;

/**
 * shapeView 基类，通过遮罩位图裁剪子 View 的绘制内容
 */

public class BaseShapeView extends FrameLayout implements View.OnClickListener {

    protected ShapeClickListener clickListener;

    /**
     * 形状遮罩
     */
    protected Bitmap mask;

    /**
     * 是否绘制阴影
     */
    protected boolean mShadowShow;

    /**
     * 剪裁画笔
     */
    protected final Paint clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 图形遮罩
     */
    protected PorterDuffXfermode porterDuffXfermode;

    /**
     * 圆角半径
     */
    protected int bottomRightRadius;
    protected int bottomLeftRadius;
    protected int topRightRadius;
    protected int topLeftRadius;


    public BaseShapeView(@NonNull Context context) {
        super(context);

        init();
    }

    public BaseShapeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BaseShapeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        clipPaint.setAntiAlias(true);
        clipPaint.setColor(Color.RED);

        setDrawingCacheEnabled(true);
        // The software layer gives the view its own buffer, so the DST_IN mask erases only this
        // view's children and not whatever is drawn behind it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // DST_IN keeps the pixels already drawn only where the mask has alpha, scaled by that
        // alpha.
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        setWillNotDraw(false);
        clipPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        clipPaint.setStrokeWidth(1);
        setOnClickListener(this);
    }


    private ShapePathManager shapePathManager;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The mask is rebuilt only when the bounds change, so a manager set after the last layout
        // has no mask until the next size change.
        if (changed) {
            calculateLayout();
        }
    }

    private void calculateLayout() {
        // 宽高发生改变，重置形状路径和遮罩
        if (shapePathManager != null) {
            final int itemHeight = getMeasuredHeight();
            final int itemWidth = getMeasuredWidth();
            if (itemWidth > 0 && itemHeight > 0 && shapePathManager != null) {
                // Padding is taken out of the mask size: a 200x200 view with 10px padding on every
                // side gets a 180x180 path and mask.
                int w = itemWidth - getPaddingLeft() - getPaddingRight();
                int h = itemHeight - getPaddingTop() - getPaddingBottom();

                shapePathManager.setUpShapePath(w, h);

                // Masks are shared through pool 0 under a key for this shape path manager and size,
                // so a pooled bitmap of the same shape and size is reused instead of building a new one.
                String maskKey = "shape" + System.identityHashCode(shapePathManager);
                Bitmap pool = BitmapPoolUtil.getPool(0).getBitmap(maskKey, w, h);
                if (pool == null || pool.isRecycled()) {
                    // Receives the same padded size as w and h, so the mask matches the key it is
                    // pooled under.
                    mask = shapePathManager.createMask(itemWidth - getPaddingLeft() - getPaddingRight(),
                            itemHeight - getPaddingTop() - getPaddingBottom());
                    BitmapPoolUtil.getPool(0).enqueueBitmap(maskKey, mask);
                } else {
                    mask = pool;
                }
            }
        }
        // Runs even when no manager is set, so the view still redraws after any layout change.
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The save and restore pair undoes the padding translation, so later drawing on this
        // canvas is not shifted.
        canvas.save();

        if (mShadowShow) {
            // The mask is shifted into the padded area only when mShadowShow is set; otherwise it
            // is drawn from the top-left corner even when there is padding.
            canvas.translate(getPaddingLeft(), getPaddingTop());
        }

        // 绘制截取形状
        if (mask != null && !mask.isRecycled()) {
            // The xfermode is set only for the mask draw and cleared afterwards, so clipPaint
            // never carries DST_IN into any other drawing.
            clipPaint.setXfermode(porterDuffXfermode);
            canvas.drawBitmap(mask, 0, 0, clipPaint);
            clipPaint.setXfermode(null);
        }
        canvas.restore();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void setShapePathManager(ShapePathManager shapePathManager) {
        this.shapePathManager = shapePathManager;
    }

    public ShapePathManager getShapePathManager(){
        return this.shapePathManager;
    }

    public interface ShapeClickListener{

        void onClick(View v);

    }

    public void setShapeClickListener(ShapeClickListener shapeClickListener){
        this.clickListener = shapeClickListener;
    }
}
