package com.dallevex.niko.usersystem.event;

/**
 * Posted after the user picked another app language: the language and country before the change.
 */
public class OnLanguageChangedEvent {
    private final int oldLanguageId;
    private final String oldCountryCode;

    public OnLanguageChangedEvent(int oldLanguageId, String oldCountryCode) {
        this.oldLanguageId = oldLanguageId;
        this.oldCountryCode = oldCountryCode;
    }

    public int getOldLanguageId() {
        return oldLanguageId;
    }

    public String getOldCountryCode() {
        return oldCountryCode;
    }
}
