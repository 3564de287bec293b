/*
 * Feeds a RecyclerView with follow and fan rows, keeping only anchor rows and handing view
 * creation and binding to an AdapterDelegatesManager that has a single delegate. setData filters
 * the incoming list in place, then either diffs it against the shown rows with ListDiffCallback or
 * replaces them outright, and the adapter always keeps its own cloned list. removeItem and
 * notifyItem find a row by anchor ID and post a single-position notification. CustomItemDecoration
 * is added on attach and removed on detach; it spaces live cells in two columns and mirrors the
 * side gaps for a right-to-left locale read once at construction.
 */
package com.dallevex.niko.usersystem.adapter.followOrFans;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegatesManager;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.usersystem.adapter.followOrFans.delegate.HomepageItemAdapterDelegate;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;

import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.widget.SnapPlayAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 个人主页 关注/粉丝 列表 Adapter
 */

public class NikoHomepageFollowOrFansAdapter extends NikoAbsFollowFansAdapter {
    /**
     * Rows currently shown; null until the first non-empty setData, and getItemCount reports zero
     * while it is null.
     */
    private List<DataWrapper> mDataList;
    /**
     * Picks the holder and binding for each position; the constructor registers a delegate only
     * for VIEW_TYPE_NO_LIVE_ITEM.
     */
    private AdapterDelegatesManager<List<DataWrapper>> mDelegatesManager;

    /**
     * One reusable callback; setData loads it with the old and new lists right before each diff.
     */
    private ListDiffCallback mDiffCallback;
    private NikoHomepageFollowOrFansAdapter.OnItemClickListener mItemClickListener;
    private LayoutInflater mInflater;
    /**
     * Kept as one instance so the exact object added on attach can be removed again on detach.
     */
    private final CustomItemDecoration mItemDecoration = new CustomItemDecoration();
    //view type -- start
    public static final int VIEW_TYPE_TITLE = (1 << 29) - 1;
    /**
     * Live cells are the only view type that CustomItemDecoration gives offsets to.
     */
    private static final int VIEW_TYPE_LIVE_ITEM = 2;
    /**
     * The three high view types sit side by side: (1 << 29) - 1 = 536870911, 1 << 29 = 536870912,
     * (1 << 29) + 1 = 536870913.
     */
    private static final int VIEW_TYPE_NO_LIVE_ITEM = 1 << 29;
    public static final int VIEW_TYPE_LIVE_NO_ONE_ITEM = (1 << 29) + 1;
    //view type -- end

    /**
     * 数据类型
     */
    private static final int DATA_TYPE_TITLE_LIVE = 1;
    /**
     * Only types 2, 3, 5 and 6 survive filterData; types 1, 4 and 7 are dropped from every list
     * passed to setData.
     */
    private static final int DATA_TYPE_LIVE_FOLLOW = 2;
    private static final int DATA_TYPE_LIVE_FANS = 3;
    private static final int DATA_TYPE_TITLE_NO_LIVE = 4;
    private static final int DATA_TYPE_NO_LIVE_FOLLOW = 5;
    private static final int DATA_TYPE_NO_LIVE_FANS = 6;
    private static final int DATA_TYPE_LIVE_NO_ONE = 7;

