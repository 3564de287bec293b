/*
 * Takes one location fix and turns it into an Address for the caller. The constructor checks both
 * location permissions, registers with the network provider or else GPS, and arms a 5 second
 * timeout on the handler. The first fix is reverse-geocoded to one address and passed to
 * onSuccess. A missing permission, no provider, no address, a geocoder exception, the provider
 * turning off or the timeout each end in onFailed. On success and on failure destroy removes
 * location updates and clears the listener and handler.
 */
package com.dallevex.niko.usersystem.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.ActivityCompat;

import java.util.List;

public class AreaCodeLocationListener implements LocationListener {

    private Context mContext;
    private LocationManager mLocationManager;
    private OnLocationListener mOnLocationListener;

    /**
     * Any message here means the timeout expired. The no-argument Handler binds to the
     * constructing thread's looper, so that thread must have one.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            onFailed();
        }
    };

    public AreaCodeLocationListener(Context context, OnLocationListener onLocationListener) {
        init(context, onLocationListener);
    }

    private void init(Context context, OnLocationListener onLocationListener) {
        mContext = context.getApplicationContext();
        mOnLocationListener = onLocationListener;
        // Both fine and coarse location must be granted; if either is missing the failure is
        // reported from inside the constructor.
        if (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            onFailed();
            return;
        }

        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null) {
            onFailed();
            return;
        }

        // Network is preferred over GPS and only one provider is registered; minTime 0 and
        // minDistance 0 ask for updates as often as possible, and the timeout covers the case
        // where none arrives.
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            //5秒内没有定位结果则回调失败
            mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
        } else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            //5秒内没有定位结果则回调失败
            mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
        } else {
            onFailed();
        }
    }

    /**
     * The pending timeout is removed first so it cannot report a second failure, then the caller
     * is notified and everything is torn down.
     */
    private void onFailed() {
        mHandler.removeCallbacksAndMessages(null);
        if (mOnLocationListener != null) {
            mOnLocationListener.onFailed();
        }
        destroy();
    }

    /**
     * Unregisters from LocationManager so no further fixes are delivered to this instance.
     */
    private void destroy() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        mOnLocationListener = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mContext = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Once destroy has cleared the listener, any fix that still arrives is ignored.
        if (mOnLocationListener != null) {
            Geocoder geocoder = new Geocoder(mContext);
            try {
                // maxResults 1 asks for at most one address. getFromLocation blocks the calling
                // thread and throws IOException when the geocoding service is unavailable, which
                // the catch reports as a failure.
                List<Address> addressList = geocoder.getFromLocation(location.getLatitude(),location.getLongitude(),1);
                // When no address is found, the lookup is reported through onFailed.
                if (addressList != null && addressList.size() > 0) {
                    Address address = addressList.get(0);
                    mOnLocationListener.onSuccess(address);
                    destroy();
                } else {
                    onFailed();
                }
            } catch (Exception e) {
                onFailed();
            }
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
        // Turning off the location provider ends the lookup as a failure.
        onFailed();
    }

    public interface OnLocationListener {
        void onSuccess(Address address);
        void onFailed();
    }
}
