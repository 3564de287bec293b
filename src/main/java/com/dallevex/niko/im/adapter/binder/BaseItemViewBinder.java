package com.dallevex.niko.im.adapter.binder;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A MultiTypeAdapter binder that inflates its layout (getItemViewLayoutId) into a ViewHolder and
 * binds items with their adapter position. A bind that carries payloads goes to the payload form
 * of onBindView, which by default binds the whole row.
 */
public abstract class BaseItemViewBinder<T> extends ItemViewBinder<T, BaseItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getItemViewLayoutId(), parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull T item) {
        onBindView(holder, item, getPosition(holder));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull T item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindView(holder, item, getPosition(holder));
        } else {
            onBindView(holder, item, payloads, getPosition(holder));
        }
    }

    protected abstract void onBindView(@NonNull ViewHolder holder, T item, int position);

    protected void onBindView(@NonNull ViewHolder holder, T item, List<Object> payloads, int position) {
        onBindView(holder, item, position);
    }

    protected abstract int getItemViewLayoutId();

    /** Finds (and keeps) the row's views by id. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return (V) view;
        }

        public void setText(int id, CharSequence text) {
            TextView textView = findView(id);
            textView.setText(text);
        }
    }
}
