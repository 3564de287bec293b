/*
 * Compares the device clock with NTP time. When they differ by 60 days or more, it calls back so
 * the caller can show a blocking dialog whose only button ends the app through the FinishApp
 * callback.
 */
package com.dallevex.niko.common.utils;

import android.app.Activity;
import android.view.View;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.CommonDialog;

import huya.com.libcommon.manager.NtpTimeManger;
import huya.com.libcommon.utils.ResourceUtils;

/**
 * 检测本地时间是否有效，无效时弹本地提示让用户自己校时
 */
public class LocalTimeValidChcekManager {

	private static final LocalTimeValidChcekManager localTimeValidChcekManager = new LocalTimeValidChcekManager();
	public static final String TAG = "LocalTimeValidChcekManager";

	public static LocalTimeValidChcekManager getInstance() {
		return localTimeValidChcekManager;
	}

	public interface LocalTimeInvalid {
		void onLocalTimeInvalid();
		void onLocalTimeValid();
	}

	/**
	 * 检测说明，本地时间与NTP时间误差超过60天即提醒纠时
	 */
	public void checkLocalTimeInvalid(LocalTimeInvalid localTimeInvalid) {

		try {

			//误差秒数
			long diffResult = Math.abs(NtpTimeManger.getNtpTimeDiff()) / 1000L;
			// The limit is 60 days in seconds: 60 × 24 × 60 × 60 = 5,184,000. Below it nothing is
			// called, and any exception, including one thrown by the callback, is swallowed.
			if (diffResult >= 1 * 60 * 24 * 60 * 60) {
				localTimeInvalid.onLocalTimeInvalid();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 弹框提示用户校时，点击确定后结束应用
	 */
	public CommonDialog showLocalTimeInvalidDialog(final Activity activity,FinishApp finishApp) {

		CommonDialog commonDialog = new CommonDialog(activity);
		// Both cancel paths are turned off, so the positive button is the only way out of the
		// dialog.
		commonDialog.setShowType(12)
				.setShowNavigation(false)
				.setTitle(ResourceUtils.getString(NiMoApplication.getContext(), R.string.local_time_check_title))
				.setMessage(ResourceUtils.getString(NiMoApplication.getContext(), R.string.local_time_check_tip))
				.setPositiveButtonText(ResourceUtils.getString(NiMoApplication.getContext(),R.string.ok))
				.setOutsideCancelable(false)
				.setCancelable(false)
				.setDialogListener(new CommonDialog.NormalDialogListener() {
					@Override
					public void onPositiveButtonClick(View v) {
						finishApp.finish();
					}

					@Override

					public void onNegativeButtonClick(View v) {

					}

					@Override
					public void onDismiss(int code) {

					}
				});
		commonDialog.show();
		// The dialog is returned so the caller can dismiss it.
		return commonDialog;
	}

	public interface FinishApp {

		void finish();
	}
}
