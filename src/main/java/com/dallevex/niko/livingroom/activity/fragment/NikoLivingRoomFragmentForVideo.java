/*
 * Hosts the player and content areas of a video living room. initArguments reads a flag that picks
 * the player area fragment: Agora when it is true, Ijk when it is false. initViewsAndEvents places
 * that player in the container and wires its callbacks. The buttons in the content fragment's
 * link-mic dialog reach the player area: stop calls doStopLinkMic, and request up-mic runs a
 * permission check before it calls doRequestUpMic. The player area can in turn ask the content
 * fragment to show that dialog. The dialog callbacks assume initViewsAndEvents has already set
 * mPlayerAreaFragment.
 */
package com.dallevex.niko.livingroom.activity.fragment;

import android.os.Bundle;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.NikoLinkMicPermissionHelper;
import com.dallevex.niko.livingroom.activity.fragment.base.NikoBaseLivingRoomContentFragment;
import com.dallevex.niko.livingroom.activity.fragment.base.NikoBaseLivingRoomFragment;
import com.dallevex.niko.livingroom.activity.fragment.base.NikoBaseLivingRoomPlayerAreaFragment;
import com.dallevex.niko.livingroom.widget.NikoLinkMicListDialog;

import huya.com.libcommon.presenter.AbsBasePresenter;

public class NikoLivingRoomFragmentForVideo extends NikoBaseLivingRoomFragment {
    private static final String TAG = "NikoLivingRoomFragmentForVideo";
    private NikoBaseLivingRoomPlayerAreaFragment mPlayerAreaFragment;
    private NikoLivingRoomContentFragmentForVideo mNikoLivingRoomContentFragment;
    private NikoLinkMicPermissionHelper mNikoLinkMicPermissionHelper;
    /**
     * Read from the "isCreateSDKFragment" argument in initArguments, and used once in
     * initViewsAndEvents to choose the player type.
     */
    private boolean mIsCreateSDKFragment;

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    /**
     * Stores all three values in the arguments bundle under these keys; this class reads back only
     * isCreateSDKFragment.
     */
    public static NikoLivingRoomFragmentForVideo newInstance(long roomId, long anchorId ,boolean isCreateSDKFragment) {
        NikoLivingRoomFragmentForVideo fragment = new NikoLivingRoomFragmentForVideo();
        Bundle args = new Bundle();
        args.putLong("roomId", roomId);
        args.putLong("anchorId", anchorId);
        args.putBoolean("isCreateSDKFragment", isCreateSDKFragment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Needs arguments to be set, as newInstance does. An absent key reads as false, which
        // selects the Ijk player.
        mIsCreateSDKFragment = getArguments().getBoolean("isCreateSDKFragment");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViewsAndEvents() {
        // The SDK stream is played by the Agora fragment, otherwise by the Ijk player
        if (!mIsCreateSDKFragment) {
            mPlayerAreaFragment = new NikoIjkPlayerFragment();
        } else {
            mPlayerAreaFragment = new NikoAgoraPlayerFragment();
        }
        // Both listeners are set before replaceFragment, so the child already has its callbacks
        // when it is attached.
        mPlayerAreaFragment.setOnBasePlayerFragmentListener(mOnBasePlayerFragmentListener);
        // Forwards the bitmap from the player's linker callback to the parent listener to switch
        // to the SDK stream; it is dropped when no parent listener is set.
        mPlayerAreaFragment.setOnLinkerListener(bitmap -> {
            if (mOnLivingRoomFragmentListener != null) {
                mOnLivingRoomFragmentListener.switchToSDKStream(bitmap);
            }
        });
        // The tag is the class name, so the Agora and Ijk players get different tags.
        replaceFragment(R.id.fl_player_fragment_container, mPlayerAreaFragment, mPlayerAreaFragment.getClass().getName());
    }

    @Override
    public NikoBaseLivingRoomContentFragment createContentFragment() {
        // The reference is kept so mOnBasePlayerFragmentListener can open the link-mic list dialog
        // later.
        mNikoLivingRoomContentFragment = NikoLivingRoomContentFragmentForVideo.newInstance();
        mNikoLivingRoomContentFragment.setLinkMicListDialogListener(new NikoLinkMicListDialog.Listener() {
            @Override
            public void stopLinkClick() {
                mPlayerAreaFragment.doStopLinkMic();
            }

            @Override
            public void requestUpMicClick() {
                // getActivity and getChildFragmentManager below need this fragment to be attached,
                // so a detached click is only logged.
                if (!isAdded()) {
                    KLog.error(TAG, "requestUpMicClick isAdded() = false");
                    return;
                }
                // The helper is created on the first request and reused for later requests.
                if (mNikoLinkMicPermissionHelper == null) {
                    mNikoLinkMicPermissionHelper = new NikoLinkMicPermissionHelper(getActivity(),
                            getChildFragmentManager());
                }
                mNikoLinkMicPermissionHelper.startPermissionCheck(mOnPermissionListener);
            }

            @Override
            public void showLinkMicDialogGuide() {
            }
        });
        return mNikoLivingRoomContentFragment;
    }

    /**
     * Only a granted result asks to go up on mic; a denial does nothing.
     */
    private NikoLinkMicPermissionHelper.OnPermissionListener mOnPermissionListener = new NikoLinkMicPermissionHelper.OnPermissionListener() {
        @Override
        public void onResult(boolean granted) {
            if (granted) {
                mPlayerAreaFragment.doRequestUpMic();
            }
        }
    };

    @Override
    public boolean interceptCloseLivingRoomActivity(NikoLivingRoomFragmentForAudio.DialogListener listener) {
        // Always returns false, so this fragment never holds back closing the activity.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.info("NikoLivingRoomFragmentForVideo.onDestroy");
    }

    private NikoBaseLivingRoomPlayerAreaFragment.OnBasePlayerFragmentListener mOnBasePlayerFragmentListener = new NikoBaseLivingRoomPlayerAreaFragment.OnBasePlayerFragmentListener() {
        @Override
        public void showLinkMicListDialog() {
            // Skipped while the content fragment is not yet created or not attached, so an early
            // call from the player is ignored.
            if (mNikoLivingRoomContentFragment != null && mNikoLivingRoomContentFragment.isAdded()) {
                mNikoLivingRoomContentFragment.showLinkMicListDialog();
            }
        }

    };
}
