/*
 * Callbacks a presenter drives on the cross-room PK content view. They show and hide the PK
 * plugin, its animation and icon, and per-room lose icons. They also cover treasure-chest stages
 * and reward results, run-away tips, and the final result dialog.
 */
package com.dallevex.niko.crossroom.view;

import com.duowan.Show.PkRoomScore;
import com.duowan.Show.RecvPkRewardRsp;
import com.duowan.Show.UserActivityPrivilege;
import com.dallevex.niko.crossroom.widget.NikoPkResultDialog;

import java.util.List;

public interface INikoCrossRoomPkContentView {
    void showCrossRoomPkPlugin(boolean isReset);

    void hideCrossRoomPkPlugin();

    void showCrossRoomPkAnimation();

    void hideCrossRoomPkAnimation();

    void showPkIconView();

    void hidPkIconView();

    void showThisRoomLoseIcon();
    void showOtherRoomLoseIcon();
    void dismissLoseIcon();

    /**
     * The level passed here can later be changed through updateTreasureChestLevel without showing
     * the chest again.
     */
    void showTreasureChest(int level);
    void hideTreasureChest(boolean isShowEcplise);
    /**
     * Takes the ids of the cross-room session, the PK, and the winner's user and room, plus the
     * loser's user id.
     */
    void showTreasureChestOfWinner(long crossRoomId, long pkId, long winUserUdbId, long winUserRoomId, long loserUdbId);

    void updateTreasureChestLevel(int level);
    void showTreasureChestRewardDialog(RecvPkRewardRsp recvPkRewardRsp);
    /**
     * Reports a failed chest opening by its numeric error code; showTreasureChestRewardDialog
     * covers the success path.
     */
    void openTreasureChestRewardFailed(int errorCode);

    void showAnchorRunAwayTips();
    void hideAnchorRunAwayTips();

    /**
     * The score, nickname, avatar and pendant arguments come in two groups, this room first and
     * then the other room. thisRoomTeamRed tells whether this room is the red side.
     */
    void showCrossRoomPkResultDialog(NikoPkResultDialog.State state, boolean thisRoomTeamRed,
                                     PkRoomScore thisRoomScore, String thisRoomNickName, String thisRoomAvatar,
                                     PkRoomScore otherRoomScore, String otherRoomNickName, String otherRoomAvatar,
                                     List<UserActivityPrivilege> thisRoomPendantList, List<UserActivityPrivilege> otherRoomPendantList);
}
