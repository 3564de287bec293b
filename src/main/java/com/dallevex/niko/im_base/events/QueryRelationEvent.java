/*
 * Immutable result of one relation query. The constructor sets the success flag, both user ids and
 * the relation value once, and the four getters only return them, so a listener can match the
 * event by getLoginUid and getTargetUid.
 */
package com.dallevex.niko.im_base.events;

/**
 * The relation of the login user to targetUid was queried (IRelation.getRelation).
 */
public class QueryRelationEvent {
    private final boolean mSuccess;
    private final long mLoginUid;
    private final long mTargetUid;
    private final int mRelation;

    public QueryRelationEvent(boolean success, long loginUid, long targetUid, int relation) {
        mSuccess = success;
        mLoginUid = loginUid;
        mTargetUid = targetUid;
        mRelation = relation;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public long getLoginUid() {
        return mLoginUid;
    }

    public long getTargetUid() {
        return mTargetUid;
    }

    public int getRelation() {
        return mRelation;
    }
}
