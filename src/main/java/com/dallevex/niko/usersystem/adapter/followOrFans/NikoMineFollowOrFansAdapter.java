/*
 * Drives a RecyclerView of follow and fan rows, dropping every row that is not an anchor entry and
 * routing holder creation and binding through an AdapterDelegatesManager with one delegate.
 * setData filters the caller's list in place, then either runs DiffUtil with ListDiffCallback
 * against the rows on screen or swaps them all, keeping a cloned list as the adapter's own.
 * removeItem and notifyItem locate a row by anchor ID and send a notification for that position
 * alone. CustomItemDecoration lives between attach and detach and spaces live cells in two
 * columns, mirroring side gaps when the locale read at construction is right to left.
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
import com.dallevex.niko.usersystem.adapter.followOrFans.delegate.MineItemAdapterDelegate;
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
 * 我的 关注/粉丝 列表 Adapter
 */

public class NikoMineFollowOrFansAdapter extends NikoAbsFollowFansAdapter {
    /**
     * Adapter-owned rows; stays null until a non-empty setData, and getItemCount then returns
     * zero.
     */
    private List<DataWrapper> mDataList;
    /**
     * Final, as are the callback, inflater, type and direction below, so all are fixed from
     * construction.
     */
    private final AdapterDelegatesManager<List<DataWrapper>> mDelegatesManager;

    /**
     * Reused for every diff; setData hands it both lists just before calculateDiff.
     */
    private final ListDiffCallback mDiffCallback;
    private OnItemClickListener mItemClickListener;
    private final LayoutInflater mInflater;
    /**
     * One object, so detach can remove exactly the decoration attach added.
     */
    private final CustomItemDecoration mItemDecoration = new CustomItemDecoration();
    //view type -- start
    public static final int VIEW_TYPE_TITLE = (1 << 29) - 1;
    /**
     * CustomItemDecoration only adds offsets for this view type.
     */
    private static final int VIEW_TYPE_LIVE_ITEM = 2;
    /**
     * The neighbouring high types work out to 536870911, 536870912 and 536870913.
     */
    private static final int VIEW_TYPE_NO_LIVE_ITEM = 1 << 29;
    public static final int VIEW_TYPE_LIVE_NO_ONE_ITEM = (1 << 29) + 1;
    //view type -- end

    /**
     * 数据类型
     */
    private static final int DATA_TYPE_TITLE_LIVE = 1;
    /**
     * filterData keeps only types 2, 3, 5 and 6; types 1, 4 and 7 never survive setData.
     */
    private static final int DATA_TYPE_LIVE_FOLLOW = 2;
    private static final int DATA_TYPE_LIVE_FANS = 3;
    private static final int DATA_TYPE_TITLE_NO_LIVE = 4;
    private static final int DATA_TYPE_NO_LIVE_FOLLOW = 5;
    private static final int DATA_TYPE_NO_LIVE_FANS = 6;
    private static final int DATA_TYPE_LIVE_NO_ONE = 7;

