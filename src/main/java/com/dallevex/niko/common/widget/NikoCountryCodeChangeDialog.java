/*
 * Shows a modal confirmation dialog with a title and positive and negative buttons, and reports
 * clicks and dismissal to a Listener. Callers chain setListener and setTitleText, then call show,
 * which builds a fresh Dialog, inflates the layout, wires the buttons and sizes the content from
 * mWidth in dp times the screen density. A button, the back key or a touch outside closes it; each
 * of these ends in a dismissal, so onDismiss follows the button callbacks.
 */
package com.dallevex.niko.common.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dallevex.niko.R;

public class NikoCountryCodeChangeDialog implements DialogInterface.OnKeyListener, View.OnClickListener {

    /**
     * These three views are assigned only inside show, so they stay null until show has run once.
     */
    public TextView positiveButton;
    public TextView negativeButton;
    public TextView tvTitle;
    private Dialog mDialog;
    private Activity mContext;
    private LayoutInflater mInflater;
    /**
     * Read once in the constructor and used by show to turn mWidth from dp into pixels.
     */
    private float mDensity;
    private int mWidth = 295;
    private Listener mListener;
    /**
     * Read only when show runs, so setTitleText must be called before show to take effect.
     */
    private String titleText;

    public NikoCountryCodeChangeDialog(Activity context) {
        mContext = context;
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        mDensity = dm.density;
    }

    public NikoCountryCodeChangeDialog setListener(Listener listener) {
        this.mListener = listener;
        return this;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void show() {

        // Returns without showing anything when there is no activity or it is finishing, so no
        // dialog window is attached to an activity that is going away.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }

        // A new Dialog replaces mDialog on every call; dismissDialog and isShowing only ever see
        // the most recent one.
        mDialog = new Dialog(mContext, R.style.DialogStyle);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogAwayAnimationAlphaIn);
        }
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.setOnKeyListener(this);
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.niko_country_code_change_dialog, null);
        positiveButton = view.findViewById(R.id.btn_positive);
        negativeButton = view.findViewById(R.id.btn_negative);
        tvTitle = view.findViewById(R.id.tv_title);
        // A title that was never set is null, which TextView shows as empty text.
        tvTitle.setText(titleText);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        mDialog.setContentView(view);

        // Runs for every way the dialog closes, including buttons, the back key, touches outside
        // and cancel.
        mDialog.setOnDismissListener(dialogInterface -> {
            if (mListener != null) {
                mListener.onDismiss();
            }
        });

        // Read after setContentView, which gives the view its layout params; the view was inflated
        // without a parent, so before that call it had none.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (mWidth > 0) {
            // A positive width is dp, e.g. 295 at density 3.0 gives 885 pixels; zero or negative
            // values pass through as raw layout constants.
            params.width = (int) (mDensity * mWidth);
        } else {
            params.width = mWidth;
        }
        view.setLayoutParams(params);
        mDialog.show();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first event of a press is handled, and returning true consumes it so the
        // default cancel does not also run. The down and up events both have repeat count 0; the
        // isShowing check makes the second dismissal do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissDialog();
            return true;
        }
        return false;
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {

        // The listener is called before dismissDialog, so onPositiveButtonClick or
        // onNegativeButtonClick always runs before onDismiss.
        switch (v.getId()) {
            case R.id.btn_positive:
                if (mListener != null) {
                    mListener.onPositiveButtonClick(v);
                }
                dismissDialog();
                break;
            case R.id.btn_negative:
                if (mListener != null) {
                    mListener.onNegativeButtonClick(v);
                }
                dismissDialog();
                break;
        }
    }

    public NikoCountryCodeChangeDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    /**
     * Every call site checks mListener for null, so the whole listener is optional.
     */
    public interface Listener {

        public void onPositiveButtonClick(View v);

        public void onNegativeButtonClick(View v);

        public void onDismiss();
    }
}
