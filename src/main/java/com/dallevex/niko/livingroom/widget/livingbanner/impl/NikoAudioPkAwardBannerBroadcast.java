/*
 * Shows a banner for an audio PK award notice. The banner host builds the text row with
 * generatorView, calls onEnterAnimEnd once the row has slid in, and reads getDuration to decide
 * how long it stays on screen.
 */
package com.dallevex.niko.livingroom.widget.livingbanner.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.Show.NoticeAutioPkAward;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.widget.livingbanner.NikoIBannerBroadcast;

/**
 * Description :语音 PK 奖励广播
 */
public class NikoAudioPkAwardBannerBroadcast implements NikoIBannerBroadcast{

    private NoticeAutioPkAward mNotice;
    private TextView mView;

    public NikoAudioPkAwardBannerBroadcast(NoticeAutioPkAward notice) {
        this.mNotice = notice;
    }

    @Override
    public long getDuration() {
        // iTimeOut is in seconds, so 8 becomes 8000 ms. A null notice or a timeout of zero or less
        // falls back to 15000 ms.
        return (mNotice != null && mNotice.iTimeOut > 0) ? mNotice.iTimeOut * 1000 : 15000;
    }

    @Override
    public View generatorView(ViewGroup parent, LayoutInflater inflater) {
        TextView messageTextView = (TextView) inflater.inflate(R.layout.niko_item_audio_pk_award_broadcast, parent, false);
        // The award amount is turned into text and substituted into the localized award string.
        messageTextView.setText(String.format(parent.getResources().getString(R.string.niko_audio_pk_award),
                String.valueOf(mNotice.lAward)));
        mView = messageTextView;
        return mView;
    }

    @Override
    public void onEnterAnimEnd() {
        if (mView != null) {
            // A marquee-ellipsized TextView only scrolls while it is selected. Selecting it here,
            // after the enter animation, keeps the text still while it slides in.
            mView.setSelected(true);
        }
    }

    @Override
    public int getWeight() {
        return 0;
    }
}
