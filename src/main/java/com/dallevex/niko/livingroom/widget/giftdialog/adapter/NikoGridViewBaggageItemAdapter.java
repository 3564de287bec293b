/*
 * A grid adapter draws baggage items in the gift dialog, reusing rows through a ViewHolder stored
 * in the view tag. Each cell shows the item name, an "x"-prefixed count, a coin icon when the gold
 * price is positive, and an icon taken from a cached bitmap or loaded by URL. The selected item is
 * held by NikoGiftViewMgr, not by this adapter. A change of selection therefore shows only after
 * the grid rebinds.
 */
package com.dallevex.niko.livingroom.widget.giftdialog.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.Show.BaggageGoodsItem;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.gift.GiftEffectResourceMgr;
import com.dallevex.niko.livingroom.manager.gift.NikoGiftViewMgr;
import com.dallevex.niko.livingroom.widget.giftdialog.AbsNikoGridViewItemAdapter;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.utils.ResourceUtils;

public class NikoGridViewBaggageItemAdapter extends AbsNikoGridViewItemAdapter<BaggageGoodsItem> {

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_gift_dialog_baggage_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvName = convertView.findViewById(R.id.tv_name);
            viewHolder.tvQuantity = convertView.findViewById(R.id.tv_quantity);
            viewHolder.ivCoin = convertView.findViewById(R.id.iv_coin);
            viewHolder.imageView = convertView.findViewById(R.id.iv_icon);
            viewHolder.itemBg = convertView.findViewById(R.id.item_bg);

            // Set once when the view is created, since the colour does not vary per item.
            viewHolder.tvName.setTextColor(ResourceUtils.getColor(R.color.color_ffffff));

            convertView.setTag(viewHolder);
        }

        // mData comes from the base adapter; position is expected to be in range.
        final BaggageGoodsItem bagItem = mData.get(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.tvName.setText(bagItem.tBase.sName);

        viewHolder.ivCoin.setVisibility(bagItem.iGoldPrice > 0 ? View.VISIBLE : View.GONE);
        // For example, iCount 5 shows "x5".
        viewHolder.tvQuantity.setText(new StringBuilder().append("x").append(bagItem.tBase.iCount));

        //设置背包物品显示图标
        Bitmap giftBitmap = GiftEffectResourceMgr.getInstance().getResourceBitmap(bagItem.tBase.sPic);
        if (giftBitmap != null) {
            // A cached bitmap is used directly; otherwise the image is loaded from the sPic URL.
            viewHolder.imageView.setImageBitmap(giftBitmap);
        }
        else {
            ImageLoadManager.getInstance()
                    .with(viewHolder.imageView.getContext())
                    .url(bagItem.tBase.sPic)
                    .into(viewHolder.imageView);
        }

        //根据是否选中设置选中状态
        BaggageGoodsItem giftSelectedBaggage = NikoGiftViewMgr.getInstance().getGiftSelectedBaggage().getPropertiesValue();
        // Matched by lId rather than by object, so a refreshed list still shows its selection. The
        // icon is made INVISIBLE, not GONE, so it keeps its layout space.
        if (giftSelectedBaggage != null && giftSelectedBaggage.tBase.lId == bagItem.tBase.lId) {
            viewHolder.itemBg.setBackgroundResource(R.drawable.niko_bg_give_gift_button_enbled_bg);
            viewHolder.imageView.setVisibility(View.INVISIBLE);
        }
        else {
            // Both branches set both properties, so a recycled cell does not keep a stale
            // highlight.
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.itemBg.setBackgroundResource(0);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvQuantity;
        ImageView ivCoin;

        ImageView imageView;

        View itemBg;
    }
}
