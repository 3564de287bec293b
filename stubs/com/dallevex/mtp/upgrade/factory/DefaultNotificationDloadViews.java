// Stand-in for the upgrade SDK's download notification look (com.dallevex.mtp.upgrade.factory).
package com.dallevex.mtp.upgrade.factory;

public class DefaultNotificationDloadViews {
    public int smallIconImageID = android.R.drawable.stat_sys_download;
    public int notificationIconResId = android.R.drawable.stat_sys_download;

    public void setSmallIconImageID(int id) { smallIconImageID = id; }
    public void setNotificationIconResId(int id) { notificationIconResId = id; }
}
