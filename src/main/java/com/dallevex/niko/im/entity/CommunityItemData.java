package com.dallevex.niko.im.entity;

import com.duowan.Show.MsgInteractType;

/**
 * A "saw me" or "followed me" row: the message body is a MsgInteractType.
 */
public class CommunityItemData extends CommunityItemInfo {
    public MsgInteractType mInteractData;

    @Override
    public long getOptUserId() {
        return mInteractData != null && mInteractData.tOptUser != null ? mInteractData.tOptUser.lUserId : 0;
    }
}
