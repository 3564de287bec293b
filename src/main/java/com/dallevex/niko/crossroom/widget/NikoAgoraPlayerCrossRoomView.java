/*
 * Lays out two RemoteLinkerView videos side by side in a horizontal row. Equal weights give each
 * video half the width, and init rebuilds the whole row on every call.
 */
package com.dallevex.niko.crossroom.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.dallevex.niko.linkmic.RemoteLinkerView;

/** A linked viewer's picture of two linked anchors: this room's anchor left, the other right. */
public class NikoAgoraPlayerCrossRoomView extends LinearLayout {

    public NikoAgoraPlayerCrossRoomView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void init(int thisStreamKey, int otherStreamKey, long thisUid, long otherUid, long thisRoomId, long otherRoomId) {
        // Clearing first means a repeated init replaces the two videos instead of adding more.
        removeAllViews();
        addAnchor(thisStreamKey, thisUid, thisRoomId);
        addAnchor(otherStreamKey, otherUid, otherRoomId);
    }

    private void addAnchor(int streamKey, long uid, long roomId) {
        RemoteLinkerView video = new RemoteLinkerView(getContext());
        video.setRoomId(roomId);
        // The stream key goes to setUid and the account uid goes to setUdbUserId.
        video.setUid(streamKey);
        video.setUdbUserId(uid);
        video.showNickname(false);
        // A width of 0 with weight 1 splits the row evenly, so each anchor gets half.
        addView(video, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }
}
