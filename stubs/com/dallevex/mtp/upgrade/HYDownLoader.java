// Stand-in for the upgrade SDK's downloader (com.dallevex.mtp.upgrade.HYDownLoader): keeps the
// notification look the app gives for downloads.
package com.dallevex.mtp.upgrade;

import com.dallevex.mtp.upgrade.factory.DefaultRemoteViewFactory;

public class HYDownLoader {
    private static final HYDownLoader sInstance = new HYDownLoader();
    private DefaultRemoteViewFactory mFactory = new DefaultRemoteViewFactory();

    public static HYDownLoader getInstance() {
        return sInstance;
    }

    public void setRemoteViewFactory(DefaultRemoteViewFactory factory) {
        mFactory = factory;
    }

    public DefaultRemoteViewFactory getRemoteViewFactory() {
        return mFactory;
    }
}
