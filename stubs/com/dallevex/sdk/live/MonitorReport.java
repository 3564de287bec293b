// Stand-in for the media engine (com.dallevex.sdk.live): its monitor report helpers.
package com.dallevex.sdk.live;

public class MonitorReport {
    /** The network type the engine reports with its metrics; the stand-in has no radio. */
    public static String getNetWorkType() {
        return "wifi";
    }
}
