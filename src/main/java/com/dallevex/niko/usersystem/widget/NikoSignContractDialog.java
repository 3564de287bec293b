/*
 * A centered dialog fragment with a title and two buttons. Their texts depend on the type given to
 * newInstance, either TYPE_INVITE or TYPE_PASS. The type travels in the fragment's arguments and
 * is read back in onCreate. ButterKnife binds the views and click handlers in onViewCreated, and
 * only then are the texts set. Each button click reports to the OnClickListener with the type and
 * then dismisses the dialog; cancelling reports through onCancel instead.
 */
package com.dallevex.niko.usersystem.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.BaseDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallevex.niko.R;

public class NikoSignContractDialog extends BaseDialogFragment {
    public static final int TYPE_INVITE = 1;
    public static final int TYPE_PASS = 2;

    @IntDef({TYPE_INVITE, TYPE_PASS})
    public @interface Type {
    }

    private static final String EXTRA_KEY_TYPE = "type";
    /**
     * Any value other than the two constants matches the default branch in onViewCreated, so the
     * texts from the layout stay unchanged.
     */
    @Type
    private int mType;

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_top_btn)
    TextView mTvTopBtn;
    @BindView(R.id.tv_bottom_btn)
    TextView mTvBottomBtn;

    private OnClickListener mListener;

    /**
     * The type is stored in the arguments Bundle rather than in a field, so onCreate can read it
     * from there.
     */
    public static NikoSignContractDialog newInstance(@Type int type) {
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_KEY_TYPE, type);
        NikoSignContractDialog fragment = new NikoSignContractDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
        // Expects the arguments to have been set by newInstance. If the key is missing, getInt
        // returns 0, which leads to the default branch.
        mType = getArguments().getInt(EXTRA_KEY_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_dialog_sign_contract, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the switch, because the three TextView fields stay null until binding
        // assigns them.
        ButterKnife.bind(this, view);
        switch (mType) {
            case TYPE_INVITE:
                mTvTitle.setText(R.string.sign_contract_dialog_invite);
                mTvTopBtn.setText(R.string.sign_contract_dialog_sign);
                mTvBottomBtn.setText(R.string.sign_contract_dialog_skip);
                break;
            case TYPE_PASS:
                mTvTitle.setText(R.string.sign_contract_dialog_pass);
                mTvTopBtn.setText(R.string.sign_contract_dialog_check);
                mTvBottomBtn.setText(R.string.cancel);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window wraps its content and is centered. Any size set by the theme's window
        // attributes is overridden here.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // Fires only when the dialog is cancelled. The button handlers call dismiss(), which does
        // not reach this listener, so each close is reported exactly once: either onTopClick,
        // onBottomClick or onCancel.
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onCancel(mType);
                }
            }
        });
    }

    /**
     * Bound to the top button by ButterKnife. It notifies first and then dismisses, so the
     * listener runs while the fragment is still attached.
     */
    @OnClick(R.id.tv_top_btn)
    public void clickTopBtn() {
        if (mListener != null) {
            mListener.onTopClick(mType);
        }
        dismiss();
    }

    @OnClick(R.id.tv_bottom_btn)
    public void clickBottomBtn() {
        if (mListener != null) {
            mListener.onBottomClick(mType);
        }
        dismiss();
    }

    public void setOnClickListener(OnClickListener l) {
        mListener = l;
    }

    /**
     * Every callback receives the type the dialog was created with, so a single listener can tell
     * the invite case apart from the pass case.
     */
    public interface OnClickListener {
        void onTopClick(@Type int type);

        void onBottomClick(@Type int type);

        void onCancel(@Type int type);
    }
}
