package com.dallevex.niko.usersystem.bean;

/**
 * The streamer center's data.
 */
public class AnchorItemBean {
}
