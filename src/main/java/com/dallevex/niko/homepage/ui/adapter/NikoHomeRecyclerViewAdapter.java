/*
 * Holds the home rows as DataWrapper items and hands every create, bind, recycle and view-type
 * call to an AdapterDelegatesManager keyed by each row's type, so a new row kind means registering
 * one more delegate in the constructor. Three simple row kinds are inner delegates sharing the
 * adapter's inflater and click listener; the previewing live room delegate also receives the
 * host's resume, pause and play calls and the RecyclerView attach and detach.
 */
package com.dallevex.niko.homepage.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.MomentInfo;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegatesManager;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.homepage.data.bean.NikoHotPictureTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoRoomColumnTarsBean;
import com.dallevex.niko.homepage.ui.adapter.delegate.BannerDelegate;
import com.dallevex.niko.homepage.ui.adapter.delegate.EmptyDataDelegate;
import com.dallevex.niko.homepage.ui.adapter.delegate.HorizontalListItemDelegate;
import com.dallevex.niko.homepage.ui.adapter.delegate.LiveRoomDelegate;
import com.dallevex.niko.homepage.ui.adapter.delegate.NikoHomeVoiceRoomListItemDelegate;
import com.dallevex.niko.homepage.ui.adapter.delegate.NikoHotPostDelegate;
import com.dallevex.niko.homepage.ui.adapter.delegate.NikoLiveRoomPlayerDelegate;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's list. NikoHomePageDataModel gives each row its type: 2 live room, 3 live room
 * that plays its preview, 536870911 column title, 536870912 banner, 536870913 watched rooms,
 * 536870914 no rooms, 536870915 hot picture, 536870916 "more lives" bar, 536870917 hot posts,
 * 536870918 voice rooms.
 */
