package com.dallevex.niko.login.api;

/** The login part of the app, as a service of ServiceCenter. */
public interface ILoginComponent {
    ILoginModule getLoginModule();
}
