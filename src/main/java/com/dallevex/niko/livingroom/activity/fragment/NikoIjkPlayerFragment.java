package com.dallevex.niko.livingroom.activity.fragment;

import com.duowan.Show.GetRoomPushUrlRsp;
import com.duowan.Show.NoticeRoomMcEvent;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.livingroom.activity.fragment.base.NikoBaseLivingRoomPlayerAreaFragment;
import com.dallevex.niko.livingroom.manager.NikoAudienceLinkerMgr;

import java.util.List;

/**
 * The player of a video room watched as a plain viewer: the room's stream (pulled through the
 * stream SDK) already mixes the linked users in, so this only keeps the empty link-mic slot that
 * invites the viewer to link.
 */
public class NikoIjkPlayerFragment extends NikoBaseLivingRoomPlayerAreaFragment {
    private static final String TAG = "NikoIjkPlayerFragment";
    private static final int MAX_LINKERS = 2;

    @Override
    public boolean isAgoraPlayer() {
        return false;
    }

    @Override
    protected void doUpMic(long roomId, long uid, String nickName, int index, int streamKey, int level,
                           List<UserActivityPrivilege> privileges) {
        KLog.info(TAG, "linker up " + uid + " at " + index);
        if (linkerCount() >= MAX_LINKERS) {
            removeEmptyMicLinkerView();
        }
    }

    @Override
    protected void doDownMic(NoticeRoomMcEvent noticeRoomMcEvent) {
        KLog.info(TAG, "linker down " + noticeRoomMcEvent.lUid);
    }

    /**
     * A room open to linking (and not full) shows the empty slot.
     */
    @Override
    protected void doMicConfigChange(boolean autoMic, boolean visibleMic) {
        if (visibleMic && linkerCount() < MAX_LINKERS) {
            addEmptyMicLinkerView(linkerCount() + 1);
        } else {
            removeEmptyMicLinkerView();
        }
    }

    private int linkerCount() {
        return NikoAudienceLinkerMgr.getInstance().getRoomMcInfo() != null
                && NikoAudienceLinkerMgr.getInstance().getRoomMcInfo().vUserList != null
                ? NikoAudienceLinkerMgr.getInstance().getRoomMcInfo().vUserList.size() : 0;
    }

    /**
     * A plain viewer pushes nothing; linking switches the room to the Agora player.
     */
    @Override
    public void onGetMyPushInfoSuccess(GetRoomPushUrlRsp rsp) {
        KLog.info(TAG, "push info ignored by the plain player");
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initPlayerView() {
    }

    @Override
    protected void initListener() {
    }
}
