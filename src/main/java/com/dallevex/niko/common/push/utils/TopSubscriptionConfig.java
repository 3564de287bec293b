package com.dallevex.niko.common.push.utils;

public class TopSubscriptionConfig {
}
