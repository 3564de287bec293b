package com.dallevex.niko.im.entity;

import com.duowan.Show.MsgInteractCommentType;

/**
 * A "praised me" or "commented on me" row: the message body is a MsgInteractCommentType.
 */
public class CommunityItemCommentData extends CommunityItemInfo {
    public MsgInteractCommentType mInteractData;

    @Override
    public long getOptUserId() {
        return mInteractData != null && mInteractData.tOptUser != null ? mInteractData.tOptUser.lUserId : 0;
    }
}
