/*
 * Shows the living-room guide window. The fragment supplies only its layout and a new
 * NikoLivingRoomGuideWindowPresenter. Every lifecycle, event and network hook is left empty, and
 * getLoadingTargetView returns null.
 */
package com.dallevex.niko.livingroom.activity.fragment;

import android.view.View;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.presenter.impl.NikoLivingRoomGuideWindowPresenter;
import com.dallevex.niko.livingroom.view.INikoLivingRoomGuideWindowView;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.view.ui.BaseFragment;

public class NikoLivingRoomGuideWindowFragment
        extends BaseFragment<INikoLivingRoomGuideWindowView, NikoLivingRoomGuideWindowPresenter> {

    @Override
    protected boolean isBindEventBusHere() {
        // Opts out of event-bus binding, in line with the empty onEventComing.
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_living_room_guide_window;
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public NikoLivingRoomGuideWindowPresenter createPresenter() {
        // Creates a new presenter on each call.
        return new NikoLivingRoomGuideWindowPresenter();
    }
}
