/*
 * Shows the single placeholder row of an empty feed. It claims each MomentInfoMore whose
 * momentInfo is null, inflates the empty layout and writes the no-data text. The feed type given
 * at construction is stored and set as the text view's tag at every bind.
 */
package com.dallevex.niko.dynamic.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.MomentInfoMore;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;

import java.util.List;

/**
 * The one row an empty feed shows: a moment item without a moment. dynamicType is the feed's
 * (0 hot, 1 a user's, 2 a topic's).
 */
public class EmptyDynamicDelegate extends AdapterDelegate<Object> {
    private final int mDynamicType;

    public EmptyDynamicDelegate(BaseDynamicDelegate.OnItemClickListener clickListener, int dynamicType) {
        mDynamicType = dynamicType;
    }

    @Override
    protected boolean isForViewType(@NonNull Object item, int position) {
        // This null check is the reverse of BaseDynamicDelegate's own test, so a MomentInfoMore
        // never matches both of them.
        return item instanceof MomentInfoMore && ((MomentInfoMore) item).momentInfo == null;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dynamic_empty_item, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the row needs
        // no fields of its own.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull Object item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        TextView text = holder.itemView.findViewById(R.id.tv_empty);
        text.setText(R.string.niko_no_data);
        text.setTag(mDynamicType);
    }
}
