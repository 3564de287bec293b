package com.dallevex.niko.usersystem.event;

import huya.com.libcommon.eventbus.entity.EventCenter;

/**
 * Posted after the user picked another content language (code 4000, data true), so the lists
 * reload in it.
 */
public class ResourceLanguageChangeEvent extends EventCenter<Boolean> {
    public ResourceLanguageChangeEvent(int eventCode, Boolean data) {
        super(eventCode, data);
    }
}
