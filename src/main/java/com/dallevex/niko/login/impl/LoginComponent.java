/*
 * Returns the ILoginModule registered with ServiceCenter or, when none is found, a NikoLoginModule
 * that reads UserMgr directly.
 */
package com.dallevex.niko.login.impl;

import com.dallevex.niko.login.api.ILoginComponent;
import com.dallevex.niko.login.api.ILoginModule;
import com.duowan.ark.framework.service.AbsXService;
import com.duowan.ark.framework.service.ServiceCenter;

/** The login part: hands out the login module that ServiceCenter registers. */
public class LoginComponent extends AbsXService implements ILoginComponent {

    @Override
    public ILoginModule getLoginModule() {
        ILoginModule module = ServiceCenter.getService(ILoginModule.class);
        // The fallback is created anew on each call and is not kept.
        return module != null ? module : new NikoLoginModule();
    }
}
