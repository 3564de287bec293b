/*
 * A vertical LinearLayout, weighted to the bottom, that hosts the gift banners through a
 * NikoNormalGiftController built in init(). onResume and onPause resume and pause the controller,
 * and destroy releases it. Before init() runs, every lifecycle call does nothing.
 */
package com.dallevex.niko.livingroom.widget.normal_gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dallevex.niko.common.utils.widgetlifecycle.IWidgetLifecycle;

/**
 * The room's gift banners (two at once), stacked from the bottom.
 */
public class NikoNormalGiftViewGroup extends LinearLayout implements IWidgetLifecycle {
    private static final int MAX_BANNERS = 2;
    private NikoNormalGiftController mCtrl;
    private boolean mIsAudioRoom;

    public NikoNormalGiftViewGroup(Context context) {
        this(context, null);
    }

    public NikoNormalGiftViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setVerticalGravity(Gravity.BOTTOM);
        setClipChildren(false);
    }

    /**
     * The value is stored so that a controller built later by init() gets it, and an existing
     * controller is updated at once.
     */
    public void setAudioRoom(boolean audioRoom) {
        mIsAudioRoom = audioRoom;
        if (mCtrl != null) {
            mCtrl.setAudioRoom(audioRoom);
        }
    }

    @Override
    public void init() {
        // Built only once. It takes the room's gifts from the event bus and adds two banners to
        // this layout.
        if (mCtrl == null) {
            mCtrl = new NikoNormalGiftController(this, MAX_BANNERS, true, mIsAudioRoom);
        }
    }

    @Override
    public void onResume() {
        if (mCtrl != null) {
            mCtrl.resume();
        }
    }

    @Override
    public void onPause() {
        if (mCtrl != null) {
            mCtrl.pause();
        }
    }

    @Override
    public void destroy() {
        if (mCtrl != null) {
            mCtrl.release();
            // Cleared so that a later init() builds a fresh controller instead of reusing a
            // released one.
            mCtrl = null;
        }
    }
}
