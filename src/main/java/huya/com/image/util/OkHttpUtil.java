package huya.com.image.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The HTTP client shared by image and resource downloads. */
public class OkHttpUtil {
    private static volatile OkHttpClient sClient;

    public static OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            synchronized (OkHttpUtil.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            // The signal transport's routing: to the server that niko.server names.
                            .addInterceptor(chain -> chain.proceed(com.hysignal.ServerRoute.route(chain.request())))
                            .build();
                }
            }
        }
        return sClient;
    }
}