    /**
     * Discarded by the compiler under source retention; it only constrains values in checks at
     * build time.
     */
    @IntDef({DATA_TYPE_TITLE_LIVE, DATA_TYPE_LIVE_FOLLOW, DATA_TYPE_LIVE_FANS,
            DATA_TYPE_TITLE_NO_LIVE, DATA_TYPE_NO_LIVE_FOLLOW, DATA_TYPE_NO_LIVE_FANS,
            DATA_TYPE_LIVE_NO_ONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType {
    }

    /**
     * The list kind from NikoIFollowOrFansAdapter.Type, returned unchanged by getType.
     */
    @NikoIFollowOrFansAdapter.Type
    private final int mType;

    /**
     * Read once from the default locale; a later locale change does not affect this adapter's
     * gaps.
     */
    private final boolean isRtl;

    public NikoMineFollowOrFansAdapter(Context context, @NikoIFollowOrFansAdapter.Type int type) {
        mType = type;
        mInflater = LayoutInflater.from(context);
        mDelegatesManager = new AdapterDelegatesManager<>();
        // Passing this adapter lets the delegate reach the inflater, click listener and type
        // through the getters below.
        mDelegatesManager.addDelegate(VIEW_TYPE_NO_LIVE_ITEM, new MineItemAdapterDelegate(this));
        mDiffCallback = new ListDiffCallback();

        int directionality = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        isRtl = directionality == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 只保留关注和粉丝条目，其余类型（标题等）过滤掉
     */
    private void filterData(ArrayList<DataWrapper> list) {
        // The caller's list is edited in place through the iterator. Example: types [4, 6, 7, 3]
        // leave [6, 3].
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
     * Diffing happens only with rows already shown and needCompare true; otherwise the rows are
     * replaced and everything rebinds.
     */
    @Override
    public void setData(ArrayList<DataWrapper> data, boolean needCompare) {
        // Clears what is shown; when no rows were ever set the call returns without notifying.
        if (null == data || data.size() == 0) {
            if (null != mDataList) {
                mDataList.clear();
                notifyDataSetChanged();
            }
            return;
        }

        // Runs after the empty check, so a list of only titles filters down to nothing and the
        // rows end up empty through the normal paths.
        filterData(data);

        if (mDataList != null && mDataList.size() != 0 && needCompare) {
            mDiffCallback.setData(mDataList, data);
            // Diff is taken while mDataList is still the old list; true enables move detection.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(mDiffCallback, true);
            // Replaced before dispatch so RecyclerView reads the new rows when applying the
            // updates; the shallow clone shares wrapper objects with the caller's list.
            mDataList = (ArrayList<DataWrapper>) data.clone();
            diffResult.dispatchUpdatesTo(this);
        } else {
            mDataList = (ArrayList<DataWrapper>) data.clone();
            notifyDataSetChanged();
        }
    }

    /**
     * Drops the first row whose bean carries the same anchor ID; anything else, an empty list or
     * no match changes nothing.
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

        // A miss leaves position at -1, so there is no removal and no notification.
        if (position >= 0) {
            mDataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Locates the first row with a matching anchor ID, stores the given bean in its wrapper and
     * notifies that single position.
     */
    @Override
    public void notifyItem(Object object) {
        if (!(object instanceof NikoAnchorFollowInfoBean))
            return;

        int position = -1;
        if (mDataList == null || mDataList.isEmpty())
            return;

        // Kept outside the loop so the matching wrapper survives the break.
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
            // Edits the shared wrapper, so the list last handed to setData also holds the new
            // bean.
            DataWrapper.data = object;
            mDataList.set(position, DataWrapper);
            // The bean rides along as a payload, letting the payload overload of onBindViewHolder
            // update the row partially.
            notifyItemChanged(position, object);
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public OnItemClickListener getItemClickListener() {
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
     * The delegate receives the whole current list and picks the row by position.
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
     * Type comes from the delegates manager based on the row at this position.
     */
    @Override
    public int getItemViewType(int position) {
        return mDelegatesManager.getItemViewType(mDataList, position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // A single decoration instance is kept, so it is added at most once per list.
        recyclerView.removeItemDecoration(mItemDecoration);
        recyclerView.addItemDecoration(mItemDecoration);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Without this the list would keep this adapter's offsets after the adapter is gone.
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeItemDecoration(mItemDecoration);
    }

    /**
     * Keeps references only, so it must be loaded through setData before every diff.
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
         * Items match only with equal data types; anchor rows then match on anchor ID, letting
         * DiffUtil report a reordered user as a move.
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
         * Follow rows rebind only when isOnLive differs and fan rows only when isFollow differs.
         * Example: same anchor, isFollow false then true, this returns false and the row is
         * rebound.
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
     * Gives spacing to VIEW_TYPE_LIVE_ITEM cells and leaves every other type at zero.
     */
    private class CustomItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (mDataList == null || mDataList.isEmpty())
                return;

            // Position and view type come from the list's adapter, while the emptiness check above
            // uses this adapter's rows.
            int itemPosition = parent.getChildAdapterPosition(view);
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null)
                return;

            int viewType = adapter.getItemViewType(itemPosition);
            // Cast before the view type is checked, so any list using this decoration must hold a
            // SnapPlayAdapter.
            SnapPlayAdapter snapPlayAdapter = (SnapPlayAdapter) parent.getAdapter();
            if (viewType == VIEW_TYPE_LIVE_ITEM) {
                // Even column index puts 2dp on the end side, odd on the start side, 4dp between
                // the pair. Example, right to left: real position 3 gives index 2 and a 2dp left
                // gap, 4 gives index 3 and a 2dp right gap; real position 0 gives -1, remainder
                // -1, the odd branch.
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
                // 4dp below every live cell separates successive rows.
                outRect.bottom = DensityUtil.dip2px(view.getContext(), 4);
            }
        }
    }
}
