/*
 * Callbacks for the player area: an invitation accepted, push URL and room mic info received, and
 * an up-mic request succeeding.
 */
package com.dallevex.niko.livingroom.view;

import com.duowan.Show.GetRoomMcInfoRsp;
import com.duowan.Show.GetRoomPushUrlRsp;

public interface INikoLivingRoomPlayerAreaView {
    void onAgreeInvitation(boolean isLinkMic);

    void onGetMyPushInfoSuccess(GetRoomPushUrlRsp rsp);

    void onGetRoomMicInfoSuccess(GetRoomMcInfoRsp rsp);

    void onRequestUpMicSuccess(int type);
}
