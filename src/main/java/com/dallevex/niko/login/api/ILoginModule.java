package com.dallevex.niko.login.api;

public interface ILoginModule {
}
