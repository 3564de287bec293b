/*
 * Tracks the device location with LocationManager, saves it to shared preferences and reports it
 * to the server while the user is logged in. locate registers this object for updates. Each
 * onLocationChanged keeps the fix in mCurrentLocation and, on a background thread, stores scaled
 * coordinates, publishes them on the shared BehaviorSubject and reverse-geocodes a country code.
 * init watches the login state and runs a five-minute report loop that sends mCurrentLocation, or
 * the stored values when no fix has arrived yet. Coordinates are stored both as integers scaled by
 * 10000 and as floats, and getSaveLocation reads them back.
 */
package com.dallevex.niko.common.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.LocationPos;
import com.duowan.Show.ReportUserLocationReq;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.homepage.data.server.NikoNearPersonService;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.permission.PermissionUtils;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ThreadUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GoogleLocationMgr implements LocationListener {
    private Context mContext;
    private LocationManager mLocationManager;
    private Disposable mReportLocationDisposable;
    /**
     * Latest fix, set on the listener thread and read by the report loop on an io thread. It is
     * cleared on logout, so the loop uses stored values until a new fix arrives.
     */
    private Location mCurrentLocation;
    private static GoogleLocationMgr instance;

    /**
     * A BehaviorSubject replays its latest value, so a new subscriber at once gets the last saved
     * location, or the empty NikoLocation set in the constructor.
     */
    private static BehaviorSubject<NikoLocation> mLocationSuject;

    public BehaviorSubject<NikoLocation> getLocationSubject() {
        return mLocationSuject;
    }


    private static String TAG = "GoogleLocationMgr";

    public GoogleLocationMgr() {
        mLocationSuject = BehaviorSubject.createDefault(new NikoLocation());
    }

    public static GoogleLocationMgr instance() {
        if (instance == null) {
            instance = new GoogleLocationMgr();
        }
        return instance;
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
    public void init() {
        // distinctUntilChanged ignores repeated login values, so the loop restarts only when the
        // state really changes.
        UserMgr.getInstance().getLoginStateSubject().distinctUntilChanged().subscribe(isLogin -> {

            if (!isLogin) {
                if (mReportLocationDisposable != null && !mReportLocationDisposable.isDisposed()) {
                    mReportLocationDisposable.dispose();
                }
                mCurrentLocation = null;
            } else if (PermissionUtils.hasSelfPermissions(CommonApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Disposing the old loop first keeps a single report stream. Reporting also needs
                // fine-location permission.
                if (mReportLocationDisposable != null && !mReportLocationDisposable.isDisposed()) {
                    mReportLocationDisposable.dispose();
                }
                // Initial delay 0 sends a report at once, then every five minutes. A failing
                // request ends the whole loop, since its error reaches the subscriber, and no
                // report is sent until the user logs in again.
                mReportLocationDisposable = Observable.interval(0, 5, TimeUnit.MINUTES, Schedulers.io())
                        .flatMap(l -> {
                            LocationPos pos = new LocationPos();
                            if (mCurrentLocation != null) {
                                pos.dLat = mCurrentLocation.getLatitude();
                                pos.dLng = mCurrentLocation.getLongitude();
                            } else {
                                // Stored integers are scaled by 10000, so 1214737 becomes
                                // 121.4737. With nothing stored, 0,0 is sent.
                                NikoLocation nikoLocation = getSaveLocation();
                                pos.dLat = nikoLocation.latitude / 10000d;
                                pos.dLng = nikoLocation.longitude / 10000d;
                            }
                            KLog.info(TAG, pos.toString());
                            ReportUserLocationReq req = new ReportUserLocationReq(UdbUtil.createRequestUserId(), pos);
                            return RetrofitManager.getInstance().get(NikoNearPersonService.class).reportUserLocation(req);
                        }).subscribe(rsp -> {
                    KLog.info("report location success!code:" + rsp.code);
                }, throwable -> {
                    KLog.error(TAG, throwable);
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.e(throwable);
                KLog.error(TAG, throwable);
            }
        });
    }

    /**
     * Registers only when both fine and coarse permission are granted. The application context is
     * kept for the Geocoder in handleLocationChange.
     */
    public void locate(Context context) {
        mContext = context.getApplicationContext();

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        try {
            // Network is preferred, and GPS is used only when network is off. With neither
            // enabled, nothing is requested. Updates use a 60000 ms minimum interval and no
            // minimum distance.
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, this);
            } else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 0, this);
            }
        } catch (SecurityException e) {
            // A SecurityException, such as one from a permission revoked after the check, is
            // logged instead of thrown.
            KLog.error("GoogleLocation", "locate SecurityException" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Kept before the background work so the next report sends this fix even if geocoding
        // fails.
        mCurrentLocation = location;
        final Location l = location;
        // Geocoder lookups block, so they run off the callback thread.
        ThreadUtils.runBg(new Runnable() {
            @Override
            public void run() {
                handleLocationChange(l);
            }
        });
        destroy();
    }


    /**
     * Coordinates are saved and published before geocoding, so they survive a geocoder failure or
     * an empty result; only the country code needs the lookup. Every throwable is printed and
     * swallowed.
     */
    private void handleLocationChange(Location l) {
        try {
            KLog.info("GoogleLocation", "onLocationChanged " + l.getLongitude() + "  " + l.getLatitude());
            saveLocation(l.getLongitude(), l.getLatitude());
            Geocoder geocoder = new Geocoder(mContext);
            // Asks for one address; an empty result keeps the old country code.
            List<Address> addresses = geocoder.getFromLocation(l.getLatitude(), l.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                saveCountryCode(addresses.get(0));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes floored, scaled coordinates and the country code from an Address, but no float keys
     * and no subject update. A null address writes nothing.
     */
    private static void saveLocation(Address address) {
        if (address != null) {
            // Math.floor goes toward negative infinity, so -0.12345 gives -1235, not -1234.
            String longitude = String.valueOf((int) (Math.floor(address.getLongitude() * 10000)));
            String latitude = String.valueOf((int) Math.floor(address.getLatitude() * 10000));
            String countryCode = address.getCountryCode();
            SharedPreferenceManager.WriteStringPreferences("home_preference", "location_longitude", longitude);
            SharedPreferenceManager.WriteStringPreferences("home_preference", "location_latitude", latitude);
            SharedPreferenceManager.WriteStringPreferences("home_preference", "location_country_code", countryCode);
            KLog.info("GoogleLocation", "保存经纬度 longitude=" + longitude + "   Latitude=" + latitude +
                    "  countryCode=" + countryCode);
        }
    }

    /**
     * Keys never written read as 0, and the country code reads as empty.
     */
    public static NikoLocation getSaveLocation() {
        int longitude = Integer.parseInt(SharedPreferenceManager.ReadStringPreferences("home_preference", "location_longitude", "0"));
        int latitude = Integer.parseInt(SharedPreferenceManager.ReadStringPreferences("home_preference", "location_latitude", "0"));
        float longitudeDouble = SharedPreferenceManager.ReadFloatPreferences("home_preference", "location_longitude_double", 0);
        float latitudeDouble = SharedPreferenceManager.ReadFloatPreferences("home_preference", "location_latitude_double", 0);
        NikoLocation nikoLocation = new NikoLocation(longitude, latitude);
        nikoLocation.latitudeRaw = latitudeDouble;
        nikoLocation.longitudeRaw = longitudeDouble;
        nikoLocation.countryCode = SharedPreferenceManager.ReadStringPreferences("home_preference", "location_country_code", "");
        return nikoLocation;
    }

    /**
     * Stores each coordinate twice: floored and scaled by 10000, so 121.47371 becomes 1214737, and
     * as a float. Only the integer pair is published, without raw values or country code.
     */
    private static void saveLocation(double longitude, double latitude) {
        String longitudeStr = String.valueOf((int) Math.floor(longitude * 10000));
        String latitudeStr = String.valueOf((int) Math.floor(latitude * 10000));
        SharedPreferenceManager.WriteStringPreferences("home_preference", "location_longitude", longitudeStr);
        SharedPreferenceManager.WriteStringPreferences("home_preference", "location_latitude", latitudeStr);
        SharedPreferenceManager.WriteFloatPreferences("home_preference", "location_longitude_double", (float) longitude);
        SharedPreferenceManager.WriteFloatPreferences("home_preference", "location_latitude_double", (float) latitude);
        mLocationSuject.onNext(new NikoLocation(Integer.parseInt(longitudeStr), Integer.parseInt(latitudeStr)));
        KLog.info("GoogleLocation", "保存经纬度(单独) longitude=" + longitudeStr + "   Latitude=" + latitudeStr);
    }

    /**
     * A null address leaves the stored code as it was.
     */
    private static void saveCountryCode(Address address) {
        if (address != null) {
            String countryCode = address.getCountryCode();
            SharedPreferenceManager.WriteStringPreferences("home_preference", "location_country_code", countryCode);
            KLog.info("GoogleLocation", "保存国家码 countryCode=" + countryCode);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        destroy();
    }

    private void destroy() {
    }
}
