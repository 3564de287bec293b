/*
 * Inflates each row from niko_item_audio_viewer into a ViewerHolder and hands that position's item
 * from mDataList to the subclass's bindViewerHolder; the row count is the list size, and all rows
 * share one view type.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;

import java.util.ArrayList;
import java.util.List;

/** A list of users in the audio room's viewer or waiting list; subclasses bind the rows. */
public abstract class NikoAudioViewerListBaseAdapter extends RecyclerView.Adapter<ViewerHolder> {
    protected final Context mContext;
    /**
     * Holds untyped items and nothing in this class fills it; RecyclerView reads it only through
     * getItemCount and onBindViewHolder, so a change shows only after a notify call on the
     * adapter.
     */
    protected final List<Object> mDataList = new ArrayList<>();

    public NikoAudioViewerListBaseAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ViewerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        return new ViewerHolder(LayoutInflater.from(mContext).inflate(R.layout.niko_item_audio_viewer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewerHolder holder, int position) {
        bindViewerHolder(holder, mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    protected abstract void bindViewerHolder(ViewerHolder holder, Object item);
}
