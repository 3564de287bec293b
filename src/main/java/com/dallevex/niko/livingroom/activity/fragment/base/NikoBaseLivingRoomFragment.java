package com.dallevex.niko.livingroom.activity.fragment.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.activity.fragment.NikoLivingRoomFragmentForAudio;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.view.ui.BaseFragment;

/**
 * The lower layer of a viewer's room: the video player (video rooms) or the seats (audio rooms),
 * and the content layer that goes above it.
 */
@SuppressWarnings("rawtypes")
public abstract class NikoBaseLivingRoomFragment extends BaseFragment {

    /**
     * The room asks to go on playing through the media engine (e.g. after linking the mic),
     * starting from the last frame shown.
     */
    public interface OnLivingRoomFragmentListener {
        void switchToSDKStream(Bitmap bitmap);
    }

    protected long mRoomId;
    protected long mAnchorId;
    protected OnLivingRoomFragmentListener mOnLivingRoomFragmentListener;

    public void setOnLivingRoomFragmentListener(OnLivingRoomFragmentListener listener) {
        mOnLivingRoomFragmentListener = listener;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        Bundle args = getArguments();
        if (args != null) {
            mRoomId = args.getLong("roomId");
            mAnchorId = args.getLong("anchorId");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_living_room_fragment_video;
    }

    /**
     * Runs once the views exist (after initViewsAndEvents): binds the fragment's data.
     */
    protected abstract void initData();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * The content layer to show above this one.
     */
    public abstract NikoBaseLivingRoomContentFragment createContentFragment();

    /**
     * Returns true when closing the room waits for the user's confirmation.
     */
    public abstract boolean interceptCloseLivingRoomActivity(NikoLivingRoomFragmentForAudio.DialogListener listener);

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onNetworkConnected(int type) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }
}
