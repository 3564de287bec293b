package com.dallevex.niko.homepage;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.duowan.ark.util.KLog;
import com.facebook.applinks.AppLinkData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deferred deep links: the link that brought a new user to install the app comes back later from
 * an attribution service (Facebook, AppsFlyer, Google). At most one link jumps per run of the app,
 * and only while the home screen's wait lasts, so that a late answer never pulls the user away
 * from a page they chose.
 */
public class DefferDeepLinkManager {
    private static final String TAG = "DefferDeepLinkManager";
    /** How long after the home screen opens a deferred link may still jump. */
    static final long DEFER_WAIT_MS = 10_000;

    public interface OnDeepLinkToDestPage {
        void gotoDestPage(Uri uri);
    }

    private static final DefferDeepLinkManager sInstance = new DefferDeepLinkManager();

    private boolean mDeepLinkJumped;
    /** When the home screen started waiting; 0 before it opens. */
    private long mWaitStart;
    /** A link that came before the home screen opened; the home screen opens it when it is up. */
    private Uri mPendingUri;

    public static DefferDeepLinkManager getInstance() {
        return sInstance;
    }

    /** A deep link has opened its page: no deferred link jumps after it. */
    public synchronized void setDeepLinkJumped() {
        mDeepLinkJumped = true;
    }

    public synchronized boolean isDeepLinkJumped() {
        return mDeepLinkJumped;
    }

    /**
     * The home screen opens and starts the wait; a link that came before goes to it now.
     */
    public void addNormalDeepLinkTimer(OnDeepLinkToDestPage listener) {
        Uri pending;
        synchronized (this) {
            mWaitStart = SystemClock.elapsedRealtime();
            pending = mPendingUri;
            mPendingUri = null;
        }
        if (pending != null && listener != null) {
            deliver(pending, listener);
        }
    }

    public void onDefferFacebook(AppLinkData appLinkData, OnDeepLinkToDestPage listener) {
        if (appLinkData == null) {
            KLog.info(TAG, "facebook: no deferred link");
            return;
        }
        deliver(appLinkData.getTargetUri(), listener);
    }

    /**
     * AppsFlyer's conversion data as JSON; the link is under "af_dp", or "deep_link_value".
     */
    public void onDefferAppsFlyer(String conversionJson, OnDeepLinkToDestPage listener) {
        if (TextUtils.isEmpty(conversionJson)) {
            return;
        }
        try {
            JSONObject data = new JSONObject(conversionJson);
            String link = data.optString("af_dp", data.optString("deep_link_value", ""));
            if (!TextUtils.isEmpty(link)) {
                deliver(Uri.parse(link), listener);
            }
        } catch (JSONException e) {
            KLog.error(TAG, e);
        }
    }

    /**
     * Google's deferred link comes from its ad service, which this build has no access to: it
     * answers that there is no link.
     */
    public void onDefferGoogle(OnDeepLinkToDestPage listener) {
        KLog.info(TAG, "google: no deferred link");
    }

    private void deliver(Uri uri, OnDeepLinkToDestPage listener) {
        if (uri == null || !"yomelive".equals(uri.getScheme())) {
            KLog.info(TAG, "not an app link: " + uri);
            return;
        }
        synchronized (this) {
            if (mDeepLinkJumped) {
                KLog.info(TAG, "a link already jumped, drop " + uri);
                return;
            }
            if (mWaitStart > 0 && SystemClock.elapsedRealtime() - mWaitStart > DEFER_WAIT_MS) {
                KLog.info(TAG, "too late, drop " + uri);
                return;
            }
            if (mWaitStart == 0) {
                mPendingUri = uri;
                return;
            }
            mDeepLinkJumped = true;
        }
        listener.gotoDestPage(uri);
    }
}
