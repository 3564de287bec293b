package com.dallevex.statistics.core;

/** Settings of the statistics SDK: app id, report address and channel. */
public class StatisticsOption {
    public String appId;
    public String reportUrl;
    public String channel;
}
