/*
 * Shows a full-screen, untitled dialog with a message, an agree checkbox, an agree button and a
 * protocol link. The agree button is enabled only while the checkbox is ticked. newInstance stores
 * the message and URL in the fragment arguments, onCreate reads the message back, and
 * onViewCreated binds the views with ButterKnife and resets their state. The agree, cancel and
 * protocol handlers have empty bodies.
 */
package com.dallevex.niko.common.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dallevex.niko.R;

public class NikoAskAgreeDialog extends DialogFragment {
    private final static String EXTRA_KEY_MESSAGE = "msg";
    private final static String EXTRA_KEY_URL = "url";

    @BindView(R.id.tv_msg)
    TextView mTvMsg;
    @BindView(R.id.tv_agree)
    TextView mTvAgree;
    @BindView(R.id.cb_agree)
    CheckBox mCbAgree;
    @BindView(R.id.tv_protocol)
    TextView mTvProtocol;

    private String mMessage;
    private String mUrl;

    /**
     * Create instances only through this factory: onCreate reads getArguments() without a null
     * check.
     */
    public static NikoAskAgreeDialog newInstance(String message, String url) {
        Bundle args = new Bundle();
        args.putString(EXTRA_KEY_MESSAGE, message);
        args.putString(EXTRA_KEY_URL, url);
        NikoAskAgreeDialog fragment = new NikoAskAgreeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the style to apply.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
        Bundle arguments = getArguments();
        mMessage = arguments.getString(EXTRA_KEY_MESSAGE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_dialog_ask_agree, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The @BindView fields are null until this call, so every view access comes after it.
        ButterKnife.bind(this, view);
        // The protocol text is underlined through its paint, so no spanned text is needed.
        mTvProtocol.getPaint().setUnderlineText(true);
        mCbAgree.setChecked(false);
        // Disabled explicitly because setChecked(false) on an already unchecked box fires no
        // change event.
        mTvAgree.setEnabled(false);
        mTvMsg.setText(mMessage);
    }

    @OnCheckedChanged(R.id.cb_agree)
    public void checkAgree(boolean checked) {
        // Ticking enables agree and unticking disables it again.
        mTvAgree.setEnabled(checked);
    }

    @OnClick(R.id.tv_agree)
    public void clickAgree() {
    }

    @OnClick(R.id.tv_cancel)
    public void clickCancel() {
    }

    @OnClick(R.id.tv_protocol)
    public void clickProtocol() {
    }
}
