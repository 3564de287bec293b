// Stand-in for the signal SDK's HTTP client (com.hysignal.YomeHttpClient), which carries the app's
// HTTP calls over the signal connection to the app's servers. Here it hands each call to the
// wrapped okhttp factory; when the setting niko.server (a system property, e.g.
// http://127.0.0.1:43210) names a server, every call goes to that server instead, same path and
// query, with the host it was meant for in the header X-Niko-Host.
package com.hysignal;

import huya.com.libcommon.http.manager.CallFactoryDelegate;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class YomeHttpClient implements CallFactoryDelegate {
    private Call.Factory mDelegate;

    @Override
    public void delegate(Call.Factory factory) {
        mDelegate = factory;
    }

    @Override
    public Call newCall(Request request) {
        if (mDelegate == null) {
            mDelegate = new OkHttpClient();
        }
        return mDelegate.newCall(ServerRoute.route(request));
    }
}
