package com.dallevex.niko.im.adapter;

import com.dallevex.niko.im.adapter.binder.ReceiverFollowMeMessageItemBinder;
import com.dallevex.niko.im.entity.CommunityItemData;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The "followed me" list: each row is drawn by ReceiverFollowMeMessageItemBinder, whose follow
 * icon calls the listener.
 */
public class CommunityFollowMeAdapter3 extends IMBaseAdapter<CommunityItemData> {
    public CommunityFollowMeAdapter3(DebouncingOnClickListener followClickListener) {
        register(CommunityItemData.class, new ReceiverFollowMeMessageItemBinder(followClickListener));
    }
}
