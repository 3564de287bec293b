/*
 * Shows a user level-up banner from a UserLevelUpgradeNotice. The level model supplies the display
 * time, background, and highlight color. generatorView picks one of three message templates by
 * level band, colors the names and numbers within it, and mirrors the background and horn icon for
 * RTL. It returns null when the level has no background. Clicking switches to the notice's room,
 * except for the lowest band.
 */
package com.dallevex.niko.livingroom.widget.livingbanner.impl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.Show.UserLevelUpgradeNotice;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.livingroom.widget.livingbanner.NikoIBannerBroadcast;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.LanguageUtil;

/**
 * Description :用户等级升级广播
 */
public class NikoUserLevelBannerBroadcast implements NikoIBannerBroadcast {

    private UserLevelUpgradeNotice mNotice;
    private TextView mView;

    public NikoUserLevelBannerBroadcast(UserLevelUpgradeNotice notice){
        this.mNotice = notice;
    }

    @Override
    public long getDuration() {
        // The duration comes from the level model, so banners for different levels can stay for
        // different times.
        return NikoUserLevelModel.getInstance().getBroadcastDelayByLevel(mNotice.level);
    }

    @Override
    public View generatorView(ViewGroup parent, LayoutInflater inflater) {

        final int level = mNotice.level;
        final int level90RankNum = mNotice.level90RankNum;
        final String nick = mNotice.sNick;
        final String anchorName =  mNotice.sAnchorNick;
        final long roomId = mNotice.lRoomId;
        final long anchorId = mNotice.lAnchorId;

        int resId = NikoUserLevelModel.getInstance().getBroadcastBgResIdByLevel(level);
        // A level without a background resource produces no banner.
        if (resId == 0){
            return null;
        }
        final String levelStr = String.valueOf(level);
        final String level90RankStr = String.valueOf(level90RankNum);
        final int color = NikoUserLevelModel.getInstance().getBroadcastTextColorByLevel(level);

        TextView messageTextView = (TextView) inflater.inflate(R.layout.niko_item_user_level_liveroom_broadcast, parent, false);


        // LTR uses the background resource as is. In RTL the padding is swapped, the background is
        // mirrored, and a mirrored horn icon is placed on the right.
        if (!LanguageUtil.isRTL()) {
            messageTextView.setBackgroundResource(resId);
        } else {
            messageTextView.setPadding(messageTextView.getPaddingRight(), messageTextView.getPaddingTop(), messageTextView.getPaddingLeft(), messageTextView.getPaddingBottom());
            messageTextView.setBackground(revertDrawable(messageTextView.getResources().getDrawable(resId)));
            Drawable drawable = revertDrawable(messageTextView.getResources().getDrawable(R.drawable.ic_user_level_liveroom_upgrade_broadcast_horn));
            if(drawable!=null){
                int size = CommonUtil.dp2px(16);
                // The icon is sized to 16dp because setCompoundDrawables draws with the drawable's
                // own bounds.
                drawable.setBounds(0, 0, size, size);
            }
            messageTextView.setCompoundDrawables(null, null, drawable, null);
        }

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String content = null;
        int index = -1;

        // range is the level's tens digit, so level 47 gives 4. Levels 40 to 59 use the self
        // message, 60 to 89 also name the anchor, and everything else, including levels below 40,
        // uses the high template with level90RankNum.
        final int range = level/10;
        if (range >= 4 && range <= 5) {
            content = String.format(parent.getResources().getString(R.string.user_level_liveroom_broadcast),  nick , levelStr);

            spannableString.append(content);

            // Each span starts at the first occurrence of its value in the formatted text and
            // covers that value's length.
            index = content.indexOf(nick);
            spannableString.setSpan(new ForegroundColorSpan(color), index, index + nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            index = content.indexOf(String.valueOf(levelStr));
            spannableString.setSpan(new ForegroundColorSpan(color), index, index + levelStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        } else if (range >= 6 && range <= 8) {
            content = String.format(parent.getResources().getString(R.string.user_level_liveroom_broadcast_other),  nick , anchorName , levelStr);

            int index1 = content.indexOf(nick);
            int index2 = content.indexOf(anchorName);
            int index3 = content.indexOf(String.valueOf(levelStr));

            spannableString.append(content);

            spannableString.setSpan(new ForegroundColorSpan(color), index1, index1 + nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color), index2, index2 + anchorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color), index3, index3 + levelStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            content = String.format(parent.getResources().getString(R.string.user_level_liveroom_broadcast_high),  nick , anchorName , level90RankStr);

            spannableString.append(content);

            int index1 = content.indexOf(nick);
            spannableString.setSpan(new ForegroundColorSpan(color), index1, index1 + nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int index2 = content.indexOf(String.valueOf(level90RankStr));
            spannableString.setSpan(new ForegroundColorSpan(color), index2, index2 + level90RankStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int index3 = content.indexOf(anchorName);
            spannableString.setSpan(new ForegroundColorSpan(color), index3, index3 + anchorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The high template also colors the first literal "90" in the text.
            int index4 = content.indexOf("90");
            spannableString.setSpan(new ForegroundColorSpan(color), index4, index4 + "90".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        messageTextView.setText(spannableString);
        // Returned as INVISIBLE, so the row takes layout space but draws nothing until it is made
        // visible.
        messageTextView.setVisibility(View.INVISIBLE);

        messageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Banners in the 40–59 band ignore clicks. Higher bands switch to the room
                // captured from the notice.
                if (range >= 4 && range <= 5)
                    return;
                OpenLivingRoomUtil.switchLivingRoom(roomId, anchorId);
            }
        });
        mView = messageTextView;

        return mView;
    }

    /**
     * Mirrors bitmap-backed drawables horizontally with the same flip-and-shift matrix as the
     * common banner. Other drawable types are returned unmirrored.
     */
    private Drawable revertDrawable(Drawable resource) {
        if (resource instanceof BitmapDrawable) {
            Bitmap oldBitMap = ((BitmapDrawable) resource).getBitmap();
            final Matrix matrix = new Matrix();
            // 水平翻转
            matrix.postScale(-1f, 1f);
            matrix.postTranslate(oldBitMap.getWidth(), 0f);
            return new BitmapDrawable(Bitmap.createBitmap(oldBitMap, 0, 0, oldBitMap.getWidth(), oldBitMap.getHeight(), matrix, true));
        } else {
            return resource;
        }
    }

    @Override
    public void onEnterAnimEnd() {
        if (mView != null) {
            // Selecting the row starts its marquee once the enter animation is done.
            mView.setSelected(true);
        }
    }

    @Override
    public int getWeight() {
        return 0;
    }
}
