package com.dallevex.niko.login.impl;

public class NikoLoginModule {
}
