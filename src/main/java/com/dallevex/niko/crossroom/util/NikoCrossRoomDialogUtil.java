/*
 * Static helpers that build and show the cross-room and PK confirmation dialogs on a
 * caller-supplied FragmentManager. Most methods fill a NikoCrossRoomNormalDialog builder with a
 * listener, a message string resource and sometimes a custom positive-button label or icon. They
 * then show it tagged with the dialog class's simple name. Only the connecting dialog checks for a
 * null manager and for an existing fragment under its tag. The normal dialogs have no such check,
 * so every call adds another dialog. The end-PK dialog also logs which button was pressed together
 * with the current PK stage.
 */
package com.dallevex.niko.crossroom.util;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dallevex.niko.R;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.widget.NikoCrossRoomConnectingDialog;
import com.dallevex.niko.crossroom.widget.NikoCrossRoomNormalDialog;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.ResourceUtils;

public class NikoCrossRoomDialogUtil {

    /**
     * Message-only confirmation; the button labels and icon are whatever the builder defaults to.
     */
    public static void showEndLinkStartCrossConfirmDialog(FragmentManager fm, NikoCrossRoomNormalDialog.Listener listener) {
       NikoCrossRoomNormalDialog.newInstance(NikoCrossRoomNormalDialog.Builder.build()
               .setListener(listener)
               .setStrMessage(ResourceUtils.getString(R.string.niko_pk_end_connection_confirm_dialog_tips)))
               .show(fm, NikoCrossRoomNormalDialog.class.getSimpleName());
    }

    /**
     * Wraps the caller's listener rather than passing it through, so each callback is forwarded
     * when the listener is non-null and the two button clicks are also tracked.
     */
    public static void showEndPkConfirmDialog(FragmentManager fm, NikoCrossRoomNormalDialog.Listener listener) {
        NikoCrossRoomNormalDialog.newInstance(NikoCrossRoomNormalDialog.Builder.build()
                .setListener(new NikoCrossRoomNormalDialog.Listener() {
                    @Override
                    public void onDismiss() {
                        if (listener != null) listener.onDismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(View v) {
                        if (listener != null) listener.onNegativeButtonClick(v);
                        // The caller's callback runs before the PK status is read, so the logged
                        // stage reflects any status change the callback makes. The stage is
                        // "Punishment" only for PK_PUNISHMENT; every other status, including no
                        // PK, is logged as "Pking".
                        NikoTrackerManager.getInstance().onEvent(EventEnum.PK_LINE_DISCONNECT, "result", "cancel", "stage", NikoAnchorPKController.getInstance().getPKStatus() != NikoAnchorPKController.PKStatus.PK_PUNISHMENT ? "Pking" : "Punishment");
                    }

                    @Override
                    public void onPositiveButtonClick(View v) {
                        if (listener != null) listener.onPositiveButtonClick(v);

                        // Same tracking as the cancel branch, with the result value set for the
                        // disconnect choice.
                        NikoTrackerManager.getInstance().onEvent(EventEnum.PK_LINE_DISCONNECT, "result", "disconect", "stage", NikoAnchorPKController.getInstance().getPKStatus() != NikoAnchorPKController.PKStatus.PK_PUNISHMENT ? "Pking" : "Punishment");
                    }
                })

                .setStrMessage(ResourceUtils.getString(R.string.niko_pk_end_confirm_dialog_tips)))
                .show(fm, NikoCrossRoomNormalDialog.class.getSimpleName());
    }

    /**
     * Replaces the positive-button text with the settings string and sets an alarm icon background
     * on the dialog.
     */
    public static void showDuetInvitationNotiConfirmDialog(FragmentManager fm, NikoCrossRoomNormalDialog.Listener listener) {
        NikoCrossRoomNormalDialog.newInstance(NikoCrossRoomNormalDialog.Builder.build()
                .setListener(listener)
                .setStrPositive(ResourceUtils.getString(R.string.mine_setting))
                .setStrMessage(ResourceUtils.getString(R.string.niko_pk_duet_invitation_notification_dialog_tips))
                .setImgIconBg(R.drawable.niko_cross_room_normal_dialog_bg_icon_alarm))
                .show(fm, NikoCrossRoomNormalDialog.class.getSimpleName());
    }

    public static void showCrossRoomConnectingDialog(FragmentManager fm) {
        // A null manager is silently ignored, so callers get no error and no dialog.
        if (fm == null) return;

        // Looks up the dialog by the same tag used in show() below, so repeated calls do not stack
        // a second connecting dialog while one is still held by the manager.
        Fragment dialogFragment = fm.findFragmentByTag(NikoCrossRoomConnectingDialog.class.getSimpleName());
        if (dialogFragment != null) {
            return;
        }

        NikoCrossRoomConnectingDialog.newInstance()
                .show(fm, NikoCrossRoomConnectingDialog.class.getSimpleName());
    }

    public static void showCrossRoomCancelConfirmConfirmDialog(FragmentManager fm, NikoCrossRoomNormalDialog.Listener listener) {
        NikoCrossRoomNormalDialog.newInstance(NikoCrossRoomNormalDialog.Builder.build()
                .setListener(listener)
                .setStrMessage(ResourceUtils.getString(R.string.niko_cross_room_cancel_confirm_dialog_tips)))
                .show(fm, NikoCrossRoomNormalDialog.class.getSimpleName());
    }

    //再开连麦之前，已经有连麦，则需要弹框
    public static void showCrossRoomCancelConfirmAndStartNewConfirmDialog(FragmentManager fm, NikoCrossRoomNormalDialog.Listener listener) {
        NikoCrossRoomNormalDialog.newInstance(NikoCrossRoomNormalDialog.Builder.build()
                .setListener(listener)
                .setStrMessage(ResourceUtils.getString(R.string.niko_cross_room_confirm_end_link_line)))
                .show(fm, NikoCrossRoomNormalDialog.class.getSimpleName());
    }

    /**
     * Only this dialog and the invitation dialog override the positive-button label.
     */
    public static void showCrossRoomOldVersionDialog(FragmentManager fm, NikoCrossRoomNormalDialog.Listener listener) {
        NikoCrossRoomNormalDialog.newInstance(NikoCrossRoomNormalDialog.Builder.build()
                .setListener(listener)
                .setStrPositive(ResourceUtils.getString(R.string.niko_cross_room_old_version_tips_confirm))
                .setStrMessage(ResourceUtils.getString(R.string.niko_cross_room_old_version_tips)))
                .show(fm, NikoCrossRoomNormalDialog.class.getSimpleName());
    }
}
