/*
 * Keeps one list of UploadPicEntity in which the "add" tile, when present, is the last entry.
 * appendPic takes that tile out, and the caller puts it back with appendAdd if more photos may be
 * added; setUploadedPic replaces the whole list without it. Upload outcomes are matched by path
 * through notifyUploadSuccess and notifyUploadFailed. A delete removes the entry here before the
 * listener is told, passing the position the entry had and the removed entity.
 */
package com.dallevex.niko.usersystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;

import huya.com.image.manager.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The life photos of the contract form, each keyed by its picked path (or url once stored), with
 * an "add" tile at the end while more may be added.
 */
public class NikoSignContractUploadPicAdapter extends RecyclerView.Adapter<NikoSignContractUploadPicAdapter.ViewHolder> {

    /**
     * Upload states. Only STATE_UPLOADED hides the overlay; uploading and failed both show it.
     */
    public static final int STATE_UPLOADING = 0;
    public static final int STATE_UPLOADED = 1;
    public static final int STATE_FAILED = 2;

    public static class UploadPicEntity {
        public final String picPath;
        public int state;
        /**
         * Marks the trailing add tile, whose picPath is null and whose state is ignored when
         * binding.
         */
        final boolean isAdd;

        UploadPicEntity(String picPath, int state, boolean isAdd) {
            this.picPath = picPath;
            this.state = state;
            this.isAdd = isAdd;
        }
    }

    public interface OnItemClickListener {
        void OnAddClick();

        void OnDeleteClick(int position, UploadPicEntity data);
    }

    private final Context mContext;
    private final List<UploadPicEntity> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public NikoSignContractUploadPicAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public boolean isLastItemAdd() {
        return !mData.isEmpty() && mData.get(mData.size() - 1).isAdd;
    }

    public void appendAdd() {
        mData.add(new UploadPicEntity(null, STATE_UPLOADED, true));
        notifyItemInserted(mData.size() - 1);
    }

    /**
     * Adds a picked photo in place of the "add" tile; it shows as uploading.
     */
    public void appendPic(String path) {
        if (isLastItemAdd()) {
            // The add tile is dropped and not re-added here, so the photo becomes the last entry.
            mData.remove(mData.size() - 1);
        }
        mData.add(new UploadPicEntity(path, STATE_UPLOADING, false));
        // A full refresh is used because the tile removal and the insert change two positions at
        // once.
        notifyDataSetChanged();
    }

    /**
     * The new list holds no add tile; call appendAdd afterwards if one is wanted.
     */
    public void setUploadedPic(List<String> paths) {
        mData.clear();
        for (String path : paths) {
            mData.add(new UploadPicEntity(path, STATE_UPLOADED, false));
        }
        notifyDataSetChanged();
    }

    public void notifyUploadSuccess(String path) {
        setState(path, STATE_UPLOADED);
    }

    public void notifyUploadFailed(String path) {
        setState(path, STATE_FAILED);
    }

    /**
     * Every entry with an equal path is updated, so duplicate paths change together; an unknown
     * path changes nothing.
     */
    private void setState(String path, int state) {
        for (int i = 0; i < mData.size(); i++) {
            UploadPicEntity entity = mData.get(i);
            if (!entity.isAdd && entity.picPath != null && entity.picPath.equals(path)) {
                entity.state = state;
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.niko_item_sign_contract_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UploadPicEntity entity = mData.get(position);
        if (entity.isAdd) {
            holder.ivPic.setImageResource(R.drawable.livingroom_icon_add);
            holder.ivDelete.setVisibility(View.GONE);
            holder.vState.setVisibility(View.GONE);
            // Only the add tile reacts to taps on the whole cell.
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.OnAddClick();
                }
            });
            return;
        }
        ImageLoadManager.getInstance().with(mContext).url(entity.picPath).into(holder.ivPic);
        holder.vState.setVisibility(entity.state == STATE_UPLOADED ? View.GONE : View.VISIBLE);
        holder.ivDelete.setVisibility(View.VISIBLE);
        // Clears a listener this holder may still carry from having shown the add tile.
        holder.itemView.setOnClickListener(null);
        holder.ivDelete.setOnClickListener(v -> {
            // The position is read at tap time because earlier deletes shift entries. It is
            // NO_POSITION while a removal is still pending, and the tap is then ignored.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            UploadPicEntity removed = mData.remove(index);
            notifyItemRemoved(index);
            if (mListener != null) {
                mListener.OnDeleteClick(index, removed);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPic;
        final ImageView ivDelete;
        final View vState;

        ViewHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_pic);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            vState = itemView.findViewById(R.id.v_state);
        }
    }
}
