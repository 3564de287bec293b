package com.dallevex.niko.login.api;

/** The sign-in state that the other parts read. */
public interface ILoginModule {
    boolean isLogin();

    /** The signed-in user's udb id, 0 when nobody is signed in. */
    long getUid();
}
