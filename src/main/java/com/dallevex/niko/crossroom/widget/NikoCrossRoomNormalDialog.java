/*
 * Shows a generic two-button confirm dialog for cross-room flows. The title, message, button
 * labels and icon come from a Builder, and any empty string or 0 leaves the layout's default in
 * place. newInstance stores the Builder, onCreate sets the style, onViewCreated binds and fills
 * the views, and onStart sizes the window and installs the dismiss listener. Either button reports
 * to the Listener and then dismisses, which in turn triggers onDismiss.
 */
package com.dallevex.niko.crossroom.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallevex.niko.R;

public class NikoCrossRoomNormalDialog extends FixedDialogFragment implements View.OnClickListener {

    private View mRootView;

    private Builder mBuilder;

    @BindView(R.id.niko_cross_room_tv_title)
    TextView mTitleTextView;

    @BindView(R.id.niko_cross_room_tv_message)
    TextView mMessageTextView;

    @BindView(R.id.niko_cross_room_btn_negative)
    TextView mNegativeButton;

    @BindView(R.id.niko_cross_room_btn_positive)
    TextView mPositiveButton;

    @BindView(R.id.niko_cross_room_iv_icon)
    ImageView mIvIconBg;

    public static NikoCrossRoomNormalDialog newInstance(Builder builder) {
        NikoCrossRoomNormalDialog dialog = new NikoCrossRoomNormalDialog();
        dialog.setBuilder(builder);
        return dialog;
    }

    public void setBuilder(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Transparent_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.niko_cross_room_dialog_normal, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null) {
            return;
        }
        // Fixes the width to the dp295 dimension and lets the height wrap the content. dimAmount
        // 0.5 darkens what is behind the dialog by half.
        dialogWindow.setLayout(getResources().getDimensionPixelSize(R.dimen.dp295), ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.5f;
        dialogWindow.setAttributes(lp);

        // Set after the Dialog exists, so every dismiss() from the buttons is followed by
        // onDismiss.
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mBuilder != null && mBuilder.mListener != null) {
                    mBuilder.mListener.onDismiss();
                }
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
    }

    private void initView() {
        setCancelable(false);

        if (mBuilder != null) {
            // Each text is overridden only when it is non-empty; a null or empty Builder value
            // keeps the text defined in the layout.
            if (!TextUtils.isEmpty(mBuilder.mStrTitle)) {
                mTitleTextView.setText(mBuilder.mStrTitle);
            }
            if (!TextUtils.isEmpty(mBuilder.mStrMessage)) {
                mMessageTextView.setText(mBuilder.mStrMessage);
            }
            if (!TextUtils.isEmpty(mBuilder.mStrNegative)) {
                mNegativeButton.setText(mBuilder.mStrNegative);
            }
            if (!TextUtils.isEmpty(mBuilder.mStrPositive)) {
                mPositiveButton.setText(mBuilder.mStrPositive);
            }

            // 0 is never a valid Android resource id, so it means "no icon" and the layout's image
            // stays.
            if (mBuilder.mImgIconBg != 0) {
                mIvIconBg.setImageResource(mBuilder.mImgIconBg);
            }
        }

        mNegativeButton.setOnClickListener(this);
        mPositiveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches notify the listener with the clicked view first, so the button callback
        // always precedes onDismiss.
        switch (v.getId()) {
            case R.id.niko_cross_room_btn_negative:

                if (mBuilder != null && mBuilder.mListener != null) {
                    mBuilder.mListener.onNegativeButtonClick(v);
                }
                dismiss();
                break;

            case R.id.niko_cross_room_btn_positive:

                if (mBuilder != null && mBuilder.mListener != null) {
                    mBuilder.mListener.onPositiveButtonClick(v);
                }
                dismiss();
                break;
        }
    }

    /**
     * Fields are read directly by the dialog. The private constructor forces use of build(), and
     * the setters chain; unset strings and an unset icon of 0 fall back to the layout.
     */
    public static class Builder {

        String mStrTitle;

        String mStrMessage;

        String mStrPositive;

        String mStrNegative;

        int mImgIconBg;

        Listener mListener;

        private Builder() {

        }

        public static Builder build() {
            return new Builder();
        }

        public Builder setStrTitle(String strTitle) {
            mStrTitle = strTitle;
            return this;
        }

        public Builder setStrMessage(String strMessage) {
            mStrMessage = strMessage;
            return this;
        }

        public Builder setStrPositive(String strPositive) {
            mStrPositive = strPositive;
            return this;
        }

        public Builder setStrNegative(String strNegative) {
            mStrNegative = strNegative;
            return this;
        }

        public Builder setImgIconBg(int imgIconBg) {
            mImgIconBg = imgIconBg;
            return this;
        }

        public Builder setListener(Listener listener) {
            mListener = listener;
            return this;
        }
    }

    /**
     * onDismiss follows either button callback, because each click path calls dismiss().
     */
    public interface Listener {

        void onNegativeButtonClick(View view);

        void onPositiveButtonClick(View view);

        void onDismiss();
    }

}
