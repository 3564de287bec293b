/*
 * Wraps one Dialog built from niko_dialog_normal, with setters that each return this so they chain
 * before show. Each button calls its listener method first and then dismisses the dialog, while
 * the close view only dismisses it. Button taps, the close view, the back key and outside taps all
 * reach the dismiss listener, which calls onDismiss, so onDismiss comes after a button callback.
 */
package com.dallevex.niko.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dallevex.niko.R;

/** The app's plain confirm dialog: optional title, a message, a positive and a negative button. */
public class NikoNormalDialog {

    /** Callbacks of the dialog; override the ones you need. */
    public static abstract class Listener {
        public void onPositiveButtonClick(View view) {
        }

        public void onNegativeButtonClick(View view) {
        }

        public void onDismiss() {
        }
    }

    private final Activity mActivity;
    private final Dialog mDialog;
    private final TextView mTvTitle;
    private final TextView mTvMessage;
    private final Button mBtnPositive;
    private final Button mBtnNegative;
    private final View mIvClose;
    /**
     * Read when a button is tapped, not when it is wired, so setListener works at any time before
     * the tap. With no listener, the buttons only dismiss.
     */
    private Listener mListener;

    public NikoNormalDialog(Activity activity) {
        mActivity = activity;
        mDialog = new Dialog(activity, R.style.DialogStyle);
        View root = LayoutInflater.from(activity).inflate(R.layout.niko_dialog_normal, null);
        mDialog.setContentView(root);
        mTvTitle = root.findViewById(R.id.tv_title);
        mTvMessage = root.findViewById(R.id.tv_message);
        mBtnPositive = root.findViewById(R.id.btn_positive);
        mBtnNegative = root.findViewById(R.id.btn_negative);
        mIvClose = root.findViewById(R.id.iv_close);
        // The listener runs before the dismiss, so it still sees the dialog showing.
        mBtnPositive.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onPositiveButtonClick(v);
            }
            dismissDialog();
        });
        mBtnNegative.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onNegativeButtonClick(v);
            }
            dismissDialog();
        });
        // The close view skips the button callbacks; only onDismiss is called.
        mIvClose.setOnClickListener(v -> dismissDialog());
        // Android calls this for every dismissal, including back-key and outside-tap cancels, so
        // it is the one place onDismiss is called from.
        mDialog.setOnDismissListener(d -> {
            if (mListener != null) {
                mListener.onDismiss();
            }
        });
    }

    public NikoNormalDialog setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public NikoNormalDialog setTitleText(String title) {
        mTvTitle.setText(title);
        // A null or empty title hides the title view, and any later non-empty text shows it again.
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public NikoNormalDialog setTitleColor(int color) {
        mTvTitle.setTextColor(color);
        return this;
    }

    public NikoNormalDialog setMessageColor(int color) {
        mTvMessage.setTextColor(color);
        return this;
    }

    public NikoNormalDialog setMessage(String message) {
        mTvMessage.setText(message);
        return this;
    }

    /**
     * For a message with spans, such as coloured or bold parts.
     */
    public NikoNormalDialog setSSBMessage(SpannableStringBuilder message) {
        mTvMessage.setText(message);
        return this;
    }

    public NikoNormalDialog setPositiveButtonText(String text) {
        mBtnPositive.setText(text);
        return this;
    }

    public NikoNormalDialog setNegativeButtonText(String text) {
        mBtnNegative.setText(text);
        return this;
    }

    public NikoNormalDialog setPositiveButtonVisible(boolean visible) {
        mBtnPositive.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public NikoNormalDialog setNegativeButtonVisible(boolean visible) {
        mBtnNegative.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public NikoNormalDialog showCloseButton(boolean show) {
        mIvClose.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Whether a tap outside the dialog closes it. */
    public NikoNormalDialog setOutsideCancelable(boolean cancelable) {
        mDialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /** Whether the back key closes the dialog. */
    public NikoNormalDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        // Showing over a finishing activity fails with a bad window token, and the isShowing check
        // makes a second show do nothing.
        if (mActivity != null && !mActivity.isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismissDialog() {
        // Dismissing only when showing makes repeated calls harmless, such as a button tap
        // arriving after a back-key cancel.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
