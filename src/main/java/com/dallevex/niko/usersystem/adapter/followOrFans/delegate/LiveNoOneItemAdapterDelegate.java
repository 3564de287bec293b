/*
 * Shows a fixed row for wrappers of type DATA_TYPE_LIVE_NO_ONE, inflated with the owning adapter's
 * inflater. It takes no data from the wrapper.
 */
package com.dallevex.niko.usersystem.adapter.followOrFans.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoFollowOrFansAdapter;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoIFollowOrFansAdapter;

import java.util.List;

/**
 * The row saying that none of the list's users is live now (type 7).
 */
public class LiveNoOneItemAdapterDelegate extends AdapterDelegate<List<DataWrapper>> {
    private final NikoIFollowOrFansAdapter mAdapter;

    public LiveNoOneItemAdapterDelegate(NikoIFollowOrFansAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
        return items.get(position).type == NikoFollowOrFansAdapter.DATA_TYPE_LIVE_NO_ONE;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. No view
        // references are kept, since nothing is bound.
        return new RecyclerView.ViewHolder(mAdapter.getInflater().inflate(R.layout.niko_item_follow_no_live, parent, false)) {
        };
    }

    /**
     * Binding is left empty: the row shows only what its layout holds, and the wrapper's data is
     * never read.
     */
    @Override
    protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
    }
}
