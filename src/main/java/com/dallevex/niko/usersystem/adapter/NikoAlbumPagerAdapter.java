/*
 * Supplies the pages of a swipeable image viewer built on the imageviewer library's
 * ImagesPagerAdapter, using its own page layout that holds a PhotoView and a play icon. Each item
 * is cast to PhotoObj, so the list passed in must hold only PhotoObj objects. Items of type 2 show
 * the play icon. Tapping the icon passes that item to the listener set by setPlayOnClickListener.
 */
package com.dallevex.niko.usersystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.duowan.Show.PhotoObj;
import com.github.chrisbanes.photoview.OnViewDragListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.dallevex.niko.R;
import com.stfalcon.imageviewer.loader.ImageLoader;
import com.stfalcon.imageviewer.viewer.adapter.ImagesPagerAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NikoAlbumPagerAdapter extends ImagesPagerAdapter {

    private OnClickListener mPlayOnClickListener;

    public NikoAlbumPagerAdapter(@NotNull Context context, @NotNull List items, @NotNull ImageLoader imageLoader, boolean isZoomingAllowed) {
        super(context, items, imageLoader, isZoomingAllowed);
    }

    public void setPlayOnClickListener(OnClickListener playOnClickListener) {
        mPlayOnClickListener = playOnClickListener;
    }

    @NotNull
    @Override
    public ImagesPagerAdapter.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_item_album_pager, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Each new holder is added to the base adapter's holder list, the same way the base
        // adapter tracks its own holders.
        getHolders().add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NotNull ImagesPagerAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    class ViewHolder extends ImagesPagerAdapter.ViewHolder {
        private ImageView mIvPlay;

        public ViewHolder(@NotNull View itemView) {
            super(itemView);
            setPhotoView((PhotoView) itemView.findViewById(R.id.photo_view));
            mIvPlay = itemView.findViewById(R.id.icon_play);
            if (getPhotoView() != null) {
                // Zoom gestures are enabled only when the viewer was created with zooming allowed.
                getPhotoView().setEnabled(isZoomingAllowed());
                getPhotoView().setOnViewDragListener(new OnViewDragListener() {
                    @Override
                    public void onDrag(float dx, float dy) {
                        if (getPhotoView() == null) return;
                        // At scale 1 the parent may take over drags at the image edge, so swiping
                        // moves to the next page; when zoomed in, drags pan the image instead.
                        getPhotoView().setAllowParentInterceptOnEdge(getPhotoView().getScale() == 1f);
                    }
                });
            }
        }

        @Override
        public void bind(final int position) {
            super.bind(position);
            PhotoObj photoObj = (PhotoObj) getImages().get(position);
            // The icon's visibility is set on every bind because holders are reused across pages
            // of different types.
            mIvPlay.setVisibility(photoObj.iType == 2 ? View.VISIBLE : View.GONE);
            // The listener is replaced on each bind and uses the position from that bind to read
            // the item again when clicked.
            mIvPlay.setOnClickListener(v -> {
                if (mPlayOnClickListener != null) {
                    mPlayOnClickListener.clickPlay((PhotoObj) getImages().get(position));
                }
            });
        }
    }

    public interface  OnClickListener{
        void clickPlay(PhotoObj photoObj);
    }
}
