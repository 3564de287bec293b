/*
 * Builds three equal-width NikoAudioPkResultTopView cells in code and refills them from a ranked
 * list on each setData call.
 */
package com.dallevex.niko.audio_pk.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.duowan.Show.PkFans;
import com.dallevex.niko.audio_pk.PkReason;
import com.dallevex.niko.audio_pk.PkTeam;

import java.util.List;

/** A team's top three fans during the PK, best first (the best is the team's MVP). */
public class NikoAudioPkScoreTop3Layout extends LinearLayout {
    private final NikoAudioPkResultTopView[] mTops = new NikoAudioPkResultTopView[3];

    public NikoAudioPkScoreTop3Layout(Context context) {
        this(context, null);
    }

    public NikoAudioPkScoreTop3Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < mTops.length; i++) {
            mTops[i] = new NikoAudioPkResultTopView(context);
            mTops[i].setVisibility(INVISIBLE);
            // Width 0 with weight 1 splits the row into thirds, whatever each cell holds.
            addView(mTops[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setData(PkTeam team, List<PkFans> fans) {
        for (int i = 0; i < mTops.length; i++) {
            // A null or short list hides the missing slots: two fans fill cells 0 and 1 and leave
            // cell 2 invisible, still taking its third of the width.
            PkFans fan = fans != null && i < fans.size() ? fans.get(i) : null;
            mTops[i].setVisibility(fan == null ? INVISIBLE : VISIBLE);
            if (fan != null) {
                // Always NORMAL here, so the score is shown.
                mTops[i].setData(PkReason.NORMAL, fan);
                mTops[i].setIsMvp(i == 0, fan);
            }
        }
    }
}
