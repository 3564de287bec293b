package com.dallevex.statistics.core;

/** Tells the statistics SDK the current user's id. */
public interface StatisticsUidProvider {
    long getUid();
}
