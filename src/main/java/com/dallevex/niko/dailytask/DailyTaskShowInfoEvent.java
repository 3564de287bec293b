package com.dallevex.niko.dailytask;

/** Asks the live room to show the page that explains the daily tasks. */
public class DailyTaskShowInfoEvent {
}
