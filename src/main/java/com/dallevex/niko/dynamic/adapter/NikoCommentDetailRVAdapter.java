/*
 * Binds a comment detail list of typed rows, where each row is a DataWrapper whose type value
 * picks the delegate that creates and binds it. The adapter forwards every RecyclerView callback
 * to one AdapterDelegatesManager. That manager holds the header delegate, the loading row, three
 * delegates that only show a layout, and the reply delegate. Callers fill the rows with
 * setDataList or appendDataList, and each of these refreshes the whole list.
 */
package com.dallevex.niko.dynamic.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.CommentReply;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegatesManager;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.adapter.delegate.CommentInfoDelegate;
import com.dallevex.niko.dynamic.adapter.delegate.LoadingViewDelegate;
import com.dallevex.niko.dynamic.widget.ReplyView;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment's detail: the comment (536870911), a divider (2147483645), the replies title
 * (536870914), the replies (536870912, CommentReply), or the empty row (536870913), and the
 * loading row (536870915). Taps on rows reach the click listener.
 */
public class NikoCommentDetailRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The row list every delegate reads. Its order is the on-screen order.
     */
    protected final List<DataWrapper> mDataList = new ArrayList<>();
    /**
     * Maps each row to the delegate whose isForViewType accepts it, then lets that delegate create
     * and bind the view.
     */
    protected final AdapterDelegatesManager<List<DataWrapper>> mDelegatesManager = new AdapterDelegatesManager<>();
    protected final Activity mActivity;
    protected final View.OnClickListener mClickListener;

    public NikoCommentDetailRVAdapter(Activity activity, View.OnClickListener clickListener) {
        // By default the header row is bound by CommentInfoDelegate, which gets the same click
        // listener as the replies.
        this(activity, clickListener, new CommentInfoDelegate(activity, clickListener));
    }

    /** headerDelegate shows the first row (536870911): the comment here, the moment in a moment's detail. */
    protected NikoCommentDetailRVAdapter(Activity activity, View.OnClickListener clickListener,
                                         AdapterDelegate<List<DataWrapper>> headerDelegate) {
        mActivity = activity;
        mClickListener = clickListener;
        // The divider, replies title and empty row differ only in layout, so each uses a
        // LayoutDelegate built from its type value and layout.
        mDelegatesManager.addDelegate(headerDelegate)
                .addDelegate(new LoadingViewDelegate())
                .addDelegate(new LayoutDelegate(2147483645, R.layout.niko_item_dynamic_divider))
                .addDelegate(new LayoutDelegate(536870914, R.layout.niko_item_comment_reply_title))
                .addDelegate(new LayoutDelegate(536870913, R.layout.niko_dynamic_or_comment_empty))
                .addDelegate(new ReplyDelegate());
    }

    /**
     * Returns the live list, not a copy. Changes made through it show only after a notify call.
     */
    public List<DataWrapper> getDataList() {
        return mDataList;
    }

    /**
     * Replaces every row. A null list leaves the adapter empty, and the whole list is redrawn
     * either way.
     */
    public void setDataList(List<DataWrapper> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds rows after the existing ones. A null list adds nothing, but the whole list is still
     * refreshed.
     */
    public void appendDataList(List<DataWrapper> dataList) {
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    /**
     * Payloads are passed through, so a delegate can apply a partial update instead of a full
     * rebind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        mDelegatesManager.onBindViewHolder(mDataList, position, holder, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mDelegatesManager.onBindViewHolder(mDataList, position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the manager, which ties it to the delegate that accepted the
        // row at this position.
        return mDelegatesManager.getItemViewType(mDataList, position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Forwarded so the delegate that made the view can release what it holds.
        mDelegatesManager.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /** A row of one type that only shows its layout. */
    protected static class LayoutDelegate extends AdapterDelegate<List<DataWrapper>> {
        /**
         * mType is the DataWrapper type this delegate accepts, and mLayout is the layout it
         * inflates.
         */
        private final int mType;
        private final int mLayout;

        protected LayoutDelegate(int type, int layout) {
            mType = type;
            mLayout = layout;
        }

        @Override
        protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
            // The bounds check keeps a position past the end from being matched.
            return position < items.size() && items.get(position).type == mType;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false)) {
            };
        }

        /**
         * There is nothing to bind, because the inflated layout alone is the row.
         */
        @Override
        protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder,
                                        @NonNull List<Object> payloads) {
        }
    }

    /** A reply to the comment. */
    private class ReplyDelegate extends AdapterDelegate<List<DataWrapper>> {
        @Override
        protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
            // Both the type and the class of data must match. A row of type 536870912 whose data
            // is not a CommentReply is not taken by this delegate.
            return position < items.size() && items.get(position).type == 536870912 && items.get(position).data instanceof CommentReply;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The reply view is built in code, full width and as tall as its content.
            ReplyView view = new ReplyView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The click listener is attached once, when the view is created, rather than on every
            // bind.
            view.setClickListener(mClickListener);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        /**
         * Gives ReplyView the reply, the activity and the row's position.
         */
        @Override
        protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder,
                                        @NonNull List<Object> payloads) {
            ((ReplyView) holder.itemView).bindData((CommentReply) items.get(position).data, mActivity, position);
        }
    }
}
