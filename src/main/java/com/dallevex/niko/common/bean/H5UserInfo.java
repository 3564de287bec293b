/*
 * Holds the app, device and account values handed to a web page. There are setters only, so the
 * fields are read through serialization, never by code here. Nothing is checked or transformed:
 * each setter stores its value as given.
 */
package com.dallevex.niko.common.bean;

/** What a web page learns of the app and the signed-in user (sent to it as JSON). */
public class H5UserInfo {
    private String appVersion;
    /**
     * jsApiVersion is an int, while appVersion and version are strings, so it serializes as a
     * number.
     */
    private int jsApiVersion;
    private String appId;
    private String version;
    private String lang;
    private String clang;
    private String country;
    private String devicesId;
    private String sUDBDeviceId;
    private String sDID;
    private String bizToken;
    /**
     * uid and udbUserId are separate long ids. Any setter left uncalled leaves 0 for number fields
     * and null for string fields.
     */
    private long uid;
    private long udbUserId;
    private String nickName;
    private String avatarUrl;
    private long birthday;
    private int sex;
    /**
     * Stored as the caller passes it; no masking happens in this class.
     */
    private String mobileMask;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setJsApiVersion(int jsApiVersion) {
        this.jsApiVersion = jsApiVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setClang(String clang) {
        this.clang = clang;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDevicesId(String devicesId) {
        this.devicesId = devicesId;
    }

    public void setsUDBDeviceId(String sUDBDeviceId) {
        this.sUDBDeviceId = sUDBDeviceId;
    }

    public void setsDID(String sDID) {
        this.sDID = sDID;
    }

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUdbUserId(long udbUserId) {
        this.udbUserId = udbUserId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setMobileMask(String mobileMask) {
        this.mobileMask = mobileMask;
    }
}
