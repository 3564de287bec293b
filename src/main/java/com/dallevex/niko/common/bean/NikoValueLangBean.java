package com.dallevex.niko.common.bean;

/** A text in one language: the language id and the text. */
public class NikoValueLangBean {
    private int langId;
    private String value;

    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
