package com.dallevex.niko.im.adapter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A MultiTypeAdapter over a list of one item type that grows page by page.
 */
public class IMBaseAdapter<T> extends MultiTypeAdapter {
    protected final List<T> mItems = new ArrayList<>();

    public IMBaseAdapter() {
        setItems(mItems);
    }

    public void addItems(List<T> items) {
        if (items != null && !items.isEmpty()) {
            int start = mItems.size();
            mItems.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    @NonNull
    @Override
    public List<T> getItems() {
        return mItems;
    }
}
