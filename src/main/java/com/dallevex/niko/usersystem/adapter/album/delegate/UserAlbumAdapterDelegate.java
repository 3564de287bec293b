/*
 * Renders one album group per row: a title above a nested three-column grid of square photo
 * thumbnails sized from the screen width. Each row holder owns an inner ViewAdapter that loads
 * photos with Glide and reports image and selector taps to the OnItemClickListener given at
 * construction. The delegate keeps two maps keyed by photo lId, shared by every inner adapter. One
 * holds weak references to the ImageViews currently bound, which getDrawable reads. The other
 * holds selector states, so toggled selections survive cell reuse. isSelectType decides whether
 * selectors are shown and is read each time a cell binds.
 */
package com.dallevex.niko.usersystem.adapter.album.delegate;

import android.graphics.drawable.Drawable;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.duowan.Show.PhotoObj;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.homepage.widget.ItemSpacingDecoration;
import com.dallevex.niko.usersystem.view.NikoIUserAlbumView;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.SystemUI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserAlbumAdapterDelegate extends AdapterDelegate<DataWrapper> {

    private OnItemClickListener mItemClickListener;

    /**
     * Read during each cell bind, so a change shows only in cells bound after it.
     */
    private boolean isSelectType;

    /**
     * Maps a photo lId to the ImageView showing it. Entries are added on bind and removed on
     * detach, and the weak references keep the map from holding views alive.
     */
    private LongSparseArray<WeakReference<ImageView>> mImageViewMap = new LongSparseArray<>();

    /**
     * Selector state by photo lId, so a reused cell shows the state of the photo it now holds.
     */
    private LongSparseArray<Boolean> mSelectedMap = new LongSparseArray<>();

    public UserAlbumAdapterDelegate(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setSelectType(boolean isSelectType) {
        this.isSelectType = isSelectType;
    }

    /**
     * Returns the drawable currently shown for the photo, or null when no attached cell is
     * registered for its lId or the view has been garbage collected.
     */
    public Drawable getDrawable(PhotoObj photoObj) {
        WeakReference<ImageView> viewRef = mImageViewMap.get(photoObj.lId);
        if (viewRef == null) {
            return null;
        }
        ImageView view = viewRef.get();
        if (view != null) {
            return view.getDrawable();
        }
        return null;
    }

    @Override
    protected void onBindViewHolder(@NonNull DataWrapper dataWrapper, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Position 0 gets the dp24 gap both above and below, while every later row gets it only
        // below, so the first row is set off from the top and rows are separated once.
        if (holder instanceof UserAlbumViewHolder) {
            int bottomPadding = holder.itemView.getResources().getDimensionPixelOffset(R.dimen.dp24);
            if (position == 0){
                holder.itemView.setPadding(0, bottomPadding, 0, bottomPadding);
            }else {
                holder.itemView.setPadding(0, 0, 0, bottomPadding);
            }
            // A bind without payloads fully rebinds the title and photos; a bind with payloads
            // takes the partial path.
            if (payloads == null || payloads.isEmpty()) {
                ((UserAlbumViewHolder) holder).bindData(dataWrapper);
            } else {
                ((UserAlbumViewHolder) holder).bindDataByPayload(dataWrapper, payloads);
            }
        }
    }

    @Override
    protected boolean isForViewType(@NonNull DataWrapper items, int position) {
        // Claims only wrappers whose type is VIEW_TYPE_ITEM.
        return items.type == NikoIUserAlbumView.VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new UserAlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_album_item, parent, false));
    }

    class UserAlbumViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private RecyclerView mItemRecyclerView;

        private ViewAdapter mAdapter;

        UserAlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.item_title);
            mItemRecyclerView = itemView.findViewById(R.id.item_target);

            // The inner grid has no item animator, no extra view cache and no nested scrolling, so
            // the outer list handles scrolling and detached cells go straight back to the pool.
            mItemRecyclerView.setItemAnimator(null);
            mItemRecyclerView.setItemViewCacheSize(0);
            mItemRecyclerView.setNestedScrollingEnabled(false);
            mItemRecyclerView.addItemDecoration(new ItemSpacingDecoration(CommonUtil.dp2px(4f), CommonUtil.dp2px(4f)));
            mItemRecyclerView.setFocusable(false);
            mItemRecyclerView.setVerticalScrollBarEnabled(false);
            mItemRecyclerView.setHorizontalScrollBarEnabled(false);
            mItemRecyclerView.setLayoutManager(new GridLayoutManager(mItemRecyclerView.getContext(), 3));

            mAdapter = new ViewAdapter(mItemClickListener);
            mItemRecyclerView.setAdapter(mAdapter);
        }

        void bindData(DataWrapper dataWrapper) {
            // extData is taken as the group title String, and data as the list of PhotoObj shown
            // in the grid.
            mTvTitle.setText((String) dataWrapper.extData);
            mAdapter.updateList((List<PhotoObj>) dataWrapper.data);
        }

        void bindDataByPayload(DataWrapper dataWrapper, List payloads) {
        }
    }

    class ViewAdapter extends RecyclerView.Adapter {

        private List<PhotoObj> mImageList;
        private OnItemClickListener mClickListener;

        private int itemWidth;
        final int containerWidth;

        ViewAdapter(OnItemClickListener listener) {
            mImageList = new ArrayList<>();
            mClickListener = listener;
            // Cell width is a third of the screen width less 102dp. For example, on a 1080 px
            // screen where dp2px(102f) gives 306 px, 774 px remain and each cell is 258 px. The
            // width is fixed when the adapter is created.
            containerWidth = SystemUI.getScreenWidth(NiMoApplication.getContext()) - CommonUtil.dp2px(102f);
            itemWidth = containerWidth / 3;
        }

        private void updateList(List<PhotoObj> list){
            // Copies the items so later changes to the caller's list do not reach the grid; a null
            // or empty list clears the grid.
            mImageList.clear();
            if (list != null && !list.isEmpty()){
                mImageList.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_album_dettials_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            // A position beyond the list binds an empty PhotoObj instead of throwing.
            vh.photoObj = mImageList.size() > position ? mImageList.get(position) : new PhotoObj();
            vh.imageView.setTag(vh.photoObj);
            bindData(vh);
            // Registered after binding so getDrawable can reach the view for this photo; a reused
            // view is registered again under its new photo's lId.
            mImageViewMap.put(vh.photoObj.lId, new WeakReference<>(vh.imageView));
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            ViewHolder vh = (ViewHolder) holder;
            // Dropping the entry on detach makes getDrawable return null for photos that are off
            // screen.
            mImageViewMap.remove(vh.photoObj.lId);
        }

        private void bindData(ViewHolder vh) {
            final PhotoObj photoObj = vh.photoObj;
            if (photoObj == null) {
                return;
            }
            // iType 2 shows the play badge. The URL comes from imageInfo when iType is 1 and from
            // viderInfo otherwise, so the matching info object must be present.
            vh.ivPlay.setVisibility(photoObj.iType == 2 ? View.VISIBLE : View.GONE);
            vh.ivSelector.setVisibility(isSelectType ? View.VISIBLE : View.GONE);
            // Selector state comes from mSelectedMap by lId, defaulting to unselected, rather than
            // from whatever the reused view last showed.
            vh.ivSelector.setSelected(mSelectedMap.get(photoObj.lId, false));
            // The same placeholder is used while loading and on failure; the image is
            // center-cropped and then given rounded corners.
            Glide.with(vh.imageView.getContext())
                    .load(vh.photoObj.iType == 1 ? vh.photoObj.imageInfo.sImageUrl : vh.photoObj.viderInfo.sImageUrl)
                    .placeholder(R.drawable.niko_bg_image_placeholder)
                    .error(R.drawable.niko_bg_image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .bitmapTransform(ImageUtil.getCenterCrop(),ImageUtil.getLiveRoomItemRoundCornerTrans())
                    .into(vh.imageView);
        }

        @Override
        public int getItemViewType(int position) {
            return mImageList.size();
        }

        @Override
        public int getItemCount() {
            return mImageList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            PhotoObj photoObj;
            ImageView imageView;
            ImageView ivPlay;
            ImageView ivSelector;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Each cell is forced to an itemWidth square, whatever the layout file specifies.
                itemView.setLayoutParams(new ViewGroup.MarginLayoutParams(itemWidth, itemWidth));
                imageView = itemView.findViewById(R.id.item_image_view);
                ivPlay = itemView.findViewById(R.id.item_video_play);
                ivSelector = itemView.findViewById(R.id.item_selector);
                imageView.setAdjustViewBounds(true);
                // Both listeners read the photoObj field at click time, so after a rebind they
                // report the photo the cell now holds.
                imageView.setOnClickListener(v -> {
                    if (mClickListener != null) {
                        mClickListener.onImageClick(v, photoObj);
                    }
                });
                ivSelector.setOnClickListener(v -> {
                    // The listener receives the state the selector would switch to and makes the
                    // decision. Only a true return toggles the view and stores the new state under
                    // the lId; with no listener nothing changes.
                    boolean result = false;
                    if (mClickListener != null) {
                        result = mClickListener.onSelectorClick(!v.isSelected(), photoObj);
                    }
                    if (result) {
                        v.setSelected(!v.isSelected());
                        mSelectedMap.put(photoObj.lId, v.isSelected());
                    }
                });
            }
        }

    }

    public interface OnItemClickListener {

        /**
         * Called when a thumbnail is tapped, with the tapped view and its photo.
         */
        void onImageClick(View view, PhotoObj photoObj);

        /**
         * 图片选择点击事件
         *
         * @param checked 是否选中
         * @param image   Data
         * @return 点击后的效果：true：改变选中状态 false：不更改选中状态
         */
        boolean onSelectorClick(boolean checked, PhotoObj image);

    }

}
