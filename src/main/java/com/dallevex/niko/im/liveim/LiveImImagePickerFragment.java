/*
 * Image picker used inside the live-room IM dialog. send() hands the chosen image on through an
 * ImageCheckEvent and then leaves through its own back handling. That handling either pops one
 * level of the parent back stack or closes the whole dialog.
 */
package com.dallevex.niko.im.liveim;

import android.os.Build;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.duowan.ark.ArkUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.im.imagepicker.ImagePickerFragment;
import com.dallevex.niko.im_base.events.CloseImDialogEvent;
import com.dallevex.niko.im_base.events.ImageCheckEvent;
import com.dallevex.niko.im_base.events.ImmersiveEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.ToastUtil;

public class LiveImImagePickerFragment extends ImagePickerFragment {
	public static final String TAG = "LiveImImagePickerFragment";

	@Override
	protected void send() {
		// Nothing is sent without an adapter, and when no image is selected a toast is shown
		// instead of sending.
		if (mPickerAdapter3 == null) {
			KLog.debug(TAG, "send image adapter is null");
			return;
		}
		if (mCheckImageBean == null) {
			ToastUtil.showLong(R.string.niko_select_send_image);
			return;
		}
		ArkUtils.send(new ImageCheckEvent(mCheckImageBean));
		// The event is posted before the picker leaves.
		onBackPressed();
	}

	@Override
	protected void initMessageBarView() {
		super.initMessageBarView();

		// On Lollipop and later, StatusBarUtil sizes and pads the action bar. On KitKat the
		// content view is padded instead, and older versions get no adjustment.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StatusBarUtil.setHeightAndPadding(getActivity(), findViewById(R.id.action_bar));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Push the content layout down by the status bar height
			View view = findViewById(R.id.ll_image_picker_fragment);
			view.setPadding(
					view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtil.getStatusBarHeight(getContext()),
					view.getPaddingRight(), view.getPaddingBottom());
		}
	}

	@Override
	protected void onBackPressed() {
		FragmentManager fm = getParentManager();
		// With more than one entry, the picker posts ImmersiveEvent(false) and pops itself. As the
		// only entry, it posts CloseImDialogEvent instead.
		if (fm.getBackStackEntryCount() > 1) {
			EventBusManager.post(new ImmersiveEvent(false));
			fm.popBackStackImmediate();
		} else {
			EventBusManager.post(new CloseImDialogEvent());
		}
	}

}
