package com.duowan.monitor.core;

import com.duowan.monitor.jce.UserId;

/** Tells the monitor SDK who the reports are from, asked at each report. */
public interface UserInfoProvider {
    UserId getUserId();
}
