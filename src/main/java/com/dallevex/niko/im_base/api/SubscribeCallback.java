package com.dallevex.niko.im_base.api;

/**
 * Events of following and unfollowing a user (posted by FollowMgr with the new relation).
 */
public class SubscribeCallback {

    public static class SubscribeAnchorSuccess {
        public final long mUid;
        public final int mRelation;

        public SubscribeAnchorSuccess(long uid, int relation) {
            mUid = uid;
            mRelation = relation;
        }
    }

    public static class UnSubscribeAnchorSuccess {
        public final long mUid;
        public final int mRelation;

        public UnSubscribeAnchorSuccess(long uid, int relation) {
            mUid = uid;
            mRelation = relation;
        }
    }
}
