package com.dallevex.niko.common.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dallevex.niko.R;

/** The live state badge of a room card. */
public class UIUtil {

    public static final int STATE_MULTI_MIC = 10001;
    public static final int STATE_THREE = 10004;
    public static final int STATE_AUDIO = 10005;
    /** PK state of a room that draws prizes. */
    public static final int PK_STATE_DRAW = 4;

    /** The badge state of a room from its live type and PK state. */
    public static int getLiveState(int liveType, int pkState) {
        if (liveType == 1) {
            return STATE_MULTI_MIC;
        } else if (liveType == 2) {
            return STATE_AUDIO;
        } else if (liveType == 3 && pkState == PK_STATE_DRAW) {
            return pkState;
        } else if (liveType == 3) {
            return STATE_THREE;
        }
        return pkState;
    }

    /** Shows the badge of a state on the text view; state 0 (a plain live) has none. */
    public static void showLiveStateIcon(Context context, TextView textView, int state) {
        if (textView == null) {
            return;
        }
        String label;
        switch (state) {
            case 1:
                label = "Link";
                break;
            case 2:
            case 3:
                label = "PK";
                break;
            case PK_STATE_DRAW:
                label = "";
                break;
            case STATE_MULTI_MIC:
                label = "Multi";
                break;
            case STATE_THREE:
                label = "Party";
                break;
            case STATE_AUDIO:
                label = "Audio";
                break;
            default:
                textView.setVisibility(View.GONE);
                return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(label);
        if (state == PK_STATE_DRAW) {
            textView.setBackgroundResource(R.drawable.ic_live_state_draw);
        } else {
            textView.setBackgroundColor(0xCC7B3FF2);
        }
    }
}
