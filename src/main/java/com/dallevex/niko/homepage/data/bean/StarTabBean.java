package com.dallevex.niko.homepage.data.bean;

/** A tab of the star wall. */
public class StarTabBean {
    private long id;
    private String name;
}
