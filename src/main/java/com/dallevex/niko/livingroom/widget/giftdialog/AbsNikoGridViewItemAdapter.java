/*
 * Holds a grid page's items in its own list and the index of the chosen cell, and leaves drawing
 * the cells to subclasses. updateData swaps the items and redraws the grid, but the chosen index
 * stays as it was.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the gift dialog's grid (gifts, baggage or tools) and which cell is chosen.
 */
public abstract class AbsNikoGridViewItemAdapter<T> extends BaseAdapter {
    protected final List<T> mData = new ArrayList<>();
    /**
     * Stays -1 until a cell is chosen.
     */
    protected int mCurSelectGiftPosition = -1;

    /**
     * The given items are copied into mData, so later changes to the caller's list do not reach
     * the adapter, and null empties the page.
     */
    public void updateData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setCurSelectGiftPosition(int position) {
        mCurSelectGiftPosition = position;
    }

    public int getCurSelectGiftPosition() {
        return mCurSelectGiftPosition;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
