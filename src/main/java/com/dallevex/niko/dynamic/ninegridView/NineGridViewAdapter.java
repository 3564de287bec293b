package com.dallevex.niko.dynamic.ninegridView;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * The images of a NineGridView and what a tap on one does. Subclasses override onImageItemClick.
 */
public class NineGridViewAdapter {
    protected Context context;
    private final List<NineGirdImageInfo> imageInfo;

    public NineGridViewAdapter(Context context, List<NineGirdImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    public List<NineGirdImageInfo> getImageInfo() {
        return imageInfo;
    }

    /** The cell of one image. */
    protected ImageView generateImageView(Context context) {
        NineGridViewWrapper imageView = new NineGridViewWrapper(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * The image at index was tapped; isLoadEnd tells whether every cell has its image.
     */
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<NineGirdImageInfo> imageInfo, boolean isLoadEnd) {
    }
}
