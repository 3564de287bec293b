/*
 * Event posted on the app's event bus when a push notification is clicked; it carries no data.
 */
package com.dallevex.niko.common.push;

import huya.com.libcommon.eventbus.entity.EventCenter;

//点击推送消息 EventBus
public class ClickPushNotificationEvent  extends EventCenter<Void> {
    public ClickPushNotificationEvent() {
        super(100009);
    }
}
