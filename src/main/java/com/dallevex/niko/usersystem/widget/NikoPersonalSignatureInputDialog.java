/*
 * A bottom-anchored dialog fragment for editing a short piece of text. It takes an optional
 * starting string from its arguments under KEY_TEXT and shows how many characters are left out of
 * maxLength. When the user confirms, it passes the trimmed text to an OnCountListener, but only if
 * that text is not empty. The custom Dialog in onCreateDialog routes closing through hideDialog.
 * The first close request sets isShowing to false, asks showSoftKeyBoard to hide the keyboard, and
 * posts the real dismiss 100 ms later. Lifecycle order: onCreateView inflates the layout,
 * onViewCreated wires the views in initView, and onStart sizes the window.
 */
package com.dallevex.niko.usersystem.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

public class NikoPersonalSignatureInputDialog extends NikoBaseDialogFragment {

    public static final String KEY_TEXT = "text";

    /**
     * Used only by afterTextChanged to work out the number shown in mTvCountLeft. For example,
     * with 12 characters typed, the label shows 30 - 12 = 18.
     */
    private int maxLength = 30;
    private String mText;
    /**
     * Starts true and is only ever set to false, inside hideDialog. After that, the overridden
     * Dialog.dismiss passes straight through to super.dismiss.
     */
    private boolean isShowing = true;
    private View mRootView;
    private EditText mEtCount;
    private TextView mBtnConfirm;
    private TextView mTvCountLeft;

    private OnCountListener mOnCountListener;

    public static NikoPersonalSignatureInputDialog newInstance() {
        return new NikoPersonalSignatureInputDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after initView, so mEtCount is already set when showSoftKeyBoard is called below.
        // The layout and soft input mode set here replace the MATCH_PARENT height and the
        // ADJUST_NOTHING|STATE_HIDDEN mode chosen in onCreateView: the window becomes full width
        // with wrapped height, pinned to the bottom with half dimming, and it resizes for the
        // keyboard.
        Window window = getDialog().getWindow();
        if (window == null || getContext() == null) {
            return;
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showSoftKeyBoard(mEtCount, true);
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // If the window is null, mRootView stays null and this method returns null, so there is no
        // view to wire up.
        if (window != null) {
            View containerView = window.findViewById(R.id.content);
            if (containerView == null) {
                KLog.debug("contentView is null");
            }
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // With attachToRoot set to true and a non-null containerView, inflate returns
            // containerView itself rather than the layout's root. When containerView is null, the
            // inflated layout view is returned instead.
            mRootView = inflater.inflate(R.layout.niko_signature_input_dialog, (ViewGroup) containerView, true);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            KLog.debug("window is null");
        }
        return mRootView;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getContext() == null) {
            return null;
        }
        // The first dialog dismiss, including back press and outside touch, goes through
        // hideDialog, so the keyboard is hidden before the window closes. Later calls close it.
        Dialog dialog = new Dialog(getContext(), getTheme()){
            @Override
            public void dismiss() {
                if (!isShowing) {
                    super.dismiss();
                    return;
                }
                hideDialog();
            }
        };
        initDialog(dialog);
        return dialog;
    }

    private void initDialog(Dialog dialog) {
    }

    /**
     * Reads the starting text, finds the three views, and attaches the confirm, text-change,
     * editor-action and click handlers. It then fills in the starting text last, so that the text
     * watcher is already in place to update the count label.
     */
    private void initView(View view) {
        if (getArguments() != null) {
            mText = getArguments().getString(KEY_TEXT);
        }
        mEtCount = view.findViewById(R.id.et_count);
        mBtnConfirm = view.findViewById(R.id.tv_confirm);
        mTvCountLeft = view.findViewById(R.id.tv_count_left);
        mBtnConfirm.setOnClickListener(v -> {
            // Leading and trailing spaces are removed first, so input made only of spaces is never
            // passed to the listener.
            String text = mEtCount.getText().toString().trim();
            if (!TextUtils.isEmpty(text) && mOnCountListener != null) {
                mOnCountListener.onCount(text);
            }
            // The field is cleared whether or not the listener was called. This also triggers
            // afterTextChanged, which resets the label to maxLength.
            mEtCount.setText("");
            showSoftKeyBoard(mEtCount, false);
            dismiss();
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
                // The confirm button is selected only while the text is non-empty. The count can
                // go below zero: 32 characters shows -2.
                mBtnConfirm.setSelected(s.toString().length() > 0);
                int count = maxLength - s.toString().length();
                mTvCountLeft.setText(String.valueOf(count));
            }
        });
        mEtCount.setOnEditorActionListener((v, actionId, event) -> {
            // IME actions that arrive with no KeyEvent are left for the default handling.
            if (event == null) {
                return false;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                    // Returning true marks an Enter key event as handled by this listener. Any
                    // other key code returns false.
                    return true;
                default:
                    break;
            }
            return false;
        });
        mEtCount.setOnClickListener(v -> showSoftKeyBoard(mEtCount, true));
        if (!TextUtils.isEmpty(mText)) {
            // setText runs the watcher, so the label already reflects the starting text; for
            // example, 10 characters shows 20. setSelection then moves the cursor to the end of
            // the text.
            mEtCount.setText(mText);
            String msgCursor = mEtCount.getText().toString();
            mEtCount.setSelection(msgCursor.length());
        }
    }

    /**
     * Does anything only on the first call. The flag is cleared before the
     * shouldExecuteFragmentActions check, so even when that check fails, any later Dialog.dismiss
     * closes the window immediately.
     */
    private void hideDialog() {
        if (!isShowing) {
            return;
        }
        isShowing = false;
        if (shouldExecuteFragmentActions(getActivity())) {
            showSoftKeyBoard(mEtCount, false);
            // The delayed dismiss is posted through mEtCount, so it runs on that view's UI thread.
            // By the time it runs, isShowing is already false.
            mEtCount.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 100);
        }
    }

    /**
     * May be null. In that case confirm still clears the field and closes the dialog.
     */
    public void setOnCountListener(OnCountListener onCountListener) {
        mOnCountListener = onCountListener;
    }

    public interface OnCountListener {
        void onCount(String msg);
    }
}
