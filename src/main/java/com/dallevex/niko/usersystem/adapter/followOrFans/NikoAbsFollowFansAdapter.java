package com.dallevex.niko.usersystem.adapter.followOrFans;

import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;

import java.util.ArrayList;

/**
 * A follow or fans list adapter that a list screen fills and updates.
 */
public abstract class NikoAbsFollowFansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NikoIFollowOrFansAdapter {

    /**
     * Shows the rows; needCompare updates only the rows that changed.
     */
    public abstract void setData(ArrayList<DataWrapper> data, boolean needCompare);

    /** Drops the row of this user. */
    public abstract void removeItem(Object object);

    /** Redraws the row of this user. */
    public abstract void notifyItem(Object object);
}
