/*
 * Builds and shows a modal tip dialog with a title, an optional message and two buttons,
 * configured through chained setters. The setters only store values; show() creates a new Dialog
 * each time and copies the values into freshly inflated views, so setters called after show() do
 * not change the dialog on screen. Button clicks go to the Listener first and then close the
 * dialog. Every dismissal, whether by button, back key or outside tap, reaches Listener.onDismiss
 * through the dismiss listener set in show().
 */
package com.dallevex.niko.common.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dallevex.niko.R;

public class NikoVipTipsDialog implements DialogInterface.OnKeyListener
        , View.OnClickListener {
    private float mDensity;
    private Activity mContext;
    private LayoutInflater mInflater;
    private Dialog mDialog;
    /**
     * Dialog width in dp; a positive value is scaled by screen density in show(), and zero or
     * negative values are passed to the layout unchanged.
     */
    private int mWidth = 295;
    /**
     * These public view fields stay null until show() has inflated the layout.
     */
    public TextView positiveButton;
    public TextView negativeButton;
    private Listener mListener;

    private String msgText;
    private String titleText;
    private String positiveText;
    public TextView tvMessage;
    public TextView tvTitle;

    private boolean msgTextVisiable = true;

    public interface Listener {
        void onPositiveButtonClick(View v);

        void onNegativeButtonClick(View v);

        void onDismiss();
    }

    public NikoVipTipsDialog setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public NikoVipTipsDialog(Activity context) {
        mContext = context;
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void show() {
        // Showing a dialog for a null or finishing activity is skipped, so nothing is created and
        // mDialog keeps any earlier value.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }

        mDialog = new Dialog(mContext, R.style.DialogStyle);
         Window window = mDialog.getWindow();
        if (window != null)
            window.setWindowAnimations(R.style.DialogAwayAnimationAlphaIn);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.setOnKeyListener(this);

        mInflater = LayoutInflater.from(mContext);
        View content = mInflater.inflate(R.layout.niko_vip_tips_dialog, null);

        positiveButton = content.findViewById(R.id.btn_positive);
        negativeButton = content.findViewById(R.id.btn_negative);
        tvTitle = content.findViewById(R.id.tv_title);
        tvMessage = content.findViewById(R.id.tv_message);

        tvTitle.setText(titleText);
        tvMessage.setText(msgText);
        tvMessage.setVisibility(msgTextVisiable ? View.VISIBLE : View.GONE);
        // If positiveText is null or empty, the button keeps the text defined in the layout.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }


        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        mDialog.setContentView(content);
        // Set on every dialog created here, so onDismiss fires for any way of closing, including
        // the button paths that call dismissDialog.
        mDialog.setOnDismissListener(dialog -> {
            if (null != mListener) {
                mListener.onDismiss();
            }
        });

        // set the layout of the dialog.
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        // Converts dp to pixels, e.g. 295 dp at density 3.0 gives 885 px; a non-positive width is
        // used as a raw layout constant.
        if (mWidth > 0) {
            lp.width = (int) (mWidth * mDensity);
        } else {
            lp.width = mWidth;
        }
        content.setLayoutParams(lp);
        mDialog.show();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Only the first back-key event of a press is handled (repeat count 0); it is consumed so
        // the dialog's default cancel handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissDialog();
            return true;
        }

        return false;
    }

    public void dismissDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return null != mDialog && mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener is called before dismissal, so it runs while the dialog is still showing;
        // onDismiss follows from the dismiss listener.
        if (id == R.id.btn_positive) {
            if (null != mListener) {
                mListener.onPositiveButtonClick(v);
            }
            dismissDialog();
        } else if (id == R.id.btn_negative) {
            if (null != mListener) {
                mListener.onNegativeButtonClick(v);
            }
            dismissDialog();
        }
    }

    public NikoVipTipsDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public NikoVipTipsDialog setMsgText(String msgText) {
        this.msgText = msgText;
        return this;
    }

    public NikoVipTipsDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public NikoVipTipsDialog setMsgTextVisiable(boolean msgTextVisiable) {
        this.msgTextVisiable = msgTextVisiable;
        return this;
    }
}
