package com.dallevex.niko.homepage.data.bean;

/** The living room's loading state; a new bean means the room is loading afresh. */
public class LoadingBean {
}
