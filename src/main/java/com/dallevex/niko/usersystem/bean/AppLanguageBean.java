/*
 * Holds the language list read from JSON; the field stays null until a parser fills it.
 */
package com.dallevex.niko.usersystem.bean;

import java.util.List;

import huya.com.libdatabase.bean.Language;

/**
 * The app's own languages (assets/language.json).
 */
public class AppLanguageBean {
    private List<Language> languageDataList;

    public List<Language> getLanguageDataList() {
        return languageDataList;
    }
}
