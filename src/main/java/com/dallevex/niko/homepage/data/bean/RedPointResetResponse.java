package com.dallevex.niko.homepage.data.bean;

/** The server's answer to clearing the follow red point. */
public class RedPointResetResponse {
}
