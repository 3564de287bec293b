/*
 * Reuses the three-card row for type 2 rows. The parent gets no listener, and this class supplies
 * its own NikoFollowListWidget through createWidget. The parent still adds the scroll listener and
 * spacing, and it binds the rooms.
 */
package com.dallevex.niko.dynamic.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.adapter.NikoDynamicHomeRcvViewAdapter;
import com.dallevex.niko.dynamic.view.custom_ui.NikoFollowListWidget;
import com.dallevex.niko.dynamic.view.custom_ui.NikoThreeCardListWidget;

import java.util.List;

/**
 * The row of followed anchors' live rooms of the moments home page (row type 2).
 */
public class NikoFollowListDelegate extends NikoThreeCardListDelegate {
    private final NikoFollowListWidget.OnItemClickListener mFollowListener;
    private String mResourceStatTag;

    public NikoFollowListDelegate(NikoFollowListWidget.OnItemClickListener listener, RecyclerView.OnScrollListener scrollListener) {
        // The parent's listener is null because its createWidget, the only place that uses it, is
        // overridden below.
        super(null, scrollListener);
        mFollowListener = listener;
    }

    /** The prefix of the resource report of this row's rooms. */
    public void setResourceStatTag(String tag) {
        mResourceStatTag = tag;
    }

    @Override
    protected boolean isForViewType(@NonNull DataWrapper item, int position) {
        return item.type == NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_FOLLOW_LIST && item.data instanceof List;
    }

    @Override
    protected NikoThreeCardListWidget createWidget(ViewGroup parent) {
        NikoFollowListWidget widget = new NikoFollowListWidget(parent.getContext());
        widget.setListener(mFollowListener);
        // The tag is read when a holder is created, so setResourceStatTag must come before the
        // first rows are made; holders made earlier keep the old value, which is null at first.
        widget.setTag(mResourceStatTag);
        return widget;
    }
}
