/*
 * Adapter for a RecyclerView of DataWrapper items that hands every create, bind, view-type and
 * recycle call to an AdapterDelegatesManager, whose delegates are built in the constructor from
 * the listeners passed in. For each position, the DataWrapper from mDataList goes to the manager
 * together with the position. The class also refreshes the popular-live-list row. refreshHotLive
 * and refreshHotLiveFailed may be called from any thread and switch to the main thread. There they
 * find the last item whose type equals VIEW_TYPE_POPULAR_LIVE_LIST and notify that row with a
 * payload string, replacing the item first on success.
 */
package com.dallevex.niko.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegatesManager;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.delegate.NikoDynamicCardDelegate;
import com.dallevex.niko.dynamic.delegate.NikoDynamicVoiceRoomListDelegate;
import com.dallevex.niko.dynamic.delegate.NikoFollowCardDelegate;
import com.dallevex.niko.dynamic.delegate.NikoFollowListDelegate;
import com.dallevex.niko.dynamic.delegate.NikoItemTitleDelegate;
import com.dallevex.niko.dynamic.delegate.NikoLiveCardDelegate;
import com.dallevex.niko.dynamic.delegate.NikoNearbyUserCardDelegate;
import com.dallevex.niko.dynamic.delegate.NikoNotSupportDelegate;
import com.dallevex.niko.dynamic.delegate.NikoPopularLiveListDelegate;
import com.dallevex.niko.dynamic.delegate.NikoThreeCardListDelegate;
import com.dallevex.niko.dynamic.view.custom_ui.NikoDynamicCardWidget;
import com.dallevex.niko.dynamic.view.custom_ui.NikoFollowListWidget;
import com.dallevex.niko.dynamic.view.custom_ui.NikoLiveCardWidget;
import com.dallevex.niko.dynamic.view.custom_ui.NikoPopularLiveListWidget;
import com.dallevex.niko.dynamic.view.custom_ui.NikoThreeCardListWidget;
import com.dallevex.niko.usersystem.adapter.base.BaseRcvAdapter;

import huya.com.libcommon.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态首页adapter
 */
