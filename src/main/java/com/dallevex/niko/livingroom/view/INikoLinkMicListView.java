/*
 * Callbacks a link-mic list screen implements so its presenter can push mic slot info, the user's
 * own mic status change, the auto-link and empty-slot switch states and the mic queue.
 */
package com.dallevex.niko.livingroom.view;

import android.content.Context;

import com.duowan.Show.McUser;
import com.duowan.Show.NoticeRoomMcEvent;

import huya.com.libcommon.view.base.IBaseView;

import java.util.List;

public interface INikoLinkMicListView extends IBaseView {
    Context getContext();

    void onMicInfoUpdate();

    void onMyMicStatusChangeEvent(NoticeRoomMcEvent rsp);

    void dismiss();

    void onAutoLinkMicSwitchUpdate(boolean autoLinkMic);

    void onShowEmptySlotSwitchUpdate(boolean showEmptySlotSwitch);

    void onMicQueueUpdate(List<McUser> mcQueueList);
}
