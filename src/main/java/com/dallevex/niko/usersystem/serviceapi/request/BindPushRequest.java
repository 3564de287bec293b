/*
 * Describes one account's push registration: the device, the platform, the SDK and OS level, and
 * the language and country settings. Callers fill the fields through the setters. The setParams
 * override then copies all ten fields into the request's parameter map, using keys that match the
 * field names.
 */
package com.dallevex.niko.usersystem.serviceapi.request;

import java.util.Map;

public class BindPushRequest extends BaseAccountRequest {

    private String registrationId;
    private int platform;
    private int languageId;
    private String countryCode;
    private int sdk;
    private int osVersion;
    private String deviceId;
    /**
     * Its accessors are spelled getSGuid/setSGuid, but the parameter key stays "sGuid", matching
     * the field name.
     */
    private String sGuid;
    /**
     * The getter is named getIsServerCountryCode, not isServerCountryCode. The map key keeps the
     * "is" prefix.
     */
    private boolean isServerCountryCode;
    private int appType;

    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public String getSGuid() {
        return sGuid;
    }

    public void setSGuid(String sGuid) {
        this.sGuid = sGuid;
    }

    public boolean getIsServerCountryCode() {
        return isServerCountryCode;
    }

    public void setIsServerCountryCode(boolean serverCountryCode) {
        isServerCountryCode = serverCountryCode;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    /**
     * Every field is put on every call, whether or not it was ever set. Unset strings go in as
     * null, unset numbers as 0 and the flag as false. How a null value is treated depends on the
     * map the caller passes in. Keys are literal strings, so renaming a field does not change the
     * wire name.
     */
    @Override
    protected void setParams(Map<String, Object> paramsMap) {
        paramsMap.put("registrationId", registrationId);
        paramsMap.put("platform", platform);
        paramsMap.put("languageId", languageId);
        paramsMap.put("countryCode", countryCode);
        paramsMap.put("sdk", sdk);
        paramsMap.put("osVersion", osVersion);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("sGuid", sGuid);
        paramsMap.put("isServerCountryCode", isServerCountryCode);
        paramsMap.put("appType", appType);
    }

}
