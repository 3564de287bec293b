// Stand-in for the media engine (com.dallevex.sdk.live): the stream a player reads from.
package com.dallevex.sdk.live.video.harddecode;

public class HYMDataSource {
    private final long mStreamId;
    private long mGroupId;

    public HYMDataSource(long streamId) {
        mStreamId = streamId;
    }

    public void setGroupId(long groupId) {
        mGroupId = groupId;
    }
}
