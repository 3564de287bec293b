package com.dallevex.niko.im.entity;

import com.duowan.Show.LiveMinorBatchUserStatus;
import com.dallevex.niko.im_base.api.IImModel;

/**
 * One row of a community list (who saw, followed, praised or commented on me): the stored message
 * and the live state of the user who acted.
 */
public abstract class CommunityItemInfo {
    public IImModel.MsgItem mMsgItem;
    public LiveMinorBatchUserStatus mLiveStatus;

    /** The uid of the user who acted, or 0 when the body could not be read. */
    public abstract long getOptUserId();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mMsgItem + "}";
    }
}
