package com.dallevex.niko.homepage.data.bean;

/** The server's answer with a game's event schedule. */
public class EventsDataBean {
    private int code;
    private Schedule data;

    /** The schedule of a game's matches, as a page to show. */
    public static class Schedule {
        private String url;
    }
}
