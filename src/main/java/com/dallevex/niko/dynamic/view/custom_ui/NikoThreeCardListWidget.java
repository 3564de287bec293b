/*
 * Shows NikoRoomCardBean items as NikoLiveRoomWidget cards in a horizontal RecyclerView, with its
 * own adapter over mItems. Rooms come in through bindRooms or setItems, which replace the list and
 * redraw all of it. Subclasses change tap and attach behaviour through onCardClick and
 * onCardAttached, which the adapter calls with the card's bean.
 */
package com.dallevex.niko.dynamic.view.custom_ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.LiveRoomRsp;
import com.dallevex.niko.dynamic.view.custom_ui.bean.NikoRoomCardBean;

import huya.com.libcommon.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of live-room cards that scrolls sideways (the hot pictures of the moments home page). A
 * tapped card reports its room.
 */
public class NikoThreeCardListWidget extends RecyclerView {
    protected final List<NikoRoomCardBean> mItems = new ArrayList<>();
    private OnItemClickListener mListener;
    private int mCardWidth;

    public NikoThreeCardListWidget(@NonNull Context context) {
        this(context, null);
    }

    public NikoThreeCardListWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Three cards show at once, with a little of the fourth.
        mCardWidth = (CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(16f)) * 10 / 32;
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setNestedScrollingEnabled(false);
        setAdapter(new CardAdapter());
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Space left of the first card, between cards and right of the last, in px. */
    public void setItemSpaces(final int start, final int between, final int end) {
        // Each call adds one more decoration, and the offsets of all added decorations add up.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.left = position == 0 ? start : between;
                // The last card's right space is worked out from mItems' size at layout time, so
                // it follows the current list.
                outRect.right = position == mItems.size() - 1 ? end : 0;
            }
        });
    }

    public void bindRooms(List<LiveRoomRsp> rooms) {
        List<NikoRoomCardBean> items = new ArrayList<>();
        if (rooms != null) {
            for (LiveRoomRsp room : rooms) {
                items.add(new NikoRoomCardBean(room));
            }
        }
        setItems(items);
    }

    /**
     * The items are copied into mItems, so later changes to the passed list do not reach the
     * adapter until the next call.
     */
    protected void setItems(List<? extends NikoRoomCardBean> items) {
        mItems.clear();
        mItems.addAll(items);
        getAdapter().notifyDataSetChanged();
    }

    /** Called for each card that comes into view. */
    protected void onCardAttached(View card, NikoRoomCardBean bean) {
    }

    /** Called for a tapped card. */
    protected void onCardClick(View card, NikoRoomCardBean bean) {
        if (mListener != null) {
            mListener.onItemClick(card, bean.mLiveRoomRsp);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, LiveRoomRsp room);
    }

    private class CardAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            NikoLiveRoomWidget card = new NikoLiveRoomWidget(parent.getContext());
            // Every card gets the width computed in the constructor; its height wraps its content.
            card.setLayoutParams(new LayoutParams(mCardWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(card) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final NikoRoomCardBean bean = mItems.get(position);
            NikoLiveRoomWidget card = (NikoLiveRoomWidget) holder.itemView;
            card.bindView(bean);
            // The click listener is set at each bind so that a reused card reports its current
            // bean.
            card.setOnClickListener(v -> onCardClick(v, bean));
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            // The position is range-checked because a holder may be attached while its adapter
            // position is unknown (-1) or after the list has shrunk.
            int position = holder.getAdapterPosition();
            if (position >= 0 && position < mItems.size()) {
                onCardAttached(holder.itemView, mItems.get(position));
            }
        }

        /**
         * Frees the card's image when the card leaves the list.
         */
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            ((NikoLiveRoomWidget) holder.itemView).onViewRecycledImage();
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
