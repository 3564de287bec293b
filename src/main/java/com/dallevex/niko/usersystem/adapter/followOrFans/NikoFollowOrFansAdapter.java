/*
 * Shows the follow or fans list as DataWrapper rows: titles, live anchors, offline anchors and a
 * placeholder for when no one is live. The list kind is kept in mType for the delegates. Four
 * delegates, registered in the constructor under the VIEW_TYPE keys, receive the whole list plus a
 * position, then pick and bind view holders. They reach back through this adapter for the
 * inflater, click listener and type. setData either replaces the list with a full refresh or
 * applies a DiffUtil diff through ListDiffCallback. removeItem and notifyItem update single
 * anchors found by anchor ID. An item decoration spaces live anchor cells in pairs, mirrored for
 * right-to-left locales.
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
import com.dallevex.niko.usersystem.adapter.followOrFans.delegate.LiveItemAdapterDelegate;
import com.dallevex.niko.usersystem.adapter.followOrFans.delegate.LiveNoOneItemAdapterDelegate;
import com.dallevex.niko.usersystem.adapter.followOrFans.delegate.NoLiveItemAdapterDelegate;
import com.dallevex.niko.usersystem.adapter.followOrFans.delegate.TitleAdapterDelegate;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;

import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.widget.SnapPlayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Description 关注/粉丝页面的Adapter
 */
public class NikoFollowOrFansAdapter extends RecyclerView.Adapter implements NikoIFollowOrFansAdapter {

    // 直播的条目标题
    public final static int DATA_TYPE_TITLE_LIVE = 1;
    // 对应关注列表的数据
    public final static int DATA_TYPE_LIVE_FOLLOW = 2;
    // 对应粉丝列表的数据
    public final static int DATA_TYPE_LIVE_FANS = 3;
    // 未开播的条目标题
    public final static int DATA_TYPE_TITLE_NO_LIVE = 4;
    // 对应关注列表的数据
    public final static int DATA_TYPE_NO_LIVE_FOLLOW = 5;
    // 对应粉丝列表的数据
    public final static int DATA_TYPE_NO_LIVE_FANS = 6;

    // 对应列表中无人开播的数据
    public final static int DATA_TYPE_LIVE_NO_ONE = 7;

    /**
     * Keys under which the delegates are registered and which getItemViewType returns; they must
     * stay distinct from each other.
     */
    public final static int VIEW_TYPE_TITLE = 536870911;
    public final static int VIEW_TYPE_LIVE_ITEM = 2;
    public final static int VIEW_TYPE_NO_LIVE_ITEM = 536870912;
    public final static int VIEW_TYPE_LIVE_NO_ONE_ITEM = 536870913;

    private @Type int mType; // 列表的类型

    /**
     * Stays null until the first non-empty setData, which is why every reader checks for null.
     */
    private List<DataWrapper> mDataList; // 列表的实体数据

    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener; // 回调接口

    private ListDiffCallback mDiffCallback; // Diff规则的回调函数

    private AdapterDelegatesManager<List<DataWrapper>> mDelegatesManager; // 用于分发处理VH创建绑定的delegate List管理者

    /**
     * Taken once from the default locale at construction; the decoration uses it to mirror the
     * side gaps.
     */
    private boolean isRtl = false;