    /**
     * Source retention, so the annotation only feeds lint and compile-time checks and leaves
     * nothing at run time.
     */
    @IntDef({DATA_TYPE_TITLE_LIVE, DATA_TYPE_LIVE_FOLLOW, DATA_TYPE_LIVE_FANS,
            DATA_TYPE_TITLE_NO_LIVE, DATA_TYPE_NO_LIVE_FOLLOW, DATA_TYPE_NO_LIVE_FANS,
            DATA_TYPE_LIVE_NO_ONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType {
    }

    /**
     * Which list this adapter shows, as defined by NikoIFollowOrFansAdapter.Type; stored as given
     * and read back through getType.
     */
    @NikoIFollowOrFansAdapter.Type
    private int mType;

    /**
     * True when the default locale lays out right to left; set once here, so a later locale change
     * does not flip this adapter's gaps.
     */
    private boolean isRtl;

    public NikoHomepageFollowOrFansAdapter(Context context, @NikoIFollowOrFansAdapter.Type int type) {
        mType = type;
        mInflater = LayoutInflater.from(context);
        mDelegatesManager = new AdapterDelegatesManager<>();
        // The delegate is given this adapter, whose getters below expose the inflater, click
        // listener and type.
        mDelegatesManager.addDelegate(VIEW_TYPE_NO_LIVE_ITEM, new HomepageItemAdapterDelegate(this));
        mDiffCallback = new ListDiffCallback();

        int directionality = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        isRtl = directionality == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 只保留关注和粉丝条目，其余类型（标题等）过滤掉
     */
    private void filterData(ArrayList<DataWrapper> list) {
        // Removing through the iterator lets the list shrink while it is walked; the caller's list
        // is changed in place. Example: types [1, 2, 4, 5] become [2, 5].
        Iterator<DataWrapper> iterator = list.iterator();
        while (iterator.hasNext()) {
            DataWrapper dataWrapper = iterator.next();
            if (dataWrapper.type != DATA_TYPE_NO_LIVE_FOLLOW && dataWrapper.type != DATA_TYPE_NO_LIVE_FANS
                    && dataWrapper.type != DATA_TYPE_LIVE_FOLLOW && dataWrapper.type != DATA_TYPE_LIVE_FANS) {
                iterator.remove();
            }
        }
    }

    /**
     * A diff runs only when rows are already shown and needCompare is true; every other case is a
     * full replace with notifyDataSetChanged.
     */
    @Override
    public void setData(ArrayList<DataWrapper> data, boolean needCompare) {
        // Null or empty input clears the shown rows; if nothing was ever set, nothing is notified
        // and the call does nothing.
        if (null == data || data.size() == 0) {
            if (null != mDataList) {
                mDataList.clear();
                notifyDataSetChanged();
            }
            return;
        }

        // Filtering comes after the emptiness check, so input holding only titles becomes an empty
        // list and still goes down the paths below, ending with zero rows.
        filterData(data);

        if (mDataList != null && mDataList.size() != 0 && needCompare) {
            mDiffCallback.setData(mDataList, data);
            // Computed while mDataList still holds the old rows; true asks DiffUtil to detect
            // moved items as well.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(mDiffCallback, true);
            // Swapped before dispatching so the callbacks RecyclerView receives line up with the
            // rows it then reads; the clone is shallow, so the wrappers are shared with the
            // caller's list.
            mDataList = (ArrayList<DataWrapper>) data.clone();
            diffResult.dispatchUpdatesTo(this);
        } else {
            mDataList = (ArrayList<DataWrapper>) data.clone();
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first row whose bean has the same anchor ID; a non-bean argument, an empty list
     * or no match leaves everything untouched.
     */
    @Override
    public void removeItem(Object object) {
        if (!(object instanceof NikoAnchorFollowInfoBean))
            return;

        int position = -1;
        if (mDataList == null || mDataList.isEmpty())
            return;

        for (int i = 0; i < mDataList.size(); i++) {
            DataWrapper DataWrapper = mDataList.get(i);
            if (DataWrapper.data instanceof NikoAnchorFollowInfoBean &&
                    ((NikoAnchorFollowInfoBean) DataWrapper.data).getAnchorID() == ((NikoAnchorFollowInfoBean) object).getAnchorID()) {
                position = i;
                break;
            }
        }

        // position stays -1 when nothing matched, so nothing is removed or notified.
        if (position >= 0) {
            mDataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Finds the first row with the same anchor ID, puts the given bean into that row's wrapper and
     * notifies only that position.
     */
    @Override
    public void notifyItem(Object object) {
        if (!(object instanceof NikoAnchorFollowInfoBean))
            return;

        int position = -1;
        if (mDataList == null || mDataList.isEmpty())
            return;

        // Declared outside the loop so the matched wrapper is still at hand after break.
        DataWrapper DataWrapper = null;
        for (int i = 0; i < mDataList.size(); i++) {
            DataWrapper = mDataList.get(i);
            if (DataWrapper.data instanceof NikoAnchorFollowInfoBean &&
                    ((NikoAnchorFollowInfoBean) DataWrapper.data).getAnchorID() == ((NikoAnchorFollowInfoBean) object).getAnchorID()) {
                position = i;
                break;
            }
        }

        if (position >= 0) {
            // The wrapper is changed in place, so the list last passed to setData, which shares
            // it, sees the new bean too.
            DataWrapper.data = object;
            mDataList.set(position, DataWrapper);
            // The bean goes along as the payload, so the payload overload of onBindViewHolder can
            // receive it instead of a full rebind.
            notifyItemChanged(position, object);
        }
    }

    @Override
    public void setOnItemClickListener(NikoHomepageFollowOrFansAdapter.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public NikoHomepageFollowOrFansAdapter.OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    @Override
    public LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    @NikoIFollowOrFansAdapter.Type
    public int getType() {
        return mType;
    }

    //-------------------------------------------------------------------------------------------

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    /**
     * Both overloads pass the adapter's current list, and the delegate reads the row at this
     * position from it.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        mDelegatesManager.onBindViewHolder(mDataList, position, holder, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mDelegatesManager.onBindViewHolder(mDataList, position, holder);
    }

    @Override
    public int getItemCount() {
        return (mDataList == null) ? 0 : mDataList.size();
    }

    /**
     * The delegates manager decides the type from the row at this position.
     */
    @Override
    public int getItemViewType(int position) {
        return mDelegatesManager.getItemViewType(mDataList, position);
    }

    /**
     * Removing before adding keeps a repeated attach to the same list from doubling the offsets.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // One shared decoration is added on attach and removed again on detach.
        recyclerView.removeItemDecoration(mItemDecoration);
        recyclerView.addItemDecoration(mItemDecoration);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeItemDecoration(mItemDecoration);
    }

    /**
     * Holds only references to the two lists, so setData must be called on it before each
     * calculateDiff.
     */
    private class ListDiffCallback extends DiffUtil.Callback {
        List<DataWrapper> mOldData;
        List<DataWrapper> mNewData;

        ListDiffCallback() {
        }

        void setData(List<DataWrapper> oldData, List<DataWrapper> newData) {
            mOldData = oldData;
            mNewData = newData;
        }

        @Override
        public int getOldListSize() {
            return (mOldData == null) ? 0 : mOldData.size();
        }

        @Override
        public int getNewListSize() {
            return (mNewData == null) ? 0 : mNewData.size();
        }

        /**
         * Rows count as the same item only when their data types match; anchor rows then match by
         * anchor ID, so a user who changed place is reported as a move rather than a remove plus
         * insert.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            DataWrapper oldDataWrapper = mOldData.get(oldItemPosition);
            DataWrapper newDataWrapper = mNewData.get(newItemPosition);
            if (oldDataWrapper.type == newDataWrapper.type) {
                switch (oldDataWrapper.type) {
                    case DATA_TYPE_NO_LIVE_FOLLOW:
                    case DATA_TYPE_NO_LIVE_FANS:
                    case DATA_TYPE_LIVE_FOLLOW:
                    case DATA_TYPE_LIVE_FANS:
                        NikoAnchorFollowInfoBean oldAnchor = (NikoAnchorFollowInfoBean) oldDataWrapper.data;
                        NikoAnchorFollowInfoBean newAnchor = (NikoAnchorFollowInfoBean) newDataWrapper.data;
                        return oldAnchor.getAnchorID() == newAnchor.getAnchorID();
                    case DATA_TYPE_TITLE_LIVE:
                    case DATA_TYPE_TITLE_NO_LIVE:
                    case DATA_TYPE_LIVE_NO_ONE:
                        return true;
                    default:
                        return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Follow rows compare only isOnLive and fan rows only isFollow, so other changes in a bean
         * with the same anchor ID bring no rebind. Example: same anchor, isOnLive goes from true
         * to false, this returns false and the row rebinds.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            DataWrapper oldDataWrapper = mOldData.get(oldItemPosition);
            DataWrapper newDataWrapper = mNewData.get(newItemPosition);
            if (oldDataWrapper.type == newDataWrapper.type) {
                switch (oldDataWrapper.type) {
                    case DATA_TYPE_LIVE_FOLLOW:
                    case DATA_TYPE_NO_LIVE_FOLLOW:
                        NikoAnchorFollowInfoBean oldFollow = (NikoAnchorFollowInfoBean) oldDataWrapper.data;
                        NikoAnchorFollowInfoBean newFollow = (NikoAnchorFollowInfoBean) newDataWrapper.data;
                        return oldFollow.isOnLive() == newFollow.isOnLive();
                    case DATA_TYPE_LIVE_FANS:
                    case DATA_TYPE_NO_LIVE_FANS:
                        NikoAnchorFollowInfoBean oldFans = (NikoAnchorFollowInfoBean) oldDataWrapper.data;
                        NikoAnchorFollowInfoBean newFans = (NikoAnchorFollowInfoBean) newDataWrapper.data;
                        return oldFans.isFollow() == newFans.isFollow();
                    case DATA_TYPE_TITLE_NO_LIVE:
                    case DATA_TYPE_TITLE_LIVE:
                        int oldTitleNumber = (int) oldDataWrapper.data;
                        int newTitleNumber = (int) newDataWrapper.data;
                        return oldTitleNumber == newTitleNumber;
                    case DATA_TYPE_LIVE_NO_ONE:
                        return true;

                    default:
                        return false;
                }
            } else
                return false;
        }
    }

    /**
     * Adds spacing only to VIEW_TYPE_LIVE_ITEM cells; other types keep zero offsets.
     */
    private class CustomItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Checks this adapter's rows even though position and type come from the list's
            // adapter below.
            if (mDataList == null || mDataList.isEmpty())
                return;

            int itemPosition = parent.getChildAdapterPosition(view);
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null)
                return;

            int viewType = adapter.getItemViewType(itemPosition);
            // The list's adapter is cast to SnapPlayAdapter before the type check, so the list
            // this decoration is attached to must hold a SnapPlayAdapter.
            SnapPlayAdapter snapPlayAdapter = (SnapPlayAdapter) parent.getAdapter();
            if (viewType == VIEW_TYPE_LIVE_ITEM) {
                // Real position minus one gives the column index: even gets 2dp on its end side,
                // odd 2dp on its start side, leaving 4dp between a pair. Example, left to right:
                // real position 1 gives index 0 and a right gap, 2 gives index 1 and a left gap;
                // real position 0 gives -1, whose remainder -1 takes the odd branch.
                int originIndex = snapPlayAdapter.getRealItemPosition(itemPosition) - 1; // index
                if (originIndex % 2 == 0) {
                    if (!isRtl)
                        outRect.right = DensityUtil.dip2px(view.getContext(), 2);
                    else
                        outRect.left = DensityUtil.dip2px(view.getContext(), 2);
                } else {
                    if (!isRtl)
                        outRect.left = DensityUtil.dip2px(view.getContext(), 2);
                    else
                        outRect.right = DensityUtil.dip2px(view.getContext(), 2);
                }
                // 4dp under each live cell separates one row of pairs from the next.
                outRect.bottom = DensityUtil.dip2px(view.getContext(), 4);
            }
        }
    }
}
