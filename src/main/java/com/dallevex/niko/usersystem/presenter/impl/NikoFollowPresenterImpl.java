/*
 * Passes 0 to the parent but overrides udbId, so each load reads the signed-in user's id from
 * UserMgr instead.
 */
package com.dallevex.niko.usersystem.presenter.impl;

import huya.com.libcommon.udb.UserMgr;

/**
 * The signed-in user's follow and fans counts.
 */
public class NikoFollowPresenterImpl extends NikoHomepageFollowPresenterImpl {

    public NikoFollowPresenterImpl() {
        super(0);
    }

    @Override
    protected long udbId() {
        return UserMgr.getInstance().getUserUdbId();
    }
}
