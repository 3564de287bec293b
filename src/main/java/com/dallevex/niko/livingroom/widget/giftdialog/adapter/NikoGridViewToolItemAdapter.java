/*
 * A grid adapter draws tool items in the gift dialog, reusing rows through a ViewHolder stored in
 * the view tag. getView fills name, icon and a validity label via buildTime. It then picks a type
 * icon for types 1 to 3, a count for type 4, or nothing. Finally it highlights the cell whose lId
 * matches the tool that NikoGiftViewMgr has selected. buildTime turns a remaining-seconds validity
 * into whole days, or red hours and minutes when under a day.
 */
package com.dallevex.niko.livingroom.widget.giftdialog.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.Show.ToolGoodsItem;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.gift.GiftEffectResourceMgr;
import com.dallevex.niko.livingroom.manager.gift.NikoGiftViewMgr;
import com.dallevex.niko.livingroom.widget.giftdialog.AbsNikoGridViewItemAdapter;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.utils.ResourceUtils;

public class NikoGridViewToolItemAdapter extends AbsNikoGridViewItemAdapter<ToolGoodsItem> {

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so ids shift whenever the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_gift_dialog_tool_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvName = convertView.findViewById(R.id.tv_name);
            viewHolder.tvTime = convertView.findViewById(R.id.tv_time);
            viewHolder.tvQuantity = convertView.findViewById(R.id.tv_quantity);
            viewHolder.ivCoin = convertView.findViewById(R.id.iv_coin);
            viewHolder.imageView = convertView.findViewById(R.id.iv_icon);
            viewHolder.itemBg = convertView.findViewById(R.id.item_bg);

            // Name colour is fixed, so it is set only when the view is first inflated.
            viewHolder.tvName.setTextColor(ResourceUtils.getColor(R.color.color_ffffff));

            convertView.setTag(viewHolder);
        }

        final ToolGoodsItem toolGoodsItem = mData.get(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.tvName.setText(toolGoodsItem.tBase.sName);

        buildTime(viewHolder.tvTime, toolGoodsItem);

        //设置道具显示图标
        Bitmap giftBitmap = GiftEffectResourceMgr.getInstance().getResourceBitmap(toolGoodsItem.tBase.sPic);
        // A cached bitmap is used when present; otherwise the sPic URL is loaded into the view.
        if (giftBitmap != null) {
            viewHolder.imageView.setImageBitmap(giftBitmap);
        }
        else {
            ImageLoadManager.getInstance()
                    .with(viewHolder.imageView.getContext())
                    .url(toolGoodsItem.tBase.sPic)
                    .into(viewHolder.imageView);
        }

        //根据道具Type类型设置道具显示底图
        int unitResId = -1;

        switch (toolGoodsItem.tBase.iType) {
            case 1: //头像框
                unitResId = R.drawable.niko_gift_dialog_icon_tool_avatar;
                break;

            case 2: //勋章徽章
                unitResId = R.drawable.niko_gift_dialog_icon_tool_medal;
                break;

            case 3: //座驾
                unitResId = R.drawable.niko_gift_dialog_icon_tool_car;
                break;

            default:
                break;
        }

        // A type icon replaces the quantity text.
        if (unitResId != -1) {
            viewHolder.ivCoin.setImageResource(unitResId);
            viewHolder.ivCoin.setVisibility(View.VISIBLE);
            viewHolder.tvQuantity.setVisibility(View.GONE);
        } else if (toolGoodsItem.tBase.iType == 4) {
            viewHolder.tvQuantity.setText(String.valueOf(toolGoodsItem.tBase.iCount));
            viewHolder.tvQuantity.setVisibility(View.VISIBLE);
            viewHolder.ivCoin.setVisibility(View.GONE);
        }
        else {
            // Other types show neither view; hiding both resets state left by a recycled cell.
            viewHolder.tvQuantity.setVisibility(View.GONE);
            viewHolder.ivCoin.setVisibility(View.GONE);
        }

        //根据是否选中设置选中状态
        ToolGoodsItem selectedGift = NikoGiftViewMgr.getInstance().getGiftSelectedTools().getPropertiesValue();
        // Matched by lId. The icon becomes INVISIBLE rather than GONE, so the cell keeps its
        // layout.
        if (selectedGift != null && selectedGift.tBase.lId == toolGoodsItem.tBase.lId) {
            viewHolder.itemBg.setBackgroundResource(R.drawable.niko_bg_give_gift_button_enbled_bg);
            viewHolder.imageView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemBg.setBackgroundResource(0);
            viewHolder.imageView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 生成时间或者永久标签
     * @param timeView
     * @param item
     */
    private void buildTime(TextView timeView, ToolGoodsItem item) {
        // Type 4 hides the label but keeps its space, and returns before any text or colour is
        // set.
        if (item.tBase.iType == 4) {
            timeView.setVisibility(View.INVISIBLE);
            return;
        }

        timeView.setVisibility(View.VISIBLE);

        StringBuilder builder = new StringBuilder();
        boolean showRedColor = false;

        // A permanent item shows a fixed label in white, whatever iValidity holds.
        if (item.bPermanent == 1) {
            builder.append("permanent");
        }
        else {
            // iValidity is treated as seconds and divided by 86400 with truncation, so 90000 gives
            // day 1 and the label "1 Days".
            int day = item.iValidity / 86400;
            // Under a day the label turns red and shows hours and minutes without zero padding:
            // 3725 gives hour 1, minute 2, "1:2".
            if (day == 0) {
                showRedColor = true;

                int hour = item.iValidity / 3600;
                int minute = (item.iValidity % 3600) / 60;
                builder.append(hour).append(":").append(minute);
            }
            else {
                builder.append(day).append(" Days");
            }
        }

        // Colour is set every time, so a reused view does not keep red from an earlier short-lived
        // item.
        timeView.setTextColor(ResourceUtils.getColor(showRedColor ? R.color.color_FF5364 : R.color.white));
        timeView.setText(builder);
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvQuantity;
        ImageView ivCoin;

        ImageView imageView;

        View itemBg;
    }
}
