/*
 * Shows a bottom-anchored popup that displays one barrage message and lets the user copy it to the
 * clipboard or cancel. The constructor builds the popup once through init. show stores the text in
 * content, writes it into the text view and shows the popup at the bottom of the activity's decor
 * view. The copy listener reads content only at click time, so it copies the text of the latest
 * show call. The context must be an Activity, because init casts it to reach the window.
 */
package com.dallevex.niko.livingroom.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallevex.niko.R;

/**
 * 弹幕复制弹窗
 *
 */
public class BarrageCopyBottomDialog {
    /**
     * Inflated layout, kept so init can look up the text view and the two buttons inside it.
     */
    private View mRootView;
    private PopupWindow mDialog;
    private Context mContext;
    private View mDecorView;

    private TextView txt_copy_content;

    private String content;

    public BarrageCopyBottomDialog(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        mDecorView = ((Activity) mContext).getWindow().getDecorView();
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.barrage_copy_bottom_dialog_layout, null);
        mDialog = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The transparent background works with setOutsideTouchable so that touches outside the
        // popup dismiss it, and no backdrop is drawn behind the layout.
        mDialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mDialog.setAnimationStyle(R.style.showPopupAnimation);
        mDialog.setFocusable(true);
        mDialog.setOutsideTouchable(true);

        txt_copy_content = mRootView.findViewById(R.id.txt_copy_content);

        mRootView.findViewById(R.id.llt_copy_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label is empty; the clip carries only the message text.
                ClipData clipData = ClipData.newPlainText("", content);
                ClipboardManager clipboardManager = ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE));
                if (clipboardManager != null && clipData != null) {
                    clipboardManager.setPrimaryClip(clipData);
                }
                // The popup closes after a copy attempt, whether or not the clipboard service was
                // available.
                mDialog.dismiss();
            }
        });

        mRootView.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    public void show(String text) {
        content = text;
        if (mDialog == null || txt_copy_content == null) {
            init();
            txt_copy_content.setText(content);
            mDialog.showAtLocation(mDecorView, Gravity.BOTTOM, 0, 0);
        } else {
            txt_copy_content.setText(content);
            mDialog.showAtLocation(mDecorView, Gravity.BOTTOM, 0, 0);
        }
    }
}
