package com.dallevex.niko.common.config.serviceapi.response;

public class SplashAdBean {
}
