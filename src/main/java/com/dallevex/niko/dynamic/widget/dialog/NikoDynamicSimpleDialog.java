/*
 * Shows a translucent dialog with an optional title and message, plus either an allow/disallow
 * pair or a single confirm button. Callers configure it through chained setters that only store
 * values. onCreateView inflates the layout, and initView applies those values once, so the setters
 * must be called before the dialog is shown. A tap on a button or on the root view runs the
 * matching listener, if there is one, and then dismisses the dialog.
 */
package com.dallevex.niko.dynamic.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dallevex.niko.R;

public class NikoDynamicSimpleDialog extends DialogFragment implements View.OnClickListener {
    private TextView mTvMessage;
    private TextView mBtnDisallow;
    private TextView mBtnAllow;
    private View mBtnSure;
    private int mMessageResId;
    private TextView mTvTitle;
    private int mTitleResId;
    private OnClickListener mSureClickListener;
    private OnClickListener mAllowClickListener;
    private OnClickListener mDisallowClickListener;
    private View mRootView;
    private int mDisallowButtonTextResId;
    private int mAllowButtonTextResId;
    private boolean mIsShowSureButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a translucent theme without a title bar, so only the inflated layout is drawn over
        // the screen behind it.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself;
        // initView must run before initListener, since the listener setup uses the views that
        // initView looks up.
        mRootView = inflater.inflate(R.layout.niko_posy_dynamic_common_dialog, container, false);
        initView();
        initListener();
        return mRootView;
    }


    private void initListener() {
        mBtnDisallow.setOnClickListener(this);
        mBtnAllow.setOnClickListener(this);
        mBtnSure.setOnClickListener(this);
        // Without this listener, taps on the root outside the buttons would never reach onClick.
        mRootView.setOnClickListener(this);
    }


    private void initView() {
        mTvMessage = mRootView.findViewById(R.id.tv_message);
        mBtnDisallow = mRootView.findViewById(R.id.tv_disallow);
        mBtnAllow = mRootView.findViewById(R.id.tv_allow);
        mBtnSure = mRootView.findViewById(R.id.tv_sure);
        mTvTitle = mRootView.findViewById(R.id.tv_title);
        // Single-button mode shows only the confirm button; otherwise allow and disallow both show
        // and confirm is hidden.
        if (mIsShowSureButton) {
            mBtnAllow.setVisibility(View.GONE);
            mBtnDisallow.setVisibility(View.GONE);
            mBtnSure.setVisibility(View.VISIBLE);
        } else {
            mBtnAllow.setVisibility(View.VISIBLE);
            mBtnDisallow.setVisibility(View.VISIBLE);
            mBtnSure.setVisibility(View.GONE);
        }
        // A resource id of 0 means the value was never set, and the view keeps whatever text and
        // visibility the layout defines.
        if (mMessageResId != 0) {
            mTvMessage.setText(mMessageResId);
            mTvMessage.setVisibility(View.VISIBLE);
        }
        if (mTitleResId != 0) {
            mTvTitle.setText(mTitleResId);
            mTvTitle.setVisibility(View.VISIBLE);
        }
        // Button labels keep the layout's text when their ids are left at 0.
        if (mDisallowButtonTextResId != 0) {
            mBtnDisallow.setText(mDisallowButtonTextResId);
        }
        if (mAllowButtonTextResId != 0) {
            mBtnAllow.setText(mAllowButtonTextResId);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; a click on the root view matches no branch, so it only
        // dismisses.
        if (v == mBtnDisallow) {
            if (mDisallowClickListener != null) {
                mDisallowClickListener.onClick();
            }
        } else if (v == mBtnAllow) {
            if (mAllowClickListener != null) {
                mAllowClickListener.onClick();
            }
        } else if (v == mBtnSure){
            if (mSureClickListener != null) {
                mSureClickListener.onClick();
            }
        }
        // any click, including on the backdrop, closes the dialog
        dismissAllowingStateLoss();
    }


    /**
     * Each setter returns this for chaining and takes effect only if called before onCreateView
     * reads the fields.
     */
    public NikoDynamicSimpleDialog setAllowClickListener(OnClickListener allowClickListener) {
        mAllowClickListener = allowClickListener;
        return this;
    }

    public NikoDynamicSimpleDialog setDisallowClickListener(OnClickListener disallowClickListener) {
        mDisallowClickListener = disallowClickListener;
        return this;
    }

    public NikoDynamicSimpleDialog setSureClickListener(OnClickListener sureClickListener) {
        mSureClickListener = sureClickListener;
        return this;
    }

    /**
     * true selects the single confirm button, whose callback is set with setSureClickListener.
     */
    public NikoDynamicSimpleDialog isShowSingleButton(boolean showSingleButton) {
        mIsShowSureButton = showSingleButton;
        return this;
    }

    public NikoDynamicSimpleDialog setMessage(int messageResId) {
        mMessageResId = messageResId;
        return this;
    }

    public NikoDynamicSimpleDialog setTitle(int titleResId) {
        mTitleResId = titleResId;
        return this;
    }

    public NikoDynamicSimpleDialog setDisallowButtonTextResId(int disallowButtonTextResId) {
        mDisallowButtonTextResId = disallowButtonTextResId;
        return this;
    }

    public NikoDynamicSimpleDialog setAllowButtonTextResId(int allowButtonTextResId) {
        mAllowButtonTextResId = allowButtonTextResId;
        return this;
    }

    /**
     * Callbacks receive no arguments; the dialog dismisses itself right after calling one.
     */
    public interface OnClickListener {
        void onClick();
    }
}
