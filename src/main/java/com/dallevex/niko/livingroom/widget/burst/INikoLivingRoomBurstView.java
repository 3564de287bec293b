/*
 * The view side of the room's gift burst: a presenter calls these methods to show or hide the
 * burst icon, play its animation and open each dialog from the status response.
 */
package com.dallevex.niko.livingroom.widget.burst;

import com.duowan.Show.LiveRoomBonusPrize;
import com.duowan.Show.QueryLiveRoomBonusStatusRsp;

import huya.com.libcommon.view.base.IBaseView;

/**
 * The room's gift burst: its icon, its animation and its dialogs (waiting, opening, result).
 */
public interface INikoLivingRoomBurstView extends IBaseView {
    void showLivingRoomBurstIcon(QueryLiveRoomBonusStatusRsp rsp);

    void dismissLivingRoomBurstIcon();

    void showBurstAnimation(QueryLiveRoomBonusStatusRsp rsp);

    /**
     * Takes the same values as NikoBurstWaitingDialog.newInstance: the tip type, the gift icon URL
     * and its MD5.
     */
    void showWaitingDialog(int totalNum, String icon, String iconMd5);

    void showOpeningDialog(QueryLiveRoomBonusStatusRsp rsp);

    void showResultSucceedDialog(long bonusId, int iLevel, LiveRoomBonusPrize prize);

    void showResultFailedDialog();
}
