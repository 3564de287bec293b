/*
 * Builds the linked anchor's tile in code. A full-size RemoteLinkerView video comes first, then a
 * nickname label at the bottom start, then a close label at the top end; the labels are added
 * after the video so they draw over it. The constructor only styles the two labels, and init adds
 * all three views and wires both clicks to the listener.
 */
package com.dallevex.niko.crossroom.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallevex.niko.linkmic.RemoteLinkerView;

/**
 * The linked anchor's video on this anchor's PK screen, with their name (opens their data card)
 * and a close button (asks to end the link).
 */
public class NikoOtherPKView extends FrameLayout {

    public interface OtherPKViewListener {
        void onCloseClick();

        void showOtherAnchorDataCard();
    }

    private final TextView mTvNickname;
    /**
     * This is a TextView, not an image: the close mark is the character ×.
     */
    private final TextView mIvClose;

    public NikoOtherPKView(Context context) {
        super(context);
        mTvNickname = new TextView(context);
        mTvNickname.setTextColor(0xFFFFFFFF);
        mTvNickname.setBackgroundColor(0x99000000);
        // Padding here is in raw pixels, not dp; the text size of 20 below is in sp, the default
        // unit for setTextSize.
        mTvNickname.setPadding(12, 6, 12, 6);
        mIvClose = new TextView(context);
        mIvClose.setText("×");
        mIvClose.setTextSize(20);
        mIvClose.setTextColor(0xFFFFFFFF);
        mIvClose.setPadding(16, 4, 16, 4);
    }

    /**
     * A second init would try to add the two labels again while they already have this parent,
     * which addView rejects with an exception.
     */
    public void init(int agoraUid, long uid, long roomId, String nickname, final OtherPKViewListener listener) {
        RemoteLinkerView video = new RemoteLinkerView(getContext());
        video.setRoomId(roomId);
        // The media uid goes to setUid and the account uid goes to setUdbUserId.
        video.setUid(agoraUid);
        video.setUdbUserId(uid);
        video.showNickname(false);
        addView(video, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTvNickname.setText(nickname);
        addView(mTvNickname, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        addView(mIvClose, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The listener must be non-null, because both lambdas call it without a check.
        mTvNickname.setOnClickListener(v -> listener.showOtherAnchorDataCard());
        mIvClose.setOnClickListener(v -> listener.onCloseClick());
    }

    /**
     * These return the same label instances that init adds and wires.
     */
    public TextView getTvNickname() {
        return mTvNickname;
    }

    public TextView getIvClose() {
        return mIvClose;
    }
}
