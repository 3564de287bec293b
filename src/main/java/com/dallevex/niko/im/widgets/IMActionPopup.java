/*
 * Builds a wrap-content popup whose only content is a white, centred text view showing the delete
 * string. A click is handed to the listener together with the popup itself. With a listener set,
 * closing the popup is the listener's job; with none, a click just dismisses it.
 */
package com.dallevex.niko.im.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallevex.niko.R;

import huya.com.libcommon.utils.CommonUtil;

/**
 * The popup a long press on a conversation opens: one "Delete" action.
 */
public class IMActionPopup extends PopupWindow {

    public interface OnButtonClickListener {
        void onDeleteClick(IMActionPopup popup);
    }

    private OnButtonClickListener mOnButtonClickListener;

    public IMActionPopup(Context context) {
        super(context);
        TextView delete = new TextView(context);
        delete.setText(R.string.message_center_delete);
        delete.setTextColor(Color.BLACK);
        delete.setGravity(Gravity.CENTER);
        delete.setBackgroundColor(Color.WHITE);
        int padding = CommonUtil.dp2px(16);
        // The horizontal padding is twice the vertical padding.
        delete.setPadding(padding * 2, padding, padding * 2, padding);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onDeleteClick(IMActionPopup.this);
                } else {
                    dismiss();
                }
            }
        });
        setContentView(delete);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with outside touches on lets a tap outside close the popup; the
        // transparent drawable gives the window a background that draws nothing.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }
}
