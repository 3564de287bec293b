package com.dallevex.statistics.log;

/** Where the statistics SDK writes its log lines. */
public interface IL {
    void info(String tag, String msg);

    void error(String tag, String msg);
}
