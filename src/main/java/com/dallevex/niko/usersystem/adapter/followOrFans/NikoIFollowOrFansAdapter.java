package com.dallevex.niko.usersystem.adapter.followOrFans;

import android.view.LayoutInflater;

import androidx.annotation.IntDef;

import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;

import huya.com.libcommon.datastats.NikoResourceEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A follow or fans list adapter as its row delegates see it.
 */
public interface NikoIFollowOrFansAdapter {

    int TYPE_FOLLOW = 0;
    int TYPE_FANS = 1;

    /**
     * The list: 0 the users followed, 1 the fans.
     */
    @IntDef({TYPE_FOLLOW, TYPE_FANS})
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }

    /**
     * Taps on a row: a live room, a user's avatar, or the follow button.
     */
    interface OnItemClickListener {
        void onLiveItemClick(long roomId, long anchorId, String streamUrl, String stream, NikoResourceEvent event);

        void OnAvatarClick(NikoAnchorFollowInfoBean item);

        void OnFollowClick(NikoAnchorFollowInfoBean item);
    }

    void setOnItemClickListener(OnItemClickListener listener);

    OnItemClickListener getItemClickListener();

    LayoutInflater getInflater();

    @Type
    int getType();
}
