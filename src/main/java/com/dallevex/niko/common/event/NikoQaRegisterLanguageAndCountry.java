package com.dallevex.niko.common.event;

/** The language and country whose push topics the websocket has subscribed. */
public class NikoQaRegisterLanguageAndCountry {
    public final String languageId;
    public final String countryCode;

    public NikoQaRegisterLanguageAndCountry(String languageId, String countryCode) {
        this.languageId = languageId;
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        return "NikoQaRegisterLanguageAndCountry{languageId=" + languageId + ", countryCode=" + countryCode + '}';
    }
}
