package com.dallevex.niko.common.config.serviceapi.api;

public interface ConfigUpdateService {
}
