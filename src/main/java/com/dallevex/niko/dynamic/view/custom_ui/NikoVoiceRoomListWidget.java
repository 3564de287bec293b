/*
 * A card row for voice rooms built from NikoRoomVoiceBean items. Before the attach and tap
 * handlers run, the card view is tagged with its NikoLiveRoomTarsBean, so that plain View
 * listeners can read it.
 */
package com.dallevex.niko.dynamic.view.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.dynamic.view.custom_ui.bean.NikoRoomCardBean;
import com.dallevex.niko.dynamic.view.custom_ui.bean.NikoRoomVoiceBean;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;

import java.util.List;

/**
 * A row of voice rooms scrolling sideways. A card is tagged with its room's home-list bean, which
 * the click listener reads; each card coming into view is reported with that bean.
 */
public class NikoVoiceRoomListWidget extends NikoThreeCardListWidget {
    private View.OnClickListener mChildClickListener;
    private OnChildViewAttachedListener mAttachedListener;

    public NikoVoiceRoomListWidget(@NonNull Context context) {
        super(context);
    }

    public NikoVoiceRoomListWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChildViewClickListener(View.OnClickListener listener) {
        mChildClickListener = listener;
    }

    public void setOnChildViewAttachedListener(OnChildViewAttachedListener listener) {
        mAttachedListener = listener;
    }

    /**
     * Each call adds one more scroll listener; earlier ones stay.
     */
    public void setScrollListener(OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    public void onBindView(List<NikoRoomVoiceBean> rooms) {
        // Each home-list bean learns its index in this row, so the third room gets view position
        // 2.
        for (int i = 0; i < rooms.size(); i++) {
            rooms.get(i).mTarsBean.setViewPosition(i);
        }
        setItems(rooms);
    }

    /**
     * The casts assume every item came in through onBindView; items set through bindRooms are
     * plain NikoRoomCardBean.
     */
    @Override
    protected void onCardAttached(View card, NikoRoomCardBean bean) {
        card.setTag(((NikoRoomVoiceBean) bean).mTarsBean);
        if (mAttachedListener != null) {
            mAttachedListener.onAttached(card, ((NikoRoomVoiceBean) bean).mTarsBean);
        }
    }

    @Override
    protected void onCardClick(View card, NikoRoomCardBean bean) {
        // The tag is set again before the click listener runs, because the listener receives only
        // the view.
        card.setTag(((NikoRoomVoiceBean) bean).mTarsBean);
        if (mChildClickListener != null) {
            mChildClickListener.onClick(card);
        }
    }

    public interface OnChildViewAttachedListener {
        void onAttached(View child, NikoLiveRoomTarsBean liveRoomTarsBean);
    }
}
