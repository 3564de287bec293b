// Stand-in for the upgrade SDK's notification look factory (com.dallevex.mtp.upgrade.factory).
package com.dallevex.mtp.upgrade.factory;

public class DefaultRemoteViewFactory {
    public DefaultNotificationDloadViews getRemoteView() {
        return new DefaultNotificationDloadViews();
    }
}
