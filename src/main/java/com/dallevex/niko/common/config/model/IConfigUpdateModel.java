package com.dallevex.niko.common.config.model;

public interface IConfigUpdateModel {
}
