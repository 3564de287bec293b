/*
 * Lays out the adapter's images as cells: setAdapter rebuilds the children and picks the column
 * count, onMeasure sizes each cell from the width, and onLayout puts cell i at column i % mColumns
 * and row i / mColumns. loadImage fetches the thumbnails and counts arrivals in mLoaded, which a
 * tap reads to tell the adapter whether every cell has loaded. mLoadGeneration ties each image
 * callback to the load that started it, so a late image from an earlier adapter or reload is
 * dropped.
 */
package com.dallevex.niko.dynamic.ninegridView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallevex.niko.R;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.utils.CommonUtil;

import java.util.List;

/**
 * Up to nine images of a moment in a grid: one image at its own shape, four as two by two, the
 * others three a row. Each cell loads its image; a tap reaches the adapter with whether all of
 * them have loaded.
 */
public class NineGridView extends ViewGroup {
    private static final int MAX_COUNT = 9;

    /**
     * Gap of 3dp between cells, both across and down.
     */
    private final int mSpacing;
    private NineGridViewAdapter mAdapter;
    private int mColumns;
    private int mRows;
    private int mCellWidth;
    private int mCellHeight;
    /**
     * Thumbnails that have arrived in the current load; a tap compares it with the number of
     * children.
     */
    private int mLoaded;
    /**
     * Raised by each loadImage; callbacks that captured an older value are ignored.
     */
    private int mLoadGeneration;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = CommonUtil.dp2px(3f);
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        List<NineGirdImageInfo> images = adapter.getImageInfo();
        // Images past the ninth get no cell; an empty list leaves no children, and onMeasure then
        // gives the view zero height.
        int count = Math.min(images.size(), MAX_COUNT);
        // Columns: 1 image gives 1, 4 give 2 (two by two), any other count gives 3. Rows round up,
        // so 5 images give (5 + 2) / 3 = 2 rows and 4 images give (4 + 1) / 2 = 2.
        mColumns = count == 1 ? 1 : count == 4 ? 2 : 3;
        mRows = (count + mColumns - 1) / mColumns;
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView cell = adapter.generateImageView(getContext());
            // mLoaded is read when the tap happens, not when the cell is made, so isLoadEnd
            // reflects the images that have arrived by then.
            cell.setOnClickListener(v -> mAdapter.onImageItemClick(getContext(), this, index, images, mLoaded >= getChildCount()));
            addView(cell);
        }
        loadImage();
        requestLayout();
    }

    /** Loads the image of every cell (again). */
    public void loadImage() {
        if (mAdapter == null) {
            return;
        }
        mLoaded = 0;
        // Resetting the count and raising the generation before any request means callbacks from
        // an earlier load neither add to mLoaded nor overwrite a cell.
        final int generation = ++mLoadGeneration;
        List<NineGirdImageInfo> images = mAdapter.getImageInfo();
        for (int i = 0; i < getChildCount(); i++) {
            final ImageView cell = (ImageView) getChildAt(i);
            // The placeholder stays until the bitmap arrives, and for good if the load fails.
            cell.setImageResource(R.drawable.niko_placeholder_dynamic);
            // Cell i shows image i; setAdapter made the children from the same list in the same
            // order.
            ImageLoadManager.getInstance().with(getContext())
                    .url(images.get(i).thumbnailUrl)
                    .asBitmap(new RequestConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            if (generation != mLoadGeneration) {
                                return;
                            }
                            cell.setImageBitmap(bitmap);
                            mLoaded++;
                        }

                        // A failed image keeps its placeholder and is not counted, so taps report
                        // the grid as not fully loaded until a later loadImage succeeds.
                        @Override
                        public void onFail(String errMsg, Drawable errorDrawable) {
                        }
                    });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        if (count == 1) {
            // One image keeps its shape within two thirds of the width.
            NineGirdImageInfo info = mAdapter.getImageInfo().get(0);
            // Example: for a width of 900 the cell is 600 wide; a 1000 by 2000 image would be 1200
            // tall but is capped at 800 (4:3), a 2000 by 1000 image gets 300, and an image with no
            // known size is square.
            mCellWidth = width * 2 / 3;
            mCellHeight = info.imageWidth > 0 && info.imageHeight > 0
                    ? Math.min(mCellWidth * info.imageHeight / info.imageWidth, mCellWidth * 4 / 3) : mCellWidth;
        } else {
            // Three squares and two gaps fill a row: if the spacing were 3px, a width of 906 would
            // give (906 − 6) / 3 = 300. Four images use the same size, so a two by two grid fills
            // two thirds of the width.
            mCellWidth = mCellHeight = (width - mSpacing * 2) / 3;
        }
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY));
        }
        // Example: 5 images of 300px with 3px spacing give 2 rows, so 2 × 300 + 1 × 3 = 603 plus
        // the top and bottom padding.
        int height = mRows * mCellHeight + (mRows - 1) * mSpacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With three columns, cell 4 sits at column 1, row 1; with one column, every cell sits
            // at column 0.
            int left = getPaddingLeft() + (i % mColumns) * (mCellWidth + mSpacing);
            int top = getPaddingTop() + (i / mColumns) * (mCellHeight + mSpacing);
            child.layout(left, top, left + mCellWidth, top + mCellHeight);
        }
    }
}
