/*
 * Keeps its own list of items for subclasses to bind, and offers replace, append and clear
 * operations on it, each followed by the matching RecyclerView notification. The two listener
 * setters only store the listeners; subclasses decide when to call them.
 */
package com.dallevex.niko.usersystem.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, with item click and long click listeners that
 * subclasses call from their view holders.
 */
public abstract class BaseRcvAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Never null. setData and append copy the given elements into this list, so later changes to
     * the caller's list do not reach the adapter.
     */
    protected List<T> mDataList = new ArrayList<>();
    protected OnItemClickListener<T> mItemClickListener;
    protected OnItemLongClickListener<T> mItemLongClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View itemView, T data, int position);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(View itemView, T data, int position);
    }

    public void setItemClickListener(OnItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener<T> listener) {
        mItemLongClickListener = listener;
    }

    /**
     * Replaces the items; null empties the list.
     */
    public void setData(List<T> data) {
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void append(List<T> data) {
        // A null or empty list returns before any notification, so observers see no change.
        if (data == null || data.isEmpty()) {
            return;
        }
        // The old size is taken before adding. Example: with 10 items, appending 3 gives
        // notifyItemRangeInserted(10, 3).
        int start = mDataList.size();
        mDataList.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
