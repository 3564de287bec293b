/*
 * Shows a rules dialog anchored to the bottom of the screen. After the layout is inflated and
 * bound with ButterKnife, the label part of each direct TextView child of the root layout is
 * tinted red and the rule image is loaded. onStart stretches the window to full width with a
 * half-strength dim, and cancelling dismisses the fragment.
 */
package com.dallevex.niko.crossroom.widget;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallevex.niko.R;

import huya.com.image.manager.ImageLoadManager;

public class NikoCrossRoomRuleDialog extends FixedDialogFragment {

    @BindView(R.id.niko_cross_room_rule_img)
    ImageView mIvRule;
    @BindView(R.id.ll_root_view)
    LinearLayout mRootView;
    public NikoCrossRoomRuleDialog() {
    }

    public static NikoCrossRoomRuleDialog newInstance() {
        return new NikoCrossRoomRuleDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the no-title flag and bottom theme apply
        // to it.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_cross_room_dialog_rule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this,view);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Without a window or context the layout and gravity changes are skipped and the dialog
        // keeps its theme defaults.
        if (window == null||getContext() == null) {
            return;
        }
        // use the full screen width here
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setLayout(width, height);

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        // Half-strength dimming of the content behind the dialog.
        windowParams.dimAmount = 0.5f;
        window.setAttributes(windowParams);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling, for example with back, also removes the hosting fragment.
        this.dismiss();
    }

    private void initView(){
        // Only direct children of the root are visited; TextViews nested in other groups are left
        // as they are.
        int size = mRootView.getChildCount();
        for(int i = 0; i < size; i++){
            View view = mRootView.getChildAt(i);
            if(view instanceof TextView){
                TextView mItemView = (TextView) view;
                String content = mItemView.getText().toString();
                // An ASCII colon is looked for first and the full-width one only when none is
                // found; for "Time: 10 min" start is 4, so the span covers 0..5, "Time:" including
                // the colon.
                int start = content.indexOf(":");
                if(start == -1){
                    start = content.indexOf("：");
                }
                // Text with neither colon is left unstyled.
                if(start != -1){
                    SpannableStringBuilder builder = new SpannableStringBuilder(content);
                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#FF5364"));
                    builder.setSpan(colorSpan2, 0, start+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mItemView.setText(builder);
                }
            }
        }
        // Posted so the image load runs after onViewCreated returns, once the view is on its
        // message queue.
        mIvRule.post(new Runnable() {
            @Override
            public void run() {
                ImageLoadManager.getInstance().with(getContext()).scale(2).res(R.drawable.niko_cross_room_rule_img).into(mIvRule);
            }
        });
    }
}