    public NikoFollowOrFansAdapter(Context context, @Type int type) {
        mType = type;
        mInflater = LayoutInflater.from(context);
        mDelegatesManager = new AdapterDelegatesManager<>();
        mDelegatesManager
                .addDelegate(VIEW_TYPE_TITLE, new TitleAdapterDelegate(this))
                .addDelegate(VIEW_TYPE_LIVE_ITEM, new LiveItemAdapterDelegate(this))
                .addDelegate(VIEW_TYPE_NO_LIVE_ITEM, new NoLiveItemAdapterDelegate(this))
                .addDelegate(VIEW_TYPE_LIVE_NO_ONE_ITEM, new LiveNoOneItemAdapterDelegate(this));

        mDiffCallback = new ListDiffCallback();

        isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 填充该Adapter的实体数据
     *
     * @param list    目标数据源
     * @param isDiff  是否使用差分的算法去更新局部列表条目
     */
    @SuppressWarnings("unchecked")
    public void setData(ArrayList<DataWrapper> list, boolean isDiff) {
        // A null or empty list clears any current rows with a full refresh; if nothing was ever
        // set, there is nothing to notify.
        if (list == null || list.size() == 0){
            if (mDataList != null) {
                mDataList.clear();
                notifyDataSetChanged();
            }
        }else {
            // With no current rows or isDiff false, the new list is copied and redrawn whole,
            // since there is nothing useful to diff against.
            if (mDataList == null || mDataList.size() == 0 || !isDiff) {
                mDataList = (ArrayList<DataWrapper>) list.clone();
                notifyDataSetChanged();
            } else {
                // The callback compares the current list with the new one and detects moves. The
                // new list is swapped in before dispatching because the notifications make the
                // RecyclerView read the new rows. clone gives a shallow copy, so later edits to
                // the caller's list do not change the adapter's list, though the wrappers
                // themselves are shared.
                mDiffCallback.setData(this.mDataList, list);
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(mDiffCallback, true);
                mDataList = (ArrayList<DataWrapper>) list.clone();
                diffResult.dispatchUpdatesTo(this);
            }
        }
    }

    /**
     * 找到指定item进行删除操作
     *
     * @param anchorInfo 要被删除的Item
     */
    public void removeItem(Object anchorInfo) {
        // Acts only on a NikoAnchorFollowInfoBean argument; any other object, or an empty list, is
        // ignored.
        if (anchorInfo instanceof NikoAnchorFollowInfoBean && mDataList != null && !mDataList.isEmpty()) {
            int targetPosition = -1;
            // A linear scan that stops at the first wrapper whose anchor ID matches, so at most
            // one row is removed.
            for (int i = 0; i < mDataList.size(); i++) {
                DataWrapper item = mDataList.get(i);
                if (item.data != null && item.data instanceof NikoAnchorFollowInfoBean
                        && ((NikoAnchorFollowInfoBean) item.data).getAnchorID() == (((NikoAnchorFollowInfoBean) anchorInfo).getAnchorID())) {
                    targetPosition = i;
                    break;
                }
            }
            if (targetPosition >= 0) {
                mDataList.remove(targetPosition);
                notifyItemRemoved(targetPosition);
            }
        }
    }

    /**
     * 找到指定的条目并对其加以更新
     *
     * @param anchorInfo 要更新的Item
     */
    public void notifyItem(Object anchorInfo) {
        if (anchorInfo instanceof NikoAnchorFollowInfoBean && mDataList != null && !mDataList.isEmpty()) {
            int targetPosition = -1;
            DataWrapper item = null;
            for (int i = 0; i < mDataList.size(); i++) {
                item = mDataList.get(i);
                if (item.data != null && item.data instanceof NikoAnchorFollowInfoBean
                        && ((NikoAnchorFollowInfoBean) item.data).getAnchorID() == (((NikoAnchorFollowInfoBean) anchorInfo).getAnchorID())) {
                    targetPosition = i;
                    break;
                }
            }
            if (targetPosition >= 0) {
                // The matched wrapper is kept but its data is replaced with the new bean. The bean
                // is passed as the change payload, so it reaches the onBindViewHolder overload
                // that takes payloads.
                item.data = anchorInfo;
                mDataList.set(targetPosition, item);
                notifyItemChanged(targetPosition, anchorInfo);
            }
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

    @Type
    @Override
    public int getType() {
        return mType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Delegates get the whole list and the position, not the single item.
        mDelegatesManager.onBindViewHolder(mDataList, position, holder, payloads);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mDelegatesManager.onBindViewHolder(mDataList, position, holder);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDelegatesManager.getItemViewType(mDataList, position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The decoration reads mDataList and isRtl from this adapter.
        recyclerView.addItemDecoration(new CustomItemDecoration());
    }


    /**
     * DataWrapper.type 的取值
     */
    @IntDef({DATA_TYPE_TITLE_LIVE, DATA_TYPE_LIVE_FOLLOW, DATA_TYPE_LIVE_FANS, DATA_TYPE_TITLE_NO_LIVE
            , DATA_TYPE_NO_LIVE_FOLLOW, DATA_TYPE_NO_LIVE_FANS, DATA_TYPE_LIVE_NO_ONE})
    public @interface DataType {
    }

    /**
     * 自定义的Diff计算辅助类，对Adapter的List数据源进行差分刷新
     */
    private class ListDiffCallback extends DiffUtil.Callback {

        /**
         * Set by setData just before each diff: old is the adapter's current list, new is the list
         * passed in.
         */
        public List<DataWrapper> mOldData = null;
        public List<DataWrapper> mNewData = null;

        public void setData(List<DataWrapper> oldData, List<DataWrapper> newData) {
            mOldData = oldData;
            mNewData = newData;
        }

        @Override
        public int getOldListSize() {
            return mOldData == null ? 0 : mOldData.size();
        }

        @Override
        public int getNewListSize() {
            return mNewData == null ? 0 : mNewData.size();
        }

        //被判定为同一个Item时，再去判定Item的内容是否发生改变 areItemsTheSame -> areContentsTheSame -> getChangePayload or DEFAULT RE-ADD DATA
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows of different types are never the same item. Titles and the no-one-live
            // placeholder match any row of the same type, while anchor rows match on anchor ID, so
            // for those types data must be a NikoAnchorFollowInfoBean.
            DataWrapper oldData = mOldData.get(oldItemPosition);
            DataWrapper newData = mNewData.get(newItemPosition);
            // 前后的类型都没有改变
            if (oldData.type != newData.type) {
                return false;
            }

            switch (oldData.type) {
                case DATA_TYPE_TITLE_LIVE:
                case DATA_TYPE_TITLE_NO_LIVE:
                case DATA_TYPE_LIVE_NO_ONE:
                    return true;

                case DATA_TYPE_LIVE_FOLLOW:
                case DATA_TYPE_LIVE_FANS:
                case DATA_TYPE_NO_LIVE_FOLLOW:
                case DATA_TYPE_NO_LIVE_FANS:
                    NikoAnchorFollowInfoBean oldAnchor = (NikoAnchorFollowInfoBean) oldData.data;
                    NikoAnchorFollowInfoBean newAnchor = (NikoAnchorFollowInfoBean) newData.data;
                    return oldAnchor.getAnchorID() == newAnchor.getAnchorID();
            }

            return false;
        }

        // 每种类型只比较可能变化的单一属性
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Called only for pairs already judged to be the same item. Example: a fan row whose
            // isFollow goes from false to true keeps its identity but fails this check, so
            // DiffUtil sends a change for that row instead of a remove and insert.
            DataWrapper oldData = mOldData.get(oldItemPosition);
            DataWrapper newData = mNewData.get(newItemPosition);

            if (oldData.type != newData.type) {
                return false;
            }

            switch (oldData.type) {
                case DATA_TYPE_TITLE_LIVE:
                case DATA_TYPE_TITLE_NO_LIVE:
                    // Title rows carry an Integer in data, which is unboxed here, so a null would
                    // throw; a changed value redraws the title.
                    return (int) oldData.data == (int) newData.data;

                case DATA_TYPE_LIVE_FOLLOW:
                case DATA_TYPE_NO_LIVE_FOLLOW:
                    NikoAnchorFollowInfoBean oldFollowAnchorInfo = (NikoAnchorFollowInfoBean) oldData.data;
                    NikoAnchorFollowInfoBean newFollowAnchorInfo = (NikoAnchorFollowInfoBean) newData.data;
                    // Follow rows are redrawn only when the live state changes; changes to other
                    // bean fields do not trigger an update here.
                    return oldFollowAnchorInfo.isOnLive() == newFollowAnchorInfo.isOnLive();

                case DATA_TYPE_LIVE_FANS:
                case DATA_TYPE_NO_LIVE_FANS:
                    NikoAnchorFollowInfoBean oldObj = (NikoAnchorFollowInfoBean) oldData.data;
                    NikoAnchorFollowInfoBean newObj = (NikoAnchorFollowInfoBean) newData.data;
                    // Fans rows are compared only on whether the user follows the fan.
                    return oldObj.isFollow() == newObj.isFollow();

                case DATA_TYPE_LIVE_NO_ONE:
                    return true;
            }

            return false;
        }
    }

    private class CustomItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // No offsets are set while the list is empty or unset.
            if (mDataList == null || mDataList.isEmpty()){
                return;
            }
            int position = parent.getChildAdapterPosition(view);

            // The parent's adapter supplies the view type and is cast to SnapPlayAdapter to map
            // the position to its real item index.
            int itemType = parent.getAdapter().getItemViewType(position);
            final SnapPlayAdapter adapter = (SnapPlayAdapter) parent.getAdapter();
            switch (itemType) {
                case VIEW_TYPE_LIVE_ITEM:
                    int recyclerPosition = adapter.getRealItemPosition(position);
                    // Live cells alternate sides by real index. Index 1 gives (1-1)%2 = 0, a 2dp
                    // gap on the right (left in RTL); index 2 gives 1, a 2dp gap on the left
                    // (right in RTL). A pair of neighbours therefore ends up 4dp apart.
                    if ((recyclerPosition - 1) % 2 == 0) {
                        if (!isRtl) {
                            outRect.right = DensityUtil.dip2px(view.getContext(), 2f);
                        } else {
                            outRect.left = DensityUtil.dip2px(view.getContext(), 2f);
                        }
                    } else {
                        if (!isRtl) {
                            outRect.left = DensityUtil.dip2px(view.getContext(), 2f);
                        } else {
                            outRect.right = DensityUtil.dip2px(view.getContext(), 2f);
                        }

                    }
                    // Every live cell also gets 4dp below it; other view types get no offsets.
                    outRect.bottom = DensityUtil.dip2px(view.getContext(), 4f);
                    break;
                case VIEW_TYPE_NO_LIVE_ITEM:
                    break;
                default:
                    break;

            }
        }
    }
}
