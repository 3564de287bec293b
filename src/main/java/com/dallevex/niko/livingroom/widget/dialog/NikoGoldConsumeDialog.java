/*
 * Asks the user to confirm spending a gold amount in a fixed-width dialog that back press and
 * outside taps cannot close, with left, right and close controls. newInstance stores the listener,
 * amount and dismiss behaviour in fields before the fragment is shown. onViewCreated binds the
 * inflated layout with ButterKnife, and initView fills in the texts and click handlers. Left and
 * right clicks go to the listener. The right button and the close icon always dismiss, the left
 * button only when the dismiss flag is set.
 */
package com.dallevex.niko.livingroom.widget.dialog;

import android.os.Bundle;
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

import huya.com.libcommon.utils.ResourceUtils;

public class NikoGoldConsumeDialog extends FixedDialogFragment implements View.OnClickListener {
    @BindView(R.id.dialog_gold_consume_button_close)
    ImageView mIvClose;
    @BindView(R.id.dialog_gold_consume_gold_num)
    TextView mTvGoldNum;
    @BindView(R.id.dialog_gold_consume_calculate_gold)
    TextView mTvGoldNumCalculate;
    @BindView(R.id.dialog_gold_consume_calculate_diamond)
    TextView mTvDiamondNumCalculate;
    @BindView(R.id.dialog_gold_consume_tips)
    TextView mTvGoldSonsumeTips;
    @BindView(R.id.dialog_gold_consume_button_left)
    TextView mLeftButton;
    @BindView(R.id.dialog_gold_consume_button_right)
    TextView mRightButton;

    private long mNeedGold;
    private OnClickListener mOnClickListener;
    /**
     * Governs only the left button and defaults to true.
     */
    private boolean mIsDismissDialog = true;

    public interface OnClickListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * Settings are kept in fields, not arguments, so they are not restored if the system recreates
     * the fragment.
     */
    public static NikoGoldConsumeDialog newInstance(OnClickListener listener, long needGold, boolean isDialogDismiss) {
        NikoGoldConsumeDialog nikoGoldConsumeDialog = new NikoGoldConsumeDialog();
        nikoGoldConsumeDialog.setOnClickListener(listener);
        nikoGoldConsumeDialog.setNeedGold(needGold);
        nikoGoldConsumeDialog.setDismissDialog(isDialogDismiss);
        return nikoGoldConsumeDialog;
    }

    /**
     * Same as the three-argument factory with dismissal on left click switched on.
     */
    public static NikoGoldConsumeDialog newInstance(OnClickListener listener, long needGold) {
        NikoGoldConsumeDialog nikoGoldConsumeDialog = new NikoGoldConsumeDialog();
        nikoGoldConsumeDialog.setOnClickListener(listener);
        nikoGoldConsumeDialog.setNeedGold(needGold);
        nikoGoldConsumeDialog.setDismissDialog(true);
        return nikoGoldConsumeDialog;
    }

    public void setNeedGold(long needGold) {
        mNeedGold = needGold;
    }

    public void setDismissDialog(boolean isDismiss) {
        mIsDismissDialog = isDismiss;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(FixedDialogFragment.STYLE_NO_TITLE, R.style.Dialog_Transparent_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_dialog_gold_consume, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // When there is no window, the size and dim are left as the style sets them.
        if (window == null) {
            return;
        }
        // Width is dp296, height wraps the content, and the area behind the dialog is dimmed at
        // half strength.
        window.setLayout(getResources().getDimensionPixelOffset(R.dimen.dp296), ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
    }

    private void initView() {
        // Back press and outside taps cannot close the dialog; only its own controls can.
        setCancelable(false);
        StringBuilder sb = new StringBuilder();
        // The tip joins two strings, and the second has its format argument filled with an empty
        // string.
        sb.append(ResourceUtils.getString(R.string.niko_dialog_gold_consume_tips)).append(ResourceUtils.getString(R.string.niko_dialog_gold_consume_tips3, ""));
        mTvGoldSonsumeTips.setText(sb);

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        // The amount is shown as a plain number with no grouping.
        mTvGoldNum.setText(String.valueOf(mNeedGold));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close dismisses without notifying the listener.
            case R.id.dialog_gold_consume_button_close:
                dismiss();
                break;
            case R.id.dialog_gold_consume_button_left:
                if (mOnClickListener != null) {
                    mOnClickListener.onLeftClick();
                }
                if (mIsDismissDialog) {
                    dismiss();
                }
                break;
            case R.id.dialog_gold_consume_button_right:
                if (mOnClickListener != null) {
                    mOnClickListener.onRightClick();
                }
                // The right button dismisses whether or not the dismiss flag is set.
                dismiss();
                break;
        }
    }
}