public class NikoHomeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only the types the inner delegates test get constants; the rest are registered by literal
     * value in the constructor, and each must match the DataWrapper.type that
     * NikoHomePageDataModel sets.
     */
    static final int TYPE_TITLE = 536870911;
    static final int TYPE_HOT_PICTURE = 536870915;
    static final int TYPE_MORE_LIVES = 536870916;

    /**
     * Each callback receives the clicked view except onHotPostItemClick, which receives the
     * MomentInfo; the inner delegates here call onTitleItemClick, onRecommendItemClick and
     * onBottomItemClick.
     */
    public interface OnItemClickListener {
        void onBannerItemClick(View view);

        void onRecommendItemClick(View view);

        void onTitleItemClick(View view);

        void onBottomItemClick(View view);

        void onLiveRoomItemViewClick(View view);

        void onHotPostItemClick(MomentInfo momentInfo);
    }

    private final LayoutInflater mInflater;
    /**
     * The adapter's own list: setHomeData and appendHomeData copy elements into it, so later
     * changes to the caller's list don't show until passed again.
     */
    private final List<DataWrapper> mDataList = new ArrayList<>();
    private final AdapterDelegatesManager<List<DataWrapper>> mDelegatesManager = new AdapterDelegatesManager<>();
    private final NikoLiveRoomPlayerDelegate mPlayerDelegate;
    /**
     * Read at click time rather than when a holder is made, so a listener set after rows are shown
     * still gets their clicks; null drops them.
     */
    private OnItemClickListener mItemClickListener;

    public NikoHomeRecyclerViewAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mPlayerDelegate = new NikoLiveRoomPlayerDelegate(this);
        // Each delegate is registered under the DataWrapper.type it draws; delegates given this
        // adapter can reach its inflater and click listener through the public getters.
        mDelegatesManager.addDelegate(2, new LiveRoomDelegate(this));
        mDelegatesManager.addDelegate(3, mPlayerDelegate);
        mDelegatesManager.addDelegate(TYPE_TITLE, new TitleDelegate());
        mDelegatesManager.addDelegate(536870912, new BannerDelegate(this));
        mDelegatesManager.addDelegate(536870913, new HorizontalListItemDelegate(this));
        mDelegatesManager.addDelegate(536870914, new EmptyDataDelegate(this));
        mDelegatesManager.addDelegate(TYPE_HOT_PICTURE, new HotPictureDelegate());
        mDelegatesManager.addDelegate(TYPE_MORE_LIVES, new MoreLivesDelegate());
        mDelegatesManager.addDelegate(536870917, new NikoHotPostDelegate(this));
        mDelegatesManager.addDelegate(536870918, new NikoHomeVoiceRoomListItemDelegate(this));
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    /** Replaces the rows; null clears the list. */
    public void setHomeData(List<DataWrapper> data) {
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        // notifyDataSetChanged redraws every row, since the new list may share nothing with the
        // old one.
        notifyDataSetChanged();
    }

    public void appendHomeData(List<DataWrapper> data) {
        // Null or empty input returns before any notify call, leaving the list untouched.
        if (data == null || data.isEmpty()) {
            return;
        }
        // New rows are counted from the old end: with 10 rows and 4 appended,
        // notifyItemRangeInserted(10, 4) covers positions 10 to 13 only.
        int start = mDataList.size();
        mDataList.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * The host's lifecycle is forwarded only to the player delegate; no other delegate gets these
     * calls, nor resetPlay and randomPlay below.
     */
    public void onResume() {
        mPlayerDelegate.onResume();
    }

    public void onPause() {
        mPlayerDelegate.onPause();
    }

    public void resetPlay() {
        mPlayerDelegate.resetPlay();
    }

    public void randomPlay() {
        mPlayerDelegate.randomPlay();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    /**
     * RecyclerView calls this form with the payloads of notifyItemChanged, an empty list meaning a
     * full bind; both forms pass the whole list and the position so a delegate reads its own row.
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
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        mDelegatesManager.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is asked of the manager with the whole list, so each delegate decides from
        // items.get(position).type, as isType does for the inner ones.
        return mDelegatesManager.getItemViewType(mDataList, position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only the player delegate learns of attach and detach.
        mPlayerDelegate.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mPlayerDelegate.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * The position < size check makes an out-of-range position match no type instead of throwing;
     * a row matches only when its type is exactly equal.
     */
    private static boolean isType(List<DataWrapper> items, int position, int type) {
        return position < items.size() && items.get(position).type == type;
    }

    /** A column's title; the arrow shows for the columns whose title opens a page. */
    private class TitleDelegate extends AdapterDelegate<List<DataWrapper>> {
        @Override
        protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
            return isType(items, position, TYPE_TITLE);
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflated with attachToRoot false because RecyclerView adds the view itself; the
            // click handler is set once here, not per bind, and finds the row through the view's
            // tag.
            View view = mInflater.inflate(R.layout.niko_item_common_column_title, parent, false);
            view.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onTitleItemClick(v);
                }
            });
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
            // The cast assumes a title row carries a NikoRoomColumnTarsBean; other data there
            // throws ClassCastException.
            NikoRoomColumnTarsBean column = (NikoRoomColumnTarsBean) items.get(position).data;
            // The arrow shows only when the column has info and its sJumpType passes
            // isDefineJumpType; a null mRecommendColumnInfo hides it.
            boolean jumps = column.mRecommendColumnInfo != null && NikoRoomColumnTarsBean.isDefineJumpType(column.mRecommendColumnInfo.sJumpType);
            holder.itemView.findViewById(R.id.iv_arrow).setVisibility(jumps ? View.VISIBLE : View.GONE);
            ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(column.getTitleValueByLcid(UserRegionLanguageMgr.getAppLanguageId()));
            // The tag is how the title click handler, given only the view, learns which column was
            // tapped; it is reset on every bind so a reused view points at its current row.
            holder.itemView.setTag(column);
        }
    }

    /** A big picture of a recommended live room. */
    private class HotPictureDelegate extends AdapterDelegate<List<DataWrapper>> {
        @Override
        protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
            return isType(items, position, TYPE_HOT_PICTURE);
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.niko_home_item_hot_picture, parent, false);
            view.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onRecommendItemClick(v);
                }
            });
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
            NikoHotPictureTarsBean picture = (NikoHotPictureTarsBean) items.get(position).data;
            // Cover and room theme are set only when the response has a live room; the tag is set
            // either way, so a click still passes the picture.
            if (picture.mHotPictureRsp.getLiveRoom() != null) {
                ImageUtil.loadLiveRoomCoverCornerTars(picture.mHotPictureRsp.getLiveRoom(), (ImageView) holder.itemView.findViewById(R.id.iv_cover));
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(picture.mHotPictureRsp.getLiveRoom().sRoomTheme);
            }
            holder.itemView.setTag(picture);
        }
    }

    /** The bar under the hot lives that opens all of them. */
    private class MoreLivesDelegate extends AdapterDelegate<List<DataWrapper>> {
        @Override
        protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
            return isType(items, position, TYPE_MORE_LIVES);
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.niko_home_item_more_lives, parent, false);
            view.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onBottomItemClick(v);
                }
            });
            return new RecyclerView.ViewHolder(view) {
            };
        }

        /**
         * Nothing to bind: the bar shows no row data and carries no tag.
         */
        @Override
        protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        }
    }
}
