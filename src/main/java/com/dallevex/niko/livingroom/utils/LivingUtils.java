package com.dallevex.niko.livingroom.utils;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.duowan.Nimo.CodeLine;
import com.duowan.Nimo.GetPullInfoRsp;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers of the living room: stream lines, link-mic slot geometry, number formats.
 */
public class LivingUtils {

    /**
     * A link-mic slot is this part of the player's width, 3:4 tall.
     */
    private static final float SLOT_WIDTH_RATIO = 0.3f;

    /**
     * The stream's code lines (one per quality), or null without a reply.
     */
    public static List<CodeLine> getCodeLines(GetPullInfoRsp rsp) {
        return rsp == null ? null : rsp.vCodeLines;
    }

    /**
     * Places slot `index` of `count` link-mic slots on a player of width x height: the slots are
     * right-aligned and stacked up from the player's bottom, the last one lowest.
     */
    public static void calcLinkMicSlotSize(int width, int height, int padding, int index, int count, FrameLayout.LayoutParams params) {
        int slotWidth = (int) (width * SLOT_WIDTH_RATIO) + padding * 2;
        int slotHeight = slotWidth * 4 / 3;
        params.width = slotWidth;
        params.height = slotHeight;
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.topMargin = Math.max(0, height - (count - index) * slotHeight);
    }

    /**
     * Diamonds with grouping separators, e.g. 1200000 as "1,200,000".
     */
    public static String getLuckGiftDiamondCountFormat(long count) {
        return NumberFormat.getNumberInstance(Locale.US).format(count);
    }
}
