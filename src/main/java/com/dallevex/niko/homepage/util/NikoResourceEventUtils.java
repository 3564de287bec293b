/*
 * Builds resource-tracking events for list and banner items and sends them to NikoTrackerManager.
 * Each event pairs the item's own source info with a reference (cref) built from the page name and
 * the item's position. Exposure and click reports share the same construction. The click variant
 * also returns its event so the caller can carry it into the next screen.
 */
package com.dallevex.niko.homepage.util;

import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.dallevex.niko.homepage.data.bean.NikoBannerTarsBean;

import huya.com.libcommon.datastats.NikoResourceEvent;
import huya.com.libcommon.datastats.NikoTrackerManager;

public class NikoResourceEventUtils {
    public static void reportStatisticsOnExposure(int index, final NikoResourceEvent.SinfoBean extraEntity, String mPage, int mColumnCount) {
        if(extraEntity == null){
            LogUtils.e("extraEntity is null");
            return;
        }
        if (TextUtils.isEmpty(mPage)) {
            LogUtils.e("pageName is null");
            return;
        }
        NikoResourceEvent event = new NikoResourceEvent();
        NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();

        // With one column the raw index is used. Otherwise the index becomes a 1-based row-column
        // pair: index 5 with 2 columns gives row 5/2+1 = 3 and column 5%2+1 = 2, so the result is
        // "page/3-2". mColumnCount must not be 0, since it is a divisor.
        if(mColumnCount == 1){
            cinfoBean.setCref(mPage + "/" + index);
        }else {
            cinfoBean.setCref(mPage + "/" + (index / mColumnCount + 1) + "-" + (index % mColumnCount + 1));
        }

        event.setSinfo(extraEntity);
        event.setCinfo(cinfoBean);
        LogUtils.i(event);
        NikoTrackerManager.getInstance().onResourceExposureEvent(event);
    }

    public static NikoResourceEvent reportStatisticsOnClick(int index, NikoResourceEvent.SinfoBean extraEntity, String mPage, int mColumnCount) {
        if(extraEntity == null){
            LogUtils.e("extraEntity is null");
            // A null return tells the caller that nothing was reported.
            return null;
        }
        if (TextUtils.isEmpty(mPage)) {
            LogUtils.e("pageName is null");
            return null;
        }
        NikoResourceEvent event = new NikoResourceEvent();
        NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();

        if(mColumnCount == 1){
            cinfoBean.setCref(mPage + "/" + index);
        }else {
            cinfoBean.setCref(mPage + "/" + (index / mColumnCount + 1) + "-" + (index % mColumnCount + 1));
        }

        event.setSinfo(extraEntity);
        event.setCinfo(cinfoBean);
        LogUtils.i(event);
        NikoTrackerManager.getInstance().onResourceClickEvent(event);
        return event;
    }

    public static void onBannerClickReport(NikoBannerTarsBean itemData, String mPage){
        if (itemData == null) {
            return;
        }
        // Without source info nothing is sent. The reference has the fixed form
        // page/banner/statPosition, for example "home/banner/2".
        final NikoResourceEvent.SinfoBean extra = itemData.getExtra();
        if (null != extra) {
            NikoResourceEvent event = new NikoResourceEvent();
            int statPosition = itemData.getStatPosition();
            NikoResourceEvent.CinfoBean cinfoBean = new NikoResourceEvent.CinfoBean();
            cinfoBean.setCref(mPage + "/banner/" + statPosition);
            event.setSinfo(extra);
            event.setCinfo(cinfoBean);
            NikoTrackerManager.getInstance().onResourceClickEvent(event);
        }
    }


}
