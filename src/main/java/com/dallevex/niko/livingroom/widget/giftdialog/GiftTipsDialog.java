/*
 * Shows a pop-up card with a gift's name, selected count, price, description and icon just above a
 * given anchor view. The PopupWindow and its views are built once in the constructor. show fills
 * them for each item and either opens the window at the anchor or moves the open window there,
 * while dismiss closes it only if it is showing. The constructor casts the context to Activity to
 * reach its decor view, so any other Context throws ClassCastException.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.Show.PropsItem;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.manager.gift.GiftEffectResourceMgr;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;

public class GiftTipsDialog {
    private TextView mTvName;
    private TextView mTvCount;
    private TextView mTvDiamond;
    private TextView mTvDesc;
    private ImageView mIvCover;
    private ImageView mIvUnitIcon;

    private TextView mTvEffect;
    private PopupWindow mDialog;

    private View mRootView;
    private View mDecorView;
    private Context mContext;

    public GiftTipsDialog(Context context) {
        mContext = context;
        mDecorView = ((Activity) context).getWindow().getDecorView();
        mRootView = LayoutInflater.from(context).inflate(R.layout.living_room_gift_tips_dialog_layout, null);
        mTvName = mRootView.findViewById(R.id.tv_name);
        mTvCount = mRootView.findViewById(R.id.tv_count); //显示gift购买的数量
        mTvDiamond = mRootView.findViewById(R.id.tv_diamond);
        mTvDesc = mRootView.findViewById(R.id.tv_desc);
        mTvEffect = mRootView.findViewById(R.id.tv_effect);
        mIvCover = mRootView.findViewById(R.id.iv_cover);
        mIvUnitIcon = mRootView.findViewById(R.id.iv_unit_icon);

        // The default size is 253 x 83 dp; on API 19 and above, show replaces the width with the
        // measured width of the content.
        mDialog = new PopupWindow(mRootView,
                DensityUtil.dip2px(context, 253.0F), DensityUtil.dip2px(context, 83.0F), true);
        mDialog.setBackgroundDrawable(new ColorDrawable(0));
        mDialog.setFocusable(true);
        mDialog.setOutsideTouchable(true);

    }

    public void show(View anchor, PropsItem item) {
        mTvName.setText(item.sPropsName);//礼物名字
        // The count comes from the current selection in GiftDataMgr, not from the item, and is
        // shown as "*" plus the number.
        mTvCount.setText("*" + String.valueOf(GiftDataMgr.getInstance().getSelectedGiftCount())); //礼物购买的数量
        mTvDesc.setText(item.sPropsDesc);//礼物描述

        // The silver price wins over gold. If both are zero, the price text and unit icon are
        // cleared.
        if (item.fCostSilver > 0) {
            mTvDiamond.setTextColor(ResourceUtils.getColor(R.color.common_font_color_b4b4b4));
            mTvDiamond.setText(String.valueOf((int) item.fCostSilver));//礼物价格
            mIvUnitIcon.setImageResource(R.drawable.ic_gift_coin);//币种图标
        } else if (item.fCostGold > 0) {
            mTvDiamond.setTextColor(ResourceUtils.getColor(R.color.common_font_color_0095ff));
            mTvDiamond.setText(String.valueOf((int) item.fCostGold));//礼物价格
            mIvUnitIcon.setImageResource(R.drawable.gift_dialog_bottom_diamond);//币种图标
        } else {
            mTvDiamond.setText("");
            mIvUnitIcon.setImageDrawable(null);
        }

        Bitmap bmp = GiftEffectResourceMgr.getInstance().getResourceBitmap(item.tPhoneResource.sIcon);
        // Setting a null bitmap clears the previous gift's cover before any URL load starts.
        mIvCover.setImageBitmap(bmp); //默认图标设置

        // Loads from the URL only when no cached bitmap exists and the icon URL is not empty.
        if (null == bmp && !TextUtils.isEmpty(item.tPhoneResource.sIcon)) {
            ImageLoadManager.getInstance()
                    .with(mContext)
                    .url(item.tPhoneResource.sIcon)
                    .into(mIvCover);
        }

        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        int xPos = anchorLoc[0];
        // Lifts the popup 1.5 anchor heights above the anchor's top: an anchor at y = 1500 px with
        // a height of 200 px gives yPos = 1200.
        int yPos = anchorLoc[1] - anchor.getHeight() * 3 / 2;

        int realWidth = DensityUtil.dip2px(mContext, 253.0F);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // measure(0, 0) passes UNSPECIFIED specs, which yields the layout's natural width.
            mRootView.measure(0, 0);
            realWidth = mRootView.getMeasuredWidth();
        }

        if (!mDialog.isShowing()) {
            mDialog.setWidth(realWidth);
            mDialog.showAtLocation(mDecorView, Gravity.START | Gravity.TOP, xPos, yPos);
        } else {
            // When the popup is already showing, it is moved and resized in place; a height of -1
            // keeps the current height, and true forces the update.
            mDialog.update(xPos, yPos, realWidth, -1, true);
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
