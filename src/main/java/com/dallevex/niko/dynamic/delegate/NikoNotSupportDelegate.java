/*
 * Claims any home-page item and renders it as a full-width view of zero height, so an unknown row
 * takes no space and binding has nothing to fill.
 */
package com.dallevex.niko.dynamic.delegate;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;

import huya.com.libcommon.widget.BaseBindViewHolder;

import java.util.List;

/**
 * A row of the moments home page that this version cannot show: an empty row of no height.
 */
public class NikoNotSupportDelegate extends AdapterDelegate<DataWrapper> {

    @Override
    protected boolean isForViewType(@NonNull DataWrapper item, int position) {
        // True for every item, whatever its type or data, so this delegate can stand for any row
        // the page cannot show.
        return true;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = new View(parent.getContext());
        // A height of 0 keeps the row invisible while still giving RecyclerView a view to lay out.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        BaseBindViewHolder holder = new BaseBindViewHolder(view);
        holder.setSpanFull(true);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull DataWrapper item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
    }
}
