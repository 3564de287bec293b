/*
 * Holds the fields that Gson fills from a Mi push message's JSON; the field names must match the
 * JSON keys, and any key missing from the message leaves its field null. actionJson is itself
 * JSON: the list of per-language room links that NikoPushMessageHelper.JsonToEventPushReceiveList
 * reads.
 */
package com.dallevex.niko.common.push.xiaomipush.model;

/** The JSON content of a Mi push message. */
public class MiPushReceiveModel {
    private String pushId;
    private String servicetype;
    private String messagetype;
    private String title;
    private String content;
    private String action;
    private String actionJson;

    public String getPushId() {
        return pushId;
    }

    public String getServicetype() {
        return servicetype;
    }

    public String getMessagetype() {
        return messagetype;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAction() {
        return action;
    }

    public String getActionJson() {
        return actionJson;
    }
}
