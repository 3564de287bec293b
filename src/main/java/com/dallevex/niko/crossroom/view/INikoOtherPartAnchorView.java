package com.dallevex.niko.crossroom.view;

import com.dallevex.niko.usersystem.bean.FollowOptionResponse;

/** The other anchor's badge in a cross-room link: whether this user follows them. */
public interface INikoOtherPartAnchorView {
    void onGetFollowStatusSuccess(long anchorId, FollowOptionResponse rsp);
}
