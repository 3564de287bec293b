// Stand-in for the signal SDK's transporter (com.dallevex.mtp.hyns.MtpMarsTransporter), which sends
// TAF calls over the signal connection. Here each call is an HTTP POST of the encoded UniPacket to
// the WUP gateway (https://wup.example/, or the server that the niko.server setting names), with
// the per-call options that the app's listener sets.
package com.dallevex.mtp.hyns;

import com.dallevex.hysignal.core.Request;
import com.dallevex.mtp.data.transporter.param.HttpParams;
import com.dallevex.mtp.hyns.hysignal.HalConfigWrapper;
import com.hysignal.ServerRoute;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MtpMarsTransporter extends NSTransporter {
    public static final String GATEWAY = "https://wup.example/";
    private static final MediaType WUP = MediaType.parse("application/multipart-formdata; charset=UTF-8");

    public interface OnReadRequestListener {
        void onRead(HttpParams params, Request.Builder builder);
    }

    private final HalConfigWrapper mConfig;
    private final OkHttpClient mClient = new OkHttpClient();
    private OnReadRequestListener mListener;

    public MtpMarsTransporter(HalConfigWrapper config, boolean longConnection) {
        mConfig = config;
    }

    public HalConfigWrapper getConfig() {
        return mConfig;
    }

    public void setOnReadRequestListener(OnReadRequestListener listener) {
        mListener = listener;
    }

    @Override
    public byte[] send(HttpParams params) throws IOException {
        Request.Builder options = new Request.Builder();
        if (mListener != null) {
            mListener.onRead(params, options);
        }
        Request opts = options.build();
        OkHttpClient client = opts.totalTimeout > 0
                ? mClient.newBuilder().callTimeout(opts.totalTimeout, TimeUnit.MILLISECONDS).build() : mClient;
        okhttp3.Request.Builder http = new okhttp3.Request.Builder().url(GATEWAY)
                .post(RequestBody.create(WUP, params.getBody()));
        if (mConfig != null && mConfig.ua != null) {
            http.header("User-Agent", mConfig.ua);
        }
        try (Response response = client.newCall(ServerRoute.route(http.build())).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException(params.getCgi() + ": HTTP " + response.code());
            }
            return response.body().bytes();
        }
    }
}
