/*
 * A NikoThreeCardListWidget whose taps go to its own listener type, which receives the tapped
 * card's room.
 */
package com.dallevex.niko.dynamic.view.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.Show.LiveRoomRsp;
import com.dallevex.niko.dynamic.view.custom_ui.bean.NikoRoomCardBean;

/**
 * The row of live rooms of the people the user follows, scrolling sideways.
 */
public class NikoFollowListWidget extends NikoThreeCardListWidget {
    private OnItemClickListener mFollowListener;

    public NikoFollowListWidget(@NonNull Context context) {
        super(context);
    }

    public NikoFollowListWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnItemClickListener listener) {
        mFollowListener = listener;
    }

    /**
     * Replaces the parent's tap handling, so only a listener given through this class's
     * setListener hears taps and the parent's listener is never called. A card built from a null
     * room passes null.
     */
    @Override
    protected void onCardClick(View card, NikoRoomCardBean bean) {
        if (mFollowListener != null) {
            mFollowListener.onItemClick(card, bean.mLiveRoomRsp);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, LiveRoomRsp room);
    }
}
