package com.dallevex.niko.usersystem.bean;

/**
 * One content language: its lcid, name and code.
 */
public class ResourceLanguageDataBean {
    private int lcid;
    private String value;
    private String code;

    public int getLcid() {
        return lcid;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }
}
