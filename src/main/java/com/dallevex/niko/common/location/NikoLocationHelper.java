/*
 * Gives callers the location saved by GoogleLocationMgr. getLocation wraps a snapshot read at call
 * time in Observable.just, so it emits once and does not follow later updates.
 */
package com.dallevex.niko.common.location;

import com.duowan.ark.util.KLog;

import huya.com.libcommon.manager.file.SharedPreferenceManager;

import io.reactivex.Observable;

public class NikoLocationHelper {
    private static final String TAG = "GoogleLocation";

    public static Observable<NikoLocation> getLocation() {

        NikoLocation nikoLocation = GoogleLocationMgr.getSaveLocation();
        KLog.info(TAG, "经纬度 Latitude=" + nikoLocation.longitude + "   Latitude=" + nikoLocation.latitude +
                "  countryCode=" + nikoLocation.countryCode);
        return Observable.just(nikoLocation);
    }

    public static NikoLocation getSaveLocation() {
        return GoogleLocationMgr.getSaveLocation();
    }

    /**
     * Writes only the scaled integer keys, so 35.6895 becomes 356895. It stores no floats and
     * publishes nothing on the location subject.
     */
    private static void saveLocation(double longitude, double latitude) {
        String longitudeStr = String.valueOf((int) Math.floor(longitude * 10000));
        String latitudeStr = String.valueOf((int) Math.floor(latitude * 10000));
        SharedPreferenceManager.WriteStringPreferences("home_preference", "location_longitude", longitudeStr);
        SharedPreferenceManager.WriteStringPreferences("home_preference", "location_latitude", latitudeStr);
    }
}
