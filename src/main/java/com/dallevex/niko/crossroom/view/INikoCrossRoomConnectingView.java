package com.dallevex.niko.crossroom.view;

import com.duowan.Show.UserActivityPrivilege;
import com.dallevex.niko.crossroom.widget.NikoCrossRoomConnectingDialog;

import java.util.List;

/** The panel that follows an invitation to another anchor: inviting, connected or failed. */
public interface INikoCrossRoomConnectingView {
    void setConnectingState(NikoCrossRoomConnectingDialog.ConnectingState connectingState);

    void updateData(String nickName, String avatarUrl, List<UserActivityPrivilege> userActivityPrivileges);

    void showCrossRoomCancelConfirmConfirmDialog();

    void showEndPkConfirmDialog();

    void onCancelInviteSucceed();

    void onCancelInviteFailed();
}
