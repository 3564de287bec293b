/*
 * Draws the two section titles, matched by the live and non-live title types. The label is chosen
 * from the owning adapter's list type, and the wrapper's data is appended in parentheses.
 */
package com.dallevex.niko.usersystem.adapter.followOrFans.delegate;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoFollowOrFansAdapter;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoIFollowOrFansAdapter;

import java.util.List;

/**
 * The title over the live users (type 1) and over the others (type 4), with their count.
 */
public class TitleAdapterDelegate extends AdapterDelegate<List<DataWrapper>> {
    private final NikoIFollowOrFansAdapter mAdapter;

    public TitleAdapterDelegate(NikoIFollowOrFansAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
        int type = items.get(position).type;
        return type == NikoFollowOrFansAdapter.DATA_TYPE_TITLE_LIVE || type == NikoFollowOrFansAdapter.DATA_TYPE_TITLE_NO_LIVE;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // A bare anonymous holder; because it caches no views, the title view is looked up again
        // on each bind.
        return new RecyclerView.ViewHolder(mAdapter.getInflater().inflate(R.layout.niko_item_follow_title, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        DataWrapper wrapper = items.get(position);
        TextView title = holder.itemView.findViewById(R.id.tv_title);
        // Any list type other than TYPE_FOLLOW gets the fans label.
        int labelRes = mAdapter.getType() == NikoIFollowOrFansAdapter.TYPE_FOLLOW ? R.string.follow : R.string.fans;
        String label = holder.itemView.getContext().getString(labelRes);
        // The data object is joined through string conversion. Example: in the follow list with
        // data 12, the title is the follow string followed by " (12)"; null data gives " (null)".
        title.setText(label + " (" + wrapper.data + ")");
    }
}
