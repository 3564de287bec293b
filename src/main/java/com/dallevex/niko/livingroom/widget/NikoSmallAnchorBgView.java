/*
 * Frame view that inflates its own layout into itself and shows an anchor name in its label. The
 * one- and two-argument constructors both delegate to the three-argument one, so inflation always
 * happens.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;

public class NikoSmallAnchorBgView extends FrameLayout {

    private TextView mTvName;
    public NikoSmallAnchorBgView(@NonNull Context context) {
        this(context,null);
    }

    public NikoSmallAnchorBgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NikoSmallAnchorBgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated content becomes children of this view and
        // findViewById can then find the label.
        LayoutInflater.from(context).inflate(R.layout.niko_small_anchor_bg_view,this,true);
        mTvName = findViewById(R.id.tv_name);
    }

    public void setAnchorName(String name) {
        // A null or empty name leaves the label's current text unchanged.
        if(!TextUtils.isEmpty(name)) {
            mTvName.setText(name);
        }

    }
}
