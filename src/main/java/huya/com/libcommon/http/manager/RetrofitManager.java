package huya.com.libcommon.http.manager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.http.converter.GsonOriginConvertFactory;
import huya.com.libcommon.http.converter.TafConverterFactory;
import huya.com.libcommon.http.converter.UdbConverterFactory;
import huya.com.libcommon.utils.GsonUtil;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit: one client for every service interface, each service made once. Bodies are
 * converted by module: Jce structs for "NIMO_TAF" methods and the user system, plain JSON for
 * "QA"/"NIMO_COMMISSION" methods, Gson for the rest. The services name their full urls; the base
 * url is NikoEnv's server when one is set. Calls go through the CallFactoryDelegate that the
 * generator (set by the application) makes, or straight through okhttp without one.
 */
public class RetrofitManager {

    private static final String DEFAULT_BASE_URL = "https://api.app.example/";
    private static final int TIMEOUT_SECONDS = 15;

    private static volatile CallFactoryDelegateGenerator sGenerator;
    private static volatile RetrofitManager sInstance;

    private final Retrofit mRetrofit;
    private final ConcurrentHashMap<Class<?>, Object> mServices = new ConcurrentHashMap<>();

    public static void setCallFactoryDelegateGenerator(CallFactoryDelegateGenerator generator) {
        sGenerator = generator;
    }

    public static RetrofitManager getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitManager.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitManager();
                }
            }
        }
        return sInstance;
    }

    private RetrofitManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        Call.Factory factory = client;
        CallFactoryDelegateGenerator generator = sGenerator;
        if (generator != null) {
            CallFactoryDelegate delegate = generator.generate(client);
            if (delegate != null) {
                factory = delegate;
            }
        }
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .callFactory(factory)
                .addConverterFactory(TafConverterFactory.create())
                .addConverterFactory(GsonOriginConvertFactory.create())
                .addConverterFactory(UdbConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.getInstance()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    static String baseUrl() {
        String server = NikoEnv.server();
        return server == null ? DEFAULT_BASE_URL : server + "/";
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> service) {
        Object api = mServices.get(service);
        if (api == null) {
            api = mRetrofit.create(service);
            Object old = mServices.putIfAbsent(service, api);
            if (old != null) {
                api = old;
            }
        }
        return (T) api;
    }
}
