package com.dallevex.niko.livingroom.event;

/**
 * The anchor's fans-club name was set (isSetting) or the setting page closed without it.
 */
public class NikoAnchorFansNameSettingEvent {
    public boolean isSetting;
    public String fansName;

    public NikoAnchorFansNameSettingEvent(boolean isSetting, String fansName) {
        this.isSetting = isSetting;
        this.fansName = fansName;
    }

    @Override
    public String toString() {
        return "NikoAnchorFansNameSettingEvent{isSetting=" + isSetting + ", fansName=" + fansName + "}";
    }
}
