/*
 * Shows the picker's images in a grid. Items live in mItems, the same list handed to setItems, so
 * addItems changes the adapter's data in place and reports only the inserted range.
 */
package com.dallevex.niko.im.imagepicker;

import com.dallevex.niko.im.adapter.binder.ImagePickerItemBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The picker's image grid: ImageBean rows drawn by ImagePickerItemBinder.
 */
public class ImagePickerAdapter3 extends MultiTypeAdapter {
    private final List<Object> mItems = new ArrayList<>();

    public ImagePickerAdapter3(ImagePickerItemBinder.OnImageCheckListener listener) {
        register(ImageBean.class, new ImagePickerItemBinder(listener));
        setItems(mItems);
    }

    public void addItems(List<ImageBean> images) {
        // Null or empty input is ignored. Example: with 10 items, adding 5 inserts positions 10 to
        // 14.
        if (images != null && !images.isEmpty()) {
            int start = mItems.size();
            mItems.addAll(images);
            notifyItemRangeInserted(start, images.size());
        }
    }
}
