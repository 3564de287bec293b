/*
 * Reports cut, copy, paste and select-all choices from an EditText's text menu to one optional
 * listener, after the platform has already run the action. Only one listener is kept: setting
 * another replaces it, and null turns reporting off.
 */
package com.dallevex.niko.im.biz.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that tells a listener which item of its text menu (cut, copy, paste, select all)
 * the user chose.
 */
public class MenuMonitorEditText extends AppCompatEditText {

    public interface MenuClickListener {
        void onCopyClick();

        void onCutClick();

        void onSelectAllClick();

        void onPasteClick();
    }

    private MenuClickListener mMenuClickListener;

    public MenuMonitorEditText(Context context) {
        super(context);
    }

    public MenuMonitorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuMonitorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMenuClickListener(MenuClickListener listener) {
        mMenuClickListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The default action runs first, so the listener sees the text as it is after a cut or
        // paste; its return value is passed back unchanged, whether or not a listener was told.
        boolean consumed = super.onTextContextMenuItem(id);
        if (mMenuClickListener != null) {
            if (id == android.R.id.copy) {
                mMenuClickListener.onCopyClick();
            } else if (id == android.R.id.cut) {
                mMenuClickListener.onCutClick();
            } else if (id == android.R.id.selectAll) {
                mMenuClickListener.onSelectAllClick();
            } else if (id == android.R.id.paste) {
                mMenuClickListener.onPasteClick();
            }
        }
        return consumed;
    }
}
