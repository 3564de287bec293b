/*
 * A centred white text button labelled Share. A tap opens the room's share dialog through
 * ShareUtil, passing the stored fragment manager, room id and anchor id. mIsAnchor is only stored
 * and read back; it is not passed to the share.
 */
package com.dallevex.niko.livingroom.widget.sharedraw;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.dallevex.niko.livingroom.utils.ShareUtil;

/**
 * The room's share button: opens the share dialog of the room.
 */
public class NikoAudioRoomShareButton extends AppCompatTextView {
    private boolean mIsAnchor;
    private long mAnchorId;
    private long mRoomId;
    private FragmentManager mFragmentManager;

    public NikoAudioRoomShareButton(Context context) {
        this(context, null);
    }

    public NikoAudioRoomShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("Share");
        setTextColor(Color.WHITE);
        // The fields are read at tap time, so setters called later still take effect; a tap before
        // any setter runs passes 0 ids and a null manager.
        setOnClickListener(v -> ShareUtil.shareLiveRoom(mFragmentManager, mRoomId, mAnchorId, null, false));
    }

    public void setIsAnchor(boolean isAnchor) {
        mIsAnchor = isAnchor;
    }

    public void setAnchorId(long anchorId) {
        mAnchorId = anchorId;
    }

    public void setRoomId(long roomId) {
        mRoomId = roomId;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public boolean isAnchor() {
        return mIsAnchor;
    }
}
