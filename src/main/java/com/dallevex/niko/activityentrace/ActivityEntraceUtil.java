/*
 * Two helpers for activity entrances. The first adds live-room query parameters to an action URL
 * that has no room id. The second sizes the entrance dialog from the display height.
 */
package com.dallevex.niko.activityentrace;

import android.net.Uri;
import android.util.Pair;

import com.dallevex.niko.common.utils.UrlUtil;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.SystemUI;

public class ActivityEntraceUtil {
    public static String appendRoomParams(String originalActionUrl) {
        String roomId = Uri.parse(originalActionUrl).getQueryParameter("roomid");
        // Only URLs without a roomid get all three parameters. The anchorname falls back to an
        // empty string while no room info has been published.
        if (CommonUtil.isEmpty(roomId)) {
            RoomBean roomInfo = LivingRoomManager.getInstance().getRoomInfo().getValue();
            originalActionUrl = UrlUtil.urlAppendParams(originalActionUrl,
                    new Pair<>("roomid", String.valueOf(LivingRoomManager.getInstance().getRoomId())),
                    new Pair<>("anchorid", String.valueOf(LivingRoomManager.getInstance().getAnchorId())),
                    new Pair<>("anchorname", roomInfo == null ? "" : roomInfo.getAnchorName()));
        }
        return originalActionUrl;
    }

    public static int dialogHeight() {
        // The result is 70% of the display height, truncated toward zero. A 1920-pixel display
        // gives 1344.
        return (int) (SystemUI.getDisplayHeight() * (0.7d));
    }
}
