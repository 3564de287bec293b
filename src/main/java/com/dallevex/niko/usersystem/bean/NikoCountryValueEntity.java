package com.dallevex.niko.usersystem.bean;

/**
 * One language's text of a multilingual value.
 */
public class NikoCountryValueEntity {
    private int langId;
    private String value;

    public int getLangId() {
        return langId;
    }

    public String getValue() {
        return value;
    }
}
