/*
 * Shows a bottom popup, as wide as the screen, where the user types a gift count and confirms it
 * to OnCountListener. The constructor inflates the layout and wires three handlers. The confirm
 * button parses the text, reports it, clears the field and dismisses. A text watcher drops input
 * that starts with 0 and marks the button selected only while text is present, and the dismiss
 * listener hides the keyboard. show opens the popup and the keyboard together, and
 * showSoftKeyBoard is the shared helper that switches the field's focusability along with the
 * input method.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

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

public class NikoGiftInputCountDialog {

    private PopupWindow mDialog;

    private EditText mEtCount;

    private TextView mBtnConfirm;

    private OnCountListener mOnCountListener;

    public NikoGiftInputCountDialog(Context context, OnCountListener onCountListener) {
        mOnCountListener = onCountListener;
        View rootView = LayoutInflater.from(context).inflate(R.layout.niko_gift_input_count_dialog, null);
        mEtCount = rootView.findViewById(R.id.et_count);
        mBtnConfirm = rootView.findViewById(R.id.tv_confirm);
        // Starts unselected because the field starts empty.
        mBtnConfirm.setSelected(false);
        // The last argument makes the popup focusable so its EditText can take keyboard input.
        mDialog = new PopupWindow(rootView, CommonUtil.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background set together with outside-touchable lets a touch outside the
        // popup dismiss it.
        mDialog.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mDialog.setOutsideTouchable(true);
        mDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Hides the keyboard through the field's window token and again through the root
                // view's token.
                showSoftKeyBoard(mEtCount, false);
                InputMethodManager imm = (InputMethodManager) NiMoApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        });
        // Resize mode lets the popup window resize when the keyboard opens.
        mDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countStr = mEtCount.getText().toString();
                // An empty field reports nothing but still clears the text, hides the keyboard and
                // dismisses.
                if (!TextUtils.isEmpty(countStr)) {
                    int count = Integer.parseInt(countStr);
                    mOnCountListener.onCount(count);
                }
                mEtCount.setText("");
                showSoftKeyBoard(mEtCount, false);
                mDialog.dismiss();
            }
        });
        mEtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i1, int i2, int i3) {
                String content = charSequence.toString();
                // Clearing on a leading zero keeps 0 from staying as the first digit, e.g. typing
                // 0 into an empty field empties it again; the nested change to empty text does not
                // match, so it stops there.
                if (content.startsWith("0")) {
                    mEtCount.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is marked active only for non-empty text.
                mBtnConfirm.setSelected(editable.toString().length() > 0);
            }
        });
    }


    private void showSoftKeyBoard(EditText etInputMsg, boolean isShow) {
        if (etInputMsg == null) {
            return;
        }
        // Focusability follows isShow, so a hidden field cannot take focus back.
        etInputMsg.setFocusable(isShow);
        etInputMsg.setFocusableInTouchMode(isShow);
        InputMethodManager imm = (InputMethodManager) NiMoApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!isShow) {
            imm.hideSoftInputFromWindow(etInputMsg.getWindowToken(), 0);
        } else {
            // Shows the keyboard by requesting focus, toggling the input method and then forcing
            // it onto the field.
            etInputMsg.requestFocus();
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.showSoftInput(etInputMsg, InputMethodManager.SHOW_FORCED);
        }
    }


    public void show(View anchorView) {
        // Ignores calls while already showing; places the popup at the bottom of the anchor view's
        // window, then opens the keyboard.
        if (!mDialog.isShowing()) {
            mDialog.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            showSoftKeyBoard(mEtCount, true);
        }
    }


    public interface OnCountListener {
        void onCount(int count);
    }



}
