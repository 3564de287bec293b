package com.dallevex.niko.common.push.xiaomipush.model;

public class MiPushReceiveModel {
}
