/*
 * Looks up the verification-code screen's views in a source view and stores them in the activity's
 * fields, failing fast through Utils.findRequiredView* when an id is absent or has the wrong type.
 * The resend and voice-call buttons get debounced click listeners that forward to the activity's
 * handlers. Their views are kept here so unbind can detach those listeners. unbind may run only
 * once, and it leaves the activity's view fields null.
 */
package com.dallevex.niko.usersystem.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.widget.NikoVerificationInputView;

public class VerificationCodeInputActivity_ViewBinding implements Unbinder {
	private VerificationCodeInputActivity target;

	/**
	 * Held only so unbind can remove the click listener; the activity's own button field is
	 * cleared separately.
	 */
	private View sendCallSmsViewRef;
	private View resendViewRef;

	@UiThread
	public VerificationCodeInputActivity_ViewBinding(VerificationCodeInputActivity target) {
		// Binds against the window's decor view, so ids are searched across the whole activity
		// layout; the content view must already be set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public VerificationCodeInputActivity_ViewBinding(final VerificationCodeInputActivity target, View source) {
		this.target = target;

		target.mLnRoot = Utils.findRequiredViewAsType(source, R.id.ln_root, "field 'mLnRoot'", ViewGroup.class);
		target.mLnStatus = Utils.findRequiredViewAsType(source, R.id.line_status, "field 'mLnStatus'", ViewGroup.class);
		target.mVerifyView = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mVerifyView'", NikoVerificationInputView.class);
		target.mTvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'mTvRemind'", TextView.class);
		target.mLnUnloginContainer = Utils.findRequiredViewAsType(source, R.id.ln_unLogin_container, "field 'mLnUnloginContainer'", LinearLayout.class);
		// Looked up untyped first so the same instance can receive both the typed field and the
		// click listener.
		View view;
		view = Utils.findRequiredView(source, R.id.btn_resend, "field 'mBtnResend' and method 'onResendSmsCodeClick'");
		target.mBtnResend = Utils.castView(view, R.id.btn_resend, "field 'mBtnResend'", TextView.class);
		resendViewRef = view;
		// DebouncingOnClickListener drops clicks that arrive right after one it has just handled,
		// so a rapid double tap calls onResendSmsCodeClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onResendSmsCodeClick();
			}
		});
		target.mTvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'mTvPhoneNumber'", TextView.class);
		view = Utils.findRequiredView(source, R.id.btn_send_call_sms, "field 'mBtnSendCallSms' and method 'onSendSmsCodeCallClick'");
		target.mBtnSendCallSms = Utils.castView(view, R.id.btn_send_call_sms, "field 'mBtnSendCallSms'", TextView.class);
		sendCallSmsViewRef = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onSendSmsCodeCallClick();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		VerificationCodeInputActivity target = this.target;
		// A second unbind reaches this throw because the first call set target to null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mLnRoot = null;
		target.mLnStatus = null;
		target.mVerifyView = null;
		target.mTvRemind = null;
		target.mLnUnloginContainer = null;
		target.mBtnResend = null;
		target.mTvPhoneNumber = null;
		target.mBtnSendCallSms = null;

		// Removing the listeners drops the views' references to the anonymous listeners, which
		// hold the activity.
		sendCallSmsViewRef.setOnClickListener(null);
		sendCallSmsViewRef = null;
		resendViewRef.setOnClickListener(null);
		resendViewRef = null;
	}
}
