package com.dallevex.niko.homepage.data.bean;

/** A tab of the home screen, shared by the pages that switch to it. */
public class NikoHomeTabBean {
}
