package com.dallevex.niko.homepage.data.bean;

/** A user's data, as the living room's user card asks for it. */
public class NikoUserDataBean {
}
