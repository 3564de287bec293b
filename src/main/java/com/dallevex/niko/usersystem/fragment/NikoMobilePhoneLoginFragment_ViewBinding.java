/*
 * Binds the login fragment's views and click handlers from a given root view with ButterKnife, and
 * undoes that binding in unbind. The constructor writes nine view fields into the target and
 * attaches eight debounced click listeners. Each listener forwards to one handler method on the
 * target, and each clicked view is kept in a field of its own. unbind must run at most once after
 * construction; it clears the target's view fields and detaches every listener so the views stop
 * referencing the fragment.
 */
package com.dallevex.niko.usersystem.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallevex.niko.R;

public class NikoMobilePhoneLoginFragment_ViewBinding implements Unbinder {
    /**
     * Held so unbind can clear the target's fields; unbind sets it to null, which is how a second
     * call is detected.
     */
    private NikoMobilePhoneLoginFragment target;

    /**
     * Each of these fields keeps one clicked view so unbind can remove its listener without
     * looking the view up again.
     */
    private View view7f0902d6;
    private View view7f09009d;
    private View view7f090526;
    private View view7f09047b;
    private View view7f090092;
    private View view7f090086;
    private View view7f0900d2;
    private View view7f09006f;

    @UiThread
    public NikoMobilePhoneLoginFragment_ViewBinding(final NikoMobilePhoneLoginFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an exception naming the quoted field when the layout lacks
        // the id or the view has another type, so a layout change breaks binding at once instead
        // of leaving a null field.
        target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mEtMobile'", EditText.class);
        target.mIvFlag = Utils.findRequiredViewAsType(source, R.id.iv_flag, "field 'mIvFlag'", ImageView.class);
        target.mTvAreaName = Utils.findRequiredViewAsType(source, R.id.tv_area_name, "field 'mTvAreaName'", TextView.class);
        target.mTvAreaCode = Utils.findRequiredViewAsType(source, R.id.tv_area_code, "field 'mTvAreaCode'", TextView.class);
        // The view is looked up once and used both for the field and for the click listener; the
        // quoted text names both in any error.
        view = Utils.findRequiredView(source, R.id.iv_clear_phone_text, "field 'mIvClearPhone' and method 'onClearPhoneClick'");
        target.mIvClearPhone = Utils.castView(view, R.id.iv_clear_phone_text, "field 'mIvClearPhone'", ImageView.class);
        view7f0902d6 = view;
        // DebouncingOnClickListener ignores further clicks that arrive before the current one has
        // been handled, so a double tap calls onClearPhoneClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearPhoneClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'loginClick'");
        target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
        view7f09009d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.niko_login_send_verify_code, "field 'mTvSendVerifyCode' and method 'sendVerifyCodeClick'");
        target.mTvSendVerifyCode = Utils.castView(view, R.id.niko_login_send_verify_code, "field 'mTvSendVerifyCode'", TextView.class);
        view7f090526 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendVerifyCodeClick();
            }
        });
        target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.niko_login_verify_code, "field 'mEtVerifyCode'", EditText.class);
        target.mIvTriangle = Utils.findRequiredViewAsType(source, R.id.iv_area_triangle, "field 'mIvTriangle'", ImageView.class);
        // This row only has a click handler, so no field of the target is set, but the view is
        // still kept for unbind.
        view = Utils.findRequiredView(source, R.id.ln_area_code, "method 'chooseAreaCodeClick'");
        view7f09047b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseAreaCodeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_google, "method 'googleClick'");
        view7f090092 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.googleClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_facebook, "method 'facebookClick'");
        view7f090086 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.facebookClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_twitter, "method 'twitterClick'");
        view7f0900d2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.twitterClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_account_login, "method 'onAccountClick'");
        view7f09006f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAccountClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NikoMobilePhoneLoginFragment target = this.target;
        // A second unbind throws rather than silently doing nothing, because target is already
        // null by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields lets the fragment outlive its view hierarchy without holding on to
        // the views.
        target.mEtMobile = null;
        target.mIvFlag = null;
        target.mTvAreaName = null;
        target.mTvAreaCode = null;
        target.mIvClearPhone = null;
        target.mBtnLogin = null;
        target.mTvSendVerifyCode = null;
        target.mEtVerifyCode = null;
        target.mIvTriangle = null;

        // Listeners are removed before the fields are dropped, because each listener's closure
        // references the target fragment.
        view7f0902d6.setOnClickListener(null);
        view7f0902d6 = null;
        view7f09009d.setOnClickListener(null);
        view7f09009d = null;
        view7f090526.setOnClickListener(null);
        view7f090526 = null;
        view7f09047b.setOnClickListener(null);
        view7f09047b = null;
        view7f090092.setOnClickListener(null);
        view7f090092 = null;
        view7f090086.setOnClickListener(null);
        view7f090086 = null;
        view7f0900d2.setOnClickListener(null);
        view7f0900d2 = null;
        view7f09006f.setOnClickListener(null);
        view7f09006f = null;
    }
}
