package com.dallevex.niko.broadcast.view;

import com.duowan.Show.UserActivityPrivilege;

import java.util.List;

/** The anchor's video room content: the cross-room link and PK, and their invitations. */
public interface INikoAnchorLiveVideoContentView {
    void showPkFragment();

    void hidePkFragment();

    void startCrossRoom();

    void endCrossRoom();

    void showCrossRoomInviteDialog(String avatar, String nickName, List<UserActivityPrivilege> pendantList, int timeOut);

    void dismissCrossRoomInviteDialog();

    void showPkInviteDialog(String punishment, int countDownTime);

    void hidePkInviteDialog();

    void showOldVersionDialog();

    void showDuetInvitationNotiConfirmDialog();
}
