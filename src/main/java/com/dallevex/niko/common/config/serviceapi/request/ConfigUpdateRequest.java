package com.dallevex.niko.common.config.serviceapi.request;

public class ConfigUpdateRequest {
}
