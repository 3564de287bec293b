/*
 * Opens a live room, or switches to one when the user is already inside a room. gotoLivingRoom
 * reads roomId and anchorId from the intent extras. If a room is already open, it posts a switch
 * event instead of starting an activity. Otherwise it records the room in LivingRoomManager,
 * resets the video quality collector, starts fetching the pull stream and launches the intent.
 * closeLivingRoom finishes the room activity through the application's activity stack.
 */
package com.dallevex.niko.livingroom.floating.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.event.NikoSwitchLivingRoomEvent;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.utils.NikoLivingRoomPullStreamUtil;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ToastUtil;

public class OpenLivingRoomUtil {
    public static void gotoLivingRoom(Context context, Intent intent, boolean onlyKeepOne) {
        // Three guards run in order: a rapid repeat tap, a null intent, and the user currently
        // broadcasting (shown as a toast). Each one ends the call without opening anything.
        if(RxClickUtils.isFastClick()){
            KLog.error("gotoLivingRoom fast click");
            return;
        }
        if (intent == null) {
            return;
        }
        if(LivingRoomManager.getInstance().isBroadcast()){
            ToastUtil.showShort(R.string.niko_anchor_go_other_live_room_toast_text);
            return;
        }
        // Missing extras fall back to a fixed default room id and to anchor id 0.
        long roomId = intent.getExtras().getLong("roomId", 6669L);
        long anchorId = intent.getExtras().getLong("anchorId", 0);
        if(LivingRoomManager.getInstance().isInLivingRoom()){
            switchLivingRoom(roomId, anchorId, onlyKeepOne);
        } else {
            LivingRoomManager.getInstance().setRoomInfo(roomId, anchorId, onlyKeepOne);
            LivingRoomManager.getInstance().setEnterLivingRoomTime(System.currentTimeMillis());
            NikoMonitorManager.getInstance().getNikoVideoQualityCollector().reset();

            final long udbUserId = UserMgr.getInstance().getUserUdbId();
            KLog.debug(OpenLivingRoomUtil.class.getSimpleName(),"roomid="+roomId+ "  udbUserId=" + udbUserId);
            NikoLivingRoomPullStreamUtil.getPullInfo(intent.getStringExtra("stream_url"),intent.getStringExtra("stream"), roomId, anchorId);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static void gotoLivingRoom(Context context, Intent intent) {
        gotoLivingRoom(context, intent, false);
    }

    /**
     * 关闭直播间
     */
    public static void closeLivingRoom() {
        ((CommonApplication) CommonApplication.getContext()).getActivityStack()
                .finishActivity(NikoLivingRoomActivity.class);
    }

    public static void switchLivingRoom(long roomId, long anchorId) {
        switchLivingRoom(roomId, anchorId, false);
    }

    /**
     * Only posts the event, so the switch itself happens in whatever handles
     * NikoSwitchLivingRoomEvent. The third argument is always 0 from here.
     */
    public static void switchLivingRoom(long roomId, long anchorId, boolean onlyKeepOne) {
        EventBusManager.post(new NikoSwitchLivingRoomEvent(roomId, anchorId, 0, onlyKeepOne));
    }
}
