// Stand-in for the face-recognition library's HTTP helper (com.hy.hyfacerecognition): posts a body
// off the main thread and hands back the reply's bytes (null on failure). Requests go through the
// signal transport's route, so a set niko.server receives them.
package com.hy.hyfacerecognition;

import com.hysignal.ServerRoute;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class hyfacehttp {

    public interface HttpUtilCallBack {
        void response(byte[] data);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public void sendNet(String url, byte[] body, String contentType, HttpUtilCallBack cb) {
        new Thread(() -> {
            byte[] data = null;
            try {
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(MediaType.parse(contentType), body)).build();
                try (Response response = CLIENT.newCall(ServerRoute.route(request)).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        data = response.body().bytes();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cb != null) {
                cb.response(data);
            }
        }, "hyfacehttp").start();
    }
}
