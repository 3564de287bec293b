/*
 * Integer codes for Metric.eUnit; createMetric stores the unit as given, with no check that it is
 * one of these.
 */
package com.duowan.monitor.jce;

/** Units of a metric's value. */
public final class EUnit {
    public static final int EUnit_None = 0;
    public static final int EUnit_Count = 1;
    public static final int EUnit_Milliseconds = 2;
    public static final int EUnit_Seconds = 3;
    public static final int EUnit_Bytes = 4;
    public static final int EUnit_Percent = 5;
}
