/*
 * Renders a home-list row that holds a horizontally scrolling list of live rooms; it is chosen
 * when a wrapper's type equals 536870913 and is bound only when its data is a non-empty ArrayList.
 * Each holder builds its inner adapter, layout manager, spacing and listeners once in its
 * constructor, and binding only swaps the room list, the touch listener, the item tag and the tab
 * label. The shared touch listener stops the home pager from swiping while a finger is on the
 * inner list. A click lifts that ban before forwarding to the outer adapter's item click listener.
 * Attaching an inner card reports an exposure event.
 */
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.homepage.ui.adapter.NikoHomeRecyclerViewAdapter;
import com.dallevex.niko.homepage.ui.adapter.NikoWatchRecordItemTarsAdapter;
import com.dallevex.niko.homepage.widget.LinearSpaceItemDecoration;

import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.widget.BaseBindViewHolder;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListItemDelegate extends AdapterDelegate<List<DataWrapper>> {
    private static final String TAG = "WatchRecordItemDelegate";
    /**
     * Outer home adapter whose item click listener receives the inner list's clicks; it is
     * null-checked on the click path, so a null adapter only drops clicks.
     */
    private NikoHomeRecyclerViewAdapter mAdapter;

    public HorizontalListItemDelegate(NikoHomeRecyclerViewAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
        // A position past the end of the list never matches, so an out-of-range index returns
        // false instead of throwing.
        if (position >= items.size()) return false;
        return items.get(position).type == 536870913;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.niko_explore_watch_record_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        DataWrapper dataWrapper = items.get(position);
        // Any other payload, and a null or empty list, skips binding and leaves the holder exactly
        // as it was.
        if (dataWrapper.data instanceof ArrayList) {
            ArrayList<NikoLiveRoomTarsBean> watchRecordList = null;
            try {
                watchRecordList = (ArrayList<NikoLiveRoomTarsBean>) dataWrapper.data;
            } catch (Exception e) {
                KLog.error(TAG, e);
            }
            if (!FP.empty(watchRecordList)) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Called before the new rooms are handed to the inner adapter.
                itemViewHolder.setSpanFull(false);
                itemViewHolder.watchRecordAdapter.setLiveRoomList(watchRecordList);
                // Every holder gets the same shared listener instance, set again on each bind.
                itemViewHolder.watchRecordRv.setOnInterceptTouchEventListener(mOnTouchListener);
                itemViewHolder.itemView.setTag(dataWrapper);
                // Null extData becomes an empty string, which then flows into the click tag and
                // the exposure path, e.g. stat position 2 gives a Cref of 首页//2.
                itemViewHolder.tabType = dataWrapper.extData != null ? String.valueOf(dataWrapper.extData) : "";
            }
        }
    }

    public class ItemViewHolder extends BaseBindViewHolder {

        @BindView(R.id.rv_watch_record)
        SnapPlayRecyclerView watchRecordRv;

        NikoWatchRecordItemTarsAdapter watchRecordAdapter;
        /**
         * Tab label from the most recent bind, read later by the click and exposure callbacks
         * created in the constructor.
         */
        private String tabType;

        public ItemViewHolder(View itemView) {
            super(itemView);
            watchRecordAdapter = new NikoWatchRecordItemTarsAdapter(itemView.getContext()) {
                @Override
                protected int getItemWidth() {
                    int width;
                    boolean wrap = getItemCount() > 3;
                    float percent = wrap ? 0.4f : 0.33333334f;
                    width = (int) (percent * CommonUtil.getScreenWidth(NiMoApplication.getContext()) - CommonUtil.dp2px(8f));
                    return width;
                }
            };

            // A click first lifts the home pager's scroll ban. When a listener exists, it then
            // stores tabType on the clicked view under the tv_tag key so the handler can read
            // which tab the room came from.
            watchRecordAdapter.setOnItemClickListener(new NikoWatchRecordItemTarsAdapter.ClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    if (context instanceof NikoHomeActivity) {
                        ((NikoHomeActivity) context).banViewPagerScroll(false);
                    }
                    if (mAdapter != null && mAdapter.getItemClickListener() != null) {
                        v.setTag(com.dallevex.niko.R.id.tv_tag, tabType);
                        mAdapter.getItemClickListener().onLiveRoomItemViewClick(v);
                    }
                }
            });

            //横向列表
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            watchRecordRv.setLayoutManager(layoutManager);
            // With no item animator, list updates appear at once without change animations.
            watchRecordRv.setItemAnimator(null);
            watchRecordRv.setAdapter(watchRecordAdapter);
            // The same 8dp value is passed for all three spacing arguments of the decoration.
            watchRecordRv.addItemDecoration(new LinearSpaceItemDecoration(DensityUtil.dip2px(itemView.getContext(), 8), DensityUtil.dip2px(itemView.getContext(), 8), DensityUtil.dip2px(itemView.getContext(), 8)));

            // Exposure fires on each attach, and RecyclerView attaches a card again whenever it
            // scrolls back into view, so one room can be reported several times. Nothing is
            // reported while the list is in release-to-refresh status, when the child's tag is not
            // a NikoLiveRoomTarsBean, or when its extra info is null.
            watchRecordRv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    if (watchRecordRv.getStatus() == SnapPlayRecyclerView.STATUS_RELEASE_TO_REFRESH) return;
                    Object object = view.getTag();
                    if (null != object && object instanceof NikoLiveRoomTarsBean) {
                        NikoLiveRoomTarsBean bean = (NikoLiveRoomTarsBean) object;
                        NikoResourceEvent nikoResourceEvent = new NikoResourceEvent();
                        int statPosition = bean.getStatPosition();
                        NikoResourceEvent.SinfoBean sInfo = bean.getExtra();
                        if (null != sInfo) {
                            NikoResourceEvent.CinfoBean cInfo = new NikoResourceEvent.CinfoBean();
                            //Cref:首页/tabType/statPosition
                            cInfo.setCref("首页" + "/" + tabType + "/" + statPosition);
                            nikoResourceEvent.setSinfo(sInfo);
                            nikoResourceEvent.setCinfo(cInfo);
                            NikoTrackerManager.getInstance().onResourceExposureEvent(nikoResourceEvent);
                        }
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                }
            });
        }
    }

    /**
     * Bans home pager scrolling while a finger is down on the list and lifts the ban on ACTION_UP
     * or ACTION_CANCEL.
     * Outside a NikoHomeActivity it does nothing.
     */
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // Only DOWN, UP and CANCEL are acted on; moves and secondary pointers going down or up
            // change nothing.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    Context context = v.getContext();
                    if (context instanceof NikoHomeActivity) {
                        ((NikoHomeActivity) context).banViewPagerScroll(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    context = v.getContext();
                    if (context instanceof NikoHomeActivity) {
                        ((NikoHomeActivity) context).banViewPagerScroll(false);
                    }
                    break;
            }
            return false;// 这里返回true，导致子控件接收不到事件
        }
    };
}
