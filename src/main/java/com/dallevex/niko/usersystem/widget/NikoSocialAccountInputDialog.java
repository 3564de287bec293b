/*
 * Shows a bottom PopupWindow, not a dialog fragment, in which the user types text and sends it to
 * an OnCountListener. The constructor inflates the layout and sets up the popup, the dismiss
 * handling, the confirm button and the text watcher. show() places the popup at the bottom of the
 * activity's decor view and raises the keyboard. Confirm passes non-empty, untrimmed text to the
 * listener, clears the field and closes the popup. The dismiss listener hides the keyboard by two
 * window tokens.
 */
package com.dallevex.niko.usersystem.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;

import huya.com.libcommon.utils.CommonUtil;

public class NikoSocialAccountInputDialog {

    private Context mContext;
    private PopupWindow mDialog;
    private EditText mEtCount;
    private TextView mBtnConfirm;
    private OnCountListener mOnCountListener;

    public NikoSocialAccountInputDialog(Context context, OnCountListener onCountListener) {
        mContext = context;
        mOnCountListener = onCountListener;
        // Inflating with a null parent means the layout's root layout params are not applied. The
        // popup's own width and height, passed just below, decide its size.
        final View rootView = LayoutInflater.from(context).inflate(R.layout.niko_social_input_dialog, null);
        mEtCount = rootView.findViewById(R.id.et_count);
        mBtnConfirm = rootView.findViewById(R.id.tv_confirm);
        mBtnConfirm.setSelected(false);
        // Screen width by wrapped height. The last argument makes the popup focusable, so the
        // EditText inside it can take keyboard input.
        mDialog = new PopupWindow(rootView, CommonUtil.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A fully transparent background drawable, together with setOutsideTouchable, lets a touch
        // outside the popup dismiss it.
        mDialog.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mDialog.setOutsideTouchable(true);
        mDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including outside touches. It first hides the keyboard
                // through the EditText's token and then through the root view's token.
                showSoftKeyBoard(mEtCount, false);
                InputMethodManager imm = (InputMethodManager) NiMoApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        });
        mDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not trimmed, so input made only of spaces counts as non-empty and is passed on.
                // The listener is called without a null check, so the constructor must receive a
                // non-null one.
                String text = mEtCount.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    mOnCountListener.onCount(text);
                }
                mEtCount.setText("");
                showSoftKeyBoard(mEtCount, false);
                mDialog.dismiss();
            }
        });
        mEtCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mBtnConfirm.setSelected(s.toString().length() > 0);
            }
        });
    }

    public void show() {
        // Repeated calls while the popup is visible do nothing.
        if (!mDialog.isShowing()) {
            // mContext is cast to Activity here, so show() needs the constructor to have received
            // an Activity.
            mDialog.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            showSoftKeyBoard(mEtCount, true);
        }
    }

    /**
     * With flag false, the EditText is made unfocusable and the keyboard is hidden by its window
     * token. With flag true, it is made focusable, requests focus, then toggleSoftInput and
     * showSoftInput with SHOW_FORCED are called in that order.
     */
    private void showSoftKeyBoard(final EditText editText, boolean flag) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(flag);
        editText.setFocusableInTouchMode(flag);
        final InputMethodManager inputManager = (InputMethodManager) NiMoApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!flag) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else {
            editText.requestFocus();
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    public interface OnCountListener {
        void onCount(String msg);
    }
}
