/*
 * Popup bubble that shows a guide text, with an optional background drawable. The constructors
 * chain: the base one inflates the layout, the text one sets the text, and the third also replaces
 * the root background. Tapping the bubble dismisses it and posts a `SingleTapEvent`. Two helpers
 * place the bubble above or below an anchor view.
 */
package com.dallevex.niko.livingroom.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.event.SingleTapEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.DensityUtil;

public class GuidePop extends PopupWindow implements View.OnClickListener {
    Context context;
    private View view;

    public GuidePop(Context context) {
        super(context);
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view=inflater.inflate(R.layout.popupwindow_guide,null);
        this.setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside touches dismiss the popup; `0x000000` has zero alpha,
        // so it draws nothing.
        setBackgroundDrawable(new ColorDrawable(0x000000));
        // Not focusable, so the screen underneath keeps key and input focus while the guide shows.
        setFocusable(false);
        setOutsideTouchable(true);
        view.setOnClickListener(this);
    }
    public GuidePop(Context context,String guide) {
        this(context);
        TextView textView=view.findViewById(R.id.tv_guide);
        textView.setText(guide);
    }
    public GuidePop(Context context,String guide,int back) {
        this(context,guide);
        View root=view.findViewById(R.id.llt_pop_root);
        root.setBackground(ResourcesCompat.getDrawable(context.getResources(), back, null));
    }

    /**
     * 显示居上弹窗
     */
    public void showAtTop(View anchor,int offset) {
        int[] location = new int[2]; //Anchor在屏幕上的绝对坐标
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor,Gravity.NO_GRAVITY,location[0],location[1]- DensityUtil.dip2px(context,offset));
    }
    /**
     * Drops the popup below the anchor; here `offset` (in dp) shifts it horizontally, not
     * vertically.
     */
    public void showAtBottom(View anchor,int offset) {
        int[] location = new int[2]; //Anchor在屏幕上的绝对坐标
        anchor.getLocationOnScreen(location);
        showAsDropDown(anchor, DensityUtil.dip2px(context,offset), 0);
    }
    @Override
    public void onClick(View v) {
        dismiss();
        EventBusManager.post(new SingleTapEvent(1000,false));
    }
}
