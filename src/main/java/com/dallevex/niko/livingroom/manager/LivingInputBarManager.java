package com.dallevex.niko.livingroom.manager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dallevex.niko.livingroom.activity.fragment.LivingLandDialogFragment;

/**
 * Opens the room's chat input bar (one at a time).
 */
public class LivingInputBarManager {
    private static final LivingInputBarManager sInstance = new LivingInputBarManager();

    public static LivingInputBarManager getInstance() {
        return sInstance;
    }

    /**
     * isAnchor: the anchor chats in their own room; the listener gives the user's rank to send
     * with each message.
     */
    public void showInputBarDialog(FragmentManager fragmentManager, boolean isAnchor, LivingLandDialogFragment.OnGetRankListener listener) {
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        Fragment old = fragmentManager.findFragmentByTag(LivingLandDialogFragment.TAG);
        if (old != null && old.isAdded()) {
            return;
        }
        LivingLandDialogFragment dialog = LivingLandDialogFragment.newInstance(isAnchor);
        dialog.setOnGetRankListener(listener);
        dialog.show(fragmentManager, LivingLandDialogFragment.TAG);
    }
}
