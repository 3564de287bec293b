/*
 * Inflates one fan cell into itself as a vertical column and fills it from a PkFans entry. setData
 * sets the avatar, name and score text, while setIsMvp shows or hides the badge on its own, apart
 * from setData.
 */
package com.dallevex.niko.audio_pk.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.Show.PkFans;
import com.dallevex.niko.R;
import com.dallevex.niko.audio_pk.PkReason;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

/** One of a PK's top three fans: avatar, name, score, and the MVP badge for the best. */
public class NikoAudioPkResultTopView extends LinearLayout {
    private final NikoAvatarView mAvatar;
    private final TextView mName;
    private final TextView mScore;
    private final TextView mMvp;

    public NikoAudioPkResultTopView(Context context) {
        this(context, null);
    }

    public NikoAudioPkResultTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.niko_view_audio_pk_top_fan, this, true);
        mAvatar = findViewById(R.id.iv_pk_fan_avatar);
        mName = findViewById(R.id.tv_pk_fan_name);
        mScore = findViewById(R.id.tv_pk_fan_score);
        mMvp = findViewById(R.id.tv_pk_fan_mvp);
    }

    /** A PK that ended because everyone left shows no score. */
    public void setData(PkReason reason, PkFans fan) {
        mAvatar.setAvatarUrl(fan.sImageUrl);
        mName.setText(fan.sName);
        // ESCAPE_BOTH blanks the score; any other reason shows iScore as a number.
        mScore.setText(reason == PkReason.ESCAPE_BOTH ? "" : String.valueOf(fan.iScore));
    }

    public void setIsMvp(boolean isMvp, PkFans fan) {
        // The badge also needs a positive score, so an MVP slot with 0 points stays hidden;
        // INVISIBLE keeps the cell's size in the layout.
        mMvp.setVisibility(isMvp && fan != null && fan.iScore > 0 ? VISIBLE : INVISIBLE);
    }
}
