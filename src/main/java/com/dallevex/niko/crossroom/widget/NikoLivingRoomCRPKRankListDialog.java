/*
 * Wraps a plain title-less Dialog around a NikoLivingRoomCRPKRankView. The constructor works out
 * which room is red and which is blue, and hands both ids plus the chosen anchor's uid to the
 * view, which starts the first ranking query right away. show then stretches the window to full
 * width at the bottom of the screen.
 */
package com.dallevex.niko.crossroom.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.dallevex.niko.crossroom.bean.NikoCrossRoomInfo;

/**
 * A bottom sheet with one PK side's fan ranking: this room's anchor, or (isOtherAnchor) the linked
 * anchor's.
 */
public class NikoLivingRoomCRPKRankListDialog {
    private final Dialog mDialog;
    private final NikoLivingRoomCRPKRankView mRankView;

    public NikoLivingRoomCRPKRankListDialog(Context context, NikoCrossRoomInfo info, boolean isThisRoomTeamRed, boolean isOtherAnchor) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRankView = new NikoLivingRoomCRPKRankView(context);
        mDialog.setContentView(mRankView);
        // Whose fans are listed depends only on isOtherAnchor, while the red and blue room ids
        // depend only on isThisRoomTeamRed.
        NikoCrossRoomInfo.CrossPkUser anchor = isOtherAnchor ? info.getOtherRoomCrossPkUser() : info.getThisRoomCrossPkUser();
        // Example: isThisRoomTeamRed true, with this room 100 and the other 200, gives red 100 and
        // blue 200; false swaps them.
        long redRoomId = isThisRoomTeamRed ? info.getThisRoomCrossPkUser().lRoomId : info.getOtherRoomCrossPkUser().lRoomId;
        long blueRoomId = isThisRoomTeamRed ? info.getOtherRoomCrossPkUser().lRoomId : info.getThisRoomCrossPkUser().lRoomId;
        mRankView.setRankInfo(anchor.lUid, redRoomId, blueRoomId);
    }

    public void setOnItemClickListener(NikoLivingRoomCRPKRankView.OnItemClickListener listener) {
        mRankView.setOnItemClickListener(listener);
    }

    public void show() {
        mDialog.show();
        // Width and gravity are applied to the window obtained after show.
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void close() {
        // The isShowing check makes close harmless when the dialog was never shown or is already
        // gone.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
