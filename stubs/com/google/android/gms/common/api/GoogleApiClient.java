// Stand-in for Google Play services' GoogleApiClient (play-services-base). Sign-in services are
// not rebuilt: the client keeps the apis and options it is built with, and never connects.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult connectionResult);
    }

    private final Context mContext;
    private final Map<Api<?>, Object> mApis;
    private FragmentActivity mAutoManageActivity;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mContext = builder.context;
        mApis = builder.apis;
        mAutoManageActivity = builder.autoManageActivity;
    }

    public Context getContext() {
        return mContext;
    }

    public Object getOptions(Api<?> api) {
        return mApis.get(api);
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void stopAutoManage(FragmentActivity activity) {
        if (mAutoManageActivity == activity) {
            mAutoManageActivity = null;
        }
    }

    public void disconnect() {
        mConnected = false;
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new HashMap<>();
        private FragmentActivity autoManageActivity;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The listener is ignored and nothing ever connects, so onConnectionFailed never runs,
         * unlike Play services, which connects an auto-managed client with the activity and
         * reports failures to that listener.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            this.autoManageActivity = activity;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
