/*
 * A grid adapter draws purchasable gift props, reusing rows through a ViewHolder kept in the view
 * tag. Each cell shows name, price and a currency icon, with silver checked before gold. The icon
 * comes from a cached bitmap or is loaded by URL. The selected prop is read from NikoGiftViewMgr
 * and matched by id. A corner badge is chosen from flags that GiftDataMgr and the item itself
 * supply.
 */
package com.dallevex.niko.livingroom.widget.giftdialog.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.Show.PropsItem;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.manager.gift.GiftEffectResourceMgr;
import com.dallevex.niko.livingroom.manager.gift.NikoGiftViewMgr;
import com.dallevex.niko.livingroom.widget.giftdialog.AbsNikoGridViewItemAdapter;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.utils.ResourceUtils;

public class NikoGridViewItemAdapter extends AbsNikoGridViewItemAdapter<PropsItem> {
    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.living_room_gift_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvName = convertView.findViewById(R.id.tv_name);
            viewHolder.tvPrice = convertView.findViewById(R.id.tv_price);
            viewHolder.imageView = convertView.findViewById(R.id.iv_icon);
            viewHolder.ivUnitIcon = convertView.findViewById(R.id.iv_unit_icon);
            viewHolder.ivCornerSign = convertView.findViewById(R.id.iv_corner_sign);
            viewHolder.itemBg = convertView.findViewById(R.id.item_bg);

            // Text colours are applied once at inflation because they never vary per item.
            viewHolder.tvName.setTextColor(ResourceUtils.getColor(R.color.color_ffffff));
            viewHolder.tvPrice.setTextColor(ResourceUtils.getColor(R.color.color_c8c8c8));

            convertView.setTag(viewHolder);
        }

        final PropsItem propsItem = mData.get(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.tvName.setText(propsItem.sPropsName);
        // Silver wins when both prices are positive: silver 10.0 with gold 5.0 shows "10" with the
        // coin icon. The int cast truncates, so 9.9 shows "9".
        if (propsItem.fCostSilver > 0) {
            viewHolder.tvPrice.setText(String.valueOf((int) propsItem.fCostSilver));
            viewHolder.ivUnitIcon.setImageResource(R.drawable.ic_gift_coin);
        } else if (propsItem.fCostGold > 0) {
            viewHolder.tvPrice.setText(String.valueOf((int) propsItem.fCostGold));
            viewHolder.ivUnitIcon.setImageResource(R.drawable.gift_dialog_bottom_diamond);
        } else {
            // With neither price, text and icon are cleared explicitly so a recycled cell shows no
            // stale price.
            viewHolder.tvPrice.setText("");
            viewHolder.ivUnitIcon.setImageDrawable(null);
        }

        Bitmap giftBitmap = GiftEffectResourceMgr.getInstance().getResourceBitmap(propsItem.tPhoneResource.sIcon);
        if (giftBitmap != null) {
            // A preloaded bitmap is preferred; otherwise the icon URL is handed to
            // ImageLoadManager.
            viewHolder.imageView.setImageBitmap(giftBitmap);
        } else {
            ImageLoadManager.getInstance()
                    .with(viewHolder.imageView.getContext())
                    .url(propsItem.tPhoneResource.sIcon)
                    .into(viewHolder.imageView);
        }

        //根据是否选中设置选中状态
        PropsItem selectedGift = NikoGiftViewMgr.getInstance().getGiftSelectedProps().getPropertiesValue();
        // Selection is matched by iPropsId. The icon turns INVISIBLE, keeping its space, while the
        // highlight background shows.
        if (selectedGift != null && selectedGift.iPropsId == propsItem.iPropsId) {
            viewHolder.itemBg.setBackgroundResource(R.drawable.niko_bg_give_gift_button_enbled_bg);
            viewHolder.imageView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.itemBg.setBackgroundResource(0);
        }


        boolean isTreasureBoxGift = GiftDataMgr.getInstance().isTreasureBoxGift(propsItem);
        boolean isFansGift = GiftDataMgr.getInstance().isFansGift(propsItem);
        boolean isNewGift = GiftDataMgr.getInstance().isNewGift(propsItem.iPropsId);
        // A null or empty vEffectInfo only logs; the item is still drawn, just without the
        // special-effect badge.
        boolean hasEffectInfo = propsItem.vEffectInfo != null && propsItem.vEffectInfo.size() != 0;
        if (!hasEffectInfo) {
            KLog.info("The gift is no effect info,name:" + propsItem.sPropsName);
        }
        // Only the first effect entry is checked against type 1001.
        boolean isSpecialEffectInfo = hasEffectInfo && propsItem.vEffectInfo.get(0).iEffectType == 1001;
        boolean bLuckGift = propsItem.bIsLuckGift;

        // The badge is hidden unless at least one of the five flags is set.
        if (!isNewGift && !isSpecialEffectInfo && !bLuckGift && !isTreasureBoxGift && !isFansGift) {
            viewHolder.ivCornerSign.setVisibility(View.GONE);
        } else {
            viewHolder.ivCornerSign.setVisibility(View.VISIBLE);
            // Priority order is new, treasure box, fans, lucky, then special effect; a gift that
            // is both new and lucky shows the new icon.
            if (isNewGift) {
                viewHolder.ivCornerSign.setImageResource(R.drawable.gift_new_icon);
            } else if (isTreasureBoxGift) {
                viewHolder.ivCornerSign.setImageResource(R.drawable.ic_gift_treasure_cornersign);
            } else if (isFansGift){
                viewHolder.ivCornerSign.setImageResource(R.drawable.ic_gift_fans_cornersign);
            } else if (bLuckGift) {
                viewHolder.ivCornerSign.setImageResource(R.drawable.ic_gift_lucky_cornersign);
            } else {
                // Reached only when the special effect is the sole reason for the badge.
                viewHolder.ivCornerSign.setImageResource(R.drawable.gift_cool_icon);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvPrice;
        ImageView ivUnitIcon;
        ImageView ivCornerSign;
        ImageView imageView;
        View itemBg;
    }
}
