/*
 * Shows one home-list row holding a voice room list widget. isForViewType matches a DataWrapper by
 * its type code. onBindViewHolder takes the wrapper's ArrayList of NikoLiveRoomTarsBean and hands
 * it to MyViewHolder, which converts each bean to a NikoRoomVoiceBean for the widget. The holder's
 * constructor sizes the row and wires three listeners once: room taps go to the adapter's item
 * click listener, each attached room with extra info sends a resource exposure event, and the
 * start of a drag sends a slide event.
 */
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.view.custom_ui.NikoVoiceRoomListWidget;
import com.dallevex.niko.dynamic.view.custom_ui.bean.NikoRoomVoiceBean;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;
import com.dallevex.niko.homepage.ui.adapter.NikoHomeRecyclerViewAdapter;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.widget.BaseBindViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多人语音房列表
 */
public class NikoHomeVoiceRoomListItemDelegate extends AdapterDelegate<List<DataWrapper>> {
    private static final String TAG = "NikoHomeVoiceRoomListItemDelegate";
    /**
     * Supplies the item click listener that receives room taps; it may be null, and the click
     * handler checks for that.
     */
    private NikoHomeRecyclerViewAdapter mAdapter;

    public NikoHomeVoiceRoomListItemDelegate(NikoHomeRecyclerViewAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
        // Out-of-range positions are rejected here instead of throwing from items.get; an in-range
        // item matches only by its wrapper type code.
        if (position >= items.size()) {
            return false;
        }
        // wrapper type of the voice room list item
        return items.get(position).type == 536870918;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MyViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_item_voice_room_list,
                        parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position,
                                    @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        DataWrapper dataWrapper = items.get(position);
        // Only an ArrayList payload is bound. A null or empty list, as FP.empty judges it, leaves
        // the holder showing its previous content.
        if (dataWrapper.data instanceof ArrayList) {
            ArrayList<NikoLiveRoomTarsBean> list = null;
            try {
                list = (ArrayList<NikoLiveRoomTarsBean>) dataWrapper.data;
            } catch (Exception e) {
                KLog.error(TAG, e);
            }
            if (!FP.empty(list)) {
                // This cast relies on this delegate's onCreateViewHolder, which only ever returns
                // a MyViewHolder.
                MyViewHolder holder = (MyViewHolder) viewHolder;
                holder.onBindView(list);
            }
        }
    }

    public class MyViewHolder extends BaseBindViewHolder {

        @BindView(R.id.list_view)
        public NikoVoiceRoomListWidget mView;

        MyViewHolder(View view) {
            super(view);
            // The cast holds because inflating with the RecyclerView as parent and attachToRoot
            // false gives the view the parent's own layout params; the row is then made 16dp
            // narrower than the screen.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            params.width = CommonUtil.getScreenWidth(view.getContext()) - CommonUtil.dp2px(16f);
            view.setLayoutParams(params);

            // mView is used right after super(view), so the base holder must have bound it by
            // then. Item spacing is 8dp for the first value and 0 for the other two.
            mView.setItemSpaces(CommonUtil.dp2px(8f), 0, 0);
            mView.setOnChildViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter and its listener are both looked up at click time, so a listener
                    // set after this holder was built is still used.
                    if (mAdapter != null && mAdapter.getItemClickListener() != null) {
                        mAdapter.getItemClickListener().onLiveRoomItemViewClick(v);
                    }
                }
            });

            mView.setOnChildViewAttachedListener(new NikoVoiceRoomListWidget.OnChildViewAttachedListener() {

                @Override
                public void onAttached(View child, NikoLiveRoomTarsBean liveRoomTarsBean) {
                    NikoResourceEvent nikoResourceEvent = new NikoResourceEvent();
                    // The exposure reference is a fixed prefix plus "1_" and the one-based
                    // position: viewPosition 0 gives a ref ending in "1_1", and viewPosition 4 one
                    // ending in "1_5".
                    int viewPosition = liveRoomTarsBean.getViewPosition();
                    NikoResourceEvent.SinfoBean sInfoBean = liveRoomTarsBean.getExtra();
                    // Without extra source info no exposure event is sent, and only an error line
                    // is logged.
                    if (sInfoBean != null) {
                        NikoResourceEvent.CinfoBean cInfoBean = new NikoResourceEvent.CinfoBean();
                        String ref = "首页/多人语音房/" + "1" + "_" + (viewPosition + 1);
                        cInfoBean.setCref(ref);

                        nikoResourceEvent.setSinfo(sInfoBean);
                        nikoResourceEvent.setCinfo(cInfoBean);
                        LogUtils.i(nikoResourceEvent);
                        NikoTrackerManager.getInstance().onResourceExposureEvent(nikoResourceEvent);
                    } else {
                        LogUtils.e(" is  null ");
                    }
                }
            });

            mView.setScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Only the change into the dragging state is reported, so one slide event goes
                    // out per drag start, not one per scroll step.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        NikoTrackerManager.getInstance().onEvent(EventEnum.POPULAR_LIVEROOM_CLICK,"type", "chatroom_slide");
                    }
                }
            });
        }

        void onBindView(List<NikoLiveRoomTarsBean> list) {
            // A null or empty list returns before mView.onBindView, so the widget keeps what it
            // last showed.
            if (list == null || list.size() == 0) {
                LogUtils.e(list);
                return;
            }
            // Beans are wrapped one to one in list order, so the widget's positions match the
            // source list.
            ArrayList<NikoRoomVoiceBean> voiceBeans = new ArrayList<>();
            for (NikoLiveRoomTarsBean bean : list) {
                NikoRoomVoiceBean roomVoiceBean = new NikoRoomVoiceBean(bean);
                voiceBeans.add(roomVoiceBean);
            }
            mView.onBindView(voiceBeans);
        }

    }
}
