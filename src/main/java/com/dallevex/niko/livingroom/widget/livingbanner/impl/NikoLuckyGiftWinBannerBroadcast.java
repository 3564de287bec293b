/*
 * Shows a lucky-gift win banner from a LuckGiftAwardNotice. generatorView inflates a row with two
 * avatars and a tip line, starts image loads for the user's and the anchor's head icons, and fills
 * in the award amount. onEnterAnimEnd selects the tip text, and the banner lasts a fixed 6
 * seconds.
 */
package com.dallevex.niko.livingroom.widget.livingbanner.impl;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.Show.LuckGiftAwardNotice;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.widget.livingbanner.NikoIBannerBroadcast;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;

/**
 * Description : 幸运礼物中奖广播
 */
public class NikoLuckyGiftWinBannerBroadcast implements NikoIBannerBroadcast {

    private LuckGiftAwardNotice mNotice;
    private TextView mTvTips;
    private ImageView mIvUserAvatar;
    private ImageView mIvAnchorAvatar;

    public NikoLuckyGiftWinBannerBroadcast(LuckGiftAwardNotice notice) {
        this.mNotice = notice;
    }

    @Override
    public View generatorView(ViewGroup parent, LayoutInflater inflater) {
        View luckyGiftView = inflater.inflate(R.layout.niko_layout_lucky_gift_win_broadcast, parent, false);
        // Inflating with a root builds params of the parent's type, so this cast holds when the
        // parent is a FrameLayout. Gravity is set so the row centers.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) luckyGiftView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        luckyGiftView.setLayoutParams(layoutParams);
        mIvUserAvatar = luckyGiftView.findViewById(R.id.iv_avatar_user);
        mIvAnchorAvatar = luckyGiftView.findViewById(R.id.iv_avatar_anchor);
        mTvTips = luckyGiftView.findViewById(R.id.tv_broadcast_tips);
        // Each avatar loads at small size, shows the circular placeholder while loading and on
        // error, and skips the fade.
        ImageLoadManager
                .getInstance()
                .with(parent.getContext())
                .url(mNotice.sUserHeadIcon, RequestConfig.UrlSize.SMALL)
                .placeHolder(R.drawable.place_holder_avatar_circle)
                .error(R.drawable.place_holder_avatar_circle)
                .dontAnimate()
                .into(mIvUserAvatar);
        ImageLoadManager
                .getInstance()
                .with(parent.getContext())
                .url(mNotice.sAnchorHeadIcon, RequestConfig.UrlSize.SMALL)
                .placeHolder(R.drawable.place_holder_avatar_circle)
                .error(R.drawable.place_holder_avatar_circle)
                .dontAnimate()
                .into(mIvAnchorAvatar);
        // The award amount is turned into text and substituted into the localized win message.
        mTvTips.setText(String.format(parent.getResources().getString(R.string.lucky_gift_win_broadcast),
                String.valueOf(mNotice.lAwardAmount)));
        return luckyGiftView;
    }

    @Override
    public void onEnterAnimEnd() {
        if (mTvTips != null) {
            // Only the tip line is selected, so only it can run a marquee.
            mTvTips.setSelected(true);
        }
    }

    @Override
    public long getDuration() {
        return 6000;
    }

    @Override
    public int getWeight() {
        return 0;
    }
}
