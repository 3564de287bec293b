/*
 * Image viewer for the live-room IM dialog whose back action pops it from the parent back stack
 * with ImmersiveEvent(false), or closes the dialog when it is the only entry.
 */
package com.dallevex.niko.im.liveim;

import androidx.fragment.app.FragmentManager;

import com.dallevex.niko.im.fragment.ImPhotoViewFragment;
import com.dallevex.niko.im_base.events.CloseImDialogEvent;
import com.dallevex.niko.im_base.events.ImmersiveEvent;

import huya.com.libcommon.eventbus.EventBusManager;

public class LiveImPhotoFragment extends ImPhotoViewFragment {
	public static final String TAG = "LiveImPhotoFragment";

	@Override
	protected void onBackPressed() {
		FragmentManager fm = getParentManager();
		if (fm.getBackStackEntryCount() > 1) {
			EventBusManager.post(new ImmersiveEvent(false));
			fm.popBackStackImmediate();
		} else {
			EventBusManager.post(new CloseImDialogEvent());
		}
	}
}
