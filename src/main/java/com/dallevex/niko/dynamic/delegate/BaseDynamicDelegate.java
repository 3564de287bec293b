package com.dallevex.niko.dynamic.delegate;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.MomentInfoMore;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;

import java.util.List;

/**
 * A row of a moments feed: the moment's author, text and footer (likes, comments, shares). The
 * image and video moments extend it; as itself it shows moments of text only.
 */
public class BaseDynamicDelegate extends AdapterDelegate<Object> {

    protected OnItemClickListener mItemClickListener;

    public BaseDynamicDelegate(OnItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    @Override
    protected boolean isForViewType(@NonNull Object item, int position) {
        return item instanceof MomentInfoMore && ((MomentInfoMore) item).momentInfo != null;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DynamicViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_dynamic_text_item, parent, false), mItemClickListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull Object item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        DynamicViewHolder viewHolder = (DynamicViewHolder) holder;
        if (payloads.isEmpty()) {
            viewHolder.bindData((MomentInfoMore) item);
        } else {
            viewHolder.bindDataByPayload((MomentInfoMore) item, payloads);
        }
    }

    /**
     * What a feed does when a part of a moment's row is tapped.
     */
    public interface OnItemClickListener {
        void onUserHeaderClick(MomentInfoMore item);

        /** The "..." action (0/1: follow state, 2: more actions). */
        void onActionClick(int id, MomentInfoMore item);

        void onContentClick(MomentInfoMore item);

        /** An image of the row in the image viewer that zooms from the tapped view. */
        void onImageClick(int position, boolean isBitmapReady, ImageView imageView, MomentInfoMore item);

        /** The image at index position in the full-screen viewer. */
        void onImageClick2(int position, MomentInfoMore item);

        void onVideoClick(MomentInfoMore item);

        void onTopicClick(MomentInfoMore item);

        void onPraiseClick(MomentInfoMore item);

        void onCommentClick(MomentInfoMore item);

        void onSharedClick(MomentInfoMore item);
    }
}