public class NikoDynamicHomeRcvViewAdapter extends BaseRcvAdapter<DataWrapper, RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_THREE_CARD = 1;
    public static final int VIEW_TYPE_FOLLOW_LIST = 2;
    /**
     * The VIEW_TYPE constants are compared with DataWrapper.type; inside this class only this one
     * is read, by the two hot-live refresh paths.
     */
    public static final int VIEW_TYPE_POPULAR_LIVE_LIST = 3;
    public static final int VIEW_TYPE_CONTENT_CARD = 4;
    public static final int VIEW_TYPE_ITEM_TITLE = 5;
    public static final int VIEW_TYPE_VOICE_ROOM_LIST = 6;
    /**
     * Holds every registered delegate; the adapter has no view-type logic of its own, so a new
     * kind of row needs a delegate added in the constructor.
     */
    private AdapterDelegatesManager<DataWrapper> mDelegatesManager;
    protected Context                            mContext;
    protected OnItemClickListener                mItemClickListener;

    /**
     * Each listener goes straight to one delegate, so arguments must follow this parameter order;
     * itemUserOnClickListener goes to NikoFollowCardDelegate and onFollowItemMoreClickListener to
     * NikoNearbyUserCardDelegate.
     */
    public NikoDynamicHomeRcvViewAdapter(Context context,
                                         NikoThreeCardListWidget.OnItemClickListener textStory3CardListener,
                                         RecyclerView.OnScrollListener threeCardListScrollListener,
                                         NikoFollowListWidget.OnItemClickListener followListListener,
                                         RecyclerView.OnScrollListener followListScrollListener,
                                         View.OnClickListener onVoiceRoomItemClickListener,
                                         RecyclerView.OnScrollListener onScrollListener,
                                         NikoPopularLiveListWidget.OnItemClickListener popularListListener,
                                         NikoLiveCardWidget.OnItemClickListener liveCardListener,
                                         NikoLiveCardWidget.OnItemClickListener itemUserOnClickListener,
                                         NikoDynamicCardWidget.OnItemClickListener dynamicCardOnClickListener,
                                         NikoDynamicCardWidget.OnItemClickListener onFollowItemMoreClickListener,
                                         View.OnClickListener onItemTitleClickListener) {
        mContext = context;
        // mDataList, inherited from BaseRcvAdapter, starts empty, so the adapter shows no rows
        // until items are added to it.
        mDataList = new ArrayList<>();
        mDelegatesManager = new AdapterDelegatesManager<>();

        // Kept in a local so its resource stat tag is set before it is registered with the
        // manager.
        NikoFollowListDelegate followListDelegate = new NikoFollowListDelegate(followListListener, followListScrollListener);
        followListDelegate.setResourceStatTag("新首页/你关注的人/");

        mDelegatesManager.addDelegate(new NikoThreeCardListDelegate(textStory3CardListener, threeCardListScrollListener));
        mDelegatesManager.addDelegate(new NikoDynamicVoiceRoomListDelegate(onVoiceRoomItemClickListener, onScrollListener));
        mDelegatesManager.addDelegate(followListDelegate);
        mDelegatesManager.addDelegate(new NikoPopularLiveListDelegate(popularListListener));
        mDelegatesManager.addDelegate(new NikoLiveCardDelegate(liveCardListener));
        mDelegatesManager.addDelegate(new NikoFollowCardDelegate(itemUserOnClickListener));
        mDelegatesManager.addDelegate(new NikoDynamicCardDelegate(dynamicCardOnClickListener));
        mDelegatesManager.addDelegate(new NikoNearbyUserCardDelegate(onFollowItemMoreClickListener));
        mDelegatesManager.addDelegate(new NikoItemTitleDelegate(onItemTitleClickListener));
        mDelegatesManager.addDelegate(new NikoNotSupportDelegate());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the value the manager returned from getItemViewType, so creation and type
        // lookup stay consistent only while both go through the manager.
        return mDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payloads carry strings such as "refresh_list_failed" or "refresh_list_successful" from
        // the refresh methods; an empty payload list means a full bind.
        mDelegatesManager.onBindViewHolder(mDataList.get(position), position, holder, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mDelegatesManager.onBindViewHolder(mDataList.get(position), position, holder);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when mDataList is null so RecyclerView can ask for the count before a list
        // exists.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDelegatesManager.getItemViewType(mDataList.get(position), position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        mDelegatesManager.onViewRecycled(holder);
    }

    /**
     * Adapter notifications must run on the main thread, so calls from other threads are handed to
     * ThreadUtils.runOnMainThread.
     */
    public void refreshHotLiveFailed() {
        if (ThreadUtils.isMainThread()) {
            refreshHotLiveFailedOnMainThread();
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshHotLiveFailedOnMainThread();
                }
            });
        }
    }

    /**
     * The scan does not break, so the last matching item wins: for types [1, 3, 4, 3]
     * targetPosition ends as 3. With no match it stays -1 and nothing is notified; the row's data
     * is left unchanged.
     */
    public void refreshHotLiveFailedOnMainThread() {
        if (getItemCount() > 0) {
            int targetPosition = -1;
            for (int i = 0; i < getItemCount(); i++) {
                if (mDataList.get(i).type == VIEW_TYPE_POPULAR_LIVE_LIST) {
                    targetPosition = i;
                }
            }
            if (targetPosition > -1) {
                notifyItemChanged(targetPosition, "refresh_list_failed");
            }
        }
    }

    /**
     * Same thread switch as refreshHotLiveFailed; data is final so the Runnable can capture it.
     */
    public void refreshHotLive(final DataWrapper data) {
        if (ThreadUtils.isMainThread()) {
            refreshHotLiveOnMainThread(data);
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshHotLiveOnMainThread(data);
                }
            });
        }
    }

    /**
     * The new DataWrapper replaces the found item before notifyItemChanged, so the payload bind
     * reads it. With no popular-live-list item, data is dropped. A later refresh finds the row
     * only if data.type is still VIEW_TYPE_POPULAR_LIVE_LIST.
     */
    public void refreshHotLiveOnMainThread(final DataWrapper data) {
        if (getItemCount() > 0) {
            int targetPosition = -1;
            for (int i = 0; i < getItemCount(); i++) {
                if (mDataList.get(i).type == VIEW_TYPE_POPULAR_LIVE_LIST) {
                    targetPosition = i;
                }
            }
            if (targetPosition > -1) {
                mDataList.set(targetPosition, data);
                notifyItemChanged(targetPosition, "refresh_list_successful");
            }
        }
    }
}
