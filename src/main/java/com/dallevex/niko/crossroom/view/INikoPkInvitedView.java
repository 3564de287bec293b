package com.dallevex.niko.crossroom.view;

import com.duowan.Show.UserActivityPrivilege;

import java.util.List;

/** The invitation to a PK: both anchors, and the result of answering it. */
public interface INikoPkInvitedView {
    void onInfoData(String leftPhoto, String rightPhoto, List<UserActivityPrivilege> leftPrivilege, List<UserActivityPrivilege> rightPrivilege);

    void onAcceptCommitSuccess();

    void onRejectCommitSuccess();

    void onCommitFailed();

    void onNetError();
}
