/*
 * Answers sign-in questions straight from UserMgr on each call, so nothing is cached here.
 */
package com.dallevex.niko.login.impl;

import com.dallevex.niko.login.api.ILoginModule;
import com.duowan.ark.framework.service.AbsXService;

import huya.com.libcommon.udb.UserMgr;

/** The sign-in state, read from the user manager. */
public class NikoLoginModule extends AbsXService implements ILoginModule {

    @Override
    public boolean isLogin() {
        return UserMgr.getInstance().isLogged();
    }

    @Override
    public long getUid() {
        // This is the same udb id that the gift controller compares gift senders against.
        return UserMgr.getInstance().getUserUdbId();
    }
}
