/*
 * Placeholder row for the home list. It claims DataWrapper entries with its own type value and
 * inflates the empty-data layout through the adapter's inflater. Binding does nothing, because the
 * row shows no item data.
 */
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.homepage.ui.adapter.NikoHomeRecyclerViewAdapter;

import huya.com.libcommon.widget.BaseBindViewHolder;

import java.util.List;

public class EmptyDataDelegate extends AdapterDelegate<List<DataWrapper>> {
    private NikoHomeRecyclerViewAdapter mAdapter;

    public EmptyDataDelegate(NikoHomeRecyclerViewAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
        // Positions past the end of the list are declined instead of reaching items.get; the guard
        // is the same as in BannerDelegate, with a different type value.
        if (position >= items.size()) {
            return false;
        }
        return items.get(position).type == 536870914;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ItemViewHolder(mAdapter.getInflater().inflate(R.layout.niko_item_empty_data, parent, false));
    }

    /**
     * Left empty: every empty-data row looks the same, so there is nothing to bind or recycle.
     */
    @Override
    protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {

    }


    /**
     * Holder with no view references; it only wraps the inflated layout.
     */
    public class ItemViewHolder extends BaseBindViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
