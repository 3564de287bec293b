package com.dallevex.niko.usersystem.adapter.followOrFans.delegate;

import androidx.annotation.NonNull;

import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoIFollowOrFansAdapter;

import java.util.List;

/**
 * Every user row of the signed-in user's follow or fans list, live or not.
 */
public class MineItemAdapterDelegate extends NoLiveItemAdapterDelegate {

    public MineItemAdapterDelegate(NikoIFollowOrFansAdapter adapter) {
        super(adapter);
    }

    @Override
    protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
        int type = items.get(position).type;
        return type == 2 || type == 3 || type == 5 || type == 6;
    }
}
