/*
 * Routes a RecyclerView adapter's calls to AdapterDelegates registered by view type.
 * getItemViewType asks the delegates in ascending view-type order and returns the first that
 * claims the position. Creating and binding then go to the delegate of that type and throw when
 * none is registered. The recycle and attach callbacks quietly skip an unknown type.
 */
package com.dallevex.niko.common.widget.adapterdelegate;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Holds the delegates of an adapter by view type and hands each adapter call to the delegate of the
 * item's view type.
 */
public class AdapterDelegatesManager<T> {

    /**
     * A shared empty list used when the adapter passes no payloads, so delegates never receive
     * null.
     */
    private static final List<Object> NO_PAYLOADS = Collections.emptyList();

    /**
     * SparseArray keeps its keys sorted, so index order is ascending view type. That order sets
     * which delegate wins in getItemViewType.
     */
    private final SparseArray<AdapterDelegate<T>> delegates = new SparseArray<>();

    /** Adds a delegate under the next free view type. */
    public AdapterDelegatesManager<T> addDelegate(@NonNull AdapterDelegate<T> delegate) {
        // The search starts at the current count and steps up past taken types. With types 0 and 2
        // registered, the count is 2, type 2 is taken, and the new delegate gets 3.
        int viewType = delegates.size();
        while (delegates.get(viewType) != null) {
            viewType++;
        }
        return addDelegate(viewType, delegate);
    }

    public AdapterDelegatesManager<T> addDelegate(int viewType, @NonNull AdapterDelegate<T> delegate) {
        // A view type can hold only one delegate. Registering a second one throws instead of
        // replacing the first.
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("A delegate is already registered for view type " + viewType);
        }
        delegates.put(viewType, delegate);
        return this;
    }

    public AdapterDelegatesManager<T> removeDelegate(int viewType) {
        // Removing a type that was never registered does nothing.
        delegates.remove(viewType);
        return this;
    }

    public int getItemViewType(@NonNull T items, int position) {
        // The first delegate, by view type, whose isForViewType returns true decides the type. A
        // delegate with a lower type is asked first.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(items, position)) {
                return delegates.keyAt(i);
            }
        }
        // Every position must be claimed by some delegate, or the adapter fails here.
        throw new IllegalArgumentException("No delegate for the item at position " + position);
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegate(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(@NonNull T items, int position, @NonNull RecyclerView.ViewHolder holder, List payloads) {
        // The adapter's payload list is raw. It is cast without a check, and null becomes the
        // shared empty list.
        @SuppressWarnings("unchecked")
        List<Object> list = payloads == null ? NO_PAYLOADS : (List<Object>) payloads;
        // The delegate is chosen by the holder's view type, not by asking the delegates again
        // about items.
        delegate(holder.getItemViewType()).onBindViewHolder(items, position, holder, list);
    }

    public void onBindViewHolder(@NonNull T items, int position, @NonNull RecyclerView.ViewHolder holder) {
        onBindViewHolder(items, position, holder, NO_PAYLOADS);
    }

    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        AdapterDelegate<T> delegate = delegates.get(holder.getItemViewType());
        if (delegate != null) {
            delegate.onViewRecycled(holder);
        }
    }

    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        AdapterDelegate<T> delegate = delegates.get(holder.getItemViewType());
        // An unknown view type answers false, the same as a delegate that does not handle the
        // failure.
        return delegate != null && delegate.onFailedToRecycleView(holder);
    }

    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        AdapterDelegate<T> delegate = delegates.get(holder.getItemViewType());
        if (delegate != null) {
            delegate.onViewAttachedToWindow(holder);
        }
    }

    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        AdapterDelegate<T> delegate = delegates.get(holder.getItemViewType());
        if (delegate != null) {
            delegate.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * Create and bind need a delegate, so a missing one throws here instead of returning null.
     */
    private AdapterDelegate<T> delegate(int viewType) {
        AdapterDelegate<T> delegate = delegates.get(viewType);
        if (delegate == null) {
            throw new IllegalStateException("No delegate for view type " + viewType);
        }
        return delegate;
    }
}
