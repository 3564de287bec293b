/*
 * Shows an item that holds a list as a nested horizontal RecyclerView inside an outer MultiType
 * list. Child binders are registered through register on one shared adapter. Each holder then gets
 * its own MultiTypeAdapter built on that adapter's type pool, so register calls belong before
 * holders are created. All nested lists from one binder instance share a single RecycledViewPool.
 * Binding replaces a holder's child items with the item's mList and redraws the whole child list.
 */
package com.dallevex.niko.common.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public abstract class RecyclerViewItemBinder<IC extends NikoItemList<Object>> extends ItemViewBinder<IC, RecyclerViewItemBinder.MyHolder> {
    /**
     * Created once per binder instance and handed to every nested RecyclerView this binder
     * creates, so child views that leave one row can be reused by another row.
     */
    private RecyclerView.RecycledViewPool sPool = new RecyclerView.RecycledViewPool();

    private MultiTypeAdapter mChildAdapter;

    public RecyclerViewItemBinder() {
        mChildAdapter = new MultiTypeAdapter();
    }

    /**
     * Returns this so calls can be chained; the binder is stored in the shared adapter's type
     * pool, which every holder's adapter reads.
     */
    public <T> RecyclerViewItemBinder<IC> register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder) {
        mChildAdapter.register(clazz, binder);
        return this;
    }

    @NonNull
    @Override
    protected MyHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final RecyclerView view = new RecyclerView(parent.getContext());
        // Each holder needs its own adapter because rows show different lists, but it shares the
        // registered child types; it stays empty until the first bind.
        final MultiTypeAdapter adapter = new MultiTypeAdapter(Collections.emptyList(), mChildAdapter.getTypePool());
        return new MyHolder(view, adapter, sPool);
    }

    @Override
    protected void onBindViewHolder(@NonNull MyHolder holder, @NonNull IC item) {
        // The whole child list is replaced, so there is no item diffing and every visible child
        // rebinds.
        holder.mAdapter.setItems(item.mList);
        holder.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MyHolder holder) {
        holder.itemView.clearAnimation();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        MultiTypeAdapter mAdapter;

        MyHolder(@NonNull RecyclerView itemView, MultiTypeAdapter adapter, RecyclerView.RecycledViewPool recycledViewPool) {
            super(itemView);
            itemView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            itemView.setRecycledViewPool(recycledViewPool);
            mAdapter = adapter;
            itemView.setAdapter(adapter);
        }
    }
}
