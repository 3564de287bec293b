/*
 * Wraps a row view for the Rcv adapters and keeps each child found by id in a SparseArray, so
 * later lookups skip findViewById. Its setters look a view up this way and set text, an image,
 * visibility or a click listener on it.
 */
package com.dallevex.niko.im.rvcadpter.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder of the Rcv adapters: finds (and keeps) the row's views by id and sets them.
 */
public class RcvHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public RcvHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** Logs a row layout that is missing (debug check of the holder builders). */
    public static void checkItemView(View itemView) {
        if (itemView == null) {
            android.util.Log.e("RcvHolder", "row view is null");
        }
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        // A stored null reads as absent, so an id missing from the row is searched for again on
        // every call.
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view class fails with a
        // ClassCastException where the result is assigned.
        return (V) view;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public View getConvertView() {
        return itemView;
    }

    public void setTvText(int id, CharSequence text) {
        // The id must name a TextView inside this row; otherwise the lookup gives null and setText
        // throws a NullPointerException.
        TextView textView = findView(id);
        textView.setText(text);
    }

    public void setTvText(int id, int resId) {
        TextView textView = findView(id);
        textView.setText(resId);
    }

    public void setImgResource(int id, int resId) {
        ImageView imageView = findView(id);
        imageView.setImageResource(resId);
    }

    public void setVisibility(int id, int visibility) {
        findView(id).setVisibility(visibility);
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
    }
}
