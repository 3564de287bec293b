package huya.com.libcommon.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * The network state: whether one is connected, and a subject of the connection type that changes
 * as the system reports.
 */
public class NetworkManager {

    public static final int TYPE_NONE = -1;

    private static final BehaviorSubject<Integer> sNetworkType = BehaviorSubject.create();
    private static final PublishSubject<Integer> sNetworkTypeChanges = PublishSubject.create();
    private static boolean sInit;

    private NetworkManager() {
    }

    public static synchronized void init(Application application) {
        if (sInit) {
            return;
        }
        sInit = true;
        sNetworkType.onNext(getNetworkType(application));
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int type = getNetworkType(context);
                sNetworkType.onNext(type);
                sNetworkTypeChanges.onNext(type);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** ConnectivityManager's type of the active network, TYPE_NONE without one. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    /** The connection type each time the system reports a change (no current value). */
    public static PublishSubject<Integer> getNetworkTypePublishSubject() {
        return sNetworkTypeChanges;
    }

    /** The current connection type, then each change. */
    public static BehaviorSubject<Integer> getNetworkTypeSubject() {
        return sNetworkType;
    }
}
