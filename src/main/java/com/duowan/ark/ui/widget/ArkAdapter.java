package com.duowan.ark.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Collection;

/**
 * A list adapter over items of type T, one layout per view type (layoutIds[viewType]). With
 * useNewFeature the item view gets a ViewHolder made by onCreateViewHolder and kept as its tag,
 * and onBindViewHolder fills it; otherwise bindView fills the item view.
 */
public abstract class ArkAdapter<T, VH extends ViewHolder> extends ArrayAdapter<T> {
    private final int[] mLayoutIds;
    private final LayoutInflater mInflater;

    public ArkAdapter(Context context, int... layoutIds) {
        super(context, 0);
        mLayoutIds = layoutIds;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, mLayoutIds.length);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /** Puts these items in place of all current ones. */
    public void replace(Collection<? extends T> items) {
        setNotifyOnChange(false);
        clear();
        if (items != null) {
            addAll(items);
        }
        notifyDataSetChanged();
    }

    protected boolean useNewFeature() {
        return false;
    }

    protected VH onCreateViewHolder(View itemView, int viewType) {
        return null;
    }

    protected void onBindViewHolder(VH holder, T item, int position) {
    }

    protected void bindView(View convertView, T item, int position) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(mLayoutIds[type], parent, false);
            if (useNewFeature()) {
                view.setTag(onCreateViewHolder(view, type));
            }
        }
        T item = getItem(position);
        if (useNewFeature()) {
            onBindViewHolder((VH) view.getTag(), item, position);
        } else {
            bindView(view, item, position);
        }
        return view;
    }
}
