/*
 * Carries a push-switch change for one user and device. It holds the new switch status, the
 * registration and device identifiers, and both the current and the previous language id and
 * country code. Setters fill the fields. toMap flattens them into a fresh map of thirteen entries,
 * and getKeyType supplies the constant the BaseRequest contract asks for.
 */
package com.dallevex.niko.usersystem.serviceapi.request;

import huya.com.libcommon.http.base.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain holder with no validation. Any field left unset is still sent, with its Java default
 * value.
 */
public class OfficialSwitchStatusRequest extends BaseRequest {

    /**
     * 开关
     */
    private int switchStatus;
    /**
     * 用户uid
     */
    private long udbUserId;
    /**
     * 设备id
     */
    private String deviceId;

    /**
     * registrationId
     */
    private String registrationId;

    /**
     * Shares the "sdk" key and int type with BindPushRequest, so both requests send this value the
     * same way.
     */
    private int sdk;

    /**
     * 平台类型
     */
    private int platform;

    /**
     * The current language id. It is sent next to oldLanguageId, so the receiver sees the new and
     * the old value in one request.
     */
    private int languageId;

    /**
     * 国家码
     */
    private String countryCode;

    /**
     * 旧的语言id
     */
    private int oldLanguageId;

    /**
     * 旧的国家码
     */
    private String oldCountryCode;

    /**
     * Sent under the key "sGuid". The accessor pair is spelled getSGuid/setSGuid.
     */
    private String sGuid;
    /**
     * 是否根据app注册时的国家码
     */
    private boolean isServerCountryCode;

    /**
     * Has a setter but no getter. It is read only when toMap builds the parameters.
     */
    private int appType;

    public int getOldLanguageId() {
        return oldLanguageId;
    }

    public void setOldLanguageId(int oldLanguageId) {
        this.oldLanguageId = oldLanguageId;
    }

    public String getOldCountryCode() {
        return oldCountryCode;
    }

    public void setOldCountryCode(String oldCountryCode) {
        this.oldCountryCode = oldCountryCode;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public long getUdbUserId() {
        return udbUserId;
    }

    public void setUdbUserId(long udbUserId) {
        this.udbUserId = udbUserId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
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

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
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
     * Builds a new HashMap on each call, so changes to a returned map never reach this object or
     * later calls. HashMap accepts null values, so for example an unset deviceId appears as key
     * "deviceId" mapped to null rather than being left out.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("switchStatus", switchStatus);
        paramsMap.put("udbUserId", udbUserId);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("registrationId", registrationId);
        paramsMap.put("sdk", sdk);
        paramsMap.put("platform", platform);
        paramsMap.put("languageId", languageId);
        paramsMap.put("countryCode", countryCode);
        paramsMap.put("oldLanguageId", oldLanguageId);
        paramsMap.put("oldCountryCode", oldCountryCode);
        paramsMap.put("sGuid", sGuid);
        paramsMap.put("isServerCountryCode", isServerCountryCode);
        paramsMap.put("appType", appType);

        return paramsMap;
    }

    /**
     * Returns the fixed key type 1, the same value RecommendAnchorRequest returns.
     */
    @Override
    public int getKeyType() {
        return 1;
    }
}
